/*
 * Turns a string-valued ValueModel into an FFmpegEncoder.Quality by matching the current string
 * against three configured labels. getDragFrame returns the enum, and listeners are registered on
 * the wrapped model, so they fire when the underlying string changes.
 */
package com.lorromex.edit.display;

import com.lorromex.FFmpegEncoder;

class QualityValueProvider implements ValueModel
{
    QualityValueProvider(
        final PublishOptions a_PublishOptions,
        final ValueModel a_ValueBinding,
        final String a_LowQualityString,
        final String a_NormalQualityString,
        final String a_HighQualityString)
    {
        m_PublishOptions = a_PublishOptions;
        m_ValueBinding = a_ValueBinding;
        m_LowQualityString = a_LowQualityString;
        m_NormalQualityString = a_NormalQualityString;
        m_HighQualityString = a_HighQualityString;
    }

    public FFmpegEncoder.Quality getQuality()
    {
        final String value = (String) m_ValueBinding.getDragFrame();

        // Labels are checked low, normal, high; e.g. with "Low", "Normal" and "High" the value
        // "High" gives Quality.High, and a null value fails at equals.
        if (value.equals(m_LowQualityString))
        {
            return FFmpegEncoder.Quality.Low;
        }
        else if (value.equals(m_NormalQualityString))
        {
            return FFmpegEncoder.Quality.Normal;
        }
        else if (value.equals(m_HighQualityString))
        {
            return FFmpegEncoder.Quality.High;
        }

        // Any string matching none of the three labels ends in an IllegalStateException.
        throw new IllegalStateException("This value isn't expected?: " + value);
    }

    @Override
    public void addListener(final Runnable a_ValueChangeListener)
    {
        m_ValueBinding.addListener(a_ValueChangeListener);
    }

    @Override
    public Object getDragFrame()
    {
        return getQuality();
    }

    final ValueModel m_ValueBinding;

    final String m_LowQualityString;

    final String m_NormalQualityString;

    final String m_HighQualityString;

    final PublishOptions m_PublishOptions;
}
