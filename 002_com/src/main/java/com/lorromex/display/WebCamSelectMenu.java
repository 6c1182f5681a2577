package com.lorromex.display;

import com.lorromex.Native;

/**
 * Webcam picker: "none" and every webcam the system reports, the open one marked. Picking one
 * opens it; picking "none" closes the webcam.
 */
class WebCamSelectMenu extends OverlayToggle {
    WebCamSelectMenu(ScreencastDisplay owner, ButtonItem item) {
        super(owner, item);
    }

    @Override
    protected void onOverlayCreated(OverlayPopupMenu menu) {
        String noneKey = owner.settings.getTextOrDefault(item.getItemKey() + ".none", "text", "None");
        menu.addItem(noneKey, Integer.valueOf(-1));
        if (owner.webCamIndex == -1) {
            menu.selectItem(noneKey);
        }
        String[] names = Native.getWebCamNames();
        for (int i = 0; i < names.length; i++) {
            menu.addItem(names[i], Integer.valueOf(i));
            if (i == owner.webCamIndex) {
                menu.selectItem(names[i]);
            }
        }
    }

    @Override
    protected void onOverlayShow(OverlayPopupMenu menu, String key, Object value) {
        int index = ((Integer) value).intValue();
        String[] names = Native.getWebCamNames();
        owner.webCamId = index >= 0 && index < names.length ? names[index] : null;
        owner.setWebCamIndex(index);
        owner.rebuildControls();
        owner.layoutWidth();
        owner.renderImage();
        owner.window.repaint2();
    }
}
