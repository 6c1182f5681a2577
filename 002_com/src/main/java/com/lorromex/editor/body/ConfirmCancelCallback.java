/*
 * Receives the answer from the cancel confirmation dialog for one detail page. Only a yes answer
 * closes the detail view, using the task id given when the callback was built.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Log;
import com.lorromex.editor.ConfirmListener;

class ConfirmCancelCallback implements ConfirmListener  {
    public void onConfirm(boolean ok) {
    	Log.debug((Object) ("Result from confirm cancel: " + ok));
        if (ok) this.detailBody.closeDetail(this.arg);
    }

    ConfirmCancelCallback(DetailBody detailBody, String taskId) {
        this.detailBody = detailBody;
        this.arg = taskId;
    }

    final DetailBody detailBody;
    final String arg;
}
