package com.lorromex.editor.body;

import com.lorromex.common.EntryListener;

/**
 * A transition chosen in the page opens the transition tool with it.
 */
class ActionTypeHandler implements EntryListener {
    final EditBody body;

    ActionTypeHandler(EditBody body) {
        this.body = body;
    }

    @Override
    public void routeEvent(String key, String value) {
        body.showEditingTool(EditBody.ToolType.transition.name(), value);
    }
}
