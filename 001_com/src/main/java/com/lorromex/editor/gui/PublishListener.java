/*
 * Callback contract through which a publish panel reports title, visibility and URL edits and a
 * finished publish, and from which it can fetch a ShotInfo.
 */
package com.lorromex.editor.gui;

import com.lorromex.tray.information.ShotInfo;

public interface PublishListener {

    public abstract void onTitleChanged(String title);

    public abstract void onVisibilityChanged(PublishPanel.Visibility visibility);

    public abstract void onUrlChanged(String url);

    public abstract void onPublished(String deviceId, PublishPanel.Visibility visibility, String password);

    ShotInfo getInformation();

}
