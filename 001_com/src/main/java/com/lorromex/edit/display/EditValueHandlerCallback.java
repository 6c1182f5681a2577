package com.lorromex.edit.display;

import java.io.Serializable;

import javax.swing.JComponent;

import com.lorromex.edit.value.handler.ValueCallback;

/**
 * Passes editor value changes on to the button's callback and tracks live values so the
 * window-close step can finish them.
 */
class EditValueHandlerCallback implements ValueCallback
{
    final EditValuePopupAction owner;

    EditValueHandlerCallback(EditValuePopupAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(Object value, boolean isLive)
    {
        applyValue(value, isLive);
    }

    @Override
    public void componentChanged(JComponent component)
    {
        owner.button.m_editorWindow.setBody(component);
    }

    @Override
    public void complete()
    {
        // if editor closes itself - it implies we need to restore focus
        owner.button.createFocusRestorer();
    }

    private void applyValue(Object value, boolean isLive)
    {
        // A live value is kept so that closing the window commits it as final. A final value
        // clears it, so nothing is committed twice.
        if (isLive) {
            owner.button.m_waitingForDoneEVT = owner.button.m_evt;
            owner.button.m_waitingForDoneValue = value;
        } else {
            owner.button.m_waitingForDoneEVT = null;
            owner.button.m_waitingForDoneValue = null;
        }

        // if need to reposition parent after value change - do it
        owner.button.m_runOnWindowClose = new ParentRepositionRunnable(this);

        // The value must be Serializable, or this cast throws ClassCastException.
        owner.button.m_callback.commitValue(
                owner.button.m_evt, (Serializable)value, isLive);

        // live values wait for the window to close unless they are
        // to be updated right away
        if (!isLive || owner.button.m_updateRightAway) {
            // Cleared after running, so the close listener does not run it a second time.
            owner.button.m_runOnWindowClose.run();
            owner.button.m_runOnWindowClose = null;
        }
    }
}
