/*
 * Callback that receives the id of a screenshot after saveAndNotify has queued its write.
 */
package com.lorromex.editor;

public interface ScreenshotListener {
    public void onImageSaved(String id);
}
