/*
 * Shows a static disclaimer page: it sets the layout, tints the status bar with the app's blue,
 * and puts the disclaimer title into the shared title bar.
 */
package android.jiang.com.tantou.activity;

import android.jiang.com.tantou.R;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

public class DisclaimerActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        //将沉浸式状态栏的颜色以及layout全部都设置好,沉浸式状态栏是用第三方库的
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.less_blue), 20);
        TextView tvTitle = findViewById(R.id.title_name);
        tvTitle.setText(getString(R.string.disclaimer_title));
    }


}
