package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class EditToolButtonListener implements ActivationListener {
    Runnable action;
    final Edit2Body body;
    
    EditToolButtonListener(final Edit2Body body) {
        this.body = body;
    }
    
    @Override
    public void onActivate(final EditButton editButton) {
        // On a tabbed button, activation clears the active tool, unchecks the button and refreshes
        // the tool buttons.
        if (editButton.isTabbed()) {
            this.body.cancelTool();
            editButton.setChecked(false);
            this.body.refreshToolButtons();
        } else {
            // The tool action is created on first activation and then reused.
            if (this.action == null) {
                this.action = Edit2Body.createToolAction(this.body, editButton);
            }
            this.action.run();
        }
    }
}
