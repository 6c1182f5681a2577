/*
 * Turns the confirm tip's string answer into a boolean for the wrapped callback. Only "true", in
 * any letter case, counts as yes.
 */
package com.lorromex.display;

import com.lorromex.common.ResultCallback;

class ConfirmAnswerCallback implements ResultCallback {
    final ResultCallback callback;
    final ConfirmFactory factory;
    
    ConfirmAnswerCallback(ConfirmFactory factory, ResultCallback callback) {
        this.factory=factory;
        this.callback=callback;
    }
    
    public void handleAnswer(String answer) {
        callback.accept(answer.equalsIgnoreCase("true"));
    }

    @Override
    public void onResult(Object x) {
        // The result must be a non-null String: another type fails the cast, and null fails in
        // equalsIgnoreCase.
        handleAnswer((String)x);
    }
}
