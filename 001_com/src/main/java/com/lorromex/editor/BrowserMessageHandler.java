/*
 * Routes relaunch messages to the recorder, the screenshot flow or the manager window, choosing by
 * each map's "type" entry. StartupTask gives an instance to startRelaunchListener, and onResult
 * hands each result to onMessage.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;

import java.util.Map;

class BrowserMessageHandler implements ResultCallback {

    final StartupTask owner;

    BrowserMessageHandler(StartupTask owner) {
        this.owner = owner;
    }

    public void onMessage(Map msg) {
        String type = (String) msg.get("type");
        // A missing type counts as a recorder request. Types that match no branch are ignored.
        if (type == null || type.startsWith("recorder")) {
            Editor.startRecord();
        } else if (type.equals(AppConstants.Command.takeScreenshot.name())) {
            owner.main.startScreenshotSelection();
        } else if (type.equals(AppConstants.Command.takeScreenshotAskIfReady.name())) {
            owner.main.showReadyOrNot();
        } else if (type.startsWith("manager")) {
            // Manager requests stop here when scheduleLoadComplete returns false. Otherwise the
            // body is refreshed unless the state is already recordings, and then the frame is
            // brought to the front.
            if (!EditorDisplayProperties.scheduleLoadComplete()) {
                Logger3.warn("Told to show manager from RELAUNCH but we aren't using upgraded app so they shouldn't have access!");
                return;
            }

            if (Editor.getDisplayProperties().getState() != EditorDisplayProperties.State.recordings) {
                Editor.refreshBody();
            }
            EditorFrameManager.bringToFront();
        }
    }

    @Override
    public void onResult(Object result) {
        onMessage((Map) result);
    }
}
