/*
 * Opens the quick-style preset window when its button activates. Each activation builds a new
 * StylePresetPanel, gives it a title and opens it in a floating window bound to the button and
 * kept on top. HidePanelTask, HidePanelAction and StyleWindowMouseListener share this handler and
 * the panel. StyleWindowMouseListener reads window to bring it to the front.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.common.FormUtils;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;
import com.lorromex.edit.tools.OverlayBase;
import com.lorromex.editor.Editor;

class QuickStyleButtonHandler implements ActivationListener
{
	final OutlineControls owner;
	final OverlayBase base;
	final OutlineOverlay overlay;
	/**
	 * Replaced on every activation by the newly opened window.
	 */
	FloatingWindow window;

	QuickStyleButtonHandler (OutlineControls owner, OverlayBase base, OutlineOverlay overlay)
	{
		this.owner = owner;
		this.base = base;
		this.overlay = overlay;
	}

	@Override
	public void onActivate (final EditButton button)
	{
		final StylePresetPanel panel = new StylePresetPanel (base, overlay);
		window = Editor.openFloatingWindow (FormUtils.withTitle (panel, base.properties.getText ("edit2.overlaycontrols.quickstyles.window")), "side.menu.window", button, null, FloatingWindow.boundToPointArea, new HidePanelTask (this, panel));
		window.addMouseExitListener (new HidePanelAction (this, panel));
		window.addMouseListener (new StyleWindowMouseListener (this, panel));
		window.trackComponentHierarchy (button);
		window.setAlwaysOnTop (true);
	}
}
