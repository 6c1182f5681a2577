/*
 * Maps string keys to files in one folder: the folder path comes from a Supplier on each call, and
 * each key passes through a KeyMapper before fixed suffixes are added. A key can be hidden from
 * listings by a marker file named after it and ending in ".tmp.ignore"; listNames honours these
 * markers, and addIgnore, markDeleted and clearPrefixWithOptions create and remove them. A static
 * registry ties keys to folders, and the static helpers send each key through forKey, which falls
 * back to the app's temp folder. The class also downloads URLs into the folder and estimates
 * recording time from free disk space.
 */
package com.lorromex.common;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class TmpDir {

    /**
     * Cuts the name at its first period, so "clip.f2.tmp" gives "clip"; a name without a period
     * comes back unchanged.
     */
    public static String stripExtension(String name) {
        int archImage = name.indexOf('.');
        if (archImage == -1) {
            return name;
        } else {
            return name.substring(0, archImage);
        }
    }

    /**
     * Builds the per-user folder: the user's home, then the Windows app data path (or, when that
     * is null, an existing local app data folder under home), Library on Mac, or a dot-prefixed
     * name on other systems, followed by the partner id and "-v2". Only the last level is created,
     * with mkdir, so a missing parent folder makes this throw.
     */
    public static TmpDir getDefault() {
        String dirStr = System.getProperty("user.home");

        // The separator is added so that the pieces appended below form a child path.
        if (!dirStr.endsWith(File.separator)) {
            dirStr += File.separator;
        }

        String partnerId = PartnerId.getPartnerId();

        if (PlatformUtils.isWindows()) {
            String appDataPath = Install.getAppDataPath();

            if (appDataPath != null) {
                // The app data path replaces the home-based path entirely rather than being
                // appended to it.
                dirStr = appDataPath + File.separator;
            } else { // Fall back
                if (PlatformUtils.isWindowsXp()) {
                    if (new File(dirStr + "Local Settings\\Application Data").exists()) {
                        dirStr += "Local Settings\\Application Data" + File.separator;
                    }
                } else if (new File(dirStr + "AppData\\Local").exists()) {
                    dirStr += "AppData\\Local" + File.separator;
                }
            }
        } else if (PlatformUtils.isMac()) {
            dirStr += "Library" + File.separator;
        } else {
            // The leading dot makes the folder name start with a period, for example
            // "/home/u/.p-v2" for home "/home/u" and partner id "p".
            dirStr += ".";
        }

        dirStr += partnerId + "-v2";

        File dir = new File(dirStr);

        if (!dir.exists()) {
            boolean success = dir.mkdir();

            if (!success) {
                Logger3.log("Failed to create dir: " + dir);
                throw new RuntimeException("Failed to create dir: " + dir);
            }
        }

        return new TmpDir(dirStr);
    }

    /**
     * getPath and getDir call get() on every use, so they follow whatever path this currently
     * returns.
     */
    Supplier root;

    /**
     * Converts caller keys to file-name prefixes; the lookups and listings below map keys through
     * it before building names.
     */
    KeyMapper keyMapper = new TmpDirTransformer(this);

    public TmpDir(String root) {
        this.root = new NamedSupplier(this, root);
    }

    public TmpDir(Supplier root) {
        this.root = root;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public TmpDir setKeyMapper(KeyMapper keyMapper) {
        this.keyMapper = keyMapper;

        return this;
    }

    public File getFile(String key) {
        // The whole mapped key is the file name; no suffix is added here.
        String filename = (String) keyMapper.convert(key);
        return new File(getPath() + filename);
    }

    public File getFileWithSuffix(String key, String suffix) {
        // Every ".tmp" in the suffix is removed, so ".f2.tmp" becomes ".f2" and the file is the
        // mapped key plus ".f2". The suffix itself is never mapped.
        suffix = suffix.replace(".tmp", "");
        key = (String) keyMapper.convert(key);

        return new File(getPath() + key + suffix);
    }

    public File getFileOfType(VideoFileType fileType, String key) {
        return fileType.getFile(this, key);
    }

    public File getVideoFile(VideoFileType fileType, String key) {
        return getFileOfType(fileType, key);
    }

    public File getVideoFile(String key) {
        // ".vf" is appended before mapping, so the mapper sees the key with ".vf" already on it.
        return getFile(key + ".vf");
    }

    /**
     * Prefers the first numbered file and falls back to the second without checking whether that
     * one exists.
     */
    public File findFile(String key) {
        File f = getNumberedFile(key, 1);

        if (f.exists()) {
            return f;
        }

        return getNumberedFile(key, 2);
    }

    public File getNumberedFile(String key, int num) {
        // Numbers below 2, including 0 and negative ones, share the unnumbered ".f" suffix; 3
        // gives ".f3".
        if (num < 2) {
            return getFileWithSuffix(key, ".f.tmp");
        } else {
            return getFileWithSuffix(key, ".f" + num + ".tmp");
        }
    }

    public File getKeypointFile(String key, String name) {
        return getFileWithSuffix(key, "." + name + ".kp.tmp");
    }

    public File getFeatureDescFile(String key) {
        return getFileWithSuffix(key, ".fd.tmp");
    }

    public File getFeatureDesc1File(String key) {
        return getFileWithSuffix(key, ".fd1.tmp");
    }

    public File getRawFile(String key, String name) {
        return getFileWithSuffix(key, "." + name + ".r.tmp");
    }

    public File getAudioFile(String key) {
        return getFileWithSuffix(key, ".a.tmp");
    }

    public File getMetadataFile(String key) {
        return getFileWithSuffix(key, ".m.tmp");
    }

    public File getDataFile(String key) {
        return getFileWithSuffix(key, ".d.tmp");
    }

    public File getPartFile(String key) {
        return getFileWithSuffix(key, ".p.tmp");
    }

    public File getCacheFile(String key) {
        return getFileWithSuffix(key, ".c");
    }

    public File getAnnotationFile(String key) {
        // ".ann" is added to the key before mapping, and ".p" comes after it.
        return getPartFile(key + ".ann");
    }

    public List listCacheFiles(String key) {
        // With chopping on, each listed name is everything before the last ".c" in the file name.
        return listNames(key, ".c", true);
    }

    public boolean clearPrefix(String key) {
        return clearPrefixWithOptions(key, true);
    }

    /**
     * With useIgnore, the key is first marked deleted so listings skip it while its files go;
     * names ending in "ignore" are spared during the loop, and the mark is removed only when every
     * delete succeeded, so a failure leaves the key hidden. A null key deletes nothing.
     */
    public boolean clearPrefixWithOptions(String key, boolean useIgnore) {
        if (key == null) {
            Logger3.log("Returning that clear is ok but prefix is null so really just ignoring.");

            return true;
        }

        if (useIgnore) {
            markDeleted(key);
        }

        boolean failed = false;
        String mappedKey = (String) keyMapper.convert(key);

        // The filter decides which directory entries count as files of the mapped key.
        DotPrefixFilter filter = new DotPrefixFilter(this,
            mappedKey);
        // File.list gives null when the folder is missing or cannot be read, which the check below
        // handles.
        String[] files = new File(getPath()).list(filter);

        if (null != files) {
            for (String filename : files) {
                if (!useIgnore || !filename.endsWith("ignore")) {
                    String filePath = getPath() + filename;
                    Logger3.log("Trying to delete: " + filePath);

                    File f = new File(filePath);

                    // A file that is already gone counts neither as deleted nor as a failure.
                    if (f.exists()) {
                        boolean result = f.delete();

                        if (!result) {
                            Logger3.log("Failed to delete: " + filePath);
                            failed = true;
                        }
                    }
                }
            }
        }

        if (useIgnore && !failed) {
            unmarkDeleted(key);
        }

        return true;
    }

    public List listPrefixes() {
        return listPrefixesWith("");
    }

    public List listPrefixesWith(String key) {
        return listNames(key, "", false);
    }

    /**
     * Returns sorted, distinct names: for each entry that does not start with a period, starts
     * with the mapped key and ends with the suffix, the text before the first period at or after
     * the key's length, or with chopFilenameEnd everything before the last occurrence of the
     * suffix. Entries ending in "ignore" instead mark such a prefix as hidden, and any result
     * starting with a hidden prefix is dropped. For mapped key "r" and files "r1.f.tmp",
     * "r1.a.tmp", "r2.f.tmp" and "r2.deleted.tmp.ignore", the result is ["r1"].
     */
    public List listNames(String key, String suffix, boolean chopFilenameEnd) {
        key = (String) keyMapper.convert(key);
        SortedSet result = new TreeSet();
        String[] files = getDir().list();

        if (files == null) {
            return Collections.emptyList();
        }

        SortedSet ignored = new TreeSet();

        for (String filename : files) {
            if (!filename.startsWith(".")) { // Ignore Mac OS X hidden resource files
                // Marker files are collected rather than listed, unless the caller asks for the
                // "ignore" suffix itself; they are collected whether or not they start with the
                // key.
                if (filename.endsWith("ignore") && !suffix.equals("ignore")) { // Collect ignored prefixes
                    int nextPeriod = filename.indexOf('.', key.length());

                    if (nextPeriod != -1) {
                        String ignore = filename.substring(0,
                            nextPeriod);
                        ignored.add(ignore);
                    }
                } else {
                    if (filename.startsWith(key) && filename.endsWith(suffix)) {
                        int nextPeriod = filename.indexOf('.', key.length());

                        if (nextPeriod != -1) {
                            String name = filename.substring(0, nextPeriod);

                            if (chopFilenameEnd) {
                                // lastIndexOf keeps any earlier periods, so with suffix ".c" the
                                // file "r1.x.c" lists as "r1.x".
                                name = filename.substring(0, filename.lastIndexOf(suffix));
                            }

                            result.add(name);
                        }
                    }
                }
            }
        }

        // Strip out things that are being deleted
        List finalResult = new ArrayList();

        // The label lets the inner loop skip the outer name as soon as one hidden prefix matches
        // it.
        search:
        for (String name : (SortedSet<String>) result) {
            for (String delName : (SortedSet<String>) ignored) {
                if (name.startsWith(delName)) {
                    continue search;
                }
            }

            finalResult.add(name);
        }

        return finalResult;
    }

    public boolean markDeleted(String key) {
        return addIgnore(key + ".deleted"); // Marking as deleted, so listed prefixes exclude this key. Components should still be able to access this file based on key.
    }

    public boolean unmarkDeleted(String key) {
        return removeIgnore(key + ".deleted");
    }

    public boolean addIgnore(String key) {
        // An existing marker counts as success, and any exception while creating the file gives
        // false instead of propagating.
        key = (String) keyMapper.convert(key);

        Logger3.log("Adding ignore for prefix: " + key);

        try {
            File f = new File(getPath() + key + ".tmp.ignore");

            return (f.exists()) ? true : f.createNewFile();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean removeIgnore(String key) {
        // File.delete gives false both when the marker was absent and when deleting it failed.
        key = (String) keyMapper.convert(key);

        Logger3.log("Clearing ignore for prefix: " + key);

        try {
            return new File(getPath() + key + ".tmp.ignore").delete();
        } catch (Exception e) {
            return false;
        }
    }

    public String getPath() {
        // A trailing separator is ensured so that callers can append file names directly; getDir
        // below uses the raw path.
        String temp = (String) root.get();

        if (!temp.endsWith(File.separator)) {
            temp += File.separator;
        }

        return temp;
    }

    public File getDir() {
        return new File((String) root.get());
    }

    public File getFileForUrl(String url) {
        // Takes the text after the last slash of the URL's path and query, so a URL whose path
        // ends in "/x/v.mp4" resolves to the mapped "v.mp4" in this folder; a malformed URL is
        // logged and gives null.
        try {
            URL theUrl = new URL(url);
            String filename = theUrl.getFile().substring(theUrl.getFile().lastIndexOf("/") + 1);

            return getFileWithSuffix(filename, "");
        } catch (MalformedURLException e) {
            Logger3.error("Got exception for url!!!: " + url, e);

            return null;
        }
    }

    /**
     * An existing target file is returned without downloading. Otherwise the data is streamed into
     * a sibling ".tmp" file while percent progress goes to fc, and that file is renamed into
     * place; when the size check or the rename fails, the temporary file is deleted and a
     * RuntimeException is thrown. IOExceptions from opening or reading propagate.
     */
    public File downloadFile(String url, ResultCallback fc) throws IOException {
        URL theUrl = new URL(url);
        String fn = theUrl.getFile().substring(theUrl.getFile().lastIndexOf("/") + 1);
        File f = getFileWithSuffix(fn, "");
        File tmpF = null;

        if (f.exists()) {
            Logger3.log("Found existing so not downloading: " + f + " (size: " + f.length() + ")");

            return f;
        }

        Logger3.log("Downloading file: " + url);
        // The target name already had ".tmp" removed by getFileWithSuffix, so this adds it back
        // only for the partial file.
        tmpF = new File(f.getPath() + ".tmp");

        // A leftover partial file from an earlier attempt has to be removed first, and the method
        // throws when it cannot be.
        if (tmpF.exists()) {
            boolean deleted = tmpF.delete();

            if (!deleted) {
                throw new RuntimeException("Old tmp file in the way and we can't delete: " + tmpF);
            }
        }

        // 1. Download file.
        // 2. Check size.
        // 3. If not the same throw an exception and bail (and delete tmp file).
        // 4. If file exists skip download
        // 5. Rename file, returning existing file.
        long expectedSize = -1;

        try (FileOutputStream os = new FileOutputStream(tmpF, false);
            // Download url.
            InputStream is = DownloadUrl.openStream(url)) {
            expectedSize = is.available();

            int bytesRead;
            byte[] buf = new byte[8192];
            long totalRead = 0;

            while ((bytesRead = is.read(buf)) != -1) {
                os.write(buf, 0, bytesRead);
                totalRead += bytesRead;

                if (fc != null && expectedSize > 0) {
                    // The product is computed in long, and the min keeps the value at 100 when
                    // more bytes arrive than expected: 500 of 2000 bytes reports 25.
                    fc.onResult((int) Math.min(100, (100 * totalRead / expectedSize)));
                }
            }

            is.close();
        }

        long actualSize = tmpF.length();

        if (expectedSize != actualSize) {
            tmpF.delete();

            throw new RuntimeException("Downloaded file doesn't have expected file length (expected: " + expectedSize + " actual: "
              + actualSize + ")");
        }

        boolean result = tmpF.renameTo(f);

        if (!result) {
            tmpF.delete();
            throw new RuntimeException("Failed to rename: " + tmpF + " to: " + f);
        }

        Logger3.log("Done downloading: " + f + " (size: " + f.length() + ")");

        return f;
    }

    /**
     * Returns whole seconds, rounded down to a multiple of five minutes, or -1 when free space is
     * unknown. The raw rates scale with megapixels: a 1920x1080 screen alone takes 2.0736 * 46 ≈
     * 95.4 MB/min, and adding the mouse and one audio track gives ≈ 102.6 MB/min. With 10000 MB
     * left after the margin that is 97 minutes, rounded to 95, so the result is 5700.
     */
    public int estimateRecordingSeconds(Dimension screensize, Dimension wcSize, int numAudioTracks, boolean detectMouse) {
        long freeSpace = getFreeSpaceMb();

        if (freeSpace == -1) {
            return -1;
        }

        freeSpace = freeSpace - AppConstants.longWaitSeconds; // Leave a little to account for overhead
        // How much raw data stream in MB/min do we expect.
        float screenRawMbPerMin = 46f;
        float wcRawMbPerMin = 80f;
        float mouseRawMbPerMin = 2f;
        float audioRawMbPerMin = 5.2f;

        float rawMbPerMin = (screensize == null) ? 0 : screensize.width * screensize.height / 1000000f * screenRawMbPerMin;
        rawMbPerMin += (wcSize == null) ? 0 : wcSize.width * wcSize.height / 1000000f * wcRawMbPerMin;
        rawMbPerMin += (detectMouse) ? mouseRawMbPerMin : 0;
        rawMbPerMin += numAudioTracks * audioRawMbPerMin;

        int totalMin = (int) (freeSpace / rawMbPerMin);

        int result = 60 * ((totalMin / 5) * 5);

        Logger3.log("Estimated free space sec: " + result + " (hours: " + (result / 60 / 60) + " min: " + ((result / 60) % 60)
          + ") -- Calc available rec time screen:" + screensize + " wc:" + wcSize + " mouse:" + detectMouse
          + " num audio tracks:" + numAudioTracks + " space:" + freeSpace + "MB rawMBPerMin:" + rawMbPerMin
          + " result:"
          + (totalMin / 5) * 5);

        return result;
    }

    /**
     * Looks up File.getFreeSpace by reflection and returns -1 when the method is missing or the
     * call fails; otherwise the byte count is divided by 1048576 (2^20) and rounded down, so 5 GiB
     * free gives 5120.
     */
    public long getFreeSpaceMb() {
        // See if available;
        Method m;

        try {
            m = File.class.getDeclaredMethod("getFreeSpace");
        } catch (NoSuchMethodException e) {
            Logger3.log("No getFreeSpace method on the file class so returning that we can't find free disk space.");

            return -1L;
        }

        File f = new File(getPath());

        try {
            long result = (Long) m.invoke(f);

            return result / 1048576;
        } catch (Exception e) {
            Logger3.error("Failed to get free space for tmpdir: " + f,
                e);

            return -1L;
        }
    }

    @Override
    public String toString() {
        return getPath();
    }

    public List listFiles(String prefix) {
        // Returns bare names, not paths, and an empty list when the folder is missing or cannot be
        // listed; Arrays.asList gives a fixed-size list, which listRecordings(String) copies into
        // a growable ArrayList.
        prefix = (String) keyMapper.convert(prefix);

        PrefixFilter filter = new PrefixFilter(this, prefix);
        File dir = getDir();

        if (!dir.exists()) {
            return Collections.emptyList();
        }

        String[] files = new String[0];

        String[] listed = dir.list(filter);

        if (null != listed) {
            files = listed;
        }

        return Arrays.asList(files);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof TmpDir)) {
            return false;
        }

        final TmpDir that = (TmpDir) other;

        // Folders compare by their root suppliers, and hashCode uses the same field, so the two
        // stay consistent.
        return root.equals(that.root);
    }

    @Override
    public int hashCode() {
        return root.hashCode();
    }

    /**
     * Prefixes the name with this directory's hash code
     */
    public String uniqueName(String name) {
        // Folders with equal roots give the same prefix; a hash of 42 and the name "x" give "42x",
        // and a negative hash such as -7 gives "-7x".
        return hashCode() + name;
    }

    public File getDirectory() {
        return getDir();
    }

    /** Whether the folder is there and can be written to. */
    public boolean isAvailable() {
        File dir = getDir();
        return dir.isDirectory() && dir.canWrite();
    }

    public boolean exists() {
        return getDir().exists();
    }

    /** The keys of the recordings in the folder (see listPrefixes). */
    public List getIds() {
        return listPrefixes();
    }

    public long getLimitMB() {
        return getFreeSpaceMb();
    }

    public long getSizeLimitMb() {
        return getFreeSpaceMb();
    }

    // ----- folders by key: a key registered with its folder, else the app's temp folder

    private static final java.util.Map<String, TmpDir> registered = new java.util.concurrent.ConcurrentHashMap<String, TmpDir>();

    /** Files of key (a recording, a history ...) are kept in dir from now on. */
    public static void register(String key, TmpDir dir) {
        // Registering a key a second time replaces the folder registered before.
        registered.put(key, dir);
    }

    /** The folder registered for key, or the app's temp folder. */
    public static TmpDir forKey(String key) {
        // A null key skips the map, because ConcurrentHashMap.get throws on null; a null or
        // unregistered key gets the app's temp folder.
        TmpDir dir = key == null ? null : registered.get(key);
        return dir != null ? dir : AppDirs.getAppTmpDir();
    }

    public static TmpDir get(String key) { return forKey(key); }
    public static TmpDir lookup(String key) { return forKey(key); }
    public static TmpDir forSession(String key) { return forKey(key); }
    public static TmpDir forName(String key) { return forKey(key); }

    public static TmpDir createDefault() {
        return getDefault();
    }

    /** key + suffix in this folder. */
    public File resolve(String key, String suffix) {
        return getFileWithSuffix(key, suffix);
    }

    /** The file named key in its folder. */
    public static File resolveFile(String key) {
        // Both the folder and the file name are derived from the same key.
        return forKey(key).getFile(key);
    }

    public static File resolve(String key) { return resolveFile(key); }
    public static File fileFor(String key) { return resolveFile(key); }

    public static File suffixedFile(String key, String suffix) {
        return forKey(key).getFileWithSuffix(key, suffix);
    }

    /** Deletes every file of key in its folder (see clearPrefix). */
    public static boolean delete(String key) {
        return forKey(key).clearPrefix(key);
    }

    public static boolean clear(String key) { return delete(key); }
    public static boolean clean(String key) { return delete(key); }
    public static boolean deleteFiles(String key) { return delete(key); }
    public static boolean deleteWithPrefix(String key) { return delete(key); }

    public static boolean addIgnorePrefix(String key) {
        return forKey(key).addIgnore(key);
    }

    public static boolean removeIgnorePrefix(String key) {
        return forKey(key).removeIgnore(key);
    }

    /** Bytes taken by the files of key in its folder. */
    public static long sizeOf(String key) {
        // File.length gives 0 for a file that has disappeared since listing, so such files add
        // nothing.
        TmpDir dir = forKey(key);
        long size = 0;
        for (Object name : dir.listFiles(key)) {
            size += new File(dir.getPath() + name).length();
        }
        return size;
    }

    public static long prefixSize(String key) { return sizeOf(key); }


    // ----- the life of a recording's files by key (see register/forKey)

    /** Creates the folder of key when missing; true when it is there. */
    public static boolean prepare(String key) {
        File dir = forKey(key).getDir();
        // mkdirs also creates missing parent folders, unlike the mkdir used in getDefault.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The folder registered for key; IllegalStateException when none is. */
    public static TmpDir open(String key) {
        // Unlike forKey there is no fallback, so callers get an exception instead of the app's
        // temp folder.
        TmpDir dir = key == null ? null : registered.get(key);
        if (dir == null) {
            throw new IllegalStateException("No folder registered for: " + key);
        }
        return dir;
    }

    /** Hides key from listings while its files are being written (see endWrite). */
    public static boolean beginWrite(String key) {
        // This marker has no ".deleted" part, so markDeleted and restore do not touch it;
        // listNames hides the key while either marker exists.
        return addIgnorePrefix(key);
    }

    public static boolean endWrite(String key) {
        return removeIgnorePrefix(key);
    }

    /** Marks key deleted; its files stay until moveOut or cleanup. */
    public static boolean moveToTrash(String key) {
        return forKey(key).markDeleted(key);
    }

    /** Takes back the deleted mark of key. */
    public static boolean restore(String key) {
        return forKey(key).unmarkDeleted(key);
    }

    /** Deletes the files of key for good, with its marks. */
    public static boolean moveOut(String key) {
        // With useIgnore off, matching files whose names end in "ignore" are deleted along with
        // the data.
        return forKey(key).clearPrefixWithOptions(key, false);
    }

    /** Deletes the files of key; with useIgnore, it is hidden from listings while that runs. */
    public static boolean cleanup(String key, boolean useIgnore) {
        return forKey(key).clearPrefixWithOptions(key, useIgnore);
    }

    /** The marks (flags, cuts) of recording key. */
    public static File markFile(String key) {
        // The ".tmp" is removed by getFileWithSuffix, so the name ends in ".marks".
        return forKey(key).getFileWithSuffix(key, ".marks.tmp");
    }

    public static File getMarksFile(String key) {
        return markFile(key);
    }

    /** The modifications of recording key; its date tells when it was last edited. */
    public static File modFile(String key) {
        return forKey(key).getFileWithSuffix(key, ".mods.tmp");
    }

    /** Whether key has files here; with create, the folder is made when missing. */
    public boolean prepare(String key, boolean create) {
        // The result depends only on whether listFiles finds any name for key, whether or not the
        // folder was made.
        if (create && !getDir().isDirectory()) {
            getDir().mkdirs();
        }
        return !listFiles(key).isEmpty();
    }

    /** The folder's path: the name it is known by in params and archives. */
    public String getName() {
        return getPath();
    }

    public String getKey() {
        // An absolute path, whereas getName returns the path as given, with a trailing separator.
        return getDir().getAbsolutePath();
    }

    public String[] list() {
        return getDir().list();
    }

    public String getSourcePath(String key) {
        return getFile(key).getPath();
    }

    public File createFile(String key, String suffix) {
        return getFileWithSuffix(key, suffix);
    }

    /** The recordings in the folder. */
    public List listRecordings() {
        return listPrefixes();
    }

    /** The files of recording key. */
    public List listRecordings(String key) {
        return new ArrayList(listFiles(key));
    }

    /** The files of key still waiting (e.g. for an upload). */
    public List pendingFiles(String key) {
        return listFiles(key);
    }

    /** The text stored in the file named key, trimmed; null when there is none. */
    public String getValue(String key) {
        // Reads the whole file as UTF-8 and trims surrounding whitespace, so a file holding "42"
        // and a line break gives "42"; a missing file, a directory or a read error gives null.
        File f = getFile(key);
        if (!f.isFile()) {
            return null;
        }
        try {
            return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8").trim();
        } catch (IOException e) {
            Logger3.error("Failed to read value: " + f, e);
            return null;
        }
    }

    /** Kinds of imported video kept in the folder; any finds whichever exists. */
    public enum VideoFileType {
        any(null),
        h264(".mp4"),
        webm(".webm"),
        mov(".mov");

        private final String suffix;

        VideoFileType(String suffix) {
            this.suffix = suffix;
        }

        /** The file of this kind for key; for any, the first that exists, else the h264 one. */
        public File getFile(TmpDir dir, String key) {
            // These suffixes contain no ".tmp", so they reach the file name unchanged.
            if (suffix != null) {
                return dir.getFileWithSuffix(key, suffix);
            }
            // Checks h264, webm and mov in declaration order; any itself is skipped because its
            // suffix is null, so the loop never calls back into itself.
            for (VideoFileType type : values()) {
                if (type.suffix != null) {
                    File f = type.getFile(dir, key);
                    if (f.exists()) {
                        return f;
                    }
                }
            }
            return h264.getFile(dir, key);
        }

        /** The kind of file by its extension; h264 when unknown. */
        public static VideoFileType fromFile(File file) {
            // The name is lower-cased first, so "CLIP.MOV" is recognised as mov.
            String name = file.getName().toLowerCase();
            for (VideoFileType type : values()) {
                if (type.suffix != null && name.endsWith(type.suffix)) {
                    return type;
                }
            }
            return h264;
        }
    }
}
