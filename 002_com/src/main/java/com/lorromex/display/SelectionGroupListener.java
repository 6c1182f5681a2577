/*
 * Keeps the group's draggable windows acting as one: opening one hides the rest, and resizing,
 * when the group allows selection, prepares the group and shows the rest.
 */
package com.lorromex.display;

import java.util.List;

class SelectionGroupListener extends NoOpPanelListener {
    final DisplayState group;

    SelectionGroupListener(final DisplayState group) {
        super();
        this.group = group;
    }

    @Override
    public void onOpen(final DraggableWindow window, final boolean show) {
        for (final DraggableWindow item : (List<DraggableWindow>) this.group.windows) {
            // With show false the window itself is hidden too; with show true it is skipped and
            // left as it is.
            if (show && item == window) continue;
            item.setVisible2(false);
        }
    }

    @Override
    public void onResize(final DraggableWindow window, final boolean show) {
        if (!this.group.canSelect()) return;
        this.group.prepareGroup();
        for (final DraggableWindow item : (List<DraggableWindow>) this.group.windows) {
            if (show && item == window) continue;
            item.setVisible2(true);
        }
    }
}
