/*
 * Tests MainActivity: the tag row, the camera and gallery paths into DiscernActivity, refused
 * permissions, and the round menu with back. Before each test, launch() registers LegacyMediaStore
 * under MediaStore.AUTHORITY and then sets the activity up, so the activity's media-store inserts
 * and queries reach that provider. A picture is put in by inserting its _data path, and its path
 * is read back by querying the returned uri. pickFromGallery ties these steps together: it answers
 * the pending pick with such a uri and hands back whatever the activity starts next.
 */
package android.jiang.com.tantou;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.jiang.com.tantou.activity.DiscernActivity;
import android.jiang.com.tantou.activity.DisclaimerActivity;
import android.jiang.com.tantou.activity.FeedBackActivity;
import android.jiang.com.tantou.activity.MainActivity;
import android.jiang.com.tantou.activity.ShareActivity;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {
    /**
     * The controller is kept so that a test can recreate the activity; after recreate(), main must
     * be reassigned, because the old instance has been destroyed.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void launch() {
        // This must run before the activity is built, so that every resolver call the activity
        // makes lands in this provider.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
    }

    /** Answers the pick with a picture that the media store keeps at path. */
    private Intent pickFromGallery(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        Uri uri = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The first nextStarted() must yield the pick request that the activity started, so a test
        // taps photo_view with the read permission granted before calling this.
        shadowOf(main).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(uri));
        return nextStarted();
    }

    /** The media store as a device gives it to an app that targets SDK 28: _data may be written. */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * The position in this list is the row id minus one, so each insert produces exactly one
         * readable row.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The id is the list size after adding, so ids run 1, 2, 3 and so on; for example, the
            // first insert returns .../1 and query maps it back to paths.get(0).
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection and column names are ignored, and one value is added per row. MatrixCursor
            // rejects a row whose length differs from the projection, so callers must ask for
            // exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{paths.get((int) ContentUris.parseId(uri) - 1)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void tappedTagIsHighlightedAndSentWithThePhoto() {
        ViewGroup tags = main.findViewById(R.id.tag_root_layout);
        assertEquals(6, tags.getChildCount());
        // The first tag, tag_all_layout, starts out selected.
        assertEquals(true, tags.getChildAt(0).isSelected());
        int[] ids = {R.id.tag_all_layout, R.id.tag_plant_layout, R.id.tag_animal_layout,
                R.id.tag_food_layout, R.id.tag_car_layout, R.id.tag_logo_layout};
        for (int i = 0; i < ids.length; i++) {
            tap(ids[i]);
            // After each tap, all six tags are checked, so exactly the tapped one is selected and
            // the previous one has been cleared.
            for (int j = 0; j < ids.length; j++) {
                assertEquals(i == j, main.findViewById(ids[j]).isSelected());
            }
        }
        tap(R.id.tag_food_layout);
        // The permission is granted up front, so the next started intent is the pick that
        // pickFromGallery answers.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(R.id.photo_view);
        assertEquals("food", pickFromGallery("/sdcard/a.jpg").getStringExtra("tag"));
    }

    @Test
    public void cameraPhotoOpensRecognitionEvenIfTheScreenWasRecreated() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.camera_view);
        Intent capture = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The result is delivered to the recreated instance, so the path assertion below passes
        // only if the photo's destination survives recreation.
        main = controller.recreate().get();
        // The data is null, as a camera app returns it when EXTRA_OUTPUT was supplied; the
        // activity therefore has to take the path from the uri it chose itself.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        Intent discern = nextStarted();
        assertEquals(DiscernActivity.class.getName(), discern.getComponent().getClassName());
        // "all" is the tag that is selected by default, because no tag was tapped.
        assertEquals("all", discern.getStringExtra("tag"));
        // The path that the provider stores at the capture's output uri must be the same path sent
        // to DiscernActivity.
        Cursor cursor = main.getContentResolver().query((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        assertEquals(cursor.getString(0), discern.getStringExtra("path"));
        cursor.close();
    }

    @Test
    public void galleryPhotoOpensRecognitionWithItsPath() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(R.id.photo_view);
        assertEquals(Intent.ACTION_PICK, shadowOf(main).peekNextStartedActivityForResult().intent.getAction());
        Intent discern = pickFromGallery("/sdcard/DCIM/cat.jpg");
        assertEquals(DiscernActivity.class.getName(), discern.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/cat.jpg", discern.getStringExtra("path"));
    }

    @Test
    public void refusedPermissionsShowToastAndOpenNothing() {
        String[] toasts = {"你禁止了权限,无法拍照哦", "你禁止了权限,无法预览照片哦"};
        int[] views = {R.id.camera_view, R.id.photo_view};
        for (int i = 0; i < views.length; i++) {
            // A fresh activity is used for each view, so the last requested permission belongs to
            // this tap alone.
            main = Robolectric.setupActivity(MainActivity.class);
            tap(views[i]);
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            // The array is sized to the request, so that every requested permission is refused.
            int[] denied = new int[request.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            // Passing the recorded request code back to the activity lets FragmentActivity route
            // the answer to whichever fragment made the request.
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
            shadowOf(getMainLooper()).idle();
            assertEquals(toasts[i], lastToast());
            // All started intents are drained; only permission requests may appear, never the
            // camera or the gallery.
            for (Intent started; (started = nextStarted()) != null; ) {
                assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
            }
        }
    }

    @Test
    public void roundButtonTogglesMenuWhoseButtonsOpenTheirScreens() {
        View share = main.findViewById(R.id.share_ib);
        assertEquals(View.GONE, share.getVisibility());
        tap(R.id.iv_round);
        // The main looper is advanced by 300 ms, so that delayed or animated showing of the menu
        // has completed before visibility is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.disclaimer_ib).getVisibility());
        Object[][] targets = {{R.id.share_ib, ShareActivity.class}, {R.id.feedback_ib, FeedBackActivity.class},
                {R.id.disclaimer_ib, DisclaimerActivity.class}};
        for (Object[] target : targets) {
            tap((Integer) target[0]);
            assertEquals(((Class<?>) target[1]).getName(), nextStarted().getComponent().getClassName());
        }
        tap(R.id.iv_round);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, share.getVisibility());

        // Back is sent through onKeyUp, and the activity answers with an intent to the home screen
        // instead of simply finishing.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent home = nextStarted();
        assertEquals(true, home.hasCategory(Intent.CATEGORY_HOME));
    }
}
