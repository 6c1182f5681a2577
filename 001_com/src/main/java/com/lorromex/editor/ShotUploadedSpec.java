/*
 * Describes the notification shown after an upload: it is named shotuploaded, placed on the
 * current screen bounds, and has one openLink action that opens the URL held by the owning
 * ScreenshotUploadedTask.
 */
package com.lorromex.editor;

import com.lorromex.common.Pair;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;

class ShotUploadedSpec implements ShotCommandSpec {

    final ScreenshotUploadedTask owner;

    ShotUploadedSpec(ScreenshotUploadedTask owner) {
        this.owner = owner;
    }

    @Override
    public String getName() {
        return "shotuploaded";
    }

    @Override
    public Rectangle getBounds() {
        return StartAppMain.currentScreenBounds();
    }

    @Override
    public List getActions() {
        return Arrays.asList(new Pair[] { new Pair("openLink", new UploadedShotLinkAction(this)) });
    }
}
