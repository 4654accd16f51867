/*
 * Holds the option values for four mini apps (shock, splat, stun, pop) and keeps them in step with
 * the default shared preferences. The constructor parses four preference XML resources into a
 * static map from key string-resource id to the XML default string. updateFromPreferences then
 * reads each stored value, falling back to that map. resetPreferences removes one group's stored
 * values and writes the defaults back. The static methods read the same map, so an AppSettings
 * must have been constructed before resetPreferences is called; each construction rebuilds that
 * map.
 */
package com.selsalia.appfusion;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppSettings
{
    protected Context m_context;

    // Default Values
    private static SparseArray<String> m_defaultValues = null;

    // Shock Data
    public int      shockCharge;
    public int      shockColor;
    public int      shockSound;
    public boolean  shockVibration;
    public int      shockBackgroundType;
    public String   shockBackgroundPath;

    // Splat Data
    public boolean  splatBlend;
    public int      splatSize;
    public int      splatColor;

    // Stun Data
    public int      stunColor;
    public boolean  stunVibration;

    // Pop Data
    public int      popDiameter;
    public int      popGap;
    public boolean  popVibration;

    public AppSettings(Context context)
    {
        m_context = context;

        // Replaced rather than reused, so defaults are rebuilt from the XML on every construction;
        // the map is shared by all instances and by the static helpers.
        m_defaultValues = new SparseArray<String>();
        readDefaultValues(R.xml.settings_shock);
        readDefaultValues(R.xml.settings_splat);
        readDefaultValues(R.xml.settings_stun);
        readDefaultValues(R.xml.settings_pop);

        // These placeholders stand until updateFromPreferences fills the fields;
        // shockBackgroundType and shockBackgroundPath keep theirs because that method does not set
        // them.
        shockCharge = -1;
        shockColor = -1;
        shockSound = -1;
        shockVibration = false;
        shockBackgroundType = 0;
        shockBackgroundPath = "NoPath";

        splatBlend = false;
        splatSize = -1;
        splatColor = -1;

        stunColor = -1;
        stunVibration = false;

        popDiameter = -1;
        popGap = -1;
        popVibration = false;
    }

    public void updateFromPreferences()
    {
        // Each key string comes from a string resource, and its fallback is the XML default stored
        // under that same resource id. A numeric key with no defaultValue in the XML makes
        // parseInt fail with NumberFormatException.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);

        // Shock
        shockCharge = prefs.getInt(m_context.getResources().getString(R.string.PREF_SHOCK_CHARGE),
                Integer.parseInt(m_defaultValues.get(R.string.PREF_SHOCK_CHARGE)));

        // Color, sound and stun color are stored as strings, so they are read with getString and
        // parsed; a stored "2" becomes 2. The read type must match the written type, since getInt
        // on a string value throws ClassCastException.
        shockColor = Integer.parseInt(prefs.getString(m_context.getResources().getString(R.string.PREF_SHOCK_COLOR),
                m_defaultValues.get(R.string.PREF_SHOCK_COLOR)));

        shockSound = Integer.parseInt(prefs.getString(m_context.getResources().getString(R.string.PREF_SHOCK_SOUND),
                m_defaultValues.get(R.string.PREF_SHOCK_SOUND)));

        // Boolean.valueOf turns a missing default into false rather than throwing.
        shockVibration = prefs.getBoolean(m_context.getResources().getString(R.string.PREF_SHOCK_VIBRATION),
                Boolean.valueOf(m_defaultValues.get(R.string.PREF_SHOCK_VIBRATION)));

        // Splat
        splatSize = prefs.getInt(m_context.getResources().getString(R.string.PREF_SPLAT_SIZE),
                Integer.parseInt(m_defaultValues.get(R.string.PREF_SPLAT_SIZE)));

        splatBlend = prefs.getBoolean(m_context.getResources().getString(R.string.PREF_SPLAT_BLEND),
                Boolean.valueOf(m_defaultValues.get(R.string.PREF_SPLAT_BLEND)));

        splatColor = prefs.getInt(m_context.getResources().getString(R.string.PREF_SPLAT_COLOR),
                Integer.parseInt(m_defaultValues.get(R.string.PREF_SPLAT_COLOR)));

        // Stun Setting
        stunColor = Integer.parseInt(prefs.getString(m_context.getResources().getString(R.string.PREF_STUN_COLOR),
                m_defaultValues.get(R.string.PREF_STUN_COLOR)));
        stunVibration = prefs.getBoolean(m_context.getResources().getString(R.string.PREF_STUN_VIBRATION),
                Boolean.valueOf(m_defaultValues.get(R.string.PREF_STUN_VIBRATION)));
        // Pop Settings
        popDiameter = prefs.getInt(m_context.getResources().getString(R.string.PREF_POP_DIAMETER),
                Integer.parseInt(m_defaultValues.get(R.string.PREF_POP_DIAMETER)));
        popGap = prefs.getInt(m_context.getResources().getString(R.string.PREF_POP_GAP),
                Integer.parseInt(m_defaultValues.get(R.string.PREF_POP_GAP)));
        popVibration = prefs.getBoolean(m_context.getResources().getString(R.string.PREF_POP_VIBRATION),
                Boolean.valueOf(m_defaultValues.get(R.string.PREF_POP_VIBRATION)));
    }

    /**
     * preferenceKey is one of the reset string resource ids. Removals and default writes share one
     * editor, so they land together in the single synchronous commit.
     */
    public static void resetPreferences(Context context, int preferenceKey)
    {
        SharedPreferences.Editor preferencesEditor;

        preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The removals come first and the puts then override them for the same keys, so after
        // commit each key holds its default.
        clearPreferencesValues(context, preferencesEditor, preferenceKey);
        setPreferencesDefaultValues(context, preferencesEditor, preferenceKey);
        preferencesEditor.commit();
    }

    private static void clearPreferencesValues(Context context, SharedPreferences.Editor preferencesEditor, int preferenceKey)
    {
        switch(preferenceKey)
        {
            case R.string.PREF_SHOCK_RESET:
                preferencesEditor.remove(context.getResources().getString(R.string.PREF_SHOCK_CHARGE));
                preferencesEditor.remove(context.getResources().getString(R.string.PREF_SHOCK_COLOR));
                preferencesEditor.remove(context.getResources().getString(R.string.PREF_SHOCK_SOUND));
                preferencesEditor.remove(context.getResources().getString(R.string.PREF_SHOCK_VIBRATION));
                break;
            case R.string.PREF_SPLAT_RESET:
                preferencesEditor.remove(context.getResources().getString(R.string.PREF_SPLAT_SIZE));
                preferencesEditor.remove(context.getResources().getString(R.string.PREF_SPLAT_BLEND));
                preferencesEditor.remove(context.getResources().getString(R.string.PREF_SPLAT_COLOR));
                break;
            case R.string.PREF_POP_RESET:
                preferencesEditor.remove(context.getResources().getString(R.string.PREF_POP_DIAMETER));
                preferencesEditor.remove(context.getResources().getString(R.string.PREF_POP_GAP));
                preferencesEditor.remove(context.getResources().getString(R.string.PREF_POP_VIBRATION));
                break;
            case R.string.PREF_STUN_RESET:
                preferencesEditor.remove(context.getResources().getString(R.string.PREF_STUN_COLOR));
                preferencesEditor.remove(context.getResources().getString(R.string.PREF_STUN_VIBRATION));
                break;
            // An unknown id only prints a message, and resetPreferences still commits the empty
            // edit.
            default:
                System.out.println("clearPreferencesValues not implemented for this reset");
                break;
        }
    }

    private static void setPreferencesDefaultValues(Context context, SharedPreferences.Editor preferencesEditor, int preferenceKey)
    {
        switch(preferenceKey)
        {
            case R.string.PREF_SHOCK_RESET:
                // Each value is written with the type updateFromPreferences reads it with (int,
                // String or boolean), so it reads back without a type mismatch.
                preferencesEditor.putInt(context.getResources().getString(R.string.PREF_SHOCK_CHARGE),
                        Integer.parseInt(m_defaultValues.get(R.string.PREF_SHOCK_CHARGE)));
                preferencesEditor.putString(context.getResources().getString(R.string.PREF_SHOCK_COLOR),
                        m_defaultValues.get(R.string.PREF_SHOCK_COLOR));
                preferencesEditor.putString(context.getResources().getString(R.string.PREF_SHOCK_SOUND),
                        m_defaultValues.get(R.string.PREF_SHOCK_SOUND));
                preferencesEditor.putBoolean(context.getResources().getString(R.string.PREF_SHOCK_VIBRATION),
                        Boolean.valueOf(m_defaultValues.get(R.string.PREF_SHOCK_VIBRATION)));
                break;
            case R.string.PREF_SPLAT_RESET:
                preferencesEditor.putInt(context.getResources().getString(R.string.PREF_SPLAT_SIZE),
                        Integer.parseInt(m_defaultValues.get(R.string.PREF_SPLAT_SIZE)));
                preferencesEditor.putBoolean(context.getResources().getString(R.string.PREF_SPLAT_BLEND),
                        Boolean.valueOf(m_defaultValues.get(R.string.PREF_SPLAT_BLEND)));
                preferencesEditor.putInt(context.getResources().getString(R.string.PREF_SPLAT_COLOR),
                        Integer.parseInt(m_defaultValues.get(R.string.PREF_SPLAT_COLOR)));
                break;
            case R.string.PREF_POP_RESET:
                preferencesEditor.putInt(context.getResources().getString(R.string.PREF_POP_DIAMETER),
                        Integer.parseInt(m_defaultValues.get(R.string.PREF_POP_DIAMETER)));
                preferencesEditor.putInt(context.getResources().getString(R.string.PREF_POP_GAP),
                        Integer.parseInt(m_defaultValues.get(R.string.PREF_POP_GAP)));
                preferencesEditor.putBoolean(context.getResources().getString(R.string.PREF_POP_VIBRATION),
                        Boolean.valueOf(m_defaultValues.get(R.string.PREF_POP_VIBRATION)));
                break;
            case R.string.PREF_STUN_RESET:
                preferencesEditor.putString(context.getResources().getString(R.string.PREF_STUN_COLOR),
                        m_defaultValues.get(R.string.PREF_STUN_COLOR));
                preferencesEditor.putBoolean(context.getResources().getString(R.string.PREF_STUN_VIBRATION),
                        Boolean.valueOf(m_defaultValues.get(R.string.PREF_STUN_VIBRATION)));
                break;
            default:
                System.out.println("clearPreferencesValues not implemented for this reset");
                break;
        }
    }

    private void readDefaultValues(int preferenceXML)
    {
        // getLayout returns a parser over any compiled XML resource, not only layouts, which is
        // how the preference files are read here.
        XmlResourceParser xmlResourceParser = m_context.getResources().getLayout(preferenceXML);

        int type = 0;
        do
        {
            try
            {
                // On a parse error, type keeps its previous value and the loop moves on to the
                // next event.
                type = xmlResourceParser.next();
            }
            catch (XmlPullParserException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // Only start tags carry attributes, so each preference element is examined as its tag
            // opens.
            if (type == XmlPullParser.START_TAG)
            {
                AttributeSet attributeSet = Xml.asAttributeSet(xmlResourceParser);
                // android:key is read as a resource reference, so the map key is the R.string id
                // used by the lookups above. A key written as plain text yields 0 and the element
                // is skipped.
                int key = attributeSet.getAttributeResourceValue(androidns,"key",0);
                // The default is kept as its raw string and converted by each caller.
                String defaultValue = attributeSet.getAttributeValue(androidns, "defaultValue");

                if (key != 0 && defaultValue != null)
                {
                    // append is a fast insert for keys in rising order, and out-of-order keys
                    // still land in place; a key seen twice keeps the later default.
                    m_defaultValues.append(key, defaultValue);
                }

            }
        }while (type != XmlPullParser.END_DOCUMENT);
    }

    /**
     * Namespace URI of the android: attributes read above.
     */
    private static final String androidns="http://schemas.android.com/apk/res/android";
}
