package com.lorromex.editor.body;

import com.lorromex.editor.EditorManager;

/**
 * The tool that asked for full screen last; a change of full screen is kept as that tool's
 * setting, which setFullscreenFor reads when the tool opens again.
 */
public class FullscreenCallback {
    final EditBody body;
    final String toolName;

    FullscreenCallback(EditBody body, String toolName) {
        this.body = body;
        this.toolName = toolName;
    }

    public void onFullscreen(boolean fullscreen) {
        EditorManager.getSettings().put(toolName + "_fullscreen", Boolean.valueOf(fullscreen));
    }
}
