/*
 * Screen with four share buttons that post one fixed web-page card (title, text, image and link)
 * through ShareSDK to WeChat chat, WeChat Moments, QQ or Weibo. Each click first checks
 * connectivity with Util.isNetworkConnected and, when there is none, shows a no-network toast
 * instead of sharing. The four share methods all follow the same order: show a waiting toast, fill
 * Platform.ShareParams, look up the platform, attach a listener, confirm the client app is
 * installed, and only then call share. They differ only in the platform and in the fields they
 * fill and the toasts they show.
 */
package android.jiang.com.tantou.activity;

import android.jiang.com.tantou.R;
import android.jiang.com.tantou.utils.Util;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.less_blue), 20);
        ((TextView) findViewById(R.id.title_name)).setText(getString(R.string.share_title));
        // In onClick, iv_wx maps to WeChat chat, iv_pyq to Moments, iv_qq to QQ and iv_wb to
        // Weibo.
        findViewById(R.id.iv_wx).setOnClickListener(this);
        findViewById(R.id.iv_pyq).setOnClickListener(this);
        findViewById(R.id.iv_qq).setOnClickListener(this);
        findViewById(R.id.iv_wb).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wx:
                //分享到微信
                if (!Util.isNetworkConnected(this)) {
                    showShortToast(getString(R.string.no_network));
                } else {
                    ShareWechat();
                }
                break;
            case R.id.iv_pyq:
                //分享到朋友圈
                if (!Util.isNetworkConnected(this)) {
                    showShortToast(getString(R.string.no_network));
                } else {
                    shareToWXPYQ();
                }
                break;
            case R.id.iv_qq:
                //分享到QQ
                if (!Util.isNetworkConnected(this)) {
                    showShortToast(getString(R.string.no_network));
                } else {
                    shareToQQ();
                }
                break;
            case R.id.iv_wb:
                //分享到微博
                if (!Util.isNetworkConnected(this)) {
                    showShortToast(getString(R.string.no_network));
                } else {
                    shareToWB();
                }
                break;
        }
    }

    /**
     * 分享到微信
     */
    private void ShareWechat() {
        // The waiting toast is shown before the install check, so a missing client gives this
        // toast first and then the not-installed toast.
        showShortToast("正在进入微信分享,请稍等");
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("智慧识别，一起发现");
        sp.setText("拍照识别，尽在探头");
        sp.setImageUrl("http://www.share-host.example/app/sharelogo.png");
        sp.setUrl("https://www.share-host.example");
        // SHARE_WEBPAGE asks the platform to show the title, text and image as a card that opens
        // the url.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform pf = ShareSDK.getPlatform(Wechat.NAME);
        // Every callback here is empty, so a finished, failed or cancelled chat share shows
        // nothing on this screen.
        pf.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        // isClientValid checks that the client app is present; if it is not, share is not called.
        if (!pf.isClientValid()) {
            showShortToast("微信未安装,请先安装微信");
            return;
        }
        pf.share(sp);
    }


    /**
     * 分享到微信朋友圈
     */
    private void shareToWXPYQ() {
        showShortToast("正在进入微信分享,请稍等");
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);//设置分享的类型,可以是图片、文本等
        sp.setTitle("智慧识别，一起发现");
        sp.setText("拍照识别，尽在探头");
        sp.setImageUrl("http://www.share-host.example/app/sharelogo.png");
        sp.setUrl("https://www.share-host.example");
        // Same card as the chat share, but sent to the Moments platform.
        Platform pf = ShareSDK.getPlatform(WechatMoments.NAME);
        pf.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Among the four share methods, only this one and shareToQQ confirm success with a
                // toast.
                showShortToast("分享到朋友圈成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        if (!pf.isClientValid()) {
            showShortToast("微信未安装,请先安装微信");
            return;
        }
        pf.share(sp);
    }


    /**
     * 分享到QQ
     */
    private void shareToQQ() {
        showShortToast("正在进入QQ分享,请稍等");
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("智慧识别，一起发现");
        // For QQ the link behind the title comes from titleUrl, and site and siteUrl give the
        // source line, instead of the url field the other three methods set.
        sp.setTitleUrl("https://www.share-host.example");
        sp.setText("拍照识别，尽在探头");
        sp.setImageUrl("http://www.share-host.example/app/sharelogo.png");
        sp.setSite("探头");
        sp.setSiteUrl("https://www.share-host.example");
        Platform pf = ShareSDK.getPlatform(QQ.NAME);
        pf.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showShortToast("分享到QQ成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        if (!pf.isClientValid()) {
            showShortToast("QQ未安装,请先安装QQ");
            return;
        }
        pf.share(sp);
    }

    /**
     * 分享到微博
     */
    private void shareToWB() {
        showShortToast("正在进入微博分享,请稍等");
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("智慧识别，一起发现");
        sp.setText("拍照识别，尽在探头");
        sp.setImageUrl("http://www.share-host.example/app/sharelogo.png");
        sp.setUrl("https://www.share-host.example");
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // Weibo takes the same card fields as the chat share; its callbacks are also empty.
        Platform pf = ShareSDK.getPlatform(SinaWeibo.NAME);
        pf.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        if (!pf.isClientValid()) {
            showShortToast("微博未安装,请先安装微博");
            return;
        }
        pf.share(sp);
    }
}
