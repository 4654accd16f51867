/*
 * Robolectric tests of sound and vibration in the mini apps, plus helpers that the other test
 * classes share. soundAvailable registers one raw resource with ShadowMediaPlayer and catches each
 * player that AppAudio creates. startMiniApp goes through the launcher and makes the surface
 * change by hand, which builds the engine. touch sends one event at (100, 200) and draws three
 * frames so that the engine's audio request reaches AppAudio. Which clip a test registers says
 * which sound the chosen preference must select.
 */
package com.selsalia.appfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MiniAppActivityTest
{
    /** The media player that AppAudio made last */
    public static MediaPlayer s_player;

    private final Context m_context = RuntimeEnvironment.getApplication();

    /** Catches AppAudio's media player; only the given raw sound can be played: asking for another one fails to play. */
    public static void soundAvailable(String _name)
    {
        // The listener fires each time a MediaPlayer is created, so s_player ends up holding the
        // newest one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> s_player = player);
        Uri uri = Uri.parse("android.resource://com.selsalia.appfusion/raw/" + _name);
        // MediaInfo(1000, 0) is a 1000 ms clip with no preparation delay. A source that is not
        // registered cannot play, so a wrong sound choice shows up as not playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Taps the mini app on the launcher, opens it, and sets its surface as the GL thread would. */
    public static ActivityController<MiniAppActivity> startMiniApp(int _button)
    {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(_button).performClick();
        ActivityController<MiniAppActivity> miniApp = Robolectric.buildActivity(MiniAppActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // The GL thread does not run under Robolectric, so the surface change that builds the
        // engine is called by hand. Passing a null GL is fine because onSurfaceChanged does not
        // use it.
        miniApp.get().onSurfaceChanged(null, 480, 800);
        return miniApp;
    }

    public static void touch(MiniAppActivity _miniApp, int _action)
    {
        // The event goes through dispatchTouchEvent instead of onTouchEvent, so it takes the
        // activity's normal route.
        _miniApp.dispatchTouchEvent(MotionEvent.obtain(0, 0, _action, 100, 200, 0));
        // Frames are drawn because audio requests reach AppAudio only from onDrawFrame. Three
        // frames leave room for a request that appears a frame or two after the touch.
        for (int frame = 0; frame < 3; frame++)
        {
            _miniApp.onDrawFrame(null);
        }
    }

    public static ShadowVibrator vibrator()
    {
        // The shadow of the app's vibrator service shows whether it vibrates and for how long.
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void shockPlaysItsChosenSoundAndVibratesWhileTouched()
    {
        // Sound "2" must select crackle, the only clip registered here, so any other choice would
        // not play.
        PreferenceManager.getDefaultSharedPreferences(m_context).edit()
                .putString(m_context.getString(R.string.PREF_SHOCK_SOUND), "2").commit();
        soundAvailable("crackle");
        MiniAppActivity shock = startMiniApp(R.id.shockapp_button).get();

        touch(shock, MotionEvent.ACTION_DOWN);
        assertTrue(s_player.isPlaying());
        // A held shock loops its sound and vibrates until the finger lifts.
        assertTrue(s_player.isLooping());
        assertTrue(vibrator().isVibrating());

        touch(shock, MotionEvent.ACTION_UP);
        assertFalse(s_player.isPlaying());
        assertFalse(vibrator().isVibrating());
    }

    /** A touch that the system takes away, as when a call comes in, ends like a lifted finger. */
    @Test
    public void tazerStopsWhenItsTouchIsCancelled()
    {
        soundAvailable("stungun");
        MiniAppActivity tazer = startMiniApp(R.id.tazerapp_button).get();

        touch(tazer, MotionEvent.ACTION_DOWN);
        // No UP event comes, so CANCEL alone must stop both the sound and the vibration.
        touch(tazer, MotionEvent.ACTION_CANCEL);
        assertFalse(s_player.isPlaying());
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void popPlaysOnceAndVibratesOnce()
    {
        soundAvailable("pop");
        MiniAppActivity pop = startMiniApp(R.id.popapp_button).get();

        touch(pop, MotionEvent.ACTION_DOWN);
        touch(pop, MotionEvent.ACTION_UP);
        // The sound is still playing after the lift, so pop runs out on its own instead of
        // stopping with the touch. The vibration is a single 300 ms pulse.
        assertTrue(s_player.isPlaying());
        assertFalse(s_player.isLooping());
        assertEquals(300, vibrator().getMilliseconds());
    }

    @Test
    public void shockDoesNotVibrateWhenItsVibrationIsOff()
    {
        PreferenceManager.getDefaultSharedPreferences(m_context).edit()
                .putBoolean(m_context.getString(R.string.PREF_SHOCK_VIBRATION), false).commit();
        // zap must be the default shock sound, since only the vibration was changed.
        soundAvailable("zap");
        MiniAppActivity shock = startMiniApp(R.id.shockapp_button).get();

        touch(shock, MotionEvent.ACTION_DOWN);
        assertTrue(s_player.isPlaying());
        assertFalse(vibrator().isVibrating());
    }
}
