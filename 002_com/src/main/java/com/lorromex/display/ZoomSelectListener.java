package com.lorromex.display;

import java.util.Map;

/**
 * When the zoom size changes, the ZoomSelect item shows the menu name of the new size, or the
 * size itself when no entry has it.
 */
class ZoomSelectListener implements Callback {
    final PlayerControlsController controller;
    final Map sizesByName;
    final ButtonItem item;

    ZoomSelectListener(PlayerControlsController controller, Map sizesByName, ButtonItem item) {
        this.controller = controller;
        this.sizesByName = sizesByName;
        this.item = item;
    }

    public void invoke() {
        String size = controller.zoomSelector.getLabel();
        String label = size;
        for (Object o : sizesByName.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (entry.getValue().equals(size)) {
                label = (String) entry.getKey();
            }
        }
        item.setLabels(new String[] {label});
        controller.refresh();
    }
}
