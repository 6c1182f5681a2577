package com.lorromex.capture;

import java.util.ArrayList;
import java.util.List;

class AudioLineNameCollector
        implements CaptureListener {
    List micNames;
    final AudioLineManager owner;

    AudioLineNameCollector(AudioLineManager owner) {
        this.owner = owner;
        this.micNames = new ArrayList();
    }

    /**
     * Every name is recorded. When several names match a preferred pattern, the last one wins.
     */
    public void onMessage(String micName) {
        this.micNames.add(micName);
        if ((micName.startsWith("Primary ")) || (micName.startsWith("Mac OS X,CoreAudio")) || (micName.equals("Built-in Microphone")) ||

                (micName.startsWith("AudioPCI"))) {
            this.owner.selectedMic = micName;
        }
    }

    /**
     * Fallback order is a preferred pattern, then "Built-in Input", then the first name found.
     */
    public void onFinish() {
        if (this.owner.selectedMic == null) {
            for (String item: (List<String>) this.micNames) {
                if (item.equals("Built-in Input")) {
                    this.owner.selectedMic = item;
                    break;
                }

            }

        }

        if ((this.owner.selectedMic == null) && (!this.micNames.isEmpty())) {
            this.owner.selectedMic = ((String) this.micNames.get(0));
        }
        // Wakes getName, which waits on the same object.
        synchronized (this.owner) {
            this.owner.notify();
        }
    }
}
