/*
 * Stand-in for the ShareSDK platform QQ, which no registry serves here: its name.
 */
package cn.sharesdk.tencent.qq;

/**
 * Holds only the name, whereas in ShareSDK QQ is itself a Platform subclass.
 */
public class QQ {
    public static final String NAME = "QQ";
}
