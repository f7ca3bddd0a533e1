/*
 * Stand-in for the ad service's SDK, which is not rebuilt here: the banner's size.
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
