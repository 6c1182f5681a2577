/*
 * Opens a floating publish window anchored on the first stored component; the panel, its handler
 * and the window refer to one another, so they share one-element arrays filled in order.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.focus.SOMKeyboardFocusManager.WindowFocusBehavior;
import com.lorromex.display.FloatingWindow;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.gui.PublishPanel;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class PublishPanelCallback implements ResultCallback {
  final JComponent[] components;
  final Edit2ShotBody body;

  PublishPanelCallback(Edit2ShotBody edit2ShotBody, JComponent[] components) {
    this.body = edit2ShotBody;
    this.components = components;
  }

  public void onPublish(Pair pair) {
    final JComponent component = components[0];
    final FloatingWindow[] windows = new FloatingWindow[1];
    final PublishPanel[] panels = new PublishPanel[1];
    EditorDisplayProperties props = Editor.getDisplayProperties();
    // The handler is built before the panel exists, which is why it receives the arrays rather
    // than the objects.
    panels[0] = new PublishPanel(props, "screenshotEditor", 
        new PublishPanelHandler(this, panels, windows));
    // The window starts at the anchor component's screen bounds; getLocationOnScreen throws
    // IllegalComponentStateException if that component is not showing.
    windows[0] = new FloatingWindow(SwingUtilities.getWindowAncestor(component), 
        panels[0], props, "screenshotEditorPublishWindow",
        new Rectangle(component.getLocationOnScreen(), component.getSize()), 
        FloatingWindow.boundToPointArea, WindowFocusBehavior.ALWAYS_FOCUSABLE, true);
    panels[0].setWindow(windows[0]);

    windows[0].showWindow(true);
  }

  @Override
  public void onResult(Object t) {
    onPublish((Pair) (t) );
  }
}
