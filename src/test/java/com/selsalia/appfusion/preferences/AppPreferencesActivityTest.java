/*
 * Robolectric tests of the settings screen opened from a mini app's menu, reusing
 * MiniAppActivityTest's helpers for launch, sound and vibration. They check that changed values
 * reach AppSettings after a pause and resume, and reach the engine after a new surface. A reset
 * confirmed in its dialog must restore only the current app's keys and reopen the screen for the
 * same app. On a device without a vibrator the vibration setting must be disabled. Preferences are
 * read and written directly through the default SharedPreferences.
 */
package com.selsalia.appfusion.preferences;

import static com.selsalia.appfusion.MiniAppActivityTest.s_player;
import static com.selsalia.appfusion.MiniAppActivityTest.soundAvailable;
import static com.selsalia.appfusion.MiniAppActivityTest.startMiniApp;
import static com.selsalia.appfusion.MiniAppActivityTest.touch;
import static com.selsalia.appfusion.MiniAppActivityTest.vibrator;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.selsalia.appfusion.MiniAppActivity;
import com.selsalia.appfusion.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesActivityTest
{
    private Context m_context;
    private SharedPreferences m_prefs;

    @Before
    public void setUp()
    {
        m_context = RuntimeEnvironment.getApplication();
        m_prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
    }

    /**
     * Preference keys are string resources, so each id is turned into its text.
     */
    private String key(int _id)
    {
        return m_context.getString(_id);
    }

    /** Opens the settings screen from the mini app's menu. */
    private AppPreferencesActivity openSettings(MiniAppActivity _miniApp)
    {
        shadowOf(_miniApp).clickMenuItem(R.string.menu_settings);
        // The intent that the menu item started carries the mini app code to the settings screen.
        Intent intent = shadowOf(_miniApp).getNextStartedActivity();
        return Robolectric.buildActivity(AppPreferencesActivity.class, intent).setup().get();
    }

    @Test
    public void changedShockSettingsReachTheEngine()
    {
        soundAvailable("hum");
        ActivityController<MiniAppActivity> shock = startMiniApp(R.id.shockapp_button);
        AppPreferencesActivity settings = openSettings(shock.get());
        // The title follows the mini app code, here shock.
        assertEquals(m_context.getString(R.string.pref_shock_title), settings.getTitle());
        // The defaults are already stored before any dialog opens, because the preferences persist
        // their initial value.
        assertEquals(50, m_prefs.getInt(key(R.string.PREF_SHOCK_CHARGE), -1));
        assertTrue(m_prefs.getBoolean(key(R.string.PREF_SHOCK_VIBRATION), false));

        ((ListPreference) settings.findPreference(key(R.string.PREF_SHOCK_SOUND))).setValue("1");
        ((CheckBoxPreference) settings.findPreference(key(R.string.PREF_SHOCK_VIBRATION))).setChecked(false);
        // The pause and resume stand for leaving and returning from settings. onResume re-reads
        // the preferences into the static AppSettings.
        shock.pause().resume();
        assertEquals(1, MiniAppActivity.getAppSettings().shockSound);
        // The engine takes new settings only when it is rebuilt, so a new surface is made.
        shock.get().onSurfaceChanged(null, 480, 800);

        touch(shock.get(), MotionEvent.ACTION_DOWN);
        // hum is the only clip registered, so sound "1" must select it. With vibration off,
        // nothing may vibrate.
        assertTrue(s_player.isPlaying());
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void resetPutsBackThisAppsDefaultsAndReopensTheScreen()
    {
        // A pop value set beforehand must survive the shock reset.
        m_prefs.edit().putInt(key(R.string.PREF_POP_DIAMETER), 80).commit();
        AppPreferencesActivity settings = openSettings(startMiniApp(R.id.shockapp_button).get());
        ((ListPreference) settings.findPreference(key(R.string.PREF_SHOCK_SOUND))).setValue("3");
        // Written straight to storage, so the check shows that the reset restores stored values
        // and not only what the screen shows.
        m_prefs.edit().putInt(key(R.string.PREF_SHOCK_CHARGE), 90).commit();

        // The reset item's order serves as its position in the list, so it can be clicked the way
        // a user would.
        int reset = settings.findPreference(key(R.string.PREF_SHOCK_RESET)).getOrder();
        settings.getPreferenceScreen().onItemClick(settings.getListView(), null, reset, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so that anything posted after the click has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        // "0" shows that the shock sound default is stored as a string list value.
        assertEquals("0", m_prefs.getString(key(R.string.PREF_SHOCK_SOUND), null));
        assertEquals(50, m_prefs.getInt(key(R.string.PREF_SHOCK_CHARGE), -1));
        assertEquals(80, m_prefs.getInt(key(R.string.PREF_POP_DIAMETER), -1));
        // The screen finishes and starts itself again with the same code, so it shows the reset
        // values fresh.
        assertTrue(settings.isFinishing());
        Intent reopened = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppPreferencesActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(MiniAppActivity.MiniApp.ShockApp.toInt(), reopened.getIntExtra("MiniAppType", -1));
    }

    @Test
    public void vibrationIsDisabledOnADeviceWithoutVibrator()
    {
        // Set before opening, so the screen sees no vibrator while it builds.
        vibrator().setHasVibrator(false);
        AppPreferencesActivity shock = openSettings(startMiniApp(R.id.shockapp_button).get());
        assertFalse(shock.findPreference(key(R.string.PREF_SHOCK_VIBRATION)).isEnabled());

        // The splat screen must still build and show its own items on such a device.
        AppPreferencesActivity splat = openSettings(startMiniApp(R.id.splatapp_button).get());
        assertEquals(m_context.getString(R.string.pref_splat_title), splat.getTitle());
        assertNotNull(splat.findPreference(key(R.string.PREF_SPLAT_SIZE)));
    }
}
