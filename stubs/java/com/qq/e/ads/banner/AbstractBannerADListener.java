/*
 * Stand-in for the ad service's SDK, which is not rebuilt here: what a banner reports.
 */
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {
    public abstract void onADReceiv();

    public abstract void onNoAD(AdError adError);

    public void onADClicked() {
    }
}
