/*
 * Opens the mic setup dialog for the mic in micSetting, or shows a message when
 * Native.findMicNativeId returns -1 for it. Before the dialog, the player's level monitor is
 * stopped and its mic line released; after setVisible returns, the starter's dialog reference is
 * cleared and the line reopened with a new MicLevelMonitor feeding the mic menu and the event
 * handler. All dialog texts come from settings under the area item's key.
 */
package com.lorromex.display;

import com.lorromex.Native;
import com.lorromex.capture.MicLevelMonitor;
import com.lorromex.capture.MicSetup;

import javax.swing.JOptionPane;

class PlayerMicSetupTask implements Runnable
{
	final MicSetupStarter starter;

	PlayerMicSetupTask(MicSetupStarter starter)
	{
		this.starter = starter;
	}

	public void run()
	{
		if (Native.findMicNativeId(starter.player.micSetting.getValue()) == -1L)
		{
			JOptionPane
					.showMessageDialog(
							starter.player.parentFrame,
							"Sorry, the \"" + starter.player.micSetting.getValue() + "\" microphone does not support setting volume.");
		}
		else
		{
			String btnadjust = starter.player.settings.getValue(starter.area.getItemKey(), "button.adjust");
			// Order inside each array is the order MicSetup receives: level texts start,
			// adjusting, done, too low, too high; buttons record, play, stop; test texts start,
			// recording, playing.
			String[] level =
			{
					starter.player.settings.getValue(starter.area.getItemKey(), "level.desc.start"),
					starter.player.settings.getValue(starter.area.getItemKey(), "level.desc.adjusting"),
					starter.player.settings.getValue(starter.area.getItemKey(), "level.desc.done"),
					starter.player.settings.getValue(starter.area.getItemKey(), "level.desc.toolow"),
					starter.player.settings.getValue(starter.area.getItemKey(), "level.desc.toohigh") };
			String[] btns =
			{
					starter.player.settings.getValue(starter.area.getItemKey(), "button.test.rec"),
					starter.player.settings.getValue(starter.area.getItemKey(), "button.test.play"),
					starter.player.settings.getValue(starter.area.getItemKey(), "button.test.stop") };
			String[] test =
			{
					starter.player.settings.getValue(starter.area.getItemKey(), "test.desc.start"),
					starter.player.settings.getValue(starter.area.getItemKey(), "test.desc.recording"),
					starter.player.settings.getValue(starter.area.getItemKey(), "test.desc.playing") };

			// Stopped and released here; the same fields are filled again after the dialog.
			if (starter.player.micMonitor != null)
			{
				starter.player.micMonitor.stop();
				starter.player.micMonitor = null;
			}
			if (starter.player.audioLine != null)
			{
				starter.player.audioDeviceList.releaseLine(starter.player.audioLine);
				starter.player.audioLine = null;
			}

			starter.micSetup =
					new MicSetup(
							starter.player.parentFrame,
							starter.player.micSetting.getValue(),
							btnadjust,
							btns,
							level,					
							test,
							starter.player.audioDeviceList,
							starter.player.micSetting.getValue());

			// Centres on the container: x at 100, width 800 and a 400-wide dialog give 100 + 400 -
			// 200 = 300.
			starter.micSetup.setLocation(
					starter.player.container.getLocationOnScreen().x + starter.player.container.getWidth() / 2 - starter.micSetup
							.getSize().width / 2,
					starter.player.container.getLocationOnScreen().y + starter.player.container.getHeight() / 2 - starter.micSetup
							.getSize().height / 2);
			starter.micSetup.setAlwaysOnTop(true);
			starter.micSetup.setVisible(true);
			starter.micSetup = null;

			// openLine may return null, in which case no monitor runs.
			starter.player.audioLine = starter.player.audioDeviceList.openLine(starter.player.micSetting.getValue());
			if (starter.player.audioLine != null)
			{
				starter.player.micMonitor = new MicLevelMonitor(starter.player.audioLine, starter.player.micMenu);
				starter.player.micMonitor.setDataListener(starter.player.eventHandler);
				starter.player.micMonitor.start();
			}
		}
	}
}
