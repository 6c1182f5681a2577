/*
 * Checks the YouTube title. Any title containing "<" or ">" is rejected with an HTML message, and
 * all other text is accepted with no message.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.Pair;
import com.lorromex.edit.display.TextValidator;

/** Validates the YouTube title field. */
class TitleValidator implements TextValidator
{
    final YouTube youtube;

    TitleValidator(YouTube youTube2)
    {
        youtube = youTube2;
    }

    @Override
    public Pair validate(String s)
    {
        // The title must not be null, since contains is called on it directly.
        if(s.contains("<") || s.contains(">"))
            return new Pair(Boolean.valueOf(false), "YouTube title can't contain<br><b>&lt;</b> or <b>&gt;</b> characters.");
        else
            return new Pair(Boolean.valueOf(true), null);
    }
}
