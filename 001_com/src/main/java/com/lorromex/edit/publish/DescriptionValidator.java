/*
 * Checks the YouTube description text. Any text containing "<" or ">" is rejected with an HTML
 * message for display. All other text is accepted with no message.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.Pair;
import com.lorromex.edit.display.TextValidator;

/** Validates the YouTube text description field. */
class DescriptionValidator implements TextValidator
{
    final YouTube youtube;

    DescriptionValidator(YouTube youtube)
    {
        this.youtube = youtube;
    }

    @Override
    public Pair validate(String s)
    {
        // The text must not be null, since contains is called on it directly.
        if(s.contains("<") || s.contains(">"))
            return new Pair(Boolean.valueOf(false), "YouTube description can't contain<br><b>&lt;</b> or <b>&gt;</b> characters.");
        else
            return new Pair(Boolean.valueOf(true), null);
    }

}
