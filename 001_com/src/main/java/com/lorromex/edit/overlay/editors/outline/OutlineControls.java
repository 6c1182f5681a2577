/*
 * Builds the Swing pieces the outline editor shows: a preview panel of basic shape presets with a
 * toggle button, a rotation control, and a quick-styles toolbar button. The toggle gets a
 * ShapePresetToggle, which opens or closes the all-shapes window through the editor. The
 * quick-styles button gets a QuickStyleButtonHandler, which opens the style preset window when the
 * button activates.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.common.FormUtils;
import com.lorromex.common.swing.ButtonUI;
import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.editors.BaseEditor;
import com.lorromex.edit.overlay.editors.StyleEditorFactory;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;
import com.lorromex.edit.tools.OverlayBase;
import com.lorromex.edit.value.type.OutlineValueType;

import java.awt.Color;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

class OutlineControls extends StyleEditorFactory
{
	final OutlineEditor outlineEditor;

	OutlineControls (OutlineEditor editor)
	{
		this.outlineEditor = editor;
	}

	@Override
	public JComponent createPreview (DisplayProperties prop, Runnable repaintTask)
	{
		OutlineShapeEditor basic = OutlineShapeEditor.getInstance (prop, "edit2.shape.list");

		AbstractButton misc = new JToggleButton (new TripleDotIcon());
		// The toggle is painted blue, and its pressed colour is that blue blended with black at
		// 0.20, with a darker blue border.
		ButtonUI button = new ButtonUI (new Color (45, 129, 207));
		button.pressedColor = ComponentUtil.blendColors (new Color (45, 129, 207), Color.black, 0.20);
		button.borderColor = new Color (17, 87, 153);
		// Uses the editor's shared 38 by 38 button size.
		misc.setPreferredSize (OutlineEditor.buttonSize);
		misc.setUI (button);

		misc.addActionListener (new ShapePresetToggle (this, prop, misc));

		// The toggle is passed into the basic shape panel, which builds the returned preview.
		return basic.createPanel (outlineEditor, (OutlineOverlay)outlineEditor.overlay, misc);
	}

	@Override
	public JComponent createControl()
	{
		return BaseEditor.createRotationControl (outlineEditor.overlay, OutlineValueType.rotation);
	}

	@Override
	public JComponent createToolbar (final OverlayBase panel, final Overlay overlay)
	{
		JComponent quickStylesButton = createQuickStylesButton (panel, (OutlineOverlay)overlay);

		return quickStylesButton;
	}

	private JComponent createQuickStylesButton (final OverlayBase panel, final OutlineOverlay overlay)
	{
		// The label text key is filled in through STYLE_ID, which holds the overlay's current
		// style id converted to text.
		EditButton button = new EditButton (panel.properties, "edit2.overlaycontrols.quickstyles", Collections.singletonMap ("STYLE_ID", ((OutlineOverlay)outlineEditor.overlay).getInstance().getOverlayStyleId() + ""));
		button.setActivationListener (new QuickStyleButtonHandler (this, panel, overlay));

		return FormUtils.withTitle (button, panel.properties.getText ("edit2.overlaycontrols.quickstyles"));
	}

}
