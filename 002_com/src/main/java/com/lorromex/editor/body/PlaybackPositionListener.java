package com.lorromex.editor.body;

import com.lorromex.common.AppletParamNames;
import com.lorromex.editor.EditorEventListener;

class PlaybackPositionListener implements EditorEventListener {
    PlaybackPositionListener(ActionBody p) { this.body = p; }

    @Override
    public void onEvent(String type, String... data) {
        // A "playing" event carries the script index in data[1]. It picks both the action and its
        // label.
        if (AppletParamNames.doPlayback.name().equals(type) && data[0].equals("playing")) {
            int scriptIndex = Integer.valueOf(data[1]);
            this.body.actionPanel.showAction(ActionBody.access$1200(this.body, scriptIndex), (String) this.body.captureDetails.getActionLabels().get(scriptIndex));
        }
    }

    final ActionBody body;
}
