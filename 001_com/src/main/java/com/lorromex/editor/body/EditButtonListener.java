/*
 * Activates the preview body's timeline when an edit button is activated, and ignores the
 * activation while no timeline is set.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class EditButtonListener implements ActivationListener
{
    final Edit2PreviewBody body;
    
    EditButtonListener(Edit2PreviewBody previewBody)
    {
        body = previewBody;
    }
    
    @Override
    public void onActivate(EditButton button) {
        if (this.body.timeline != null) {
            this.body.timeline.activate();
        }
    }
}
