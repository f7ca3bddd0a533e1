/*
 * On creation the activity binds its views, then reads a stored boolean to choose between two
 * panels of one layout. One is the intro panel, a ViewPager of images whose enter button appears
 * only on the last page. The other is the splash panel, which waits in a background task until a
 * fixed deadline. The intro's enter button stores false under the same key, so later launches take
 * the splash path. Both paths start MainActivity and finish this activity, and onDestroy cancels a
 * pending splash wait.
 */
package android.jiang.com.tantou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.jiang.com.tantou.R;
import android.jiang.com.tantou.utils.SpUtil;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.litesuits.android.async.AsyncTask;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Shows a swipeable intro on the first launch and a timed splash screen on later launches; both
 * paths lead to MainActivity.
 */
public class AdTimeActivity extends BaseActivity {
    private RelativeLayout mLayoutIntro;
    private ViewPager mViewPager;
    private CirclePageIndicator mPageIndicator;
    private LinearLayout mLayoutEnter;
    private TextView mEnterBtn;
    /**
     * One ImageView per entry of loadingPics, built once in initIntroView; the adapter adds and
     * removes these same views rather than creating new ones.
     */
    private ArrayList<View> mPageView;

    private RelativeLayout mLayoutSplash;
    private final static short SPLASH_SHOW_SECONDS = 2;
    private AsyncTask<String, String, String> mShowMainTask;

    /**
     * Wall-clock time in milliseconds at which the splash should end, fixed before the background
     * task starts.
     */
    private long mShowMainTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // initView must run first because both paths chosen in initData use the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        mLayoutIntro = findViewById(R.id.layout_intro);
        mViewPager = findViewById(R.id.view_pager);
        mPageIndicator = findViewById(R.id.pager_indicator);
        mLayoutEnter = findViewById(R.id.layout_enter);
        mEnterBtn = findViewById(R.id.btn_enter);
        mLayoutSplash = findViewById(R.id.layout_splash);
        mEnterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing false makes whetherFirstTimeEnterApp return false on later launches, so
                // the intro shows only until this button is pressed.
                SpUtil.putBoolean(AdTimeActivity.this, "is_first_enter", false);
                startActivity(new Intent(AdTimeActivity.this,MainActivity.class));
                finish();
            }
        });
    }

    private void initData() {

        loadData();

        if (whetherFirstTimeEnterApp()) {
            initIntroView();
        } else {
            initSplashView();
        }
    }

    private void loadData() {

    }

    private boolean whetherFirstTimeEnterApp() {
        // true is passed as the default, so the intro shows when the key has never been written.
        return SpUtil.getBoolean(this, "is_first_enter", true);
    }

    int[] loadingPics = {R.drawable.guide1,
            R.drawable.guide2};

    private void initIntroView() {
        mLayoutIntro.setVisibility(View.VISIBLE);
        mLayoutSplash.setVisibility(View.GONE);

        mPageView = new ArrayList<>();
        for (int i = 0; i < loadingPics.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(loadingPics[i]);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mPageView.add(iv);
        }
        mViewPager.setAdapter(new LoadingIvAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With two pictures, selecting page 1 shows the enter button, and swiping back to
                // page 0 hides it again.
                if (position == mPageView.size() - 1) {
                    mLayoutEnter.setVisibility(View.VISIBLE);
                } else {
                    mLayoutEnter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPageIndicator.setViewPager(mViewPager);
        // onPageSelected is not fired for the starting page 0, so the button is hidden here
        // explicitly.
        mLayoutEnter.setVisibility(View.GONE);
    }

    /**
     * 引导页图片切换适配器
     */
    private class LoadingIvAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPageView.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mPageView.get(position));
            return mPageView.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached view so it can be added again when the page comes back into
            // range.
            container.removeView(mPageView.get(position));
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void initSplashView() {
        mLayoutIntro.setVisibility(View.GONE);
        mLayoutSplash.setVisibility(View.VISIBLE);

        // SPLASH_SHOW_SECONDS * 1000 gives 2000 ms, so the deadline is two seconds after this
        // call.
        mShowMainTime = System.currentTimeMillis() + SPLASH_SHOW_SECONDS * 1000;
        mShowMainTask = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                // Sleeps only the remainder: if the task starts 300 ms after the deadline was set,
                // it sleeps 1700 ms, and if it starts after the deadline, it skips the sleep.
                long waitSpareTime = mShowMainTime - System.currentTimeMillis();
                if (waitSpareTime > 0) {
                    try {
                        Thread.sleep(waitSpareTime);
                    } catch (InterruptedException e) {
                        // An interrupted wait falls through. After cancel(true) in onDestroy,
                        // onPostExecute does not run, so no screen opens.
                        e.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the main thread once the wait is over.
                toActivity();
            }
        };


        mShowMainTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the splash stops the wait, so the next screen does not open afterwards.
        if (mShowMainTask != null) {
            mShowMainTask.cancel(true);
        }
    }

    /**
     * finish removes the splash so that Back from MainActivity does not return to it.
     */
    private void toActivity(){
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
