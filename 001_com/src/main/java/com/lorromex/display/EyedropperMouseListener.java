/*
 * Samples the webcam preview under the mouse while eyedropper mode is on, and on release stores
 * that pixel as the chroma key color.
 */
package com.lorromex.display;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.event.MouseInputAdapter;

class EyedropperMouseListener extends MouseInputAdapter {
    final WebCamOptionsDialogUI dialog;
    EyedropperMouseListener(WebCamOptionsDialogUI dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        pickColor(me);
    }

    @Override
    public void mouseMoved(MouseEvent me) {
        pickColor(me);
    }
    
    private void pickColor(MouseEvent me) {
        
        if (dialog.getModel().getChromaKeyEyedropperActive()) {

            // Requires the preview icon to be an ImageIcon holding a BufferedImage.
            BufferedImage image = (BufferedImage)((ImageIcon)dialog.imagePreview.getIcon()).getImage();
            
            // Points outside the image, such as a drag past its edge, are ignored, so getRGB is
            // never called out of range.
            if (me.getX() < 0 || me.getY() < 0 || me.getX() >= image.getWidth() || me.getY() >= image.getHeight()) {
                return;
            }

            Color color = new Color(image.getRGB(me.getX(), me.getY()));
            
            // A move only samples the pixel; a release also stores the color, which is opaque
            // because new Color(int) drops alpha, and leaves eyedropper mode.
            if (me.getID() == MouseEvent.MOUSE_RELEASED) {
                dialog.getModel().setChromaKeyColor(color);
                dialog.getModel().setChromaKeyEyedropperActive(false);
            }
        }
    }
}
