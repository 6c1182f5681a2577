/*
 * Edits a set of value types of one overlay. It is filled by the overlay renderer's control
 * factory, or by a tabbed builder when the renderer has none. A class-wide weak reference tracks
 * the most recently constructed instance, which getShowingInstance returns only while it is on
 * screen. It tracks one floating edit window, set from outside through setEditWindow, which
 * rebuild and closeEditWindow destroy.
 */
package com.lorromex.edit.display;

import com.lorromex.display.DisplayProperties;
import com.lorromex.display.FloatingWindow;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.editors.TabbedEditorPanelBuilder;
import com.lorromex.edit.overlay.editors.ValueControlFactory;
import com.lorromex.edit.value.type.EditValueType;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class EditValuesControl extends JPanel {

    /**
     * The reference is weak so that the static slot does not keep a discarded panel alive. Reads
     * and writes of it are guarded by the class lock.
     */
    static Reference instanceRef;

    FloatingWindow m_editWindow;
    private Overlay m_overlay;
    private EditValueCallback m_callback;

    private DisplayProperties m_dp;
    private EditValueType[] m_types;
    private String m_type;

    public static EditValuesControl getShowingInstance() {
        synchronized (EditValuesControl.class) {
            if (instanceRef == null) {
                return null;
            }
            EditValuesControl control = (EditValuesControl) instanceRef.get();
            // A panel that was collected, or that exists but is not showing, yields null.
            if (control != null && control.isShowing())
                return control;
        }
        return null;
    }

    /**
     * Construct an editor to edit the given values of the overlay
     */
    public EditValuesControl(DisplayProperties dp, EditValueType[] types, Overlay overlay, EditValueCallback callback) {
        this(dp, null, types, overlay, callback);
    }

    public EditValuesControl(DisplayProperties dp, String type, EditValueType[] types, Overlay overlay,
            EditValueCallback callback) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setOpaque(false);
        m_type = type;
        m_overlay = overlay;
        m_callback = callback;
        m_dp = dp;
        m_types = types;

        synchronized (EditValuesControl.class) {
            instanceRef = new WeakReference(this);
        }

        rebuild();
        addAncestorListener(new ControlAncestorListener(this));
    }

    public void rebuild() {
        // The open edit window is destroyed before the controls are replaced, so no window is left
        // open for a removed control.
        closeEditWindow();
        removeAll();
        ValueControlFactory factory = m_overlay.getRenderer().getEditor();
        if (factory == null) {
            factory = new TabbedEditorPanelBuilder();
        }
        add(factory.createControl(m_dp, this, m_overlay, m_types));
        // Lays out the new child after removeAll and add.
        validate();
    }

    public void closeEditWindow() {
        if (m_editWindow != null) {
            m_editWindow.destroy();
            m_editWindow = null;
        }
    }

    public DisplayProperties getDisplayProperties() {
        return m_dp;
    }

    public String getType() {
        return m_type;
    }

    public EditValueCallback getCallback() {
        return m_callback;
    }

    public void setEditWindow(FloatingWindow window) {
        m_editWindow = window;
    }
}
