/*
 * Forwards each selection change in the chooser's account combo box to the chooser's selection
 * callback, which ComboBoxInitTask checked is set.
 */
package com.lorromex.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboBoxActionListener implements ActionListener
{
    final ComboBoxInitTask task;

    ComboBoxActionListener(ComboBoxInitTask task)
    {
        this.task = task;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        task.owner.onSelect.run();
    }
}
