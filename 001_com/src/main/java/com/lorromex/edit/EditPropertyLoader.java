/*
 * Supplies a SelectionEdit's property map; SelectionEdit turns a null return into an empty map.
 */
package com.lorromex.edit;

import java.util.HashMap;

public interface EditPropertyLoader
{
    public HashMap loadProperties(SelectionEdit selectionEdit);
}
