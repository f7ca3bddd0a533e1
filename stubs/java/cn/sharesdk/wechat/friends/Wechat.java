/*
 * Stand-in for the ShareSDK platform Wechat, which no registry serves here: its name.
 */
package cn.sharesdk.wechat.friends;

/**
 * Holds only the name, whereas in ShareSDK Wechat is itself a Platform subclass.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
