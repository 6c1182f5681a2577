/*
 * Reads and writes the system clipboard for text, images and copied files. The text and image
 * writers, and clear, rethrow clipboard failures as unchecked exceptions. The file and image
 * readers log failures and return null or false instead. Where a file list is on the clipboard,
 * only its first file is examined.
 */
package com.lorromex.common;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

public class ClipboardUtil
{
   public static String getClipboardText() {
      try {
         Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
         Transferable contents = clipboard.getContents(clipboard);
         // Returns null both for an empty clipboard and for contents that offer no string form.
         if (contents == null || !contents.isDataFlavorSupported(DataFlavor.stringFlavor)) return null;
         return (String)clipboard.getData(DataFlavor.stringFlavor);
      }
      catch (Exception ex) {
         throw new RuntimeException("Failed to check clipboard for string", ex);
      }
   }
   
   public static void setClipboardText(String text) {
      try {
         Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
      }
      catch (Exception ex) {
         throw new RuntimeException("Failed to put string into clipboard", ex);
      }
   }

   public static void setClipboardImage(Image image) {
      try {
         Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable(image), null);
      }
      catch (Exception ex) {
         throw new RuntimeException("Failed to put image into clipboard", ex);
      }
   }

   public static void clearClipboard() {
      try {
         Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new EmptyTransferable(), null);
      }
      catch (Exception ex) {
         throw new RuntimeException("Failed to clear clipboard", ex);
      }
   }


   /**
    * The match is a case-sensitive suffix test, so "clip.MP4" fails against "mp4"; it gives null
    * when there is no file or none of the extensions match.
    */
   public static File getClipboardFileWithExtension(String... extensions) {
      final File file = getClipboardFile();
      if (file != null) {
         for (final String ext : extensions)
         {
            if (file.getName().endsWith(ext)) return file;
         }
      }
      return null;
   }
   
   public static File getClipboardFile() {
      try {
         Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
         // The flavor check avoids fetching contents when there are no files. An empty file list
         // makes get(0) throw, which the catch turns into null.
         if (!clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor)) return null;
         Transferable contents = clipboard.getContents(clipboard);
         final List fileList = (List) contents.getTransferData(DataFlavor.javaFileListFlavor);
         return (File) fileList.get(0);
      }
      catch (Exception ex) {
         Logger3.error("Failed to check for file in clipboard.", ex);
         return null;
      }
   }
   
   public static boolean clipboardHasImage() {
      try {
         Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
         // A plain image counts only when no file list is offered alongside it; otherwise the
         // first copied file's name decides.
         if (clipboard.isDataFlavorAvailable(DataFlavor.imageFlavor) && !clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor)) {
            return true;
         }
         if (!clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor)) return false;
         Transferable contents = clipboard.getContents(clipboard);
         final List fileList = (List) contents.getTransferData(DataFlavor.javaFileListFlavor);
         File imageFile = (File)fileList.get(0);
         // The file counts as an image when its name ends, case-sensitively, with one of the
         // supported formats.
         for (final String ext : ImageUtils.SUPPORTED_FORMATS)
         {
            if (imageFile.getName().endsWith(ext)) return true;
         }
         return false;
      }
      catch (Exception ex) {
         Logger3.error("Failed to check if image is in clipboard.", ex);
         return false;
      }
   }

   /**
    * A file list takes precedence over an image: the first file is read as an image and returned
    * with the file, while pasted image data is copied and returned with null. Any other content,
    * or any failure, gives null.
    */
   public static Pair getClipboardContentPair() {
      try {
         Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
         Transferable contents = clipboard.getContents(clipboard);
         if (contents == null) return null;
         else if (clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor)) {
            final List fileList = (List) contents.getTransferData(DataFlavor.javaFileListFlavor);
            return new Pair(ImageUtils.readImageFile((File)fileList.get(0)), fileList.get(0));
         }
         else if (contents.isDataFlavorSupported(DataFlavor.imageFlavor)) {
            BufferedImage image = (BufferedImage)contents.getTransferData(DataFlavor.imageFlavor);
            
            return new Pair(ImageUtils.copyImage(image), null);
         }
         else {
            return null;
         }
      }
      catch (Exception ex) {
         Logger3.error("Failing to load image in clipboard.", ex);
         return null;
      }
   }

   public static void setContents(String text) { setClipboardText(text); }
   public static String getContents() { return getClipboardText(); }
   public static void copyImage(java.awt.image.BufferedImage image) { setClipboardImage(image); }
}
