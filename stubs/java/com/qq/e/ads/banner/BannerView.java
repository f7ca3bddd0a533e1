/*
 * Stand-in for the ad service's SDK, which is not rebuilt here: a plain, empty view whose
 * loadAD always reports that there is no ad.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private AbstractBannerADListener mListener;
    private int mRefresh;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    /**
     * Seconds between ad refreshes.
     */
    public void setRefresh(int seconds) {
        // The value is stored but never read here, whereas the real SDK refreshes the banner at
        // this interval.
        mRefresh = seconds;
    }

    public void setADListener(AbstractBannerADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        if (mListener != null) {
            mListener.onNoAD(new AdError());
        }
    }
}
