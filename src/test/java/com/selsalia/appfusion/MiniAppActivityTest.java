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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MiniAppActivityTest
{
    private Context m_context;
    private MediaPlayer m_player;

    @Before
    public void setUp()
    {
        m_context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> m_player = player);
    }

    /** Only the given raw sound can be played: asking for another one fails to play. */
    private void soundAvailable(String _name)
    {
        Uri uri = Uri.parse("android.resource://com.selsalia.appfusion/raw/" + _name);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m_context, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Taps the mini app on the launcher, opens it, and sets its surface as the GL thread would. */
    static MiniAppActivity startMiniApp(int _button)
    {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(_button).performClick();
        MiniAppActivity miniApp = Robolectric.buildActivity(MiniAppActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        miniApp.onSurfaceChanged(null, 480, 800);
        return miniApp;
    }

    static void touch(MiniAppActivity _miniApp, int _action)
    {
        _miniApp.dispatchTouchEvent(MotionEvent.obtain(0, 0, _action, 100, 200, 0));
        for (int frame = 0; frame < 3; frame++)
        {
            _miniApp.onDrawFrame(null);
        }
    }

    private ShadowVibrator vibrator()
    {
        return Shadow.extract(m_context.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void shockPlaysItsChosenSoundAndVibratesWhileTouched()
    {
        PreferenceManager.getDefaultSharedPreferences(m_context).edit()
                .putString(m_context.getString(R.string.PREF_SHOCK_SOUND), "2").commit();
        soundAvailable("crackle");
        MiniAppActivity shock = startMiniApp(R.id.shockapp_button);

        touch(shock, MotionEvent.ACTION_DOWN);
        assertTrue(m_player.isPlaying());
        assertTrue(m_player.isLooping());
        assertTrue(vibrator().isVibrating());

        touch(shock, MotionEvent.ACTION_UP);
        assertFalse(m_player.isPlaying());
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void popPlaysOnceAndVibratesOnce()
    {
        soundAvailable("pop");
        MiniAppActivity pop = startMiniApp(R.id.popapp_button);

        touch(pop, MotionEvent.ACTION_DOWN);
        touch(pop, MotionEvent.ACTION_UP);
        assertTrue(m_player.isPlaying());
        assertFalse(m_player.isLooping());
        assertEquals(300, vibrator().getMilliseconds());
    }

    @Test
    public void shockDoesNotVibrateWhenItsVibrationIsOff()
    {
        PreferenceManager.getDefaultSharedPreferences(m_context).edit()
                .putBoolean(m_context.getString(R.string.PREF_SHOCK_VIBRATION), false).commit();
        soundAvailable("zap");
        MiniAppActivity shock = startMiniApp(R.id.shockapp_button);

        touch(shock, MotionEvent.ACTION_DOWN);
        assertTrue(m_player.isPlaying());
        assertFalse(vibrator().isVibrating());
    }
}
