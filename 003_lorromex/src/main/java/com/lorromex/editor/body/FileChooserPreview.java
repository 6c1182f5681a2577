package com.lorromex.editor.body;

import java.awt.image.BufferedImage;

/**
 * The preview of a file chooser: the image of the file chosen.
 */
interface FileChooserPreview {

    BufferedImage getImage();
}
