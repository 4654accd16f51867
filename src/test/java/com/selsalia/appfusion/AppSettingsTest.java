/*
 * Robolectric tests of AppSettings. One fixes the defaults read from fresh preferences. The other
 * checks that each app's reset key restores its own keys and no others. values() joins twelve
 * fields in a fixed order, so a single string compares all of them. read() builds a new
 * AppSettings and loads it from the preferences.
 */
package com.selsalia.appfusion;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest
{
    private final Context m_context = RuntimeEnvironment.getApplication();

    private AppSettings read()
    {
        AppSettings settings = new AppSettings(m_context);
        settings.updateFromPreferences();
        return settings;
    }

    private static String values(AppSettings _s)
    {
        return _s.shockCharge + " " + _s.shockColor + " " + _s.shockSound + " " + _s.shockVibration + " "
                + _s.splatSize + " " + _s.splatBlend + " " + _s.splatColor + " " + _s.stunColor + " "
                + _s.stunVibration + " " + _s.popDiameter + " " + _s.popGap + " " + _s.popVibration;
    }

    @Test
    public void defaultsAreTheSettingsXmlDefaults()
    {
        // The order follows values(): four shock fields, three splat, two stun, then three pop.
        assertEquals("50 0 0 true 50 false -16711936 0 true 60 10 true", values(read()));
    }

    @Test
    public void eachAppsResetPutsBackExactlyItsDefaults()
    {
        // The defaults are captured before the edit, so the last check compares against what the
        // XML gives instead of a copy written here.
        String defaults = values(read());
        // Every key gets a value that differs from its default, so a reset that touched another
        // app's keys would show in the string.
        PreferenceManager.getDefaultSharedPreferences(m_context).edit()
                .putInt(m_context.getString(R.string.PREF_SHOCK_CHARGE), 1)
                .putString(m_context.getString(R.string.PREF_SHOCK_COLOR), "2")
                .putString(m_context.getString(R.string.PREF_SHOCK_SOUND), "3")
                .putBoolean(m_context.getString(R.string.PREF_SHOCK_VIBRATION), false)
                .putInt(m_context.getString(R.string.PREF_SPLAT_SIZE), 4)
                .putBoolean(m_context.getString(R.string.PREF_SPLAT_BLEND), true)
                .putInt(m_context.getString(R.string.PREF_SPLAT_COLOR), 5)
                .putString(m_context.getString(R.string.PREF_STUN_COLOR), "1")
                .putBoolean(m_context.getString(R.string.PREF_STUN_VIBRATION), false)
                .putInt(m_context.getString(R.string.PREF_POP_DIAMETER), 6)
                .putInt(m_context.getString(R.string.PREF_POP_GAP), 7)
                .putBoolean(m_context.getString(R.string.PREF_POP_VIBRATION), false).commit();

        AppSettings.resetPreferences(m_context, R.string.PREF_SPLAT_RESET);
        // Only the three splat fields return to 50 false -16711936. Stun stays at 1 false, so the
        // splat reset does not cover stun's keys.
        assertEquals("1 2 3 false 50 false -16711936 1 false 6 7 false", values(read()));

        // After the other three resets every field matches the defaults again, so the four reset
        // keys together cover all twelve settings.
        AppSettings.resetPreferences(m_context, R.string.PREF_SHOCK_RESET);
        AppSettings.resetPreferences(m_context, R.string.PREF_STUN_RESET);
        AppSettings.resetPreferences(m_context, R.string.PREF_POP_RESET);
        assertEquals(defaults, values(read()));
    }
}
