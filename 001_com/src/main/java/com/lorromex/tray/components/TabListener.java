/*
 * Callback interface that receives the name of the card whose tab was selected.
 */
package com.lorromex.tray.components;

public interface TabListener {
    void onSelect (String cardName);
}
