/*
 * Tests the secondary screens. These are WebViewActivity with its title and path extras and their
 * defaults, and ShareActivity as it runs through the Platform classes under stubs. They also
 * include FeedBackActivity's validation, its post to the server named by the tantou.server
 * property and its error toasts. The rest are DisclaimerActivity, ActivityManager's list of open
 * activities across recreation, and the base activity's toast and dialog helpers. The root URL,
 * app(), nextStarted(), lastToast() and waitFor() come from AppTest.
 */
package android.jiang.com.tantou;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.jiang.com.tantou.activity.DisclaimerActivity;
import android.jiang.com.tantou.comm.manager.ActivityManager;
import android.jiang.com.tantou.activity.FeedBackActivity;
import android.jiang.com.tantou.activity.ShareActivity;
import android.jiang.com.tantou.activity.WebViewActivity;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void webPageLoadsPathUnderItsTitleOrTheDefault() {
        Intent intent = new Intent(app(), WebViewActivity.class).putExtra("title", "绿萝").putExtra("path", root + "intro/0");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("绿萝", text(page, R.id.title_name));
        assertEquals(root + "intro/0", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // With neither extra, the screen falls back to a default title and loads no URL at all.
        page = Robolectric.buildActivity(WebViewActivity.class, new Intent(app(), WebViewActivity.class)).setup().get();
        assertEquals("物品详情", text(page, R.id.title_name));
        assertNull(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void shareScreenHandsToInstalledClientsOnly() {
        ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
        assertEquals(share.getString(R.string.share_title), text(share, R.id.title_name));
        // Robolectric's package manager has no com.sina.weibo installed, so the Weibo platform is
        // not valid and only a toast results.
        share.findViewById(R.id.iv_wb).performClick();
        assertEquals("微博未安装,请先安装微博", lastToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing the QQ package makes isClientValid true for "QQ", because the Platform stub
        // looks up exactly that package.
        shadowOf(app().getPackageManager()).installPackage(qq);
        share.findViewById(R.id.iv_qq).performClick();
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // The link is found because the Platform stub appends the url, or the titleUrl, after the
        // share text in EXTRA_TEXT.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.share-host.example"));
        // The Platform stub calls onComplete as soon as the client has been started, which is why
        // this toast is already present.
        assertEquals("分享到QQ成功", lastToast());

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the share is refused before any intent is built.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        share.findViewById(R.id.iv_qq).performClick();
        assertEquals(share.getString(R.string.no_network), lastToast());
        assertNull(nextStarted());
    }

    private FeedBackActivity feedback(String content) {
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        ((EditText) activity.findViewById(R.id.edit_content)).setText(content);
        activity.findViewById(R.id.iv_commit).performClick();
        // The activity is returned so that the caller can check the field, the dialog and the
        // toasts after the tap.
        return activity;
    }

    @Test
    public void feedbackIsPostedAndTheFieldClears() throws Exception {
        FeedBackActivity activity = feedback("拍照识别很好用");
        assertEquals("当前系统版本：1.0", text(activity, R.id.sys_version));
        // A progress dialog is shown while the post is in progress and is hidden once it succeeds.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        waitFor(() -> "反馈成功".equals(lastToast()));
        assertEquals("", text(activity, R.id.edit_content));
        assertFalse(progress.isShowing());
    }

    @Test
    public void feedbackRejectsShortTextAndToastsEachFailure() throws Exception {
        // The text is 6 characters with its spaces but 4 without, and it is still rejected, so the
        // length check works on the trimmed text.
        feedback(" 四个字啊 ");
        assertEquals("评论要超过5个字哦", lastToast());
        // No dialog appears, which shows that the rejection happens before any post starts.
        assertNull(ShadowDialog.getLatestDialog());

        // The three failures are an unreachable port, a response that cannot be parsed, and a
        // missing path whose toast carries 404.
        String[][] cases = {{"http://localhost:1/", "网络连接失败，请检查网络"}, {root + "intro/4?", "数据解析失败"},
                {root + "nowhere/", "404"}};
        for (String[] failure : cases) {
            // Each case posts from a new activity after the property has changed, so the server
            // address must be read again for every post.
            System.setProperty("tantou.server", failure[0]);
            // The reset keeps lastToast() null until this case's own toast appears, which is what
            // the waitFor below depends on.
            ShadowToast.reset();
            FeedBackActivity activity = feedback("拍照识别很好用");
            waitFor(() -> lastToast() != null);
            // The actual toast is passed as the assertion message, so a mismatch shows what was
            // displayed.
            assertTrue(lastToast(), lastToast().contains(failure[1]));
            // After a failure the field keeps the typed text, so the user does not lose it.
            assertEquals("拍照识别很好用", text(activity, R.id.edit_content));
        }
    }

    @Test
    public void disclaimerShowsItsTextAndBackCloses() {
        DisclaimerActivity disclaimer = Robolectric.setupActivity(DisclaimerActivity.class);
        assertEquals(disclaimer.getString(R.string.disclaimer_title), text(disclaimer, R.id.title_name));
        assertTrue(text(disclaimer, R.id.disclaimer_text).startsWith("本应用的识别结果"));
        disclaimer.findViewById(R.id.back).performClick();
        assertTrue(disclaimer.isFinishing());
    }

    @Test
    public void recreatedScreenStaysRegisteredOnlyAsItsNewInstance() throws Exception {
        Field field = ActivityManager.class.getDeclaredField("mActivities");
        field.setAccessible(true);
        // The list is read once, before the activity exists, so this test relies on
        // ActivityManager changing that same list in place rather than replacing it.
        List<?> open = (List<?>) field.get(ActivityManager.getInstance());
        ActivityController<DisclaimerActivity> controller = Robolectric.buildActivity(DisclaimerActivity.class).setup();
        DisclaimerActivity old = controller.get();
        DisclaimerActivity recreated = controller.recreate().get();
        // Recreation must both remove the destroyed instance and add the new one, leaving no stale
        // entry behind.
        assertFalse(open.contains(old));
        assertTrue(open.contains(recreated));
    }

    @Test
    public void baseHelpersShowToastsAndDialogsAndReportTheChoice() {
        DisclaimerActivity activity = Robolectric.setupActivity(DisclaimerActivity.class);
        activity.showLongToast("长提示");
        assertEquals("长提示", lastToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        activity.showProgressDialog("请稍候");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        activity.hideProgressDialog();
        assertFalse(progress.isShowing());

        activity.showHintDialog(activity, "出错了");
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("出错了", shadowOf(hint).getMessage().toString());
        // The hint dialog always carries the app_hint title, and its positive button dismisses it.
        assertEquals(activity.getString(R.string.app_hint), shadowOf(hint).getTitle().toString());
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(hint.isShowing());

        final List<Boolean> choices = new ArrayList<>();
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
        for (int button : buttons) {
            // The callback receives the choice: the positive button reports true and the negative
            // button reports false, and both are checked in that order below.
            activity.showNormalDialog(activity, "确定吗", choices::add);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(2, choices.size());
        assertTrue(choices.get(0));
        assertFalse(choices.get(1));
    }
}
