/*
 * Robolectric tests of the entry points. The launcher named by the manifest must open
 * MiniAppActivity with the tapped app's code. A background screen started on its own, as a
 * restored process would start it, must still write the background file. The second test never
 * starts MainActivity, so it depends on AppFusionApplication having set the static context.
 */
package com.selsalia.appfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /** Starts the app from the launcher activity that the manifest names, then taps each mini app. */
    @Test
    public void launcherOpensTheTappedMiniApp() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // Going through the manifest's launch intent checks the manifest's launcher entry as well
        // as MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

        // The buttons are listed in ordinal order, so buttons[app.ordinal()] pairs each button
        // with its enum value.
        int[] buttons = {R.id.shockapp_button, R.id.tazerapp_button, R.id.splatapp_button, R.id.popapp_button};
        for (MiniAppActivity.MiniApp app : MiniAppActivity.MiniApp.values())
        {
            main.findViewById(buttons[app.ordinal()]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(MiniAppActivity.class.getName(), started.getComponent().getClassName());
            // A default of -1 makes a missing extra fail, since every code is 0 or more.
            assertEquals(app.toInt(), started.getIntExtra("MiniAppType", -1));
        }
    }

    /** A process made anew restores the screen that was open, here the background screen, without the launcher. */
    @Test
    public void aScreenRestoredWithoutTheLauncherWritesTheAppsBackground()
    {
        Activity background = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        background.findViewById(R.id.wallpaper_button).performClick();
        // Answers the wallpaper request directly with an asset name and skips WallpaperActivity.
        shadowOf(background).receiveResult(shadowOf(background).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("asset", "Plug.jpg"));
        // Only checks that the file exists. MediaManager could reach the files dir only through
        // the context that the application set.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), MediaManager.BACKGROUND_FILE).exists());
    }
}
