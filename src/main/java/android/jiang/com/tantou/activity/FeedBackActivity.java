/*
 * Collects free-text feedback, posts it to the server, and shows the app version under the form.
 * Tapping the commit image runs post, which rejects text under five characters after trimming,
 * shows a progress dialog, and sends the text through RequestCenter.feedback. Both callbacks hide
 * the progress dialog. A success with status 1 clears the field, while a failure stores the
 * exception in mException and shows the error view.
 */
package android.jiang.com.tantou.activity;

import android.jiang.com.tantou.R;
import android.jiang.com.tantou.comm.model.CommonModel;
import android.jiang.com.tantou.network.RequestCenter;
import android.jiang.com.tantou.okhttp.exception.OkHttpException;
import android.jiang.com.tantou.okhttp.listener.DisposeDataListener;
import android.jiang.com.tantou.utils.Util;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditText;
    private ImageView mCommit;
    private TextView mVersion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        //将沉浸式状态栏的颜色以及layout全部都设置好,沉浸式状态栏是用第三方库的
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.less_blue), 20);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_commit:
                post();
                break;
        }
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.title_name);
        tvTitle.setText(getString(R.string.feedback_title));
        mEditText = findViewById(R.id.edit_content);
        mCommit = findViewById(R.id.iv_commit);
        mVersion = findViewById(R.id.sys_version);
        mCommit.setOnClickListener(this);
        //获取系统的版本信息
        String s = getString(R.string.current_system) + Util.getVersionName(this);
        mVersion.setText(s);
    }

    private void post() {
        String content = mEditText.getText().toString().trim();
        // The trimmed length is what counts, so four characters with surrounding spaces give 4 and
        // are rejected, while exactly 5 are sent.
        if (content.length() < 5) {
            showShortToast("评论要超过5个字哦");
        } else {
            showProgressDialog(getString(R.string.committing));
            content.replace(content, " ");
            RequestCenter.feedback(content, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    CommonModel contentData = (CommonModel) responseObj;
                    // Hidden before the status check, so the dialog closes whichever toast
                    // follows.
                    hideProgressDialog();
                    if (contentData != null && contentData.status == 1) {
                        showShortToast("反馈成功");
                        // Only status 1 clears the text; any other answer keeps it for another
                        // try.
                        mEditText.setText("");
                    } else {
                        showShortToast("提交失败");
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    mException = (OkHttpException) reasonObj;
                    hideProgressDialog();
                    showErrorView();
                }
            });
        }
    }

}
