/*
 * Drives the recognition screen end to end against the local server. Each test writes a one-colour
 * picture and opens the screen with its path and tag. It waits for loading to end, then checks the
 * title, dialogs, toasts and started activities. Failure cases point tantou.server at a wrong
 * path, a closed port or a socket that never answers.
 */
package android.jiang.com.tantou;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.jiang.com.tantou.activity.DiscernActivity;
import android.jiang.com.tantou.activity.WebViewActivity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.banner.BannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscernTest extends AppTest {
    /**
     * The server answers these colours differently: the first two are recognised under different
     * names, and the last is not recognised.
     */
    private static final int RED = 0xC82828, GREEN = 0x328C32, BLUE = 0x0000FF;

    /** Opens the recognition screen on a picture of one colour and waits until loading ends. */
    private DiscernActivity recognise(int rgb, String tag) throws Exception {
        Intent intent = new Intent(app(), DiscernActivity.class).putExtra("path", picture(rgb)).putExtra("tag", tag);
        // setup() takes the screen through create, start and resume.
        DiscernActivity activity = Robolectric.buildActivity(DiscernActivity.class, intent).setup().get();
        View loading = activity.findViewById(R.id.iv_loading);
        // The loading view turning GONE marks the end of the request, whether it succeeded or
        // failed.
        waitFor(() -> loading.getVisibility() == View.GONE);
        return activity;
    }

    private static String title(DiscernActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    private static RecyclerView list(Dialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // The list has no child rows until it is measured and laid out; without this,
        // getChildAt(0) is null.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        return list;
    }

    @Test
    public void reddishAndGreenishPhotosGetTheirNamesAndMatches() throws Exception {
        DiscernActivity red = recognise(RED, "all");
        assertEquals("番茄炒蛋", title(red));
        // After a success the details dialog opens on its own and is the latest dialog shown.
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        View row = list(details).getChildAt(0);
        assertEquals("番茄炒蛋", ((TextView) row.findViewById(R.id.title_name)).getText().toString());
        assertEquals("家常菜，番茄酸甜，鸡蛋嫩滑。", ((TextView) row.findViewById(R.id.content)).getText().toString());

        // A second screen on the other colour shows that the name follows the picture.
        assertEquals("绿萝", title(recognise(GREEN, "all")));
    }

    @Test
    public void detailsRowOpensItsPageAndTheDialogCloses() throws Exception {
        DiscernActivity activity = recognise(RED, "food");
        Dialog details = ShadowDialog.getLatestDialog();
        ViewGroup banner = details.findViewById(R.id.container1);
        // The banner container holds the ad banner view as its first child.
        assertTrue(banner.getChildAt(0) instanceof BannerView);
        list(details).getChildAt(0).performClick();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("番茄炒蛋", page.getStringExtra("title"));
        // The page path is the match's intro address under the server root.
        assertEquals(root + "intro/4", page.getStringExtra("path"));

        details.findViewById(R.id.close_layout).performClick();
        assertFalse(details.isShowing());
        activity.findViewById(R.id.iv_look).performClick();
        // iv_look shows the same dialog object again rather than a new one.
        assertTrue(details.isShowing());
    }

    @Test
    public void unrecognisedPictureAndServerErrorShowTheErrorDialog() throws Exception {
        // The first root reaches the server with an unrecognised picture. The second turns the
        // upload into a request to a missing path, which gives an HTTP error. Both lead to the
        // same error dialog.
        String[] roots = {root, root + "nowhere/"};
        for (String serverRoot : roots) {
            System.setProperty("tantou.server", serverRoot);
            DiscernActivity activity = recognise(BLUE, "all");
            assertEquals(activity.getString(R.string.discern_not), title(activity));
            Dialog error = ShadowDialog.getLatestDialog();
            assertTrue(error.isShowing());
            assertTrue(error.findViewById(R.id.root_layout) != null);
            activity.findViewById(R.id.iv_look).performClick();
            // After a failed recognition, iv_look gives a toast instead of the details.
            assertEquals("识别不了图片，这就很难办了", lastToast());
        }
    }

    @Test
    public void networkAndParseFailuresToastAndLeaveNoDialog() throws Exception {
        // Port 1 refuses the connection, which is a network failure. With the second root the
        // upload goes to root + "intro/4?discern", a query on the intro page, and the screen
        // reports that answer as a parse error.
        String[][] cases = {{"http://localhost:1/", "network_err"}, {root + "intro/4?", "data_parse_err"}};
        for (String[] failure : cases) {
            System.setProperty("tantou.server", failure[0]);
            Dialog before = ShadowDialog.getLatestDialog();
            DiscernActivity activity = recognise(RED, "all");
            assertEquals(activity.getString(R.string.discern_not), title(activity));
            // Each case names its own string, so the expected message is looked up by resource
            // name.
            int message = activity.getResources().getIdentifier(failure[1], "string", activity.getPackageName());
            assertEquals(activity.getString(message), lastToast());
            // An unchanged latest dialog proves that no error or details dialog opened.
            assertEquals(before, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void loadingCyclesFramesUntilTheAnswerComes() throws Exception {
        ImageView loading;
        // The socket accepts the connection but never answers, so loading keeps going until the
        // socket closes at the end of the block.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("tantou.server", "http://localhost:" + silent.getLocalPort() + "/");
            Intent intent = new Intent(app(), DiscernActivity.class).putExtra("path", picture(RED)).putExtra("tag", "all");
            loading = Robolectric.buildActivity(DiscernActivity.class, intent).setup().get().findViewById(R.id.iv_loading);
            shadowOf(getMainLooper()).idle();
            Drawable frame = loading.getDrawable();
            // 100 ms of main-looper time must have moved the animation to another frame.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            assertNotSame(frame, loading.getDrawable());
        }
        ImageView view = loading;
        // Closing the socket fails the request, and that ends loading.
        waitFor(() -> view.getVisibility() == View.GONE);
        Drawable last = loading.getDrawable();
        // No frame change over 300 ms shows the animation stopped along with loading.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertSame(last, loading.getDrawable());
    }

    @Test
    public void answerAfterLeavingTheScreenIsDropped() throws Exception {
        ActivityController<DiscernActivity> screen;
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("tantou.server", "http://localhost:" + silent.getLocalPort() + "/");
            Intent intent = new Intent(app(), DiscernActivity.class).putExtra("path", picture(RED)).putExtra("tag", "all");
            screen = Robolectric.buildActivity(DiscernActivity.class, intent).setup();
            // The screen is finished and destroyed while the request still hangs.
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        String failed = app().getString(R.string.network_err);
        // The failure still arrives and shows its toast, but the destroyed screen's loading view
        // is left as it was.
        waitFor(() -> failed.equals(lastToast()));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.iv_loading).getVisibility());
    }

    @Test
    public void largeSquarePhotoIsShownAsAUsableCrop() {
        // A 1000x1000 bitmap cut to 900 must come back unrecycled and 900 wide.
        Bitmap shown = DiscernActivity.centerSquareScaleBitmap(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888), 900);
        assertFalse(shown.isRecycled());
        assertEquals(900, shown.getWidth());
    }

    @Test
    public void missingTagToastsAndSendsNothing() {
        Intent intent = new Intent(app(), DiscernActivity.class).putExtra("path", "/nowhere.png");
        Robolectric.buildActivity(DiscernActivity.class, intent).setup();
        // Only the path is given, so the missing tag is reported at once.
        assertEquals("获取分类或图片路径发生错误", lastToast());
    }

    /** Opens the share menu and returns its item at index. */
    private static TextView shareItem(DiscernActivity activity, int index) {
        activity.findViewById(R.id.iv_share).performClick();
        // In the BottomDialog content view, child 0 is its root, and the root's child 1 is the
        // item row after the title.
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.getChildAt(0)).getChildAt(1);
        assertEquals(4, items.getChildCount());
        return (TextView) items.getChildAt(index);
    }

    @Test
    public void shareMenuNeedsNetworkAndTheClientApp() throws Exception {
        DiscernActivity activity = recognise(RED, "all");
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the first share item shows a toast instead of sharing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shareItem(activity, 0).performClick();
        assertEquals(activity.getString(R.string.no_network), lastToast());
        // The saved network is restored for the rest of the test.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        int[] titles = {R.string.menu_wechat, R.string.menu_moments, R.string.menu_qq, R.string.menu_weibo};
        String[] missing = {"微信未安装,请先安装微信", "微信未安装,请先安装微信", "QQ未安装,请先安装QQ", "微博未安装,请先安装微博"};
        for (int i = 0; i < titles.length; i++) {
            TextView item = shareItem(activity, i);
            assertEquals(activity.getString(titles[i]), item.getText().toString());
            item.performClick();
            assertEquals(missing[i], lastToast());
        }
        // With the client apps not installed, no share activity was started.
        assertEquals(null, nextStarted());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package under the first item's client name lets the share go ahead as an
        // ACTION_SEND aimed at that package.
        shadowOf(app().getPackageManager()).installPackage(wechat);
        shareItem(activity, 0).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals("分享到微信成功", lastToast());
    }
}
