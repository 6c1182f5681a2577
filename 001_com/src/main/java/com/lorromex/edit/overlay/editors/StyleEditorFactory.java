/*
 * Overlay component factory whose only product is the style editor toolbar; preview and control
 * creation return null. The toolbar wires a style change listener for the given overlay into an
 * editor panel backed by the edit context's style service.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.OverlayEditContext;
import com.lorromex.edit.display.OverlayStyleEditorPanel;
import com.lorromex.edit.display.OverlayStyleHandler;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayComponentFactory;
import com.lorromex.edit.tools.OverlayBase;

import javax.swing.JComponent;

public class StyleEditorFactory implements OverlayComponentFactory {

	@Override
	public JComponent createPreview(DisplayProperties displayProps, Runnable onChange)         { return null; }
	@Override
	public JComponent createControl()                                                          { return null; }

	@Override
	public JComponent createToolbar(OverlayBase overlayBase, Overlay current) {
		return buildEditor(overlayBase, current, true);
	}

	protected JComponent buildEditor(OverlayBase overlayBase, Overlay current, boolean addButtons) {
		OverlayEditContext context = overlayBase.getEditContext();
		DisplayProperties displayProperties = overlayBase.getProperties();
		OverlayStyleHandler listener = new StyleChangeListener(this, current, context, overlayBase);

		// The panel receives the inverse of addButtons, so the toolbar path, which passes true,
		// hands the panel false.
		OverlayStyleEditorPanel panel = new OverlayStyleEditorPanel(
				displayProperties, 
				"edit2.overlaystyleedit",
				!addButtons,
				current, 
				context.getStyleService(), 
				listener
		);
		return panel.getPanel();
	}
}
