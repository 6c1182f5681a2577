/*
 * Callback told which sharing entry type and name a user chose.
 */
package com.lorromex.editor;

public interface SharingListener {

    public void onEntryChosen(String type, String name);
}
