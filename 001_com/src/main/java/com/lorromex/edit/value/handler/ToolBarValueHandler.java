/*
 * Places the controls for a value in a toolbar that all handlers with the same id share within one
 * panel. The toolbar is kept as a client property of the panel and is built on first use. Each
 * call adds the components from createComponents to it.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.type.EditValueType;

import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public abstract class ToolBarValueHandler implements EditValueHandler {

	/**
	 * A tag stored on each created toolbar that holds the id it was made for.
	 */
	private static final String toolbarIdKey = ToolBarValueHandler.class.getName()+"#toolbarID";

	private String toolbarId;

	public ToolBarValueHandler(final String id) {
		// A null id fails here, before it can form a key such as
		// "ToolBarValueHandler#toolbar-null".
		Objects.requireNonNull(id);
		this.toolbarId = id;
	}

	public JToolBar buildToolBar(
	        EditValuesControl control,
	            JPanel l,
	            Overlay overlay,
	            EditValueType valueType) {
	    // An id "format" gives the key "ToolBarValueHandler#toolbar-format", so handlers sharing
	    // an id share one toolbar per panel.
	    final String toolbarKey = ToolBarValueHandler.class.getSimpleName()+"#toolbar-"+toolbarId;
        JToolBar toolbar = (JToolBar) l.getClientProperty(toolbarKey);
        JToolBar created = null;
        if (toolbar == null) {
            toolbar = createToolBar();
            created = toolbar;
            toolbar.putClientProperty(toolbarIdKey, toolbarId);

            l.putClientProperty(toolbarKey, toolbar);
        }

        for (JComponent c : createComponents(
                control, toolbar, l, overlay, valueType)) {

            toolbar.add(c);
        }
        // Only the call that created the toolbar returns it. Later calls with the same id and
        // panel add their components and return null, so the toolbar is placed in the layout only
        // once.
        return created;
    }

	protected abstract JComponent[] createComponents(
	                EditValuesControl control,
	                JToolBar toolbar,
	                JPanel panel,
	            Overlay overlay,
	            EditValueType valueType);

	protected JToolBar createToolBar() {
		final JToolBar toolBar = new JToolBar();
	             toolBar.setFloatable(false);
	             // The toolbar is not opaque, so the panel's background shows through.
	             toolBar.setOpaque(false);
		return toolBar;
	}

	@Override
	public void close() {
		// do nothing
	}

	@Override
	public JComponent createControl(
			EditValuesControl control,
	        JPanel panel,
	        Overlay overlay,
	        EditValueType valueType) {
		return buildToolBar(control, panel, overlay, valueType);
	}

}
