/*
 * Callback that receives PublishHistoryEntryScreenshot objects through onEntry.
 */
package com.lorromex.editor;

public interface PublishScreenshotListener {
    public void onEntry(PublishHistoryEntryScreenshot entry);
}
