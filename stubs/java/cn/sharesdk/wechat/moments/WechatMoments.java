/*
 * Stand-in for the ShareSDK platform WechatMoments, which no registry serves here: its name.
 */
package cn.sharesdk.wechat.moments;

/**
 * Holds only the name, whereas in ShareSDK WechatMoments is itself a Platform subclass.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
