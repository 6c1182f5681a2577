package com.lorromex.editor.body;

import com.lorromex.common.EntryListener;

/**
 * The goto action: the side panel named after "goto:" opens.
 */
class DetailBackHandler implements EntryListener {
    final DetailBody body;

    DetailBackHandler(DetailBody body) {
        this.body = body;
    }

    @Override
    public void routeEvent(String key, String value) {
        String side = key.startsWith("goto:") ? key.substring("goto:".length()) : value;
        if (side != null && !side.isEmpty())
            body.gotoSide(side);
    }
}
