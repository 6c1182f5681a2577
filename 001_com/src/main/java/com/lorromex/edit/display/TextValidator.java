package com.lorromex.edit.display;

import com.lorromex.common.Pair;

public abstract interface TextValidator {
    /**
     * The second element of the pair is the error message, null when the text is acceptable.
     */
    public abstract Pair validate(String text);
}
