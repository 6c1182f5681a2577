/*
 * Fixed key and value pair used as a LabelProvider, with the key as the title and the value as the
 * message.
 */
package com.lorromex.editor;

final class SimpleKeyValue implements LabelProvider
{
    final String key;
    final String value;

    SimpleKeyValue(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getTitle()
    {
        return key;
    }

    @Override
    public String getMessage()
    {
        return value;
    }
}
