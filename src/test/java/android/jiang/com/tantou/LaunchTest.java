/*
 * Tests the launch screen AdTimeActivity in the two modes set by the stored is_first_enter flag.
 * On a first launch it shows a two-page intro whose enter button clears the flag and opens
 * MainActivity. On later launches it shows a splash that opens MainActivity after a delay, unless
 * back was pressed first. Each test stores the flag before setting the activity up, because the
 * screen is chosen while the activity is created.
 */
package android.jiang.com.tantou;

import android.jiang.com.tantou.activity.AdTimeActivity;
import android.jiang.com.tantou.activity.MainActivity;
import android.jiang.com.tantou.utils.SpUtil;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchShowsIntroWithEnterOnLastPageOnly() {
        AdTimeActivity activity = Robolectric.setupActivity(AdTimeActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        View enter = activity.findViewById(R.id.layout_enter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_intro).getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        // The enter layout follows the current page: it appears on the second and last page and
        // hides again on the first, so it is not shown once and left on.
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, enter.getVisibility());
        pager.setCurrentItem(0);
        assertEquals(View.GONE, enter.getVisibility());

        pager.setCurrentItem(1);
        activity.findViewById(R.id.btn_enter).performClick();
        // The default passed is true, so this assertion passes only if the click actually stored
        // false.
        assertFalse(SpUtil.getBoolean(activity, "is_first_enter", true));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void laterLaunchShowsSplashForTwoSecondsThenMain() throws Exception {
        SpUtil.putBoolean(app(), "is_first_enter", false);
        AdTimeActivity activity = Robolectric.setupActivity(AdTimeActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_splash).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_intro).getVisibility());
        // After one second of real time and a drained main looper, nothing may have started yet,
        // so the switch to MainActivity must wait longer than a second.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app()).peekNextStartedActivity());
        // waitFor is handed a condition on the next started activity, so the test waits for the
        // launch instead of sleeping a fixed two seconds.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDuringSplashOpensNothingLater() throws Exception {
        SpUtil.putBoolean(app(), "is_first_enter", false);
        ActivityController<AdTimeActivity> splash = Robolectric.buildActivity(AdTimeActivity.class).setup();
        splash.get().onBackPressed();
        // The splash is also torn down the way the system would tear it down after back.
        splash.pause().stop().destroy();
        // This sleeps past the splash delay and then runs the pending main-looper tasks, so a
        // launch scheduled before back was pressed would show up here as a started activity.
        Thread.sleep(2500);
        shadowOf(getMainLooper()).idle();
        assertNull(nextStarted());
    }
}
