/*
 * Result callback from the music menu. It rebuilds the edit timeline, then copies the boolean into
 * the menu item's toggle and the timeline's music flag before refreshing the timeline controls.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.display.ToolItem;

class MusicMenuCallback implements ResultCallback<Boolean> {
    
    final ToolItem menuItem;
    
    final PreviewEditListener parent;

    MusicMenuCallback(PreviewEditListener previewEditListener, ToolItem toolItem) {
        this.parent = previewEditListener;
        this.menuItem = toolItem;
    }

    @Override
    public void onResult(Boolean bl) {
        this.parent.body.rebuildEditTimeline();
        this.menuItem.setToggled(bl.booleanValue());
        this.parent.body.timeline.setMusicEnabled(bl.booleanValue());
        this.parent.body.timeline.refreshControls();
    }
}
