/*
 * Log listener for the edit body that accepts every message and acts on none of them.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AbstractLogListener;

class EditActionHandler extends AbstractLogListener {

    final EditBody editBody;

    EditActionHandler(EditBody editBody) {
        this.editBody = editBody;
    }

    @Override
    protected void onMessage(String event) {
        // No events are handled here.
    }
}
