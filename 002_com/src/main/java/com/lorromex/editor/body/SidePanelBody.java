/*
 * Fills the body panel with a side panel whose class name comes from settings; the panel builds
 * its component from a context holding the capture id. refresh stops any running encoder thread
 * and waits for it, then destroys the panel so a later showPanel creates a new one.
 */
package com.lorromex.editor.body;

import com.lorromex.SidePanel;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Log;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.Editor;
import com.lorromex.editor.ParamReader;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SidePanelBody extends BaseBody {
	private SidePanel p;
	String klass;
	Thread encodeThread;


	public void showPanel(JPanel bodyPanel) {
		p = loadSidePanel();

		SidePanelApplication ctx = new SidePanelApplication(this, new ParamReader(settings).get(AppletParamNames.captureId));

		JComponent comp = p.create(ctx);
		bodyPanel.setLayout(new BorderLayout(0,0));
		bodyPanel.add(comp, BorderLayout.CENTER);
		bodyPanel.validate();
	}

	private SidePanel loadSidePanel() {
		klass = settings.getText(bodyId, "sidepanel.class");
		try {
			Log.info("Loading SidePanel: " + klass);
			// On failure it shows a settings-defined error, logs it and rethrows, so showPanel
			// stops before using the panel.
			return (SidePanel)Editor.newInstance(klass);
		}
		catch (Exception e) {
			Editor.showError(settings.getTextOrDefault(bodyId, "sidepanel.loaderrmsg",
				"Sorry, There is an internal error.<br><br>Code:SPL"));
			Log.error("Failed to load SidePanel class: " + klass, e);
			throw new RuntimeException("Failed to load SidePancel class: " + klass, e);
		}
	}

	@Override
	public void refresh() {
		// Sets cancelled before the interrupt, then waits for the encoder to end.
		if (encodeThread != null && encodeThread.isAlive()) {
			cancelled = true;
			encodeThread.interrupt();
			ThreadUtils.awaitThread(encodeThread, "Encoder Thread", false);
		}
		if (p != null) {
			p.destroy();
			p = null;
		}
	}

	/**
	 * Once set to true, nothing in this class sets it back.
	 */
	boolean cancelled;


}
