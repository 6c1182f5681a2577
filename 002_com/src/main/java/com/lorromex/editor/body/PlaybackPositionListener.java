package com.lorromex.editor.body;

import com.lorromex.common.AppletParamNames;
import com.lorromex.editor.EditorEventListener;

class PlaybackPositionListener implements EditorEventListener {
    PlaybackPositionListener(ActionBody p) { this.body = p; }

    @Override
    public void onEvent(String type, String... data) {
        // A "playing" event carries the second played in data[1]. It picks both the note time shown
        // and the note made at that second.
        if (AppletParamNames.doPlayback.name().equals(type) && data[0].equals("playing")) {
            int scriptIndex = Integer.valueOf(data[1]);
            this.body.actionPanel.showAction(this.body.formatTime(scriptIndex), (String) this.body.captureDetails.getNotes().get(scriptIndex));
        }
    }

    final ActionBody body;
}
