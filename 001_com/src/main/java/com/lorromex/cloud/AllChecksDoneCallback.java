/*
 * Finishes one batch of recording loads. Once the batched get requests complete, it runs each
 * deferred check and then reports a single Boolean to the owner's callback.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;

import java.util.List;

class AllChecksDoneCallback implements ResultCallback {
    final RecordingsLoadCallback owner;
    final List checks;
    final List requests;

    AllChecksDoneCallback(RecordingsLoadCallback owner, List checks, List requests) {
        this.owner = owner;
        this.checks = checks;
        this.requests = requests;
    }

    public void onChecksDone(Boolean ok) {
        for (Runnable check : (List<Runnable>) this.checks) {
            check.run();
        }
        ResultCallback resultCallback = this.owner.callback;
        // No queued requests means false, even though runAll reports true at once for an empty
        // list; for example, an empty list with ok true reports false.
        boolean result = !this.requests.isEmpty() && ok.booleanValue();
        resultCallback.onResult(Boolean.valueOf(result));
    }

    @Override
    public void onResult(Object result) {
        onChecksDone((Boolean) result);
    }
}
