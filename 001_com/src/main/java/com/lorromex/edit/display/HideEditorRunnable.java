/*
 * Restores focus to the edit button when run; handed to the floating window when it opens.
 */
package com.lorromex.edit.display;

class HideEditorRunnable implements Runnable
{
    final EditValuePopupAction owner;

    HideEditorRunnable(EditValuePopupAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.button.createFocusRestorer();
    }
}
