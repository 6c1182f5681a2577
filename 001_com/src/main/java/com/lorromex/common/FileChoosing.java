/*
 * Shows folder and file pickers and checks that the chosen locations can be written. On Mac the
 * native AWT FileDialog is used, and elsewhere a Swing JFileChooser. A save request passes from
 * chooseSaveFile to chooseWritableFile, then to chooseFileGuarded and showFileChooser, which hands
 * Mac off to showFileDialog. chooseWritableFile then proves the result by creating or opening it,
 * and chooseDirectory does the same with a marker file. The overwrite prompt's title and message
 * are static state shared by both dialog paths and replaced through setDialogTexts. The file
 * pickers expect the event dispatch thread and hold the AppLifecycle guard while open.
 */
package com.lorromex.common;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class FileChoosing {
    /**
     * Default title and message for the overwrite prompt used by both save paths; setDialogTexts
     * replaces them for all later dialogs.
     */
    static String existingFileTitle = "Existing file";
    static String overwriteMessage = "The file exists, overwrite?";

    /**
     * A null argument keeps the current text, so either text can be changed on its own.
     */
    public static void setDialogTexts(String title, String message) {
        if (title != null) {
            existingFileTitle = title;
        }
        if (message != null) {
            overwriteMessage = message;
        }
    }

    /**
     * Raised when the write probe on a chosen folder or file fails; the message is null and the
     * underlying exception is kept as the cause.
     */
    public static class FileChosenIsUnwritable extends Exception {
        private File file;
        public FileChosenIsUnwritable(File file, Throwable th) {
            super(null, th);
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }

    /**
     * Thrown by FileChooser for a chosen file that can't be written. getMessage() is null;
     * getFile() carries the only detail.
     */
    public static class FileChoosenIsUnwritable extends Exception {
        public FileChoosenIsUnwritable(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        private File file;
    }

    /**
     * Returns null when the user cancels; otherwise it probes the chosen folder by creating and
     * deleting a marker file in it. On Mac the parent component is not used.
     */
    public static File chooseDirectory(Component parent, String title, File dir) throws FileChosenIsUnwritable {
        if (PlatformUtils.isMac()) {
            return chooseDirectoryMac(title, dir);
        }

        JFileChooser choiceFileChooser = new JFileChooser();
        choiceFileChooser.setDialogTitle(title);
        choiceFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        choiceFileChooser.setAcceptAllFileFilterUsed(false);
        choiceFileChooser.setApproveButtonText("OK");
        choiceFileChooser.setApproveButtonToolTipText("Choose this folder for new location");


        // A start folder that no longer exists falls back to its parent, e.g. a deleted /data/old
        // opens at /data.
        if (dir != null) {
            choiceFileChooser.setCurrentDirectory(dir.exists() ? dir : dir.getParentFile());
        }
        int resultNum = choiceFileChooser.showOpenDialog(parent);
        if (resultNum != JFileChooser.APPROVE_OPTION) {
            // The log shows -1 as ERROR_OPTION and 1 as CANCEL_OPTION, and prints any other code
            // as a number.
            Logger3.debug("FileChooser exited without being approved. (result: " + (resultNum == -1 ? "ERROR_OPTION" : resultNum == 1 ? "CANCEL_OPTION" : resultNum) + ")");
            return null;
        }

        File choice = choiceFileChooser.getSelectedFile();

        Logger3.debug("FileChooser choose: " + choice);

        // Writing and then deleting .testwriteability inside the folder proves that files can be
        // created there. Any failure, including a missing folder, becomes FileChosenIsUnwritable
        // with the cause attached.
        try {
            File testFile = new File(choice.getPath() + File.separator + ".testwriteability");
            new FileOutputStream(testFile).close();
            testFile.delete();
        } catch (Exception e) {
            throw new FileChosenIsUnwritable(choice, e);
        }

        return new File(choice.getPath());
    }

    /**
     * Native Mac folder picker, parented by the main frame. It returns null when nothing is chosen
     * and runs the same marker-file write probe as chooseDirectory.
     */
    public static File chooseDirectoryMac(String title, File dir) throws FileChosenIsUnwritable {

        FileDialog fileDialog = new FileDialog(AppContext.getMainFrame(), title, FileDialog.LOAD);

        if (dir != null) {
            fileDialog.setDirectory((dir.exists() ? dir : dir.getParentFile()).getPath());
        }

        Logger3.debug("Showing FileDialog to select directory for Mac");

        // The system property turns the LOAD dialog into a folder picker only while it is shown.
        // setVisible blocks until the modal dialog closes, and the property is then reset so later
        // file dialogs pick files again.
        System.setProperty("apple.awt.fileDialogForDirectories", "true");
        fileDialog.setVisible(true);
        System.setProperty("apple.awt.fileDialogForDirectories", "false");

        if (fileDialog.getFile() == null || fileDialog.getDirectory() == null) {
            Logger3.debug("FileDialog exited without selection.");
            return null;
        }

        File file = new File(fileDialog.getDirectory() + fileDialog.getFile());
        Logger3.debug("FileDialog choose: " + file);

        try {
            File testFile = new File(file.getPath() + File.separator + ".testwriteability");
            new FileOutputStream(testFile).close();
            testFile.delete();
        } catch (Exception e) {
            throw new FileChosenIsUnwritable(file, e);
        }

        return file;
    }

    /**
     * Returns null on cancel. Otherwise it creates the file if missing, along with any missing
     * parent folders, and opens it for writing to prove the path works. The finally block then
     * deletes a file it created, so an existing file confirmed for overwrite is left in place.
     */
    public static File chooseWritableFile(Component parent, String title, String typeDesc, String[] fileExts, String defFileName, File dir) throws FileChosenIsUnwritable {
        File file = chooseFileGuarded(parent, title, true, typeDesc, fileExts, defFileName, dir);
        if (file != null) {
            // created becomes true only when the file was missing and createNewFile succeeded,
            // because && skips the assignment for an existing file. The finally block relies on
            // this to delete only what this method made.
            boolean created = false;
            try {
                // now actually ensure file writable
                Logger3.debug("Making sure we can write to path: " + file.getPath());
                File fileDir = file.getParentFile();
                // mkdirs builds every missing level, e.g. both a/ and a/b/ for a/b/out.txt.
                if (!fileDir.exists() && !fileDir.mkdirs()) {
                    throw new IOException("File.mkdirs() failed for " + fileDir.getAbsolutePath());
                }
                // A path that already exists is kept and opened for appending, which checks it
                // can be written without changing its contents.
                if (!file.exists() && !(created = file.createNewFile())) {
                    throw new IOException("File.createNewFile() failed for " + file.getAbsolutePath());
                }
                new FileOutputStream(file.getPath(), true).close();
            } catch (Exception e) {
                throw new FileChosenIsUnwritable(file, e);
            } finally {
                if (created && file.exists()) {
                    file.delete();
                }
            }
        }
        return file;
    }

    /**
     * Open-mode picker with no write probe; returns null on cancel.
     */
    public static File chooseFile(Component parent, String title, String typeDesc, String[] fileExts, String defFileName, File dir) {
        return chooseFileGuarded(parent, title, false, typeDesc, fileExts, defFileName, dir);
    }

    /**
     * Logs a warning off the event thread but still proceeds. The guard is taken only when nobody
     * holds it, and only the call that took it releases it in finally. A picker opened inside an
     * already guarded action therefore leaves the outer guard in place.
     */
    private static File chooseFileGuarded(Component parent, String title, boolean save, String typeDesc, String[] fileExts, String defFileName, File dir) {
        boolean unguard = false;

        if (!EventQueue.isDispatchThread()) {
            Logger3.warn("ERROR - Running file chooser not in event thread will probably cause an error.");
        }

        if (!AppLifecycle.isGuarded()) {
            AppLifecycle.guard(title);
            unguard = true;
        }
        try {
            return showFileChooser(parent, title, save, typeDesc, fileExts, defFileName, dir);
        } finally {
            if (unguard) {
                AppLifecycle.unguard();
            }
        }
    }

    private static File showFileChooser(Component parent, String title, final boolean isSave, final String typeDesc, final String[] fileExts, String defFileName, File dir) {
        File file;
        if (PlatformUtils.isMac()) {
            // On Mac the native AWT FileDialog is used, parented by the component's window when
            // that is a frame, else by the main frame.
            return showFileDialog(SwingUtilities.getWindowAncestor(parent) instanceof Frame ? (Frame) SwingUtilities.getWindowAncestor(parent) : AppContext.getMainFrame(), title, isSave, fileExts, defFileName, dir);
        } else {

            // approveSelection is overridden so that the overwrite prompt checks the name that
            // will actually be used.
            JFileChooser fileChooser = new JFileChooser() {
                public void approveSelection() {
                    File f = getSelectedFile();

                    // With exactly one extension, a save name that lacks it (compared
                    // case-insensitively) gets it appended: with ext csv, report becomes
                    // report.csv, while REPORT.CSV is kept. Only the local f changes, not the
                    // chooser's selection, so the same append is done again after the dialog
                    // closes.
                    if (isSave && fileExts.length == 1) {
                        if (!f.getName().toLowerCase().endsWith(fileExts[0].toLowerCase())) {
                            f = new File(f.getPath() + "." + fileExts[0]);
                        }
                    }
                    // Only save dialogs prompt. Yes deletes the existing file before approving,
                    // and a failed delete is only logged. No, or closing the prompt, returns
                    // without approving, so the chooser stays open for another name.
                    if (f.exists() && getDialogType() == SAVE_DIALOG) {
                        int result = JOptionPane.showConfirmDialog(this, overwriteMessage, existingFileTitle, JOptionPane.YES_NO_OPTION);
                        switch (result) {
                        case JOptionPane.YES_OPTION:
                            if (f.delete()) {
                                Logger3.debug("User says to override file so we deleted it: " + f);
                            } else {
                                Logger3.warn("User says to override file but we can't delete it: " + f);
                            }
                            super.approveSelection();
                            return;
                        case JOptionPane.NO_OPTION:
                        case JOptionPane.CLOSED_OPTION:
                            return;
                        }
                    }
                    super.approveSelection();
                }
            };
            fileChooser.setDialogTitle(title);
            if (dir != null) {
                fileChooser.setCurrentDirectory(dir.exists() ? dir : dir.getParentFile());
            }
            if (defFileName != null) {
                // The suggested name is sanitized first, so characters such as : or ? never reach
                // the chooser.
                fileChooser.setSelectedFile(new File(FileUtils.sanitizeFileName(defFileName)));
            }
            fileChooser.setFileFilter(new ExtensionFileFilter(fileExts, typeDesc));

            Logger3.debug("Showing FileChooser (isSave: " + isSave + ")");

            // Save mode uses showSaveDialog, which is what makes getDialogType() return
            // SAVE_DIALOG inside approveSelection.
            int resultNum = isSave ? fileChooser.showSaveDialog(parent) : fileChooser.showOpenDialog(parent);
            if (resultNum != JFileChooser.APPROVE_OPTION) {
                Logger3.debug("FileChooser exited without being approved. (result: " + (resultNum == -1 ? "ERROR_OPTION" : resultNum == 1 ? "CANCEL_OPTION" : resultNum) + ")");
                return null;
            }

            file = fileChooser.getSelectedFile();

            // Applies the extension rule from approveSelection to the returned selection, which
            // that method left unchanged.
            if (isSave && fileExts.length == 1) {
                if (!file.getName().toLowerCase().endsWith(fileExts[0].toLowerCase())) {
                    Logger3.debug("Adding ext for file since it's not given: " + file + " (ext: " + fileExts[0].toLowerCase() + ")");
                    file = new File(file.getPath() + "." + fileExts[0]);
                }
            }
        }

        Logger3.debug("FileChooser choose: " + file);

        return file;
    }

    /**
     * Native picker path: returns null on cancel, corrects a directory that is really a file on
     * Mac, appends the single extension, and asks before overwriting the extended name.
     */
    private static File showFileDialog(Frame parent, String title, boolean isSave, final String[] fileExts, String defFileName, File dir) {
        FileDialog fileDialog = new FileDialog(parent);
        fileDialog.setTitle(title);
        fileDialog.setMode(isSave ? fileDialog.SAVE : fileDialog.LOAD);
        if (dir != null) {
            // Unlike the Swing path, a start path that is an existing file, not only a missing
            // one, is replaced by its parent.
            fileDialog.setDirectory((dir.exists() && dir.isDirectory() ? dir : dir.getParentFile()).getPath());
        }
        if (defFileName != null) {
            fileDialog.setFile(FileUtils.sanitizeFileName(defFileName));
        }
        fileDialog.setFilenameFilter(new ExtensionFilter(fileExts));

        Logger3.debug("Showing FileDialog (isSave: " + isSave + ")");

        // setVisible blocks until the modal dialog closes; getFile() is null when the user
        // cancelled.
        fileDialog.setVisible(true);

        if (fileDialog.getFile() == null) {
            Logger3.debug("FileDialog exited without selection.");
            return null;
        }

        String directory = fileDialog.getDirectory();

        File folder = new File(directory);
        if (PlatformUtils.isMac() && folder.exists()) {
            // Mac may return a file instead of a directory; use its parent then.
            if (!folder.isDirectory()) {
                String parentPath = folder.getParent();
                Logger3.debug("Found mac returning bad directory so using parent. getDirectory=" + directory + " parent=" + parentPath);
                directory = parentPath;
            }
        }

        // The separator is inserted explicitly between the folder and the chosen name.
        File file = new File(directory + File.separator + fileDialog.getFile());
        if (isSave && fileExts.length == 1) {
            if (!file.getName().toLowerCase().endsWith(fileExts[0].toLowerCase())) {
                Logger3.debug("Adding ext for file since it's not given: " + file + " (ext: " + fileExts[0].toLowerCase() + ")");
                file = new File(file.getPath() + "." + fileExts[0]);

                // The file with the added extension exists: ask before overwriting, and show the dialog again on "no".
                if (file.exists()) {

                    // The parent frame's corner is moved to the screen centre, e.g. (960, 540) on
                    // a 1920x1080 screen, before the prompt is shown over it.
                    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                    parent.setLocation(d.width /2, d.height /2);
                    int yn = JOptionPane.showConfirmDialog(parent, overwriteMessage, existingFileTitle, JOptionPane.YES_NO_OPTION);
                    // Only an explicit no reopens the dialog, by recursing with the original
                    // arguments; yes or closing the prompt returns the extended file. Here the
                    // prompt appears only when this code appended the extension.
                    if (yn == JOptionPane.NO_OPTION)
                    {
                        return showFileDialog(parent, title, isSave, fileExts, defFileName, dir);
                    }
                }


            }
        }
        Logger3.debug("FileDialog choose: " + file);
        return file;
    }

    /**
     * Save entry point that behaves exactly like chooseWritableFile, so any result has passed the
     * create-or-append probe.
     */
    public static File chooseSaveFile(Component parent, String title, String typeDesc, String[] fileExts, String defFileName, File dir) throws FileChosenIsUnwritable {
        return chooseWritableFile(parent, title, typeDesc, fileExts, defFileName, dir);
    }

    public static File chooseOpenFile(Component parent, String title, String typeDesc, String[] fileExts, String defFileName, File dir) {
        return FileChooser.chooseOpenFile(parent, title, typeDesc, fileExts, defFileName, dir);
    }
}
