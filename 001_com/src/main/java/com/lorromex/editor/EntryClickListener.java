/*
 * Handles a click on one sharing entry button: it opens the upload URL built for that entry's type
 * in the browser, then tells the optional SharingListener which type and name were chosen.
 */
package com.lorromex.editor;

import com.lorromex.common.LaunchBrowser;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class EntryClickListener implements ActivationListener {

    final SharingPanelBuilder builder;
    final String type;
    final SharingListener listener;
    final String name;

    EntryClickListener(SharingPanelBuilder builder, String type, SharingListener listener, String name) {
        this.builder = builder;
        this.type = type;
        this.listener = listener;
        this.name = name;
    }

    @Override
    public void onActivate(EditButton activated) {
        LaunchBrowser.openUrl(builder.buildUploadUrl(type));
        if (null != listener) {
            // listener is null when the panel came from createPanel() with no argument, so only
            // the browser opens.
            listener.onEntryChosen(type, name);
        }
    }
}
