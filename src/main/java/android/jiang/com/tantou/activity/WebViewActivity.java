/*
 * Shows a web page whose address and heading arrive as the intent extras path and title. A default
 * heading is used when there is no title, and nothing is loaded when there is no path.
 */
package android.jiang.com.tantou.activity;

import android.annotation.SuppressLint;
import android.jiang.com.tantou.R;
import android.jiang.com.tantou.utils.Util;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

/**
 * 详细内容
 */
public class WebViewActivity extends BaseActivity{
    TextView mTitleName;
    WebView mWebView;
    private String mPath, mTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.less_blue), 20);
        mTitle = getIntent().getStringExtra("title");
        mPath = getIntent().getStringExtra("path");
        initView();
        initData();
    }

    private void initView() {
        mTitleName = findViewById(R.id.title_name);
        mWebView = findViewById(R.id.web_view);
        mTitleName.setText("物品详情");
        // Util.isEmpty decides between the fixed default heading and the passed title.
        if(Util.isEmpty(mTitle)){
            mTitleName.setText("物品详情");
        }else {
            mTitleName.setText(mTitle);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {
        // With no path the WebView stays blank, and none of the settings below are applied.
        if(Util.isEmpty(mPath)){
            return;
        }
        mWebView.loadUrl(mPath);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//如果访问的页面中有Javascript，则webview必须设置支持Javascript。
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(true); //显示缩放按钮
        webSettings.setDefaultFontSize(12);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });
    }
}
