/*
 * Any action event from the attached button closes the owning alert panel with the close type,
 * whatever the event carries.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener
implements ActionListener
{
final AlertPanel owner;

ButtonActionListener(AlertPanel dialog)
{
this.owner = dialog;
}

public void actionPerformed(ActionEvent event)
{
this.owner.close(AlertPanel.CloseType.close);
}
}
