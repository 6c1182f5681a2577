/*
 * Runs close-time cleanup for an editor window opened by EditValuePopupAction: it releases the
 * value handler, runs a pending reposition, commits any live value still held, then detaches
 * listeners and clears the window reference.
 */
package com.lorromex.edit.display;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;

class EditorWindowCloseListener extends WindowAdapter
{
    final EditValuePopupAction owner;

    EditorWindowCloseListener(EditValuePopupAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void windowClosed(WindowEvent ev)
    {
        owner.button.m_editValueHandler.close();

        // A live commit defers repositioning to this point; it runs once and is then cleared.
        if ( owner.button.m_runOnWindowClose != null )
        {
            owner.button.m_runOnWindowClose.run();
            owner.button.m_runOnWindowClose = null;
        }

        // when window closes - apply live value if user has
        // not called done
        if ( owner.button.m_waitingForDoneEVT != null )
        {
            // A value left by a live change with no later final change is committed here as final.
            owner.button.m_callback.commitValue(
                owner.button.m_waitingForDoneEVT,
                (Serializable)owner.button.m_waitingForDoneValue, false);
            owner.button.m_waitingForDoneEVT = null;
            owner.button.m_waitingForDoneValue = null;
        }

        // the window may already have been released by an earlier close event
        if ( owner.button.m_editorWindow != null )
        {
            owner.button.m_editorWindow.removeMouseExitListener(owner.button.m_mouseExitListener);
            owner.button.m_editorWindow.removeWindowListener(this);
            // A null reference tells onActivate and EditorBoundsProvider that no editor is open.
            owner.button.m_editorWindow = null;
        }
    }
}
