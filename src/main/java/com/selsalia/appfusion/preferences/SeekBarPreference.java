/*
 * An int preference chosen on a SeekBar shown in a dialog. The constructor reads android:max, or
 * 100 when it is absent. onSetInitialValue loads the stored or default value into m_value and
 * writes it back. onCreateDialogView builds a new bar at that value each time the dialog opens.
 * onDialogClosed keeps the bar's position only on OK and only when the change listener accepts it.
 */
package com.selsalia.appfusion.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

//--------------------------------------------------------------
// SeekBarPreference: an int setting chosen on a slider from 0
// to android:max
//--------------------------------------------------------------
public class SeekBarPreference extends DialogPreference
{
    private static final String androidns = "http://schemas.android.com/apk/res/android";

    private SeekBar m_seekBar = null;
    private int m_max = 100;
    private int m_value = 0;

    public SeekBarPreference( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        m_max = attrs.getAttributeIntValue( androidns, "max", m_max );
    }

    @Override
    protected View onCreateDialogView()
    {
        m_seekBar = new SeekBar( getContext() );
        m_seekBar.setMax( m_max );
        m_seekBar.setProgress( m_value );
        return m_seekBar;
    }

    @Override
    protected void onDialogClosed( boolean positiveResult )
    {
        // The listener runs before the value is kept, so a listener that returns false leaves the
        // old value in storage.
        if( positiveResult && callChangeListener( m_seekBar.getProgress() ) )
        {
            m_value = m_seekBar.getProgress();
            persistInt( m_value );
        }
    }

    @Override
    protected Object onGetDefaultValue( TypedArray a, int index )
    {
        // A default missing from the XML gives 0.
        return a.getInt( index, 0 );
    }

    @Override
    protected void onSetInitialValue( boolean restorePersistedValue, Object defaultValue )
    {
        // When restoring, the current m_value is the fallback, which is 0 before any load.
        // Persisting at once stores the default, so the shared preferences hold a value before the
        // dialog is ever opened.
        m_value = restorePersistedValue ? getPersistedInt( m_value ) : ( Integer ) defaultValue;
        persistInt( m_value );
    }
}
