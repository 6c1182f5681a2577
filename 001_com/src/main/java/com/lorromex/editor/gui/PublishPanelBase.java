/*
 * Default PublishListener whose only behaviour is copying a new title into the ShotInfo from
 * getInformation; the other callbacks do nothing. Because getInformation returns null here, a
 * subclass has to override it for title changes to take effect.
 */
package com.lorromex.editor.gui;

import com.lorromex.tray.information.ShotInfo;

public class PublishPanelBase implements PublishListener {
    @Override
    public void onTitleChanged(String title) {
        ShotInfo info = getInformation();
        if (null != info) {
            info.setName(title);
        }
    }

    @Override
    public void onVisibilityChanged(PublishPanel.Visibility visibility) {

    }

    @Override
    public void onUrlChanged(String url) {

    }

    @Override
    public void onPublished(String deviceId, PublishPanel.Visibility visibility, String password) {

    }

    @Override
    public ShotInfo getInformation() {
        return null;
    }
}
