/*
 * Background task that runs the microphone volume setup dialog for the configured mic. It first
 * checks that the mic has a native id, then gathers the dialog's localized labels and frees the
 * player's recorder and line. It shows the dialog centered on the player's container. After
 * setVisible returns, it clears the handler's micSetup and reopens and monitors the line.
 */
package com.lorromex.display;

import com.lorromex.Native;
import com.lorromex.capture.MicMonitor;
import com.lorromex.capture.MicSetup;

import javax.swing.JOptionPane;

class MicVolumeDialogTask implements Runnable {
    final MicVolumeClickHandler handler;

    MicVolumeDialogTask(final MicVolumeClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // A native id of -1 means the mic's volume cannot be set. A message is shown and nothing
        // else changes, so the current monitoring keeps running.
        if (Native.findMicNativeId(this.handler.owner.configService.getMicName()) == -1L) {
            JOptionPane.showMessageDialog(this.handler.owner.parentFrame, "Sorry, the \"" + this.handler.owner.configService.getMicName() + "\" microphone does not support setting volume.");
            return;
        }
        final String adjustLabel = this.handler.owner.frameDisplay.getString(this.handler.component.getName(), "button.adjust");
        // All labels are looked up under the clicked component's name. Each array keeps the key
        // order shown, which is the order MicSetup receives them in.
        final String[] levels = new String[5];
        levels[0] = this.handler.owner.frameDisplay.getString(this.handler.component.getName(), "level.desc.start");
        levels[1] = this.handler.owner.frameDisplay.getString(this.handler.component.getName(), "level.desc.adjusting");
        levels[2] = this.handler.owner.frameDisplay.getString(this.handler.component.getName(), "level.desc.done");
        levels[3] = this.handler.owner.frameDisplay.getString(this.handler.component.getName(), "level.desc.toolow");
        levels[4] = this.handler.owner.frameDisplay.getString(this.handler.component.getName(), "level.desc.toohigh");
        final String[] tests = new String[3];
        tests[0] = this.handler.owner.frameDisplay.getString(this.handler.component.getName(), "button.test.rec");
        tests[1] = this.handler.owner.frameDisplay.getString(this.handler.component.getName(), "button.test.play");
        tests[2] = this.handler.owner.frameDisplay.getString(this.handler.component.getName(), "button.test.stop");
        final String[] micStatus = new String[3];
        micStatus[0] = this.handler.owner.frameDisplay.getString(this.handler.component.getName(), "test.desc.start");
        micStatus[1] = this.handler.owner.frameDisplay.getString(this.handler.component.getName(), "test.desc.recording");
        micStatus[2] = this.handler.owner.frameDisplay.getString(this.handler.component.getName(), "test.desc.playing");
        // The player's recorder is stopped and its line released before MicSetup is built with the
        // audio line provider and the mic name.
        if (this.handler.owner.micRecorder != null) {
            this.handler.owner.micRecorder.stop();
            this.handler.owner.micRecorder = null;
        }
        if (this.handler.owner.micLine != null) {
            this.handler.owner.audioLineProvider.releaseLine(this.handler.owner.micLine);
            this.handler.owner.micLine = null;
        }
        this.handler.micSetup = new MicSetup(this.handler.owner.parentFrame, this.handler.owner.configService.getMicName(), adjustLabel, tests, levels, micStatus, this.handler.owner.audioLineProvider, this.handler.owner.configService.getMicName());
        // Centers the dialog on the container. For a container at x 200 with width 800 and a
        // dialog 300 wide, x = 200 + 400 - 150 = 450; y is worked out the same way from the
        // heights.
        this.handler.micSetup.setLocation(this.handler.owner.container.getLocationOnScreen().x + this.handler.owner.container.getWidth() / 2 - this.handler.micSetup.getSize().width / 2, this.handler.owner.container.getLocationOnScreen().y + this.handler.owner.container.getHeight() / 2 - this.handler.micSetup.getSize().height / 2);
        this.handler.micSetup.setAlwaysOnTop(true);
        this.handler.micSetup.setVisible(true);
        // Clearing micSetup lets MicVolumeClickHandler start a dialog again.
        this.handler.micSetup = null;
        // The line is reopened for the configured mic. If openLine returns null, no recorder is
        // started.
        this.handler.owner.micLine = this.handler.owner.audioLineProvider.openLine(this.handler.owner.configService.getMicName());
        if (this.handler.owner.micLine != null) {
            this.handler.owner.micMonitor.setFormat(this.handler.owner.micLine.getFormat());
            this.handler.owner.micRecorder = new MicMonitor(this.handler.owner.micLine, this.handler.owner.micMonitor);
            this.handler.owner.micRecorder.setLevelListener(this.handler.owner.captureListener);
            this.handler.owner.micRecorder.start();
        }
    }
}
