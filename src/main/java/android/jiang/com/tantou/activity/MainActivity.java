/*
 * Main screen where the user picks a recognition tag, gets an image from the camera or the
 * gallery, and opens DiscernActivity with the image path and that tag. A tag click stores a tag
 * string in mTag and marks one child of mTagRoot as selected. The camera and gallery buttons first
 * ask for runtime permissions through RxPermissions, then start another activity for a result with
 * request code 10 or 20. onActivityResult turns either result into a file path and passes it on
 * with the current mTag. The round button plays a scale animation on the menu panel and, through
 * mHandler, shows or hides the share, feedback and disclaimer buttons once the animation has run.
 */
package android.jiang.com.tantou.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.jiang.com.tantou.R;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaeger.library.StatusBarUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mTagRoot;
    private GifImageView mCameraView;
    private ImageView mPhotoView;
    private RelativeLayout mLayoutPath;
    private ImageButton mIbShare, mIbFeedback, mIbDisclaimer;
    private ImageView mIvRound;
    /**
     * True while the menu panel is open; each click on mIvRound flips it and uses it to choose the
     * open or the close animation.
     */
    private boolean isShow = false;

    /**
     * Tag sent to DiscernActivity with every image: one of all, plant, animal, food, car or logo.
     * initView sets it to all.
     */
    private String mTag;

    private RxPermissions rxPermissions;

    /**
     * Uri handed to the camera as EXTRA_OUTPUT. Below Android N it is a file Uri; from N on it is
     * the MediaStore content Uri made in openCamera.
     */
    private Uri imageUri;
    /**
     * Kept as a field because the camera writes to this file and hands back no path. It is set in
     * openCamera before the camera starts, kept in the saved state in case the system drops this
     * activity while the camera is open, and read in onActivityResult for request 10.
     */
    private File outputImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark), 0);
        rxPermissions = new RxPermissions(this);
        initView();
        if (savedInstanceState != null) {
            // Restores the camera target, so a photo taken while this activity was being recreated
            // can still be found in onActivityResult.
            outputImage = (File) savedInstanceState.getSerializable("outputImage");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("outputImage", outputImage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending show or hide message, so the handler does not touch views after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                //拍照返回
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(MainActivity.this, DiscernActivity.class);
                    // The camera hands back no path, so the file chosen in openCamera is used;
                    // only RESULT_OK tells that the camera wrote to it.
                    intent.putExtra("path", outputImage.getAbsolutePath());
                    intent.putExtra("tag", mTag);
                    startActivity(intent);
                }
                break;
            case 20:
                //相册返回
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Turns the picked content Uri into a file path by reading its MediaStore
                        // DATA column.
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        String picturePath;
                        try {
                            // Only the first row of the query is read.
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                        Intent intent = new Intent(MainActivity.this, DiscernActivity.class);
                        intent.putExtra("path", picturePath);
                        intent.putExtra("tag", mTag);
                        startActivity(intent);
                    } catch (Exception e) {
                        // A failure anywhere while resolving the path is only logged, so
                        // DiscernActivity is not opened for that pick.
                        e.printStackTrace();
                    }

                }
                break;
            default:
                break;
        }
    }


    private void initView() {
        mTagRoot = findViewById(R.id.tag_root_layout);
        mCameraView = findViewById(R.id.camera_view);
        mPhotoView = findViewById(R.id.photo_view);
        mLayoutPath = findViewById(R.id.layout_path);
        mIbShare = findViewById(R.id.share_ib);
        mIbFeedback = findViewById(R.id.feedback_ib);
        mIbDisclaimer = findViewById(R.id.disclaimer_ib);
        mIvRound = findViewById(R.id.iv_round);
        //默认隐藏
        mIbShare.setVisibility(View.GONE);
        mIbFeedback.setVisibility(View.GONE);
        mIbDisclaimer.setVisibility(View.GONE);
        // This zero-length run leaves the panel at scaleX 1 and scaleY 0. The panel is flat and
        // cannot be seen, so it starts hidden, and the first open animation grows it from 0.
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(mLayoutPath, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(mLayoutPath, "scaleY", 1.0f, 0.0f);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleAnimatorX).with(scaleAnimatorY);
        set.setDuration(0);
        set.start();
        //标签点击事件
        findViewById(R.id.tag_all_layout).setOnClickListener(this);
        findViewById(R.id.tag_plant_layout).setOnClickListener(this);
        findViewById(R.id.tag_animal_layout).setOnClickListener(this);
        findViewById(R.id.tag_food_layout).setOnClickListener(this);
        findViewById(R.id.tag_car_layout).setOnClickListener(this);
        findViewById(R.id.tag_logo_layout).setOnClickListener(this);
        mCameraView.setOnClickListener(this);
        mPhotoView.setOnClickListener(this);
        mIbShare.setOnClickListener(this);
        mIbFeedback.setOnClickListener(this);
        mIbDisclaimer.setOnClickListener(this);
        mIvRound.setOnClickListener(this);

        // Selects the first tag, to match the default mTag set on the next line.
        clearSelectTagState(0);
        mTag = "all";
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mIbShare.setVisibility(View.VISIBLE);
                    mIbFeedback.setVisibility(View.VISIBLE);
                    mIbDisclaimer.setVisibility(View.VISIBLE);
                    mIvRound.setImageResource(R.mipmap.t_round);
                    break;
                case 2:
                    mIbShare.setVisibility(View.GONE);
                    mIbFeedback.setVisibility(View.GONE);
                    mIbDisclaimer.setVisibility(View.GONE);
                    mIvRound.setImageResource(R.mipmap.t_round);
                    break;
            }
        }
    };

    /**
     * Deselects every child of mTagRoot and then selects the child at position. The positions 0 to
     * 5 used in onClick must follow the order of the children there. An index equal to
     * getChildCount or higher makes getChildAt return null, and the call then throws.
     */
    private void clearSelectTagState(int position) {
        for (int i = 0; i < mTagRoot.getChildCount(); i++) {
            View view = mTagRoot.getChildAt(i);
            view.setSelected(false);
        }
        mTagRoot.getChildAt(position).setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag_all_layout:
                //所有标签
                mTag = "all";
                clearSelectTagState(0);
                break;
            case R.id.tag_plant_layout:
                //快速识花
                mTag = "plant";
                clearSelectTagState(1);
                break;
            case R.id.tag_animal_layout:
                //快速识动物
                mTag = "animal";
                clearSelectTagState(2);
                break;
            case R.id.tag_food_layout:
                //快速识美食
                mTag = "food";
                clearSelectTagState(3);
                break;
            case R.id.tag_car_layout:
                //快速识车
                mTag = "car";
                clearSelectTagState(4);
                break;
            case R.id.tag_logo_layout:
                //商标识别
                mTag = "logo";
                clearSelectTagState(5);
                break;
            case R.id.camera_view:
                //拍照
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // RxPermissions emits one Boolean, which is true only if both
                                // camera and storage-write access were granted. The photo file is
                                // created on external storage.
                                if (aBoolean) {
                                    openCamera();
                                } else {
                                    showShortToast("你禁止了权限,无法拍照哦");
                                }
                            }
                        });
                break;
            case R.id.photo_view:
                //相册
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // The gallery only needs read access to external storage before
                                // the picker is opened.
                                if (aBoolean) {
                                    selectPicture();
                                } else {
                                    showShortToast("你禁止了权限,无法预览照片哦");
                                }
                            }
                        });
                break;
            case R.id.iv_round:
                //按钮
                if (!isShow) {
                    // Open: the panel scales from 0 to 1 on both axes while the round button turns
                    // from 0 to 135 degrees. The menu buttons appear only when message 1 arrives.
                    isShow = true;
                    ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(mLayoutPath, "scaleX", 0.0f, 1.0f);
                    ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(mLayoutPath, "scaleY", 0.0f, 1.0f);
                    ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(mIvRound, "rotation", 0f, 135f);
                    AnimatorSet set = new AnimatorSet();
                    set.play(scaleAnimatorX).with(scaleAnimatorY).with(rotationAnimator);
                    set.setDuration(300);
                    set.start();
                    mHandler.sendEmptyMessageDelayed(1, 300);
                } else {
                    // Close: the panel shrinks back to 0 and the button turns on from 135 to 270
                    // degrees. The next open animator restarts the rotation at 0, so each open and
                    // close pair begins from the same angle.
                    isShow = false;
                    ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(mLayoutPath, "scaleX", 1.0f, 0.0f);
                    ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(mLayoutPath, "scaleY", 1.0f, 0.0f);
                    ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(mIvRound, "rotation", 135f, 270f);
                    AnimatorSet set = new AnimatorSet();
                    set.play(scaleAnimatorX).with(scaleAnimatorY).with(rotationAnimator);
                    set.setDuration(300);
                    set.start();
                    mHandler.sendEmptyMessageDelayed(2, 300);
                }
                break;
            case R.id.share_ib:
                //分享
                Intent shareIntent = new Intent(this, ShareActivity.class);
                startActivity(shareIntent);
                break;
            case R.id.feedback_ib:
                //反馈
                Intent feedBackIntent = new Intent(this, FeedBackActivity.class);
                startActivity(feedBackIntent);
                break;
            case R.id.disclaimer_ib:
                //免责申明
                Intent disclaimerIntent = new Intent(this, DisclaimerActivity.class);
                startActivity(disclaimerIntent);
                break;
        }
    }

    /**
     * 调用相机拍照
     */
    private void openCamera() {
        // Creates a new file at the root of external storage, named after the current time in
        // milliseconds, for example 1234567890123.jpg.
        outputImage = new File(Environment.getExternalStorageDirectory() + File.separator + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // From Android N on, passing a file Uri to another app throws FileUriExposedException. So
        // a MediaStore entry pointing at the same path is inserted, and its content Uri is passed
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(outputImage);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, outputImage.toString());
            imageUri = getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        // Request code 10 sends the result to the camera branch of onActivityResult.
        startActivityForResult(intent, 10);
    }

    /**
     * 选择相册
     */
    private void selectPicture() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);// 打开相册
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 20 sends the result to the gallery branch, which reads a content Uri from
        // the returned Intent.
        startActivityForResult(intent, 20);
    }

    /**
     * 拦截物理返回按钮跳转桌面
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back takes the user to the home screen instead of finishing this activity, so the main
        // screen stays in the back stack. Because the method returns true for every key, it also
        // consumes key-up events for keys other than Back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
        return true;
    }
}
