package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

/**
 * Edit: the recording opens in the edit screen when it may be edited; otherwise the learn-more
 * tooltip shows, if there is one.
 */
class EditRecordingButtonHandler implements ActivationListener {
    final Edit2PreviewBody body;
    final boolean showLearnAboutPro;
    final String learnMoreTooltip;

    EditRecordingButtonHandler(Edit2PreviewBody body, boolean showLearnAboutPro, String learnMoreTooltip) {
        this.body = body;
        this.showLearnAboutPro = showLearnAboutPro;
        this.learnMoreTooltip = learnMoreTooltip;
    }

    @Override
    public void onActivate(EditButton button) {
        if (body.isProOrEditable()) {
            Edit2Body.setPendingPosition(body.position);
            Editor.openRecordingInState(EditorDisplayProperties.State.detail, body.recording);
        } else if (showLearnAboutPro) {
            button.setToolTipText(learnMoreTooltip);
            button.showToolTipNow();
        }
    }
}
