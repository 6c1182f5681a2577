package com.lorromex.capture;

import com.lorromex.common.AudioMixers;

import java.util.Iterator;

/**
 * Mic lines of the system's capture mixers. The default mic is picked once by a
 * DeviceNameCollector and kept in selectedDevice.
 */
public class MicSetupSettings extends MicrophoneLineProvider implements MicService {
    String selectedDevice;

    @Override
    public boolean hasLine(String micName) {
        return micName != null && selectDevice(micName);
    }

    @Override
    public boolean isMicAvailable(String micName) {
        return hasLine(micName);
    }

    /**
     * Blocks until a scan has picked a mic, on first use only.
     */
    @Override
    public String getDefaultMic() {
        synchronized (this) {
            if (selectedDevice == null) {
                addListener(new DeviceNameCollector(this));
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return selectedDevice;
        }
    }

    /**
     * The scan runs on its own thread, so the listener is called from there.
     */
    @Override
    public void addListener(MicChangeListener listener) {
        new Thread(new MicScan(listener), "MicScan").start();
    }

    private static class MicScan implements Runnable {
        private final MicChangeListener listener;

        MicScan(MicChangeListener listener) {
            this.listener = listener;
        }

        public void run() {
            for (Iterator it = AudioMixers.getAudioMixers().keySet().iterator(); it.hasNext(); ) {
                listener.addMicName((String) it.next());
            }
            listener.onMicsChanged();
        }
    }
}
