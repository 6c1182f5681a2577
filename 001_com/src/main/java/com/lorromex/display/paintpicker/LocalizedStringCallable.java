/*
 * Wraps a lookup of one text by section and key in the display properties as a Callable, so the
 * text is read anew on each call rather than fixed when the object is made.
 */
package com.lorromex.display.paintpicker;

import com.lorromex.display.DisplayProperties;

import java.util.concurrent.Callable;

final class LocalizedStringCallable implements Callable{
    final DisplayProperties properties;
    final String section;
    final String key;

    LocalizedStringCallable(DisplayProperties properties, String section, String key) {
        this.properties = properties;
        this.section = section;
        this.key = key;
    }

    public String getValue(){
        return properties.getText(section, key);
    }

    @Override
    public Object call(){
        return getValue();
    }

}
