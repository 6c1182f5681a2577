package com.lorromex.edit.display;

/**
 * Interface to extend EditValueCallback with notification callback
 * for when editor GUI has actually been displayed to user.
 */
public interface EditorShownCallback extends EditValueCallback
{
    /**
     * Called once the editor window is open and fully set up.
     */
    public void onEditorShown();
}
