/*
 * Shows a photo passed in by path, uploads a small copy of it with a category tag for recognition,
 * and lists the matched foods in a details dialog that also carries a banner ad, with a share menu
 * on the side. onCreate reads the intent extras, then initView writes the small copy to
 * tempFilePath, and only after that does uploadImage send that file. The network callback stores
 * the answer in mItemsData and posts a code to handler, which stops the loading animation and
 * updates the title and dialogs. mData stays null until a recognition succeeds, and that null
 * check gates the details button.
 */
package android.jiang.com.tantou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.jiang.com.tantou.R;
import android.jiang.com.tantou.adapter.recyclerview.CommonAdapter;
import android.jiang.com.tantou.adapter.recyclerview.MultiItemTypeAdapter;
import android.jiang.com.tantou.adapter.recyclerview.base.ViewHolder;
import android.jiang.com.tantou.animutils.AnimationsContainer;
import android.jiang.com.tantou.comm.data.FoodData;
import android.jiang.com.tantou.comm.data.ItemsData;
import android.jiang.com.tantou.comm.model.ItemsModel;
import android.jiang.com.tantou.network.RequestCenter;
import android.jiang.com.tantou.okhttp.exception.OkHttpException;
import android.jiang.com.tantou.okhttp.listener.DisposeDataListener;
import android.jiang.com.tantou.utils.Util;
import android.jiang.com.tantou.view.dialog.BottomDialog;
import android.jiang.com.tantou.view.dialog.Item;
import android.jiang.com.tantou.view.dialog.OnItemClickListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.ImageUtils;
import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscernActivity extends BaseActivity implements View.OnClickListener {

    //上传照片的位置
    private String tempFilePath = Environment.getExternalStorageDirectory() + "/cache/tempupload.jpg";


    /**
     * Path of the picture, read from the "path" extra. Both the preview and the uploaded copy are
     * decoded from it.
     */
    private String mPath;
    /**
     * Category from the "tag" extra, sent along with the upload. If Util.isEmpty reports it empty,
     * uploadImage sends nothing.
     */
    private String mTag;


    private ImageView mIvPic;
    private ImageView mIvLook;
    private ImageView mIvShare;
    private ImageView mIvLoading;
    private TextView mTvTitle;

    /**
     * Both dialogs are built on first use and then reused for later shows.
     */
    private Dialog mDetailsDialog;
    private Dialog mErrorDialog;
    //数据源
    private List<FoodData> mData;
    /**
     * Written by the network callback just before message 1 is posted, and read only in handler
     * case 1.
     */
    private ItemsData mItemsData;
    //正在加载的帧动画
    private AnimationsContainer.FramesSequenceAnimation animation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discern);

        //将沉浸式状态栏的颜色以及layout全部都设置好,沉浸式状态栏是用第三方库的
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.less_blue), 20);
        TextView tvTitle = findViewById(R.id.title_name);
        tvTitle.setText(getString(R.string.discern_top_name));

        // initView decodes mPath, so the extras must be read before it runs.
        mPath = getIntent().getStringExtra("path");
        mTag = getIntent().getStringExtra("tag");
        initView();
        // The upload reads tempFilePath, which initView has just written, so these two calls must
        // stay in this order.
        uploadImage(mTag, tempFilePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending result messages. The lifecycle check in handleMessage covers any that
        // arrive after this.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // The picture view also has this listener but matches no case, so tapping it does nothing.
        switch (v.getId()) {
            case R.id.iv_look:
                // mData is set only by a successful recognition. Before that, or after a failure,
                // a toast shows instead of the dialog.
                if (mData != null) {
                    showDetailsDialog();
                } else {
                    showShortToast("识别不了图片，这就很难办了");
                }
                break;
            case R.id.iv_share:
                showBottomDialog();
                break;
        }
    }

    //将图片展示好
    private void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        mIvPic = findViewById(R.id.iv_pic);
        mIvLook = findViewById(R.id.iv_look);
        mIvShare = findViewById(R.id.iv_share);
        mIvLoading = findViewById(R.id.iv_loading);
        mIvPic.setOnClickListener(this);
        mIvLook.setOnClickListener(this);
        mIvShare.setOnClickListener(this);

        //把图片压缩好
        Bitmap bitmapCompress = ImageUtils.compressByScale(ImageUtils.getBitmap(new File(mPath)), 230, 230);
        // The preview is a separate decode cropped to a 900-pixel centre square. The 230-pixel
        // copy above is the one that gets uploaded.
        Bitmap bitmap = centerSquareScaleBitmap(ImageUtils.getBitmap(new File(mPath)), 900);
        mIvPic.setImageBitmap(bitmap);
        // Writes the small copy to tempFilePath as PNG. uploadImage sends this file, not the
        // original at mPath.
        ImageUtils.save(bitmapCompress, tempFilePath, Bitmap.CompressFormat.PNG);
    }


    private void uploadImage(String tag, String tempFilePath) {
        // When either argument is empty, neither the animation nor the request starts; only a
        // toast is shown, and handler gets no message.
        if (!Util.isEmpty(tag) && !Util.isEmpty(tempFilePath)) {
            //启动正在加载的帧动画
            animation = AnimationsContainer.getInstance(R.array.loading_anim, 100).createProgressDialogAnim(mIvLoading);
            animation.start();
            // The callbacks only record the answer and post a message code, and all view changes
            // happen in handler. Code 1 means recognized, 2 means not recognized, and 3 means a
            // network or parse failure.
            RequestCenter.discernImg(tag, tempFilePath, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    ItemsModel res = (ItemsModel) responseObj;
                    // A null model, a null result or any status other than 1 counts as not
                    // recognized and leads to the error dialog through code 2.
                    if (res != null && res.result != null && res.status == 1) {
                        // Stored before the message is sent, so handler case 1 finds it set.
                        mItemsData = res.result;
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    mException = (OkHttpException) reasonObj;
                    // Codes -1 and -2 end the loading with a toast and no dialog, while -3 is
                    // handled like an unrecognized image.
                    if (mException.getCode() == -1) {
                        handler.sendEmptyMessage(3);
                        showShortToast(getString(R.string.network_err));
                    } else if (mException.getCode() == -2) {
                        showShortToast(getString(R.string.data_parse_err));
                        handler.sendEmptyMessage(3);
                    } else if (mException.getCode() == -3) {
                        handler.sendEmptyMessage(2);
                    }
                }
            });

        } else {
            showShortToast("获取分类或图片路径发生错误");
        }
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // An answer that arrives after onDestroy is dropped, as the screen is gone.
            if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            // Every case hides the loading view and stops the animation started in uploadImage;
            // the cases differ only in the title and the dialog.
            switch (msg.what) {
                case 1:
                    mIvLoading.setVisibility(View.GONE);
                    animation.stop();
                    mTvTitle.setText(mItemsData.getFood_name());
                    // A missing food list leaves this list empty, so the details dialog opens with
                    // no rows instead of the not-recognized path.
                    mData = new ArrayList<>();
                    if (mItemsData.getFood() != null) {
                        mData.addAll(mItemsData.getFood());
                    }
                    showDetailsDialog();
                    break;
                case 2:
                    mIvLoading.setVisibility(View.GONE);
                    animation.stop();
                    mTvTitle.setText(getString(R.string.discern_not));
                    showErrorDialog();
                    break;
                case 3:
                    mIvLoading.setVisibility(View.GONE);
                    animation.stop();
                    mTvTitle.setText(getString(R.string.discern_not));
                    break;
            }
        }
    };

    /**
     * Returns a centre square of edgeLength only when both sides exceed it. Otherwise the input
     * bitmap comes back unchanged, so the result can be smaller or not square. A null input, a
     * non-positive edge, or a failure while scaling or cropping gives null.
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        if (widthOrg > edgeLength && heightOrg > edgeLength) {
            //压缩到一个最小长度是edgeLength的bitmap
            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;

            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                return null;
            }

            //从图中截取正中间的正方形部分。
            int xTopLeft = (scaledWidth - edgeLength) / 2;
            // Centres the crop on each axis. For 900x1200 the corner is (0, 150), which gives the
            // middle 900x900 square.
            int yTopLeft = (scaledHeight - edgeLength) / 2;
            try {
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                // Only the scaled intermediate is recycled here, unless the crop covers all of it
                // and createBitmap returned it as the result. The caller's bitmap is left alone.
                if (result != scaledBitmap) {
                    scaledBitmap.recycle();
                }
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    //展示详情页
    private void showDetailsDialog() {
        // Built on the first call and reused afterwards. The adapter is bound to the list object
        // mData held at that first call.
        if (mDetailsDialog == null) {
            mDetailsDialog = new Dialog(this, R.style.my_dialog);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_details_layout, null);

            RecyclerView recyclerView = v.findViewById(R.id.recycler_view);
            CommonAdapter<FoodData> commonAdapter = new CommonAdapter<FoodData>(DiscernActivity.this, R.layout.view_details_item_layout, mData) {
                @Override
                protected void convert(ViewHolder holder, FoodData foodData, int position) {
                    holder.setText(R.id.title_name, foodData.getName());
                    // Expects every FoodData to carry an intro object, since its summary is read
                    // directly.
                    holder.setText(R.id.content, foodData.getIntro().getSummary());
                }
            };
            commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // position indexes mData, which is the same list the adapter shows, so it
                    // matches the tapped row.
                    String title = mData.get(position).getName();
                    String path = mData.get(position).getIntro().getIntro_url();
                    Log.e(TAG, title);
                    Log.e(TAG, path);
                    // Opens the food's intro page in WebViewActivity, passing the name and URL as
                    // the "title" and "path" extras.
                    Intent intent = new Intent(DiscernActivity.this, WebViewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("path", path);
                    startActivity(intent);

                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false leaves long presses unhandled.
                    return false;
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(DiscernActivity.this));
            recyclerView.setAdapter(commonAdapter);
            v.findViewById(R.id.close_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDetailsDialog.dismiss();
                }
            });
            mBannerContainer = v.findViewById(R.id.container1);
            // The banner is added to the dialog's container only once, because this branch runs
            // only when the dialog is first built.
            TBanner(this, mBannerContainer);

            mDetailsDialog.setContentView(v);
            mDetailsDialog.setCancelable(true);
            mDetailsDialog.setCanceledOnTouchOutside(true);
            // The first call both builds and shows the dialog; the else branch only shows it
            // again.
            mDetailsDialog.show();

        } else {
            mDetailsDialog.show();
        }

    }
    /**
     * Set while the details dialog is built, and holds the banner view that TBanner adds.
     */
    private RelativeLayout mBannerContainer;
    /**
     * Static, so it needs no instance, but context must be an Activity because it is cast for the
     * banner view; any other Context throws ClassCastException. The banner is added to brContainer
     * before loading starts.
     */
    public static void TBanner(final Context context, RelativeLayout brContainer) {
        final BannerView bv = new BannerView((Activity) context, ADSize.BANNER, "YOUR_AD_APP_ID", "YOUR_BANNER_POS_ID");
        bv.setRefresh(20);
        // The received and no-ad callbacks are empty, and the click callback only calls the base
        // class.
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onADReceiv() {
            }

            @Override
            public void onNoAD(AdError adError) {

            }

            @Override
            public void onADClicked() {
                super.onADClicked();
            }
        });

        brContainer.addView(bv);
        bv.loadAD();

    }

    private void showErrorDialog() {
        // Built once and reused. Tapping its root layout or outside the dialog dismisses it.
        if (mErrorDialog == null) {
            mErrorDialog = new Dialog(this, R.style.my_dialog);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_error_pic_layout, null);
            v.findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mErrorDialog.dismiss();
                }
            });

            mErrorDialog.setContentView(v);
            mErrorDialog.setCancelable(true);
            mErrorDialog.setCanceledOnTouchOutside(true);
            mErrorDialog.show();
        } else {
            mErrorDialog.show();
        }
    }

    /**
     * 底部弹出的分享菜单
     */
    private void showBottomDialog() {
        // Menu items are matched by title against the localized menu strings, so titles in
        // menu_share must equal those strings, and an unmatched title does nothing. The network
        // check runs before any share method.
        new BottomDialog(this)
                .title(R.string.share_to)
                .layout(0)
                .orientation(0)
                .inflateMenu(R.menu.menu_share, new OnItemClickListener() {
                    @Override
                    public void click(Item item) {
                        if (!Util.isNetworkConnected(DiscernActivity.this)) {
                            showShortToast(getString(R.string.no_network));
                        } else {
                            if (getString(R.string.menu_wechat).equals(item.getTitle())) {
                                shareToWX();
                            } else if (getString(R.string.menu_moments).equals(item.getTitle())) {
                                shareToWXPYQ();
                            } else if (getString(R.string.menu_qq).equals(item.getTitle())) {
                                shareToQQ();
                            } else if (getString(R.string.menu_weibo).equals(item.getTitle())) {
                                shareToWB();
                            }
                        }
                    }
                }).show();
    }

    //分享到微信
    private void shareToWX() {
        // This toast appears before the check below on whether the client app is installed, so a
        // second toast may follow it.
        showShortToast("正在进入微信分享,请稍等");
        // Shares a web-page card with a fixed title, text, image and link.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("智能识别·探头");//分享的标题
        sp.setText("拍照识别，尽在探头");//分享的文字
        sp.setImageUrl("http://www.share-site.example/tantou/sharelogo.png");//分享的图片链接
        sp.setUrl("https://www.share-site.example");//分享的链接
        sp.setShareType(Platform.SHARE_WEBPAGE);


        Platform pf = ShareSDK.getPlatform(Wechat.NAME);
        // Only a completed share gives feedback; errors and cancels are ignored.
        pf.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showShortToast("分享到微信成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });

        // 执行分享
        if (!pf.isClientValid()) {
            // When the client check fails, no share is attempted.
            showShortToast("微信未安装,请先安装微信");
        } else {
            pf.share(sp);
        }
    }

    //分享到朋友圈
    private void shareToWXPYQ() {
        // Same web-page card and flow as shareToWX, sent to the moments platform instead.
        showShortToast("正在进入微信分享,请稍等");
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("智能识别·探头");//分享的标题
        sp.setText("拍照识别，尽在探头");//分享的文字
        sp.setImageUrl("http://www.share-site.example/tantou/sharelogo.png");//分享的图片链接
        sp.setUrl("https://www.share-site.example");//分享的链接
        sp.setShareType(Platform.SHARE_WEBPAGE);

        Platform pf = ShareSDK.getPlatform(WechatMoments.NAME);
        pf.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showShortToast("分享到朋友圈成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });

        // 执行分享
        if (!pf.isClientValid()) {
            showShortToast("微信未安装,请先安装微信");
        } else {
            pf.share(sp);
        }
    }

    //分享到QQ
    private void shareToQQ() {
        showShortToast("正在进入QQ分享,请稍等");
        Platform.ShareParams sp = new Platform.ShareParams();
        // Unlike the other share methods, the link goes into setTitleUrl, and a site name and site
        // URL are added.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("智能识别·探头");  //分享标题
        sp.setTitleUrl("https://www.share-site.example");  //分享连接
        sp.setText("拍照识别，尽在探头");   //分享文本
        sp.setImageUrl("http://www.share-site.example/tantou/sharelogo.png");//网络图片的url
        sp.setSite("探头");  //qq空间
        sp.setSiteUrl("https://www.share-site.example");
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

        // 执行分享
        if (!pf.isClientValid()) {
            showShortToast("QQ未安装,请先安装QQ");
        } else {
            pf.share(sp);
        }
    }

    //分享到微博
    private void shareToWB() {
        showShortToast("正在进入微博分享,请稍等");
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("智能识别·探头");//分享的标题
        sp.setText("拍照识别，尽在探头");//分享的文字
        sp.setImageUrl("http://www.share-site.example/tantou/sharelogo.png");//分享的图片链接
        sp.setUrl("https://www.share-site.example");//分享的链接
        sp.setShareType(Platform.SHARE_WEBPAGE);

        Platform pf = ShareSDK.getPlatform(SinaWeibo.NAME);
        // Unlike the other three share methods, this listener gives no feedback even on success.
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

        // 执行分享
        if (!pf.isClientValid()) {
            showShortToast("微博未安装,请先安装微博");
        } else {
            pf.share(sp);
        }
    }
}
