/*
 * Restores the detail view when the preview is ready. It updates the header with the capture name
 * or "[Unnamed]" and resets the applet's playback options to fixed values. It then swaps the
 * detail panel back in as the container's only centered child.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.editor.Action;
import com.lorromex.editor.EditorController;

import java.awt.Color;
import java.awt.EventQueue;

class PreviewReadyListener implements Action
{

	final String action;
	final DetailBody body;

	PreviewReadyListener(DetailBody detailBody, String s)
	{
		body = detailBody;
		action = s;
	}

	public void perform()
	{
		EditorController.updateHeader("preview", body.settings.getText(body.bodyId, "header.name"), body.truncateName(body.captureInfo.getNameOrDefault("[Unnamed]")));
		// The side body is refreshed once and then dropped, so a later call skips it.
		if (body.sideBody != null)
		{
			body.sideBody.refresh();
			body.sideBody = null;
		}
		CaptureApplet applet = (CaptureApplet)AppletBody.getApplet();
		applet.setCaptions("setCaptions", "", false, false);
		applet.setPlaybackSize(null);
		applet.setPlaybackColor(Color.BLACK);
		applet.setPlaybackStretch(true);
		applet.setPlaybackShadow(false);
		applet.setShowClicks(true);
		applet.setShowHalo(true);
		applet.setShowClicks(true);
		applet.setShowMouse(true);
		applet.setRemoveAudio(false);
		applet.setShowWebCam(true);
		applet.updatePlayback(true);
		// Only the chooseOptions action refreshes the detail panel first; its revalidation is
		// queued, so it runs after the swap below.
		if (action.equals("chooseOptions"))
		{
			body.detailPanel.refresh();
			EventQueue.invokeLater(body.container::revalidate);
		}
		body.container.removeAll();
		body.container.add(body.detailPanel.getComponent(), "Center");
		body.container.repaint();
	}
}
