/*
 * Builds a transparent panel holding an edit-style button and, unless choosing is turned off, an
 * add-style button, both keyed from a base property name. The edit button's label gets the
 * overlay's style id through the STYLE_ID parameter. Activating it calls applyStyleChoice(true),
 * which gets the overlay's style from the style service, creating one if needed, and passes it to
 * the handler. A false choice resets the handler instead.
 */
package com.lorromex.edit.display;

import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyleService;

import java.awt.BorderLayout;
import java.util.Collections;

import javax.swing.JPanel;

public class OverlayStyleEditorPanel
{
	private JPanel panel;
	private String baseKey;
	private DisplayProperties properties;
	private Overlay overlay;
	private EditButton editButton;
	private OverlayStyleService styleService;
	private OverlayStyleHandler callback;
	private boolean noChoosing;


	public OverlayStyleEditorPanel(DisplayProperties properties, String baseKey, boolean noChoosing,
		Overlay overlay, OverlayStyleService styleService, OverlayStyleHandler callback)
	{
		this.overlay = overlay;
		this.properties = properties;
		this.baseKey = baseKey;
		this.styleService = styleService;
		this.callback = callback;
		this.noChoosing = noChoosing;

		panel = new JPanel(new BorderLayout(0, 0));
		panel.setOpaque(false);

		buildPanel();
	}

	public JPanel getPanel()
	{
		return panel;
	}

	private void buildPanel()
	{
		panel.removeAll();

		// The suffix selects a separate property key when choosing is disabled; for example, base
		// key foo gives foo.editstyle.nochoosing.
		String noChoose = noChoosing ? ".nochoosing" : "";

		editButton = new EditButton(properties, baseKey + ".editstyle" + noChoose,
			Collections.singletonMap("STYLE_ID", overlay.getInstance().getOverlayStyleId() + ""), new EditStyleListener(this));
		panel.add(editButton, BorderLayout.CENTER);

		if (!noChoosing)
		{
			// The field is overwritten here, so whenever choosing is allowed it ends up referring
			// to the add-style button.
			editButton = new EditButton(properties, baseKey + ".addstyle", new ButtonHideListener(this));
			panel.add(editButton, BorderLayout.EAST);
		}

		panel.validate();
	}

	final void applyStyleChoice(boolean shouldEdit)
	{
		if (shouldEdit)
		{
			callback.setStyle(styleService.getOrCreateStyle(overlay));
		}
		else
		{
			callback.reset();
		}
	}
}
