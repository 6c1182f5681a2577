/*
 * Handles the result of the session check made before a SOM publish. A result of -1 minutes means
 * the session failed: the account is removed and a new login is requested. Otherwise, a span
 * longer than the allowed minutes shows one of two "too long" alerts. Only a span within the limit
 * runs onSuccess and clears pendingAction.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.AppConstants;
import com.lorromex.editor.Alerts;

import java.awt.EventQueue;

class TimeLimitChecker implements SessionResultCallback {
    final SOM publisher;
    final Runnable onSuccess;

    TimeLimitChecker(SOM publisher, Runnable onSuccess) {
        this.publisher = publisher;
        this.onSuccess = onSuccess;
    }

    @Override // com.lorromex.edit.publish.SessionResultCallback
    public void onSessionResult(int minutes, boolean flag) {
        this.publisher.window.setBusy(false);
        if (minutes == -1) {
            // The session is no longer valid: drop the account and ask for a new login
            SomAccountManager.getInstance().removeAccount(this.publisher.getAccountId());
            EventQueue.invokeLater(new EncodeStartTask(this));
            return;
        }
        // For example, a limit of 10 minutes allows 600000 ms, so a 600001 ms span is refused. The
        // product is computed in int.
        if (this.publisher.window.getSpan().getDuration() > minutes * 60 * 1000) {
            // A limit equal to the maximum capture length picks the "noph" message; any other
            // limit picks the "ph" message.
            if (minutes * 60 == AppConstants.maxCaptureSeconds) {
                Alerts.showAlert(this.publisher.displayProperties.getText("edit2.publish.som", "toolong.noph.msg"));
                return;
            } else {
                Alerts.showAlert(this.publisher.displayProperties.getText("edit2.publish.som", "toolong.ph.msg"));
                return;
            }
        }
        this.onSuccess.run();
        // pendingAction stays set when the session was invalid or the span was refused.
        this.publisher.pendingAction = null;
    }
}
