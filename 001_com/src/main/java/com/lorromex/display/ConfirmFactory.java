/*
 * Gives tool items plain tips and yes/no confirmation tips through the shared tool tip service,
 * taking each text from the player's frame display by the item's name. A confirmation's string
 * answer passes through ConfirmAnswerCallback, so the caller's callback gets a boolean. A tip is
 * removed through whatever owner its registration reports.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.ResultCallback;

import java.util.Map;

/** Provides tips and confirmation prompts for control items. */
class ConfirmFactory implements ItemTipProvider {

    final ScreencastPlayer owner;
    ConfirmFactory(ScreencastPlayer owner) {
        this.owner=owner;
    }
    
    @Override
    public DisplayRegistration createTip(ToolItem pub, String msg) {
        return ToolTipService.getInstance().showTip(msg, pub.getComponent(),null);
    }

    @Override
    public DisplayRegistration createConfirmTip(ToolItem pub, ResultCallback callback, ResultCallback onClose) {
        // CONFIRM, YES_OPTION and NO_OPTION fill the dialog template. The buttons fall back to
        // "Yes" and "No", but the prompt text has no default.
        Map dialogConstants=FormUtils.mapOf("CONFIRM",  owner.frameDisplay.getText(pub.getName(), "confirm.html"), "YES_OPTION",  owner.frameDisplay.getTextOrDefault(pub.getName(), "confirm.yes.html", "Yes"), "NO_OPTION",  owner.frameDisplay.getTextOrDefault(pub.getName(), "confirm.no.html", "No"));
        return ToolTipService.getInstance().showConfirm(owner.displayKey+".confirm", dialogConstants, pub.getComponent(), null, new ConfirmAnswerCallback(this, callback), onClose);
    }

    @Override
    public void removeTip(DisplayRegistration id, ToolItem pub) {
        id.getOwner().remove(id);
    }
}
