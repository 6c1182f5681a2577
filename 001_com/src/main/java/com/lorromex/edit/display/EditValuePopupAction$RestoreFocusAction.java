package com.lorromex.edit.display;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EditValuePopupAction$RestoreFocusAction extends AbstractAction {
    final EditValuePopupAction popupAction;

    EditValuePopupAction$RestoreFocusAction(EditValuePopupAction popupAction) {
        this.popupAction = popupAction;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        popupAction.button.createFocusRestorer();
    }
}
