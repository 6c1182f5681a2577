/*
 * Handles clicks on shape preset buttons by reading the ShapePreset stored as a client property on
 * the source button. A preset whose key names a draw mode starts drawing. Any other preset ends
 * the current drawing, sets up a generic shape, applies the preset and deactivates the style
 * buttons. Each open floating window then refreshes its preset selection.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.display.FloatingWindow;
import com.lorromex.edit.overlay.editors.generic.PresetPanelFactory;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

class ShapeButtonListener implements ActionListener
{
	final OutlineEditor editor;

	ShapeButtonListener (OutlineEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public void actionPerformed (ActionEvent e)
	{
		JComponent button = (JComponent)e.getSource();

		ShapePreset preset = (ShapePreset)button.getClientProperty (PresetPanelFactory.PRESET_KEY);
		// Buttons that carry no preset are ignored.
		if (preset == null) return;

		/** If its a draw object, start drawing */
		DrawMode drawMode = DrawMode.fromKey (preset.getKey());
		// Reuses the canvas size recorded by an earlier startDrawing; it is null if drawing was
		// never started.
		if (drawMode != null) editor.startDrawing (drawMode, editor.canvasSize);
		/** Otherwise, configure overlay to have that shape */
		else
		{
			editor.finishDrawing();
			OutlineSetupType.GENERIC_SHAPE.apply ((OutlineOverlay)editor.overlay, editor.canvasSize);
			preset.applyToOverlay ((OutlineOverlay)editor.overlay, false);
			OutlineEditor.hideStyleWindows();
		}

		/** Go through shape windows and refresh them */
		for (Window w : Window.getWindows())
		{
			if (w instanceof FloatingWindow)
				OutlineShapeEditor.applyPresetSelection (w, editor.overlay);
		}
	}

}
