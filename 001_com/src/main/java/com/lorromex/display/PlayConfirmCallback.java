/*
 * Receives the answer to PlayAction's confirmation. On yes it marks the action confirmed and
 * reruns it with no input event; on no it does nothing.
 */
package com.lorromex.display;

import com.lorromex.common.ResultCallback;

class PlayConfirmCallback implements ResultCallback {
    final ToolItem view;
    final PlayAction action;

    PlayConfirmCallback(PlayAction action, ToolItem view) {
        this.action=action;
        this.view=view;
    }
    
    public void onAnswer(Boolean answer) {
        if(answer) {
            action.confirmed=true;
            action.performAction(view, null);
        }
    }

    @Override
    public void onResult(Object x) {
        onAnswer((Boolean)x);
    }
}
