/*
 * Stand-in for ShareSDK, which no registry serves here: a platform is its client app. It is
 * valid when that app is installed, and a share hands the title, text and link to that app.
 */
package cn.sharesdk.framework;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    /**
     * The package of the platform's client app.
     */
    String clientPackage() {
        switch (mName) {
            case "Wechat":
            case "WechatMoments":
                return "com.tencent.mm";
            case "QQ":
                return "com.tencent.mobileqq";
            default:
                return "com.sina.weibo";
        }
    }

    private static Application app() {
        return ActivityThread.currentApplication();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public boolean isClientValid() {
        try {
            app().getPackageManager().getPackageInfo(clientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void share(ShareParams params) {
        // The url wins over the titleUrl. For example, a share with only a titleUrl set still
        // carries that link.
        String link = params.url != null ? params.url : params.titleUrl;
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(clientPackage())
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.title)
                .putExtra(Intent.EXTRA_TEXT, params.text + " " + link)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app().startActivity(intent);
        } catch (RuntimeException e) {
            if (mListener != null) {
                mListener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        // Completion is reported as soon as the client app has been started, with an empty map.
        // ShareSDK reports completion only once the share itself has finished, and it can also
        // report onCancel, which this stub never calls.
        if (mListener != null) {
            mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        String title;
        String text;
        String url;
        String titleUrl;
        /**
         * imageUrl, site, siteUrl and shareType are stored but never read by share(), whereas
         * ShareSDK passes them on to the platform.
         */
        String imageUrl;
        String site;
        String siteUrl;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
