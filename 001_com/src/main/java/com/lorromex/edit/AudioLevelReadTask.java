/*
 * Reads the audio levels of one span on a worker thread and appends them to the owner's cache
 * under this task's version. It first enables the audio overrides and capture monitoring, then
 * reads through the controller's cursor provider into the owner's levels. It saves only if the
 * owner was not cancelled in the meantime, and it ends by clearing the owner's thread field.
 */
package com.lorromex.edit;

import com.lorromex.MonitorAudioReadInThread;
import com.lorromex.SeekableAudioSource;
import com.lorromex.TimedValueSource;
import com.lorromex.common.Logger3;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.overlay.overlays.AudioOverlay;
import com.lorromex.modify.AudioSettings;
import com.lorromex.modify.AudioType;

class AudioLevelReadTask implements Runnable {
    final long version;
    final TimeSpan span;

    final AudioSelectionController owner;

    AudioLevelReadTask(AudioSelectionController owner, long version, TimeSpan span) {
        this.owner = owner;
        this.version = version;
        this.span = span;
    }

    @Override
    public void run() {
        boolean saveVal = false;
        try {
            AudioSettings.enableOverride();
            AudioOverlay.enableAmplifyBypass();
            MonitorAudioReadInThread.beginCapture();
            TimedValueSource audioProvider = this.owner.controller.getCursorProvider();
            if (audioProvider == null) {
                Logger3.debug((Object) ("AUDIOLEVELS - Saving NO audio levels for version: " + this.version));
                // With no provider the version is still saved, as one zero-length row per
                // AudioType constant.
                this.owner.cache.appendVersion(this.version, new byte[AudioType.values().length][0]);
                saveVal = true;
            } else {
                long start = System.currentTimeMillis();
                Logger3.debug((Object) ("AUDIOLEVELS - Read start: " + this.version));
                // readSpanLevels fills the owner's levels array, which is what gets appended
                // below.
                this.owner.readSpanLevels(audioProvider, (WrappedTimeSpan) this.span);
                // A cancelled read is dropped without saving the levels gathered so far.
                if (!this.owner.cancelled) {
                    Logger3.debug((Object) ("AUDIOLEVELS - Read took: " + (System.currentTimeMillis() - start)));
                    Logger3.debug((Object) ("AUDIOLEVELS - Read new len and saving new version: " + this.version));
                    this.owner.cache.appendVersion(this.version, this.owner.levels);
                    saveVal = true;
                } else {
                    Logger3.debug((Object) ("AUDIOLEVELS - Read stopped so bailing on version read: " + this.version));
                }
            }
        } catch (InterruptedException e2) {
            Logger3.debug((Object) ("AUDIOLEVELS - Read interrupted so bailing on version read: " + this.version));
        } catch (com.lorromex.CapturedAudioReaderRemoveNoise.InterruptedException e3) {
            Logger3.debug((Object) ("AUDIOLEVELS - Read interrupted in noise remove so bailing on version read: " + this.version));
        } catch (Exception e4) {
            Logger3.error("AUDIOLEVELS - Failed to read version: " + this.version, e4);
        }
        // Cancellation, interruption and every caught failure leave saveVal false, so
        // loadedVersion is overwritten with a fixed negative constant.
        if (!saveVal) {
            this.owner.loadedVersion = -10011L;
        }
        // Reached after normal completion and after any caught exception.
        this.owner.thread = null;
    }
}
