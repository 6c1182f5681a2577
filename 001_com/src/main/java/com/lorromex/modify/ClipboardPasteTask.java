package com.lorromex.modify;

import com.lorromex.common.Logger3;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Pastes the clipboard's image, or the first image file copied, as a new overlay. Anything else on
 * the clipboard is ignored.
 */
class ClipboardPasteTask implements Runnable {
    final ModSelectedOverlayImgEditor editor;

    ClipboardPasteTask(ModSelectedOverlayImgEditor editor) {
        this.editor = editor;
    }

    public void run() {
        try {
            BufferedImage image = readImage(Toolkit.getDefaultToolkit().getSystemClipboard());
            if (image == null) {
                Logger3.info("Nothing to paste: no image in clipboard.");
                return;
            }
            editor.addImageOverlay(image);
            editor.overlayContainer.redrawOffScreen();
            editor.overlayContainer.repaint();
        } catch (Exception e) {
            Logger3.error("Failed to paste image from clipboard.", e);
        }
    }

    static BufferedImage readImage(Clipboard clipboard) throws Exception {
        if (clipboard.isDataFlavorAvailable(DataFlavor.imageFlavor)) {
            return toBuffered((Image) clipboard.getData(DataFlavor.imageFlavor));
        }
        if (clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor)) {
            List files = (List) clipboard.getData(DataFlavor.javaFileListFlavor);
            if (!files.isEmpty()) {
                return ImageIO.read((File) files.get(0));
            }
        }
        return null;
    }

    private static BufferedImage toBuffered(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return copy;
    }
}
