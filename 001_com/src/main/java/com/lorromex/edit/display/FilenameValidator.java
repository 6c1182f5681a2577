/*
 * Checks a filename character by character against a fixed set of path and wildcard characters,
 * returning a Pair of a validity flag and an HTML message.
 */
package com.lorromex.edit.display;

import com.lorromex.common.Pair;

class FilenameValidator implements TextValidator
{
    FilenameValidator(final PublishOptions a_PublishOptions)
    {
        m_PublishOptions = a_PublishOptions;
    }

    @Override
    public Pair validate(final String a_Value)
    {
        final char[] prohibitedChars = {'\\', '/', ':', '*', '?', '|', '<', '>', '"'};

        // HTML text listing the same characters for display, separated by non-breaking space
        // entities, with the angle brackets escaped.
        final String appendage = "\\&nbsp;&nbsp;/&nbsp;&nbsp;:&nbsp;&nbsp;*&nbsp;&nbsp;?&nbsp;&nbsp;|&nbsp;&nbsp;&lt;&nbsp;&nbsp;&gt;&nbsp;&nbsp;\"";

        for (char target : a_Value.toCharArray())
        {
            for (char check : prohibitedChars)
            {
                // The first prohibited character found ends the scan; an empty string has no
                // characters and passes.
                if (target == check)
                    return new Pair(false, "Filename can't contain:<br>" + appendage);
            }
        }

        return new Pair(true, null);
    }

    final PublishOptions m_PublishOptions;
}
