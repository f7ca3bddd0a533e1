/*
 * Stand-in for the ShareSDK platform SinaWeibo, which no registry serves here: its name.
 */
package cn.sharesdk.sina.weibo;

/**
 * Holds only the name, whereas in ShareSDK SinaWeibo is itself a Platform subclass.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
