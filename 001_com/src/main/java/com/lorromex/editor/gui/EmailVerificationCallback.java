/*
 * Handles each OAuth callback outcome for the owning task. Every method clears the task's flow,
 * shows a page, ends the app's waiting state and returns the redirect URL for that outcome.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.AppContext;
import com.lorromex.oauth.MessageSource;

class EmailVerificationCallback implements MessageSource {
    final OAuthStartTask owner;

    EmailVerificationCallback(OAuthStartTask owner) {
        this.owner = owner;
    }

    @Override
    public String getMessage(String state) {
        owner.task.flow = null;
        owner.task.showHtml("error", "ERROR", state);
        AppContext.endWaiting();
        return owner.task.buildRedirectUrl("error");
    }

    @Override
    public String getFallbackMessage() {
        owner.task.flow = null;
        owner.task.showState("denied");
        AppContext.endWaiting();
        return owner.task.buildRedirectUrl("denied");
    }

    @Override
    public String getSuccessMessage(String state) {
        owner.task.flow = null;
        // A state the authenticator has not verified is recorded as unverified, and its page
        // action restarts OAuth. A verified state is stored on the task, and its page action
        // finishes OAuth.
        if (!owner.task.authenticator.isVerified(state)) {
            owner.task.authenticator.addUnverified(state);
            owner.task.renderPage("unverified", "EMAIL", state, new UnverifiedNotifier(this));
            AppContext.endWaiting();
            owner.task.oauthThread = null;
            return owner.task.buildRedirectUrl("unverified");
        } else {
            owner.task.state = state;
            owner.task.renderPage("finished", "EMAIL", state, new FinishedNotifier(this));
            AppContext.endWaiting();
            return owner.task.buildRedirectUrl("accepted");
        }
    }


}
