/*
 * Supplies the fit-background style editor for a rich text overlay. The preview is one toggle
 * button placed in a transparent panel with a 3-pixel inset, and the control is the shared
 * rotation control for the overlay's rotation value.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.edit.overlay.editors.BaseEditor;
import com.lorromex.edit.overlay.editors.StyleEditorFactory;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.edit.value.type.RichTextValueType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

class FitBackgroundEditor extends StyleEditorFactory
{
	final RichTextOverlayEditor editor;

	FitBackgroundEditor (RichTextOverlayEditor richTextOverlayEditor)
	{
		super();
		editor = richTextOverlayEditor;
	}

	@Override
	public JComponent createPreview (DisplayProperties props, Runnable startEdit)
	{
		FitBackgroundButtonListener listener = new FitBackgroundButtonListener (this);
		EditButton autoButton = new EditButton (props, "edit2.overlayeditfloat.fitBackground", listener);
		// The button starts tabbed exactly when the overlay already fits its background, so the
		// listener's negation of the tabbed state always yields the new setting.
		autoButton.setTabbed (((RichTextOverlay) editor.getOverlay()).isFitBackground());
		JPanel panel = new JPanel();
		panel.setLayout (new GridBagLayout());
		panel.setOpaque (false);
		GridBagConstraints con = new GridBagConstraints();
		con.gridx = 0;
		con.gridy = 0;
		con.weightx = 1.0D;
		con.weighty = 1.0D;
		con.fill = 0;
		con.insets = new Insets (3, 3, 3, 3);
		panel.add (autoButton, con);
		// Each time a preview is built, the editor's input attributes are synced again.
		editor.syncInputAttributes (true, true);
		return panel;
	}

	@Override
	public JComponent createControl()
	{
		return BaseEditor.createRotationControl (editor.getOverlay(), RichTextValueType.rotation);
	}
}
