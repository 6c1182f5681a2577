/*
 * Shows file and folder dialogs and checks that the chosen place can be written to. Open and save
 * requests both go through showChooser, which uses the platform FileDialog when
 * Platform.useNativeFileDialog says so and an extension-filtered JFileChooser otherwise. With
 * exactly one extension, a chosen name lacking it gets it appended. chooseSaveFile then probes the
 * file by opening it for append, and chooseFile probes a folder by creating and deleting a marker
 * file. A cancelled dialog gives null and an unwritable choice throws FileChoosenIsUnwritable.
 */
package com.lorromex.common;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileChooser
{
    /**
     * Lets the user pick a folder, since only directories are selectable here, starting in file or
     * in its parent when file does not exist; returns null on cancel.
     */
    public static File chooseFile(Component parent, String description, File file) throws FileChoosing.FileChoosenIsUnwritable
    {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(description);

        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        if (file != null)
        {
            // A path that does not exist yet falls back to its parent folder, so the dialog still
            // opens where that file would be.
            fc.setCurrentDirectory(file.exists() ? file : file.getParentFile());
        }

        int returnVal = fc.showOpenDialog(parent);
        if (returnVal != JFileChooser.APPROVE_OPTION)
        {
            // Logs the dialog result by name for error and cancel, and as the raw number for any
            // other value.
            Logger.info("FileChooser exited without being approved. (result: " + ((returnVal == JFileChooser.ERROR_OPTION) ? "ERROR_OPTION" : (returnVal == JFileChooser.CANCEL_OPTION ? "CANCEL_OPTION" : returnVal)) + ")");
            return null;
        }

        File result = fc.getSelectedFile();
        Logger.info("FileChooser choose: " + result);
        try
        {
            // Writability is shown by creating an empty marker file inside the folder and deleting
            // it again; any failure, such as a read-only or missing folder, becomes
            // FileChoosenIsUnwritable.
            File test = new File(result.getPath() + File.separator + ".testwriteability");
            FileOutputStream fos = new FileOutputStream(test);
            fos.close();
            test.delete();
        }
        catch (Exception ex)
        {
            throw new FileChoosing.FileChoosenIsUnwritable(result);
        }
        return result;
    }

    public static File chooseSaveFile(Component parent, String title, String filterDescription, String[] extensions, String nameSuggestion, File file) throws FileChoosing.FileChoosenIsUnwritable
    {
        // A null result means the dialog was cancelled, which skips the writability test.
        File result = showChooser(parent, title, true, filterDescription, extensions, nameSuggestion, file);
        if (result != null)
        {
            try
            {
                // Writability is tested by opening the file for appending, which keeps any existing
                // content. A file that the test created is deleted again.
                boolean existed = result.exists();
                FileOutputStream stream = new FileOutputStream(result.getPath(), true);
                stream.close();
                if (!existed)
                {
                    result.delete();
                }
            }
            catch (Exception ex)
            {
                throw new FileChoosing.FileChoosenIsUnwritable(result);
            }
        }
        return result;
    }

    public static File chooseOpenFile(Component parent, String title, String filterDescription, String []extensions, String nameSuggestion, File file)
    {
        return showChooser(parent, title, false, filterDescription, extensions, nameSuggestion, file);
    }

    private static File showChooser(Component parent, String title, boolean isSave, String filterDescription, String []extensions, String nameSuggestion, File file)
    {
        if (Platform.useNativeFileDialog())
        {
            return showNativeDialog(title, isSave, extensions, nameSuggestion, file);
        }

        // The chooser is built from the extensions and given a filter labelled with
        // filterDescription.
        JFileChooser fc = new ExtensionFileChooser(extensions);
        fc.setDialogTitle(title);
        if (file != null)
        {
            fc.setCurrentDirectory(file.exists() ? file : file.getParentFile());
        }
        if (nameSuggestion != null)
        {
            // The suggested name is stripped of reserved characters first; e.g. "a/b:c" becomes
            // "abc".
            fc.setSelectedFile(new File(FileUtils.sanitizeFileName(nameSuggestion)));
        }
        fc.setFileFilter(new ExtensionFileFilter(extensions, filterDescription));

        Logger.info("Showing FileChooser (isSave: " + isSave + ")");
        int returnVal = !isSave ? fc.showOpenDialog(parent) : fc.showSaveDialog(parent);
        if (returnVal != JFileChooser.APPROVE_OPTION)
        {
            Logger.info("FileChooser exited without being approved. (result: " + ((returnVal == JFileChooser.ERROR_OPTION) ? "ERROR_OPTION" : (returnVal == JFileChooser.CANCEL_OPTION ? "CANCEL_OPTION" : returnVal)) + ")");
            return null;
        }

        File result = fc.getSelectedFile();
        // The suffix check ignores case, so "CLIP.MP4" is kept as it is, while "clip" with
        // extension "mp4" becomes "clip.mp4".
        if (extensions.length == 1)
        {
            if (!result.getName().toLowerCase().endsWith(extensions[0].toLowerCase()))
            {
                Logger.info("Adding ext for file since it's not given: " + result + " (ext: " + extensions[0].toLowerCase() + ")");
                result = new File(result.getPath() + "." + extensions[0]);
            }
        }
        Logger.info("FileChooser choose: " + result);
        return result;
    }

    private static File showNativeDialog(String title, boolean isSave, String []extensions, String nameSuggestion, File file)
    {
        Frame frame = new Frame();    // zero-size, undecorated owner frame
        frame.setLocation(0, 0);
        frame.setSize(0, 0);
        frame.setUndecorated(true);
        // The invisible frame is the owner of the modal dialog; the finally block disposes it on
        // every return, including after the recursive retry.
        frame.setVisible(true);

        try
        {
            FileDialog fc = new FileDialog(frame);
            fc.setTitle(title);
            fc.setMode(isSave ? FileDialog.SAVE : FileDialog.LOAD);
            if (file != null)
            {
                fc.setDirectory((file.exists() ? file : file.getParentFile()).getPath());
            }
            if (nameSuggestion != null)
            {
                fc.setFile(FileUtils.sanitizeFileName(nameSuggestion));
            }
            fc.setFilenameFilter(new ExtensionFilter(extensions));

            Logger.info("Showing FileDialog (isSave: " + isSave + ")");
            // setVisible blocks until the dialog closes, and getFile stays null when the user
            // cancels.
            fc.setVisible(true);

            if (fc.getFile() == null)
            {
                Logger.info("FileDialog exited without selection.");
                return null;
            }

            File result = new File(fc.getDirectory() + File.separator + fc.getFile());
            if (extensions.length == 1)
            {
                if (!result.getName().toLowerCase().endsWith(extensions[0].toLowerCase()))
                {
                    Logger.info("Adding ext for file since it's not given: " + result + " (ext: " + extensions[0].toLowerCase() + ")");
                    result = new File(result.getPath() + "." + extensions[0]);
                    // Appending the extension can point at an existing file the native dialog
                    // never asked about, so a save asks again with the frame moved to screen
                    // centre; only the No answer (1) reopens the dialog recursively with the
                    // original arguments.
                    if (result.exists() && isSave)
                    {
                        Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
                        frame.setLocation(ss.width / 2, ss.height / 2);
                        if (1 == JOptionPane.showConfirmDialog(frame, "The file exists, overwrite?", "Existing file", JOptionPane.YES_NO_OPTION))
                        {
                            return showNativeDialog(title, isSave, extensions, nameSuggestion, file);
                        }
                    }
                }
            }
            Logger.info("FileDialog choose: " + result);
            return result;
        }
        finally
        {
            frame.dispose();
        }
    }

    public static File chooseOpen(Component parent, String title, String filterDescription, String[] extensions, String nameSuggestion, File file)
    {
        return chooseOpenFile(parent, title, filterDescription, extensions, nameSuggestion, file);
    }

    public static File chooseSave(Component parent, String title, String filterDescription, String[] extensions, String nameSuggestion, File file) throws FileChoosing.FileChoosenIsUnwritable
    {
        return chooseSaveFile(parent, title, filterDescription, extensions, nameSuggestion, file);
    }

    /** A folder that can be written to (see FileChoosing.chooseDirectory); null when cancelled. */
    public static File chooseDirectory(Component parent, String title, File dir) throws FileChoosing.FileChoosenIsUnwritable
    {
        try
        {
            return FileChoosing.chooseDirectory(parent, title, dir);
        }
        catch (FileChoosing.FileChosenIsUnwritable e)
        {
            // FileChoosing's FileChosenIsUnwritable is rethrown as FileChoosenIsUnwritable, the
            // type this method declares, carrying the same folder.
            throw new FileChoosing.FileChoosenIsUnwritable(e.getFile());
        }
    }

    public static File chooseFolder(Component parent, String title, File dir) throws FileChoosing.FileChoosenIsUnwritable
    {
        return chooseDirectory(parent, title, dir);
    }
}
