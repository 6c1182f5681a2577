/*
 * Shows the formatted value of one edit value type of an overlay and, through
 * EditValuePopupAction, opens an editor window for it. The value comes from the callback, and the
 * value handler turns it into replacement fields. updateValue rebuilds those fields only while the
 * button is showing and an overlay can be fetched. Closing goes through createFocusRestorer, which
 * releases a propped-open menu and hands window destruction to the owning EditValuesControl when
 * there is one.
 */
package com.lorromex.edit.display;

import com.lorromex.common.Supplier;
import com.lorromex.common.Suppliers;
import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.MenuControl;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.handler.AbstractEditValueHandler;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.ValueTypeHelper;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.SwingUtilities;

public class EditValueButton extends EditButton {
    FloatingWindow m_editorWindow;
    EditValueType m_evt;
    EditValuesControl m_control;
    Supplier m_overlayGetter;
    EditValueCallback m_callback;
    Runnable m_runOnWindowClose;
    AbstractEditValueHandler m_editValueHandler;
    long m_cancelPressed = 0;
    private String m_toolTip;
    boolean m_okOnOutsideClick;
    boolean m_updateRightAway;
    private boolean m_isCancelled;
    boolean m_autoCloseOnMouseExit;
    boolean m_autoPositionParentOnClose;

    EditValueType m_waitingForDoneEVT = null;
    Object m_waitingForDoneValue = null;

    DisplayProperties m_displayProperties;

    MenuControl m_menuControlProppedOpen;
    ActionListener m_mouseExitListener = new CommitOnActionListener(this);

    public EditValueButton(String type, Map<String, Object> fields, EditorDisplayProperties dp,
            EditValueCallback callback, EditValuesControl control, Supplier createOverlay, EditValueType evt,
            boolean autoCloseOnMouseExit, boolean autoPositionParentOnClose) {

        // Uses the value type's own handler. The cast throws ClassCastException if that handler is
        // not an AbstractEditValueHandler.
        this((AbstractEditValueHandler) evt.getEditValueHandler(), type, fields, dp, callback, control, createOverlay,
                evt, autoCloseOnMouseExit, autoPositionParentOnClose);
    }

    public EditValueButton(AbstractEditValueHandler evc, String type, Map<String, Object> fields,
            DisplayProperties rsc, EditValueCallback callback, EditValuesControl control, Overlay fakeOverlay,
            EditValueType evt, boolean autoCloseOnMouseExit, boolean autoPositionParentOnClose) {
        // Wraps the fixed overlay in a supplier so that both public constructors share one path.
        this(evc, type, fields, rsc, callback, control, Suppliers.of(fakeOverlay), evt, autoCloseOnMouseExit, autoPositionParentOnClose);
    }

    private EditValueButton(AbstractEditValueHandler evc, String type, Map<String, Object> fields,
            DisplayProperties rsc, EditValueCallback callback, EditValuesControl control, Supplier createOverlay,
            EditValueType evt, boolean autoCloseOnMouseExit, boolean autoPositionParentOnClose) {
        // The superclass gets a null activation listener; EditValuePopupAction is installed below
        // instead.
        super(rsc, type, fields, null);
        m_autoCloseOnMouseExit = autoCloseOnMouseExit;
        m_editValueHandler = evc;
        m_autoPositionParentOnClose = autoPositionParentOnClose;
        // setCallback throws NullPointerException for a null callback, so construction fails
        // rather than leaving the button without a value source.
        setCallback(callback);
        m_displayProperties = rsc;
        m_control = control;
        m_overlayGetter = createOverlay;
        m_evt = evt;
        setActivationListener(new EditValuePopupAction(this, rsc));
        addHierarchyListener(new EditorVisibilityListener(this));
        addPropertyChangeListener(ComponentUtil.MOUSE_ROLLOVER_KEY, new PropertyChangeRefresher(this));
        addFocusListener(new FocusRefreshListener(this));
    }

    public boolean updateToolTip() {
        return m_editorWindow != null && isVisible();
    }

    /**
     * Set the callback for the handler.
     * 
     * @param callback the callback, must not be null.
     */
    public void setCallback(EditValueCallback callback) {
        Objects.requireNonNull(callback);
        m_callback = callback;
    }

    /**
     * Marks the button cancelled before closing, so fireActivated reports true afterwards.
     */
    void updateFocusability() {
        setCancelled(true);
        createFocusRestorer();
    }

    public void createFocusRestorer() {
        // Releases the menu held open for the editor by clearing its keep-open rectangle getter.
        if (m_menuControlProppedOpen != null) {
            m_menuControlProppedOpen.setKeepOpenRectsGetter(null);
            m_menuControlProppedOpen = null;
        }

        if (m_editorWindow != null) {
            // Detaches the reposition callback from the editor window before the window is closed.
            m_editorWindow.setRepositionCallable(null);
        }

        // When an owning control exists, it destroys its own tracked window. Only a standalone
        // button destroys m_editorWindow itself.
        if (m_control != null) {
            m_control.closeEditWindow();
        } else if (m_editorWindow != null) {
            m_editorWindow.destroy();
        }
    }

    public void refreshState(boolean updateRightAway) {
        m_updateRightAway = updateRightAway;
    }

    public EditButton setTabbed(boolean tabbed) {
        m_okOnOutsideClick = tabbed;
        return this;
    }

    public void setToolTip(String toolTip) {
        m_toolTip = toolTip;
        // Setting a tooltip refreshes the fields at once, without notifying the callback.
        collectLinkHrefs();
    }

    public void collectLinkHrefs() {
        updateValue(false);
    }

    public void updateValue(boolean notify) {
        // No updates if not visible
        if (!isShowing())
            return;
        Overlay overlay;
        // A NullPointerException from the supplier means no overlay is available. The update is
        // skipped and the previous fields stay in place.
        try {
            overlay = (Overlay) m_overlayGetter.get();
        } catch (NullPointerException x) {
            // No overlay available, skip this update
            return;
        }

        // Both focus flags go to the handler, so it can format the value differently while this
        // button or something in its active focus chain is focused.
        boolean descendentFocused = ComponentUtil.isInActiveChain(this);

        boolean hasFocus = isFocusOwner();

        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("VALUE", m_editValueHandler.formatValue(getDisplayProperties(), overlay, m_callback.getValue(m_evt), hasFocus,
                descendentFocused));
        fields.put("TITLE", ValueTypeHelper.getTitle(getDisplayProperties(), m_evt));
        // the fields given by the handler overwrite prior assignments if necessary
        fields.putAll(m_editValueHandler.createValueMap(m_displayProperties, m_callback, (Overlay) m_overlayGetter.get(),
                m_evt, hasFocus, descendentFocused));

        // TOOLTIP is written last, so handler fields cannot replace it. It is always present and
        // is empty when no tooltip is set.
        fields.put("TOOLTIP", m_toolTip != null ? m_toolTip : "");

        setReplacements(fields);
        if (notify) {
            // The callback is notified on a later event-thread pass, after the new fields are set.
            SwingUtilities.invokeLater(new NotifyCallbackRunnable(this));
        }
    }

    final void setCancelled(boolean cancelled) {
        m_isCancelled = cancelled;
    }

    public boolean fireActivated() {
        return m_isCancelled;
    }

    public AbstractEditValueHandler scheduleToolTip() {
        return m_editValueHandler;
    }

    public EditValueType getToolTipService() {
        return m_evt;
    }

    public Overlay getOverlay() {
        return (Overlay) m_overlayGetter.get();
    }
}
