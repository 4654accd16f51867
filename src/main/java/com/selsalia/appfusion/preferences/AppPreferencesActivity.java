/*
 * Builds a mini app's settings screen as a full PreferenceActivity, using the same flow as the
 * fragment-based screen. onCreate turns the integer "MiniAppType" intent extra into a MiniApp
 * constant, and initFromMiniAppType picks the title, preference XML and keys. The XML is then
 * loaded, its defaults are seeded, the reset entry gets a listener that restarts this activity,
 * and the vibration entry is turned off when the device has no vibrator. A type with no case
 * prints a message and leaves the fields at their initial values.
 */
package com.selsalia.appfusion.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.selsalia.appfusion.MiniAppActivity;
import com.selsalia.appfusion.R;

//--------------------------------------------------------------
// AppPreferencesActivity
//--------------------------------------------------------------
public class AppPreferencesActivity extends PreferenceActivity
{
    //--------------------------------------------------------------
    // Member Variables
    //--------------------------------------------------------------
    private Context m_context = null;
    private Preference m_resetDialogPreference = null;
    private Intent m_intent = null;
    private MiniAppActivity.MiniApp m_type = null;

    private int m_preferenceTitle = 0;
    private int m_preferenceXML = 0;

    /**
     * "None" is the value that means no key was assigned; disablePreferencesForDevice checks for
     * it, ignoring case, before looking up the vibration entry.
     */
    private String m_preferenceResetKey = "None";
    private String m_preferenceVibrateKey = "None";

    //--------------------------------------------------------------
    // onCreate
    //--------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        m_intent = getIntent();
        m_context = this;
        // The extra is an ordinal into MiniApp.values(). When it is absent, 0 selects the first
        // constant; an out-of-range value throws ArrayIndexOutOfBoundsException.
        m_type = MiniAppActivity.MiniApp.values()[ m_intent.getIntExtra( "MiniAppType", 0 ) ];

        // Fills in the fields that the title, XML load and key lookups below depend on, so it has
        // to come first.
        initFromMiniAppType();

        setTitle( m_preferenceTitle );
        addPreferencesFromResource( m_preferenceXML );

        // With readAgain set to false, the XML's defaults are applied only once, and values the
        // user already saved are kept.
        PreferenceManager.setDefaultValues( m_context, m_preferenceXML, false );

        // Has to follow addPreferencesFromResource so the key is found among the loaded
        // preferences.
        m_resetDialogPreference = findPreference( m_preferenceResetKey );

        disablePreferencesForDevice();

        m_resetDialogPreference.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener()
        {
            //-----------------------------------------------
            // onPreferenceChange
            //-----------------------------------------------
            @Override
            public boolean onPreferenceChange( Preference preference, Object o )
            {
                //This destroys the current activity
                //and starts it up again, without animation,
                //like a user quitting the activity and
                //reopening it.
                overridePendingTransition( 0, 0 );
                // The flag and both overridePendingTransition(0, 0) calls turn off the animations
                // as this activity finishes and as it starts again.
                m_intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
                finish();
                overridePendingTransition( 0, 0 );
                // Restarting with the same intent keeps the MiniAppType extra, so the same app's
                // settings come back.
                startActivity( m_intent );

                // Returning false stops the framework from saving the changed value for this
                // entry.
                return false;
            }
        });
    }

    //--------------------------------------------------------------
    // initFromMiniAppType
    //--------------------------------------------------------------
    private void initFromMiniAppType()
    {
        // SplatApp sets only a reset key; its vibration key stays "None".
        switch( m_type )
        {
            case ShockApp:
            {
                m_preferenceTitle = R.string.pref_shock_title;
                m_preferenceXML = R.xml.settings_shock;

                m_preferenceResetKey = m_context.getResources().getString( R.string.PREF_SHOCK_RESET );
                m_preferenceVibrateKey = m_context.getResources().getString( R.string.PREF_SHOCK_VIBRATION );
            }
            break;
            case TazerApp:
            {
                m_preferenceTitle = R.string.pref_stun_title;
                m_preferenceXML = R.xml.settings_stun;

                m_preferenceResetKey = m_context.getResources().getString( R.string.PREF_STUN_RESET );
                m_preferenceVibrateKey = m_context.getResources().getString( R.string.PREF_STUN_VIBRATION );
            }
            break;
            case PopApp:
            {
                m_preferenceTitle = R.string.pref_pop_title;
                m_preferenceXML = R.xml.settings_pop;

                m_preferenceResetKey = m_context.getResources().getString(R.string.PREF_POP_RESET);
                m_preferenceVibrateKey = m_context.getResources().getString(R.string.PREF_POP_VIBRATION);
            }
            break;
            case SplatApp:
            {
                m_preferenceTitle = R.string.pref_splat_title;
                m_preferenceXML = R.xml.settings_splat;

                m_preferenceResetKey = m_context.getResources().getString( R.string.PREF_SPLAT_RESET );
            }
            break;
            // This case is reached by any MiniApp constant not listed above. The title and XML
            // stay 0 and both keys stay "None".
            default:
            {
                System.out.println( "App settings not implemented !" );
            }
            break;
        }
    }

    //--------------------------------------------------------------
    // disablePreferencesForDevice
    //--------------------------------------------------------------
    private void disablePreferencesForDevice()
    {
        // Check if the device has a vibrator.  If not disable
        // the vibration setting.
        Vibrator myVib = ( Vibrator ) getSystemService( VIBRATOR_SERVICE );
        // hasVibrator is checked first. The "None" test then stops findPreference from running
        // when no vibration key was assigned.
        if( !myVib.hasVibrator() && ( false == m_preferenceVibrateKey.equalsIgnoreCase( "None" ) ) )
        {
            findPreference( m_preferenceVibrateKey ).setEnabled( false );
        }
    }
}
