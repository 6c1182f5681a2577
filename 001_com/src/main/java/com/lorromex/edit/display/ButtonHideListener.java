/*
 * Hooks an edit button to the style editor panel: activating the button calls applyStyleChoice
 * with false on the panel given at construction.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ButtonHideListener implements ActivationListener
{
    ButtonHideListener(final OverlayStyleEditorPanel a_StyleEditorPanel)
    {
        m_StyleEditorPanel = a_StyleEditorPanel;
    }

    @Override
    public void onActivate(EditButton a_EditButton)
    {
        m_StyleEditorPanel.applyStyleChoice(false);
    }

    final OverlayStyleEditorPanel m_StyleEditorPanel;
}
