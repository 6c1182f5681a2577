package com.lorromex.edit.display;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EditValuePopupAction$UpdateFocusAction extends AbstractAction {
    final EditValuePopupAction popupAction;

    EditValuePopupAction$UpdateFocusAction(EditValuePopupAction popupAction) {
        this.popupAction = popupAction;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        popupAction.button.updateFocusability();
    }
}
