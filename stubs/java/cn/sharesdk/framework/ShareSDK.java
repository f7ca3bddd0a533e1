/*
 * Stand-in for ShareSDK, which no registry serves here: hands out the platforms by name.
 */
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
