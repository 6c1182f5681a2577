/*
 * Checks the comma-separated YouTube tags. Quote marks or "<" and ">" make the text invalid. Tags
 * that are too long or too short keep the text valid but return a message to show. The first
 * problem found decides the result.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.Pair;
import com.lorromex.edit.display.TextValidator;

/** Validates the text box where you can enter tags for the YouTube upload */
class TagsValidator implements TextValidator
{
    final YouTube youtube;

    TagsValidator(YouTube youtube)
    {
        this.youtube = youtube;
    }

    @Override
    public Pair validate(String text)
    {
        // The quote check covers the whole text before it is split.
        if(text.contains("\""))
            return new Pair(Boolean.valueOf(false), "YouTube tags can't contain quote marks (\")");
        // Commas and the spaces around them separate tags. "ab , cd" gives "ab" and "cd", but a
        // space before the first tag is kept.
        String tags[] = text.split("\\s*,\\s*");
        int i = tags.length;
        for(int j = 0; j < i; j++)
        {
            String tag = tags[j];
            // Angle brackets are checked before length, so a long tag containing "<" is reported
            // as invalid.
            if(tag.contains("<") || tag.contains(">"))
                return new Pair(Boolean.valueOf(false), "YouTube tags can't contain<br><b>&lt;</b> or <b>&gt;</b> characters.");
            // A tag of 26 characters returns true with a warning, so it does not block the text.
            if(tag.length() > 25)
                return new Pair(Boolean.valueOf(true), "The tag \"" + tag + "\" is too long.<br>YouTube has a 25 char limit per tag.");
            // Empty text splits into one empty tag and lands here, as does "ab,c" because "c" has
            // one character.
            if(tag.length() < 2)
                return new Pair(Boolean.valueOf(true), "YouTube tags must be at least<br>2 characters so keep typing!");
        }

        return new Pair(Boolean.valueOf(true), null);
    }
}
