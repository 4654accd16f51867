/*
 * Robolectric tests of the background screen reached from a mini app's menu. Each of its three
 * sources, a bundled wallpaper, a picked photo and a camera shot, must end with the picture copied
 * byte for byte into MediaManager's background file and with RESULT_OK. openBackground runs before
 * each test. tap and shoot return the request that the screen started, and the test feeds a result
 * back with receiveResult, as the system would. The camera path must also work after the screen is
 * recreated. Cancelled or empty results must leave an existing background file untouched.
 */
package com.selsalia.appfusion;

import static com.selsalia.appfusion.MiniAppActivityTest.startMiniApp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackgroundActivityTest
{
    /**
     * The bytes need not form a real image, because the tests only compare what is copied through.
     */
    private static final byte[] PICTURE = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};

    private ActivityController<BackgroundActivity> m_controller;
    private BackgroundActivity m_background;

    /** Opens the background screen from a mini app's menu. */
    @Before
    public void openBackground()
    {
        // Goes the real way through the launcher, the splat mini app with its surface, and the
        // menu item, so the intent is the one that MiniAppActivity builds.
        MiniAppActivity miniApp = startMiniApp(R.id.splatapp_button).get();
        shadowOf(miniApp).clickMenuItem(R.string.menu_backgrond);
        Intent intent = shadowOf(miniApp).getNextStartedActivityForResult().intent;
        // setup() takes the screen through create, start and resume. The controller is kept so a
        // test can recreate the screen.
        m_controller = Robolectric.buildActivity(BackgroundActivity.class, intent).setup();
        m_background = m_controller.get();
    }

    /** Taps the button and gives back the request it made, as the system would. */
    private ShadowActivity.IntentForResult tap(int _button)
    {
        // performClick runs the button's listener at once, so its request has been queued before
        // it is read.
        m_background.findViewById(_button).performClick();
        return shadowOf(m_background).getNextStartedActivityForResult();
    }

    /** Taps the camera button; the camera app writes the given picture where it is asked to. */
    private ShadowActivity.IntentForResult shoot(byte[] _picture) throws Exception
    {
        // Installs MediaScanner under the MediaStore authority before the tap, so any call on that
        // authority during the tap reaches it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ShadowActivity.IntentForResult request = tap(R.id.camera_button);
        // EXTRA_OUTPUT holds where the camera must write. The test acts as the camera app by
        // writing the bytes to that place itself.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // new File(output.getPath()) only works for a file URI, and MediaScanner.call answers with
        // one.
        Files.write(new File(output.getPath()).toPath(), _picture);
        return request;
    }

    private static byte[] background() throws Exception
    {
        // Reads the file wherever getBackgroundFile puts it, so the tests check the end result and
        // not how the screen copied it.
        return Files.readAllBytes(MediaManager.getBackgroundFile().toPath());
    }

    private void assertCopied(byte[] _expected) throws Exception
    {
        assertArrayEquals(_expected, background());
        // The screen must also report success to the mini app that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(m_background).getResultCode());
    }

    @Test
    public void wallpaperButtonCopiesTheChosenWallpaper() throws Exception
    {
        ShadowActivity.IntentForResult request = tap(R.id.wallpaper_button);
        // The wallpaper button opens WallpaperActivity by explicit component.
        assertEquals(WallpaperActivity.class.getName(), request.intent.getComponent().getClassName());

        Activity wallpapers = Robolectric.buildActivity(WallpaperActivity.class, request.intent).setup().get();
        // Tapping the plug button finishes the wallpaper screen with the asset name in its "asset"
        // extra.
        wallpapers.findViewById(R.id.plug_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(wallpapers).getResultCode());
        Intent chosen = shadowOf(wallpapers).getResultIntent();
        assertEquals("Plug.jpg", chosen.getStringExtra("asset"));

        // Delivers the chosen intent as the answer to the original request, so the request code
        // matches.
        shadowOf(m_background).receiveResult(request.intent, Activity.RESULT_OK, chosen);
        // The expected bytes are read from the same asset, so a new picture under that name keeps
        // the test valid.
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("Plug.jpg"))
        {
            assertCopied(asset.readAllBytes());
        }
    }

    @Test
    public void photoButtonCopiesThePickedPicture() throws Exception
    {
        ShadowActivity.IntentForResult request = tap(R.id.photo_button);
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());

        // Any content URI works here, because the shadow resolver returns the registered stream
        // when the screen opens this one.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(PICTURE));
        shadowOf(m_background).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertCopied(PICTURE);
    }

    /** The host's media scanner, which Android asks about the camera's output file (its path): it answers with the file's URI. */
    public static class MediaScanner extends ContentProvider
    {
        @Override
        public Bundle call(String _method, String _arg, Bundle _extras)
        {
            // Whatever method is asked, the answer puts a file URI for the path in _arg under
            // EXTRA_STREAM.
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(_arg)));
            return scanned;
        }

        /**
         * Only call is used. The other overrides fill ContentProvider's abstract methods with
         * empty answers.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri _uri, String[] _projection, String _selection, String[] _args, String _order) { return null; }
        public String getType(Uri _uri) { return null; }
        public Uri insert(Uri _uri, ContentValues _values) { return null; }
        public int delete(Uri _uri, String _selection, String[] _args) { return 0; }
        public int update(Uri _uri, ContentValues _values, String _selection, String[] _args) { return 0; }
    }

    @Test
    public void cameraButtonCopiesTheShot() throws Exception
    {
        ShadowActivity.IntentForResult request = shoot(PICTURE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());

        // A camera shot comes back with no data intent, because the picture is already in the
        // output file, so the screen must copy from there.
        shadowOf(m_background).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertCopied(PICTURE);
    }

    /** Turning the device while the camera is open makes the screen anew before the shot comes back. */
    @Test
    public void cameraShotReachesTheScreenMadeAnew() throws Exception
    {
        ShadowActivity.IntentForResult request = shoot(PICTURE);
        // recreate() destroys the screen and builds a new instance that has none of the old
        // fields, so the output location has to outlive the recreation.
        m_background = m_controller.recreate().get();
        shadowOf(m_background).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertCopied(PICTURE);
    }

    @Test
    public void resultsWithoutAPictureLeaveTheBackgroundAsItWas() throws Exception
    {
        // A background already exists, so any overwrite would show.
        Files.write(MediaManager.getBackgroundFile().toPath(), PICTURE);

        // The camera is closed without a shot, while an earlier one is still in its file
        shadowOf(m_background).receiveResult(shoot(new byte[] {1}).intent, Activity.RESULT_CANCELED, null);
        // A cancelled photo pick.
        shadowOf(m_background).receiveResult(tap(R.id.photo_button).intent, Activity.RESULT_CANCELED, null);
        // A wallpaper result that reports OK but carries no "asset" extra must be ignored as well.
        shadowOf(m_background).receiveResult(tap(R.id.wallpaper_button).intent, Activity.RESULT_OK, new Intent());

        assertArrayEquals(PICTURE, background());
        // CANCELED is an Activity's result code when it never sets one.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(m_background).getResultCode());
    }
}
