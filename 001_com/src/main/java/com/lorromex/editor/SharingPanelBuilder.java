/*
 * Builds the sharing upload UI from display properties: either a panel of buttons, one per
 * configured entry, or the same entries rendered as history HTML. Entries are read as
 * sharing.upload.entry0, entry1 and so on, until one has no type. Each button or link points at an
 * upload URL filled in from a template. Both outputs are suppressed when uploads are turned off
 * globally or for this upload type, or when the upload type is the save-video action.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.FormUtils;
import com.lorromex.display.EditButton;
import com.lorromex.edit.publish.PublishType;

import java.awt.Component;

import javax.swing.JPanel;

public class SharingPanelBuilder {

    private EditorDisplayProperties properties;
    private String uploadType;
    private String title;
    private String url;

    public SharingPanelBuilder(EditorDisplayProperties properties, String uploadType, String title, String url) {
        this.properties = properties;
        this.uploadType = uploadType;
        this.title = title;
        this.url = url;
    }

    String buildUploadUrl(String type) {
        // Replacement order matters: UPLOAD_TYPE is replaced before TYPE because TYPE is part of
        // it. For example "k=UPLOAD_TYPE&t=TYPE" with upload type video and entry mail becomes
        // "k=video&t=mail". The url and title are URL-encoded before insertion.
        return properties.getText("sharing.upload", "url")
                .replace("DEFAULTHOST", AppConstants.siteUrl)
                .replace("UPLOAD_TYPE", uploadType)
                .replace("TYPE", type)
                .replace("URL", FormUtils.urlEncode(url))
                .replace("TITLE", FormUtils.urlEncode(title));
    }

    private boolean isUploadEnabled() {
        if (PublishType.saveVideo.getActionType().equals(uploadType)) {
            return false;
        }
        //check global enable status
        if (!properties.getBoolean("sharing.upload", "enabled", false)) {
            return false;
        }
        //check by type enable status
        return properties.getBoolean("sharing.upload." + uploadType, "enabled", true);
    }

    public JPanel createPanel() {
        return createPanel(null);
    }

    public JPanel createPanel(SharingListener listener) {
        if (!isUploadEnabled()) {
            return null;
        }
        JPanel innerPanel = FormUtils.createPanel(new Component[0]);
        int i = 0;
        // The scan stops at the first index without a type, so with entry0 and entry2 configured
        // only entry0 is used.
        for (; properties.formatText("sharing.upload.entry" + i, "type") != null; i++) {
            final String type = properties.getText("sharing.upload.entry" + i, "type");
            final String name = properties.getText("sharing.upload.entry" + i, "name");
            EditButton button = new EditButton(properties, "sharing.upload.entry", FormUtils.keyValues("TYPE", type, "NAME", name),
                    new EntryClickListener(this, type, listener, name));
            innerPanel.add(FormUtils.withMargin(button, properties.getMargin("sharing.upload.entry")));
        }
        // No entries gives null, just as disabled uploads do; callers must expect null.
        if (i == 0) {
            return null;
        }
        return FormUtils.wrap(innerPanel);
    }

    public String buildHistoryHtml() {
        if (!isUploadEnabled()) {
            // Disabled uploads give an empty string rather than null.
            return "";
        }
        StringBuilder builder = new StringBuilder();
        String format = properties.getText("sharing.upload.entry.history", "html");
        for (int i = 0; properties.formatText("sharing.upload.entry" + i, "type") != null; i++) {
            String type = properties.getText("sharing.upload.entry" + i, "type");
            String name = properties.getText("sharing.upload.entry" + i, "name");
            String url = buildUploadUrl(type);
            // Each entry's HTML is the shared template with TYPE, URL and NAME filled in; here URL
            // is the built upload link, not the url field.
            builder.append(format.replace("TYPE", type).replace("URL", url).replace("NAME", name));
        }
        return builder.toString();
    }
}
