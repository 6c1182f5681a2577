/*
 * Opens a floating editor for an edit button and wires it to the shared state held on
 * EditValueButton. Each activation first closes any open edit window; if one was showing, it only
 * restores focus, so a second activation acts as a toggle. Otherwise it reads the current value,
 * asks the value handler for an editor component and opens it in a floating window. It then
 * attaches key actions and the listeners that record cancel presses, keep a parent menu open and
 * clean up on close.
 */
package com.lorromex.edit.display;

import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.MenuControl;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.editors.text.RichTextOverlayEditor;
import com.lorromex.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

class EditValuePopupAction implements ActivationListener
{
    final EditValueButton button;
    final DisplayProperties properties;

    EditValuePopupAction(EditValueButton button, DisplayProperties properties)
    {
        this.button = button;
        this.properties = properties;
    }

    @Override
    public void onActivate(final EditButton button)
    {
        // A stamp at 5000 ms drops activations until 5999 ms, so the press that dismissed the
        // window does not reopen it.
        if ( System.currentTimeMillis() - this.button.m_cancelPressed < 1000 )
            return;

        // Read before closeEditWindow runs, since that call can hide the window.
        boolean wasEditingValue = this.button.m_editorWindow != null && this.button.m_editorWindow.isShowing();

        // this will close the window or cause it to auto-close
        if ( this.button.m_control != null )
            this.button.m_control.closeEditWindow();

        if ( wasEditingValue )
        {
            // just restore focus to underlying edit button
            this.button.createFocusRestorer();
            return;
        }

        // display editor

        Object currentValue = this.button.m_callback.getValue(this.button.m_evt);

        // if editor desires to edit only value on text selected by user,
        // replace passed in value with one that was selected by user
        currentValue = RichTextOverlayEditor.getCurrentValue(this.button.m_evt, currentValue);

        // A null editor returns before the cancelled flag or any window state is touched.
        JComponent editor =
            this.button.m_editValueHandler.createEditor(properties, (Overlay)this.button.m_overlayGetter.get(),
                currentValue, new EditValueHandlerCallback(this));

        // some editors may decide to not render a popup
        if ( editor == null )
            return;

        // The handler's description is used as the floating window's context string.
        String popupContext =
            this.button.m_editValueHandler.getDescription();

        // default context to side menu
        if ( popupContext == null )
            popupContext = "side.menu.window";

        // Reset before opening so a cancel from an earlier session does not carry over.
        this.button.setCancelled(false);

        // The final argument, HideEditorRunnable, only restores focus when run.
        this.button.m_editorWindow =
            Editor.openFloatingWindow(
                editor, popupContext,
                button, null, FloatingWindow.boundToPointArea,
                new HideEditorRunnable(this));

        // position the editor relative to the activated button
        this.button.m_editorWindow.trackComponentHierarchy(button);

        // register standard dialog keyboard keys
        this.button.m_editorWindow.getRootPane().getInputMap(
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
                ComponentUtil.CANCEL_ACTION_KEY);

        // Both bindings fire on key release, since the KeyStroke is built with onKeyRelease true.
        this.button.m_editorWindow.getRootPane().getInputMap(
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
                ComponentUtil.CLOSE_ACTION_KEY);

        // Enter ends editing by restoring focus, without marking the edit cancelled.
        Action okAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                EditValuePopupAction.this.button.createFocusRestorer();
            }
        };
        this.button.m_editorWindow.getRootPane().getActionMap().
            put(ComponentUtil.CLOSE_ACTION_KEY, okAction);

        // Escape sets the cancelled flag before destroying the window.
        Action cancelAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                EditValuePopupAction.this.button.setCancelled(true);
                EditValuePopupAction.this.button.m_editorWindow.destroy();
            }
        };

        this.button.m_editorWindow.getRootPane().getActionMap().
            put(ComponentUtil.CANCEL_ACTION_KEY, cancelAction);

        // EditValueButton's mouse exit listener is added only when auto-close is on;
        // EditorWindowCloseListener removes it either way.
        if ( this.button.m_autoCloseOnMouseExit )
            this.button.m_editorWindow.addMouseExitListener(this.button.m_mouseExitListener);

        // need to keep track of when cancel is pressed
        ComponentUtil.addWindowEventListener(this.button.m_editorWindow,
            new CancelPressRecorder(this));

        // check if the window has MenuControl ancestor - to keep open while editing
        this.button.m_menuControlProppedOpen = MenuControl.findMenuAncestor(button);
        // The provider reports the editor's screen rectangle, or null while it is hidden.
        if ( this.button.m_menuControlProppedOpen != null )
        {
            // adjust MenuControl keep open rects to include rect of editor
            this.button.m_menuControlProppedOpen.setKeepOpenRectsGetter(
                new EditorBoundsProvider(this));
        }

        // Releases the handler, commits any held live value and clears m_editorWindow once the
        // window closes.
        this.button.m_editorWindow.addWindowListener(
            new EditorWindowCloseListener(this));

        // Registering lets the control close this window later, such as when it leaves its
        // ancestor hierarchy.
        if ( this.button.m_control != null )
            this.button.m_control.setEditWindow(this.button.m_editorWindow);

        // Only callbacks implementing EditorShownCallback are told the editor is on screen.
        if ( this.button.m_callback instanceof EditorShownCallback )
            ((EditorShownCallback)this.button.m_callback).onEditorShown();
    }

    /**
     * Restores focus to the edit button when performed.
     */
    static class RestoreFocusAction extends AbstractAction {
        final EditValuePopupAction popupAction;

        RestoreFocusAction(EditValuePopupAction popupAction) {
            this.popupAction = popupAction;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            popupAction.button.createFocusRestorer();
        }
    }

    /**
     * Recomputes the button's focusability when performed.
     */
    static class UpdateFocusAction extends AbstractAction {
        final EditValuePopupAction popupAction;

        UpdateFocusAction(EditValuePopupAction popupAction) {
            this.popupAction = popupAction;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            popupAction.button.updateFocusability();
        }
    }
}
