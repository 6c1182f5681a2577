/*
 * Renders the publish options page from the "html" template. Each CHECKED_ placeholder becomes
 * "checked=true" when the matching editor setting is on, and a missing setting counts as on.
 * Submissions from the page are routed to PublishOptionsSubmitter under the "chooseOptions" key.
 * refresh releases nothing.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.EditorController;
import com.lorromex.editor.EventRouterRegistry;
import com.lorromex.editor.gui.HtmlPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ChoosePublishOptionsBody extends BaseBody {

	private HtmlPanel optionsPanel;

	private JPanel container;

	public ChoosePublishOptionsBody() {
		this.bodyId = "chooseOptions";
	}

	@Override
	public void showPanel(JPanel panel) {
		this.container = panel;
		String base = this.settings.getText(this.bodyId, "html");
		// For example, if showOptionSomUpload is stored as false, CHECKED_SOM is replaced with an
		// empty string and that box renders unchecked.
		base = base.replace("CHECKED_SOM", (Boolean)EditorController.getSettings().get("showOptionSomUpload", (Object)true) ? "checked=true" : "");
		base = base.replace("CHECKED_YOUTUBE", (Boolean)EditorController.getSettings().get("showOptionYouTubeUpload", (Object)true) ? "checked=true" : "");
		base = base.replace("CHECKED_VIMEO", (Boolean)EditorController.getSettings().get("showOptionVimeoUpload", (Object)true) ? "checked=true" : "");
		base = base.replace("CHECKED_GDOCS", (Boolean)EditorController.getSettings().get("showOptionGoogleDocsUpload", (Object)true) ? "checked=true" : "");
		base = base.replace("CHECKED_SAVEVIDEO", (Boolean)EditorController.getSettings().get("showOptionSaveVideo", (Object)true) ? "checked=true" : "");
		base = base.replace("CHECKED_SCREENSHOTS", (Boolean)EditorController.getSettings().get("showOptionScreenShots", (Object)true) ? "checked=true" : "");
		this.optionsPanel = new HtmlPanel(base);
		// Registered again on each showPanel under the same key.
		EventRouterRegistry.register("chooseOptions", new PublishOptionsSubmitter(this));
		panel.setLayout(new BorderLayout(0, 0));
		panel.add(this.optionsPanel.getComponent(), BorderLayout.CENTER);
	}

	@Override
	public void refresh() {
	}
}
