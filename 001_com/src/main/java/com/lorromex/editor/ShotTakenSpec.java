/*
 * Describes the notification shown after a capture: its name, the current screen's bounds and
 * three actions that open the editor, reveal the file or start publishing. Each action reads the
 * shot from the shared holder when it runs. The publish action reads the notification from slot
 * zero of the array, so both holders can be filled after this spec is built.
 */
package com.lorromex.editor;

import com.lorromex.common.Pair;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

final class ShotTakenSpec implements ShotCommandSpec {

    final AtomicReference/* <ShotInfo> */notifiedLocalShotHolder;

    /**
     * The key is also used by StartPublishAction to find its button, so both must stay in step.
     */
    String							action;
    final ScreenshotNotification[]	notification;

    ShotTakenSpec(AtomicReference/* <ShotInfo> */notifiedLocalShotHolder, ScreenshotNotification[] notification) {
        this.notifiedLocalShotHolder = notifiedLocalShotHolder;
        this.notification = notification;
        this.action = "startPublish";
    }

    @Override
    public String getName() {
        return "shottaken";
    }

    @Override
    public Rectangle getBounds() {
        return StartAppMain.currentScreenBounds();
    }

    @Override
    public List getActions() {
        // Each call builds a fresh list with new action objects.
        return Arrays.asList(new Pair[] { new Pair("openEditor", new OpenEditorAction(this)),
                new Pair("openFolder", new OpenFolderAction(this)),
                new Pair(action, new StartPublishAction(this)) });
    }
}
