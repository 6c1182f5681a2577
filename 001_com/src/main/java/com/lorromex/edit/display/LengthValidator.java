/*
 * Accepts text no longer than a maximum and always returns a count message; e.g. max 10 gives
 * "Length<br>7 / 10 max" for 7 characters and "10 / 10 max" when 12 are typed.
 */
package com.lorromex.edit.display;

import com.lorromex.common.Pair;

class LengthValidator implements TextValidator
{
    LengthValidator(final PublishOptions a_PublishOptions, final int a_Max)
    {
        m_PublishOptions = a_PublishOptions;
        m_Max = a_Max;
    }

    @Override
    public Pair validate(final String a_Value)
    {
        final boolean isValid = (a_Value.length() <= m_Max);

        return new Pair(isValid, "Length<br>" + (isValid ? a_Value.length() : m_Max) + " / " + m_Max + " max");
    }

    final int m_Max;

    final PublishOptions m_PublishOptions;
}
