/*
 * A modal, always-on-top dialog that places a WebCamOptionsDialogUI above an OK/Cancel footer,
 * with the camera description in place of CAMERA_NAME in its title. showAt packs and positions the
 * dialog, blocks until it closes, then returns the options model after OK and null otherwise.
 */
package com.lorromex.display;

import com.lorromex.common.image.ChromaKeyImageFilter;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.concurrent.Callable;

import javax.swing.JDialog;

public class WebCamOptionsDialog extends JDialog
{
  protected DialogFooter dialogFooter;
  protected WebCamOptionsDialogUI options;

  public WebCamOptionsDialog(Frame owner, DisplayProperties properties,
          String cameraDescription, Callable imageSource, ChromaKeyImageFilter previous)
  {
    // The final true makes the dialog modal, which is what lets showAt read the pressed button as
    // soon as setVisible returns.
    super(owner, properties.getText("webcam.window.controls.menu", "options.title.text").replace("CAMERA_NAME",
            cameraDescription), true);

    // Set up the buttons at the bottom of the dialog.
    dialogFooter = DialogFooter.create(properties,
            DialogFooter.OK_CANCEL, DialogFooter.EscapeKeyBehavior.TRIGGERS_CANCEL);

    this.options = new WebCamOptionsDialogUI(properties, imageSource, previous);

    // Add our components.
    getContentPane().setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0D;
    gbc.weighty = 1.0D;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(12, 12, 12, 12);
    getContentPane().add(this.options, gbc);
    gbc.gridy += 1;
    gbc.weighty = 0.0D;
    getContentPane().add(dialogFooter, gbc);

    setResizable(false);
    setAlwaysOnTop(true);
  }

  public WebCamOptionsModel showAt(Point center)
  {
    pack();
    if (center == null)
    {
      setLocationRelativeTo(null);
    }
    else
    {
      // Centres the packed dialog on the point: a 300x200 dialog at (500, 400) lands at (350,
      // 300).
      setLocation(center.x - getWidth() / 2, center.y - getHeight() / 2);
    }
    setVisible(true);
    // No pressed button, as when the window is simply closed, counts as cancel, like any button
    // whose BUTTON_ID is not OK.
    boolean ok = (this.dialogFooter.getPressedButton() != null)
            && (Integer.valueOf(DialogFooter.OK).equals(this.dialogFooter.getPressedButton().getClientProperty(DialogFooter.BUTTON_ID)));

    return ok ? this.options.getModel() : null;
  }
}
