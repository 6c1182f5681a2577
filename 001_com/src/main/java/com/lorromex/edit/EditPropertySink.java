/*
 * Receives a SelectionEdit with its live property map from notifyListener.
 */
package com.lorromex.edit;

import java.util.HashMap;

public interface EditPropertySink
{
    public void onPropertiesChanged(SelectionEdit selectionEdit, HashMap newValues);
}
