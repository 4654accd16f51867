/*
 * A confirm dialog that, on a positive answer, resets one mini app's stored preferences through
 * AppSettings.resetPreferences and then tells the change listener true. The constructor picks
 * which app from the resource id of the android:key attribute and sets the fixed title, message
 * and button texts.
 */
package com.selsalia.appfusion.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.selsalia.appfusion.AppSettings;
import com.selsalia.appfusion.R;

//--------------------------------------------------------------
// ResetDialogPreference: asks before it puts back the defaults
// of the mini app whose reset key it has
//--------------------------------------------------------------
public class ResetDialogPreference extends DialogPreference
{
    private static final String androidns = "http://schemas.android.com/apk/res/android";

    private int m_resetKey = 0;

    public ResetDialogPreference( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        // Reads the string resource id, not the key text, and gets 0 when the key is absent or a
        // literal. resetPreferences takes that id, the same way the tests pass
        // R.string.PREF_*_RESET.
        m_resetKey = attrs.getAttributeResourceValue( androidns, "key", 0 );

        setTitle( R.string.pref_reset_title );
        setSummary( R.string.pref_reset_summary );
        setDialogMessage( R.string.pref_reset_message );
        setPositiveButtonText( R.string.pref_reset_yes );
        setNegativeButtonText( R.string.pref_reset_no );
    }

    @Override
    protected void onDialogClosed( boolean positiveResult )
    {
        if( positiveResult )
        {
            AppSettings.resetPreferences( getContext(), m_resetKey );
            // The listener's answer is ignored. The call only lets the screen react once the reset
            // is done.
            callChangeListener( true );
        }
    }
}
