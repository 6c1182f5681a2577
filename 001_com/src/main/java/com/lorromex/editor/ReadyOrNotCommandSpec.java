/*
 * Describes the ready-or-not screenshot prompt: its name, the current screen's bounds and two
 * labelled actions. The ready action starts selection and the cancel action dismisses the
 * notification.
 */
package com.lorromex.editor;

import com.lorromex.common.Pair;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;

class ReadyOrNotCommandSpec implements ShotCommandSpec {

    final StartAppMain main;

    ReadyOrNotCommandSpec(StartAppMain main) {
        this.main = main;
    }

    @Override
    public String getName() {
        return "readyOrNot";
    }

    @Override
    public Rectangle getBounds() {
        return StartAppMain.currentScreenBounds();
    }

    @Override
    public List getActions() {
        // Each call builds new task objects; the list from Arrays.asList is fixed-size, with
        // readyForShot first.
        return Arrays.asList(
                new Pair("readyForShot", new ReadyForShotTask(this)),
                new Pair("cancelShot", new CancelShotTask(this)));
    }
}
