/*
 * Callback that receives PublishHistoryEntry objects through onEntry.
 */
package com.lorromex.editor;

public interface PublishHistoryListener {
    public void onEntry(PublishHistoryEntry entry);
}
