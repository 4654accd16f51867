/*
 * Stand-in for ColorPickerPreference of the outside colour picker library, which no
 * package registry here serves. It only persists an int colour (its default until
 * one is stored); it shows no picker.
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;

public class ColorPickerPreference extends Preference
{
    private int m_color = 0xff000000;

    public ColorPickerPreference(Context _context, AttributeSet _attrs)
    {
        super(_context, _attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray _a, int _index)
    {
        return _a.getInt(_index, m_color);
    }

    @Override
    protected void onSetInitialValue(boolean _restorePersistedValue, Object _defaultValue)
    {
        m_color = _restorePersistedValue ? getPersistedInt(m_color) : (Integer) _defaultValue;
        persistInt(m_color);
    }
}
