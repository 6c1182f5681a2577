package com.lorromex.editor;

/**
 * A button of a choice: its title and the message it carries.
 */
public interface LabelProvider {
    public String getTitle();

    public String getMessage();
}
