/*
 * Subclasses get a shared context field, a per-activity tag and helpers that forward to the toast
 * and dialog managers, passing this activity as context. Registration with the activity manager
 * happens in onCreate, after mContext and TAG are set. Error display reads the public mException
 * field and turns its code into a short toast.
 */
package android.jiang.com.tantou.activity;

import android.content.Context;
import android.jiang.com.tantou.R;
import android.jiang.com.tantou.comm.manager.ActivityManager;
import android.jiang.com.tantou.comm.manager.DialogManager;
import android.jiang.com.tantou.comm.manager.ToastManager;
import android.jiang.com.tantou.okhttp.exception.OkHttpException;
import android.jiang.com.tantou.view.EaseAlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Every activity registers with ActivityManager when created and unregisters in finish() or, if the
 * system destroys it without finish(), in onDestroy(). It also gets toast, dialog and error helpers.
 */
public class BaseActivity extends AppCompatActivity {
    public Context mContext;
    public String TAG;
    public OkHttpException mException;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The component's short class name, used as a per-activity tag.
        TAG = getComponentName().getShortClassName();
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // A finished activity leaves the manager at once, before it is destroyed.
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers activities destroyed without finish(); for finished ones this is a second
        // removal.
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * The View parameter lets layouts bind this directly as a click handler.
     */
    public void back(View view) {
        finish();
    }


    public void showShortToast(String msg) {
        ToastManager.getInstance().showShortToast(this, msg);
    }

    public void showLongToast(String msg) {
        ToastManager.getInstance().showLongToast(this, msg);
    }

    public void showProgressDialog(String msg) {
        DialogManager.getInstance().showProgressDialog(this, msg);
    }

    public void hideProgressDialog() {
        DialogManager.getInstance().dismissProgressDialog();
    }

    /**
     * Takes the context explicitly, but the title string is resolved from this activity.
     */
    public void showHintDialog(Context context, String msg) {
        DialogManager.getInstance().showHintDialog(context, getString(R.string.app_hint), msg);
    }

    public void showNormalDialog(Context context, String msg, EaseAlertDialog.AlertDialogUser listener) {
        DialogManager.getInstance().showNormalDialog(context, getString(R.string.app_hint), msg, listener);
    }

    public void showErrorView() {
        // Callers set mException before calling; with none set, nothing is shown.
        if (mException == null) {
            return;
        }
        // Codes -1 and -2 map to fixed network and parse messages, -3 shows the exception's own
        // message, and any other code shows nothing.
        switch (mException.getCode()) {
            case -1:
                showShortToast(getString(R.string.network_err));
                break;
            case -2:
                showShortToast(getString(R.string.data_parse_err));
                break;
            case -3:
                showShortToast(mException.getMsg().toString());
                break;
            default:
                break;
        }
    }
}
