/*
 * Callback that receives a raw List of directory items.
 */
package com.lorromex.editor.gui;

import java.util.List;

public interface ListCallback {
    void onItems(List dirs);
}
