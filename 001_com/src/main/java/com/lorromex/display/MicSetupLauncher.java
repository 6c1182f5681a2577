/*
 * Runs the mic setup dialog on its own thread for MicVolumeButtonHandler. It reads all labels and
 * descriptions under the button's name, releases the frame's mic monitor and line, and takes the
 * capture frame off always-on-top. It then builds a MicSetup centred on the capture region and
 * shows it. The handler's setup field holds the dialog from creation until setVisible returns,
 * which is what the handler checks to refuse another launch. Afterwards the on-top state is
 * restored, and the configured mic is reopened and monitored again.
 */
package com.lorromex.display;

import com.lorromex.capture.MicMonitor;
import com.lorromex.capture.MicSetup;
import com.lorromex.common.Logger3;

class MicSetupLauncher implements Runnable {

	final MicVolumeButtonHandler handler;

	MicSetupLauncher(MicVolumeButtonHandler handler)
	{
	    super();
	    this.handler = handler;
	}
	
	@Override
	public void run(){
		
		// Every string is looked up under the button item's name.
		String autoAdjustLabel = handler.controlFrame.display.getString(handler.item.getName(), "button.adjust");
        // Six level descriptions; only the last is read with a built-in fallback text.
        String volumeDescriptions[] = {
            handler.controlFrame.display.getString(handler.item.getName(), "level.desc.start"), handler.controlFrame.display.getString(handler.item.getName(), "level.desc.adjusting"), handler.controlFrame.display.getString(handler.item.getName(), "level.desc.done"), handler.controlFrame.display.getString(handler.item.getName(), "level.desc.toolow"), handler.controlFrame.display.getString(handler.item.getName(), "level.desc.toohigh"), handler.controlFrame.display.getStringWithDefault(handler.item.getName(), "level.desc.disabled", "<b style=\"color:$(som.*.edit2.dialog.warning.color);\">This mic doesn't support volume control</b><br>To set the recording volume for this mic use the system controls or choose a different mic.  You can still test the record/playback below.")
        };
        // Three test button labels, indexed like the three test descriptions below.
        String recordButtonLabels[] = {
            handler.controlFrame.display.getString(handler.item.getName(), "button.test.rec"), handler.controlFrame.display.getString(handler.item.getName(), "button.test.play"), handler.controlFrame.display.getString(handler.item.getName(), "button.test.stop")
        };
        String recordDescriptions[] = {
            handler.controlFrame.display.getString(handler.item.getName(), "test.desc.start"), handler.controlFrame.display.getString(handler.item.getName(), "test.desc.recording"), handler.controlFrame.display.getString(handler.item.getName(), "test.desc.playing")
        };
        // release the mic while the setup dialog uses it
        if(handler.controlFrame.micMonitor != null)
        {
            // The monitor is stopped before its line is released back to the provider.
            handler.controlFrame.micMonitor.stop();
            handler.controlFrame.micMonitor = null;
        }
        if(handler.controlFrame.micLine != null)
        {
            handler.controlFrame.lineProvider.releaseLine(handler.controlFrame.micLine);
            handler.controlFrame.micLine = null;
        }
        // Remembers the on-top state so it is restored only if it was on before.
        boolean wasOnTop = handler.controlFrame.captureFrame.isOnTop();
        if(wasOnTop)
            handler.controlFrame.captureFrame.setOnTop(false);
        Logger3.log((new StringBuilder()).append("Loading MicSetup (mic: ").append(handler.controlFrame.config.getMic()).append(")").toString());
        // The configured mic name is passed twice, as the second and the last argument.
        handler.setup = new MicSetup(handler.controlFrame.parentFrame, handler.controlFrame.config.getMic(), autoAdjustLabel, recordButtonLabels, volumeDescriptions, recordDescriptions, handler.controlFrame.lineProvider, handler.controlFrame.config.getMic());
        // Centres the dialog on the capture region, e.g. region (100,100,800,600) and a 400x300
        // dialog give (300,250).
        handler.setup.setLocation((handler.controlFrame.captureFrame.getRegion().x + handler.controlFrame.captureFrame.getRegion().width / 2) - handler.setup.getSize().width / 2, (handler.controlFrame.captureFrame.getRegion().y + handler.controlFrame.captureFrame.getRegion().height / 2) - handler.setup.getSize().height / 2);
        handler.setup.setAlwaysOnTop(true);
        handler.setup.setVisible(true);
        // Cleared once setVisible returns, which lets the button launch setup again.
        handler.setup = null;
        Logger3.log("Done with MicSetup.");
        if(wasOnTop)
            handler.controlFrame.captureFrame.setOnTop(true);
        // Reopens the mic from config; if openLine returns null, no monitor is started.
        handler.controlFrame.micLine = handler.controlFrame.lineProvider.openLine(handler.controlFrame.config.getMic());
        if(handler.controlFrame.micLine != null)
        {
            handler.controlFrame.micSelect.onAudioFormat(handler.controlFrame.micLine.getFormat());
            handler.controlFrame.micMonitor = new MicMonitor(handler.controlFrame.micLine, handler.controlFrame.micSelect);
            handler.controlFrame.micMonitor.start();
        }
	 }
}
