/*
 * Keeps installed application versions as v<version> dirs under the versions dir, records the
 * current one in version.txt in the temp dir, and fetches updates. checkForUpdate asks a server
 * URL template for the latest version and builds an UpdateInfo. installUpdate then downloads each
 * listed jar through downloadJar into a downloading- staging dir, scaling each jar's progress with
 * ScaledProgressCallback, and renames that dir into place. The som.version property overrides the
 * file, and its JAR_LIST value switches to the explicit jars in som.jarlist with updates disabled.
 * Listeners added with addListener are told whenever writeCurrentVersion rewrites the file.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VersionManager {

    /**
     * The som.version value meaning the jars are listed in som.jarlist instead of living in a
     * version dir.
     */
    public static String jarListMarker = "JAR_LIST";
    private static String versionFileName = "version.txt";
    private static boolean ready = false;
    /**
     * A copy-on-write list lets writeCurrentVersion iterate while other threads add listeners,
     * without ConcurrentModificationException.
     */
    private static List listeners = new CopyOnWriteArrayList();

    public static boolean isReady() {
        return ready;
    }

    public static void markReady() {
        ready = true;
    }

    public static boolean isJarListVersion() {
        String ver = System.getProperty("som.version");
        return ver != null && ver.equals(jarListMarker);
    }

    /**
     * Example: 1.2.3 against 1.2.3-beta4 parses to [1,2,3,MAX] and [1,2,3,4], so the result is
     * positive and a release sorts after its betas; 1.10.0 beats 1.9.0 because parts compare as
     * numbers.
     */
    public static int compareVersions(String v1, String v2) {
        return compareVersionParts(parseVersion(v1), parseVersion(v2));
    }

    public static File versionDirIn(File versionsDir, String version) {
        return new File(versionsDir.getPath() + File.separator + "v" + version);
    }

    public static File versionDirFor(String version) {
        return versionDirIn(AppTmpDir.getInstance().getVersionsDir(), version);
    }

    public static String getCurrentVersion() throws IOException {
        // The property wins over version.txt, so with som.version set this path does not read the
        // file.
        if (System.getProperty("som.version") != null) {
            return System.getProperty("som.version");
        }
        return readCurrentVersion();
    }

    public static boolean hasVersionFile() {
        String tmpDir = AppTmpDir.getInstance().getTmpDirPath();
        // The name is appended with no separator added, so the file is getTmpDirPath() plus
        // version.txt exactly, the same path the read and write methods use.
        return new File(tmpDir + versionFileName).exists();
    }

    /**
     * Returns the trimmed file contents only after checking that the matching version dir exists;
     * a missing file or dir throws RuntimeException rather than IOException.
     */
    public static String readCurrentVersion() throws IOException {
        String tmpDir = AppTmpDir.getInstance().getTmpDirPath();
        File file = new File(tmpDir + versionFileName);
        if (!file.exists()) {
            throw new RuntimeException("No version file found: " + file);
        }
        try (FileInputStream input = new FileInputStream(file);) {
            byte[] buf = new byte[(int) input.getChannel().size()];
            int cnt = 0;
            // read may return fewer bytes than asked, so it loops until the buffer, sized from the
            // channel's byte count, is full.
            while (cnt < buf.length) {
                cnt += input.read(buf, cnt, buf.length - cnt);
            }
            // Decoded with the platform default charset; trim drops a trailing newline or spaces.
            String version = new String(buf).trim();
            File dir = VersionManager.versionDirFor(version);
            if (!dir.exists()) {
                throw new RuntimeException("No version dir for current version: " + dir);
            }
            return version;
        }
    }

    public static void addListener(VersionChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Overwrites version.txt and, after the stream closes, calls each listener synchronously on
     * the caller's thread. It does not check that the version dir exists, so a later
     * readCurrentVersion can throw.
     */
    public static void writeCurrentVersion(String version) throws IOException {
        String tmpDir = AppTmpDir.getInstance().getTmpDirPath();
        File file = new File(tmpDir + versionFileName);
        try (FileOutputStream out = new FileOutputStream(file, false);) {
            out.write(version.getBytes());
        }
        for (VersionChangeListener listener : (List<VersionChangeListener>) listeners) {
            listener.onVersionChanged();
        }
    }

    /**
     * For the JAR_LIST marker the files come from the comma-separated som.jarlist property.
     * Otherwise null means no version dir, while an existing dir gives a possibly empty list.
     */
    public static List listJarFiles(String version) {
        if (version.equals(jarListMarker)) {
            String jarlist = System.getProperty("som.jarlist");
            if (jarlist == null) {
                throw new RuntimeException("No jar list in som.jarlist property!");
            }
            List files = new ArrayList();
            String[] jars = jarlist.split(",");
            for (String jar : jars) {
                files.add(new File(jar));
            }
            return files;
        }
        File dir = versionDirFor(version);
        if (!dir.exists()) {
            return null;
        }
        // JarFileFilter accepts names ending in jar; list returns null on an I/O error, which
        // yields an empty list.
        String[] jars = dir.list(new JarFileFilter());
        List files = new ArrayList();
        if (null != jars) {
            for (String jar : jars) {
                files.add(new File(dir.getPath() + File.separator + jar));
            }
        }
        return files;
    }

    /**
     * Returns null when running from an explicit jar list, when the reply is empty, or when it
     * names the current version. The reply is newline-separated: the version, then REINSTALL or
     * jar URL lines, and an optional last non-jar message line.
     */
    public static UpdateInfo checkForUpdate(String checkVersionUrl) {
        // Check for new version.
        String osName = PlatformUtils.getPlatformName();
        String osVersion = PlatformUtils.getOsVersion();
        String version = null;
        try {
            version = getCurrentVersion();
        } catch (Exception e) {
            Logger3.info("No current version found.");
        }
        if (version != null && version.equals(VersionManager.jarListMarker)) {
            // Started with an explicit list of .jars: no version management, no auto update.
            return null;
        }
        String serverPath = checkVersionUrl;
        // With no readable current version the server is sent none.
        serverPath = serverPath.replace("CURRENT_VERSION", version != null ? version : "none");
        serverPath = serverPath.replace("OS_NAME", osName);
        serverPath = serverPath.replace("OS_VERSION", osVersion);
        String result = DownloadUrl.fetchText(serverPath);
        if (result.length() == 0) {
            return null;
        }
        String[] entries = result.split("\\n");
        String newVersion = entries[0];
        // Only equality is tested, so any different version, older or newer, counts as an update.
        // A differing reply of a single line then throws ArrayIndexOutOfBoundsException at
        // entries[1].
        if (version != null && VersionManager.compareVersions(version, newVersion) == 0) {
            return null;
        }
        // New version found.
        // The second line may be "REINSTALL"; otherwise the lines ending in .jar are the jar URLs.
        boolean reinstall = entries[1].equals("REINSTALL");
        List filelist = new ArrayList();
        if (!reinstall) {
            // Starts at 1 to skip the version line; a REINSTALL reply leaves the jar list empty.
            for (int i = 1; i < entries.length; i++) {
                // Filter out message if any.
                if (entries[i].endsWith(".jar")) {
                    filelist.add(entries[i]);
                }
            }
        }
        // At most one last line for message: if it is not .jar.
        String message = null;
        // Examples: 1.3.0, a.jar, Restart gives jar a.jar and message Restart; 1.3.0, REINSTALL
        // gives no message, because the last line is the marker itself; 1.3.0, REINSTALL, Please
        // reinstall gives that message.
        if (entries[entries.length - 1].endsWith(".jar") || (reinstall && entries.length == 2)) {
            message = null;
        } else {
            message = entries[entries.length - 1];
        }
        return new UpdateInfoImpl(newVersion, filelist, message, reinstall);
    }

    /**
     * Jars go into a downloading-v<version> sibling dir, reused if an earlier run left it; since
     * downloadJar skips jars already present, an interrupted install resumes. The version dir
     * appears only through the final rename, after every jar is in place.
     */
    public static void installUpdate(UpdateInfo info, ProgressListener callback) throws IOException, InterruptedException {
        File dir = versionDirFor(info.getVersion());
        if (dir.exists()) {
            // This version is already installed; abort the update.
            callback.onProgress(100);
            return;
        }
        File downloadingDir = new File(dir.getParent() + File.separator + "downloading-" + dir.getName());
        if (!downloadingDir.exists()) {
            if (!downloadingDir.mkdir()) {
                throw new RuntimeException("Failed to create tmp version dir: " + downloadingDir);
            }
        }
        int baseProgress = 0;
        // Each jar weighs 100; for 4 jars the total is 400, and the third jar, offset 200, at its
        // own 50 reports 250 * 100 / 400 = 62.
        int totalProgress = info.getJarUrls().size() * 100;
        for (String jar : (List<String>) info.getJarUrls()) {
            downloadJar(jar, downloadingDir, new ScaledProgressCallback(baseProgress, totalProgress, callback));
            baseProgress += 100;
        }
        // Install update: rename the new dir to the version dir.
        if (!downloadingDir.renameTo(dir)) {
            throw new RuntimeException("Failed to rename: " + downloadingDir + " -> " + dir);
        }
    }

    // Downloads and installs a jar file to the specified dir.
    public static void downloadJar(String url, File dir, ProgressListener callback) throws IOException, InterruptedException {
        String fileName = jarFileName(new URL(url));
        File targetFile = new File(dir.getPath() + File.separator + fileName);
        // Check jar is installed.
        if (targetFile.exists()) {
            // An existing target counts as done, and no progress is reported for it.
            Logger3.info("Found existing so not downloading: " + targetFile);
            return;
        }
        Logger3.info("Downloading jar: " + url);
        File downloadingFile = null;
        // Picks the first name.N.tmp that does not exist or whose leftover can be deleted; if
        // app.jar.0.tmp cannot be deleted, app.jar.1.tmp is tried.
        for (int i = 0; ; i++) {
            downloadingFile = new File(dir.getPath() + File.separator + fileName + "." + i + ".tmp");
            if (!downloadingFile.exists()) {
                break;
            }
            if (downloadingFile.delete()) {
                break;
            }
        }
        // The finally below deletes the temp file on any failure; after a successful rename it no
        // longer exists, so the delete does nothing.
        try {
            // Download and install the jar file.
            try (FileOutputStream out = new FileOutputStream(downloadingFile, false);) {
                InputStream in;
                String localloc = url.replace("file://", "");
                File file = new File(localloc);
                if (file.exists()) {
                    in = new FileInputStream(localloc);
                } else {
                    in = DownloadUrl.openStream(url);
                }
                try {
                    int totalRead = 0;
                    // The size used for percentages comes from available() for a local file and
                    // from DownloadUrl.getContentLength() otherwise.
                    int total = file.exists() ? in.available() : (int) DownloadUrl.getContentLength();
                    byte[] tmp = new byte[8192];
                    int len;
                    while ((len = in.read(tmp)) != -1) {
                        // Thread.interrupted clears the flag; the exception passes through the
                        // finally blocks, which close the streams and delete the partial temp
                        // file, leaving no target.
                        if (Thread.interrupted()) {
                            throw new InterruptedException("Download is bailed.");
                        }
                        out.write(tmp, 0, len);
                        totalRead += len;
                        // Long arithmetic avoids int overflow past about 21 MB, since 30,000,000 *
                        // 100 exceeds Integer.MAX_VALUE. With 4096 of 16384 bytes read this
                        // reports 25; a total of zero or less reports 0.
                        callback.onProgress(total > 0 ? (int) ((long) totalRead * 100 / total) : 0);
                    }
                } finally {
                    if (null != in) {
                        in.close();
                    }
                }
            }
            Logger3.info("Downloaded jar: " + url + " (size: " + downloadingFile.length() + ")");
            // Install update: rename.
            if (!downloadingFile.renameTo(targetFile)) {
                // A failed rename throws, and the finally then deletes the downloaded temp file.
                throw new RuntimeException("Failed to rename: " + downloadingFile + " -> " + targetFile);
            }
        } finally {
            if (downloadingFile != null) {
                // Clean up temporary files.
                downloadingFile.delete();
            }
        }
    }

    // Derives the jar file name from the URL: cut off the directory and query parameter.
    private static String jarFileName(URL url) {
        // For a URL whose file part is /dl/app-1.2.jar?k=1 this yields app-1.2.jar.
        return url.getFile().substring(url.getFile().lastIndexOf("/") + 1).split("\\?")[0];
    }

    // Takes version string and returns int array of (major, minor, revision, beta).
    // If there is no "-beta" part, then the num part will be the maximum int.
    private static Integer[] parseVersion(String version) {
        // Example: 2.0.1-beta3 gives [2, 0, 1, 3] and 2.0.1 gives [2, 0, 1, MAX]. Parts past the
        // third are ignored; fewer than three throw ArrayIndexOutOfBoundsException, and
        // non-numeric parts throw NumberFormatException.
        String[] 	v = version.split("-beta");
        String[]	nums = v[0].split("\\.");
        int 		m = Integer.parseInt(nums[0]);
        int 		min = Integer.parseInt(nums[1]);
        int			r = Integer.parseInt(nums[2]);
        // The maximum makes a release compare greater than any of its betas.
        int			b = Integer.MAX_VALUE;
        if (v.length != 1) {
            b = Integer.parseInt(v[1]);
        }
        return new Integer[]{
                m, min, r, b
        };
    }

    // Takes two version parts parsed from two version strings and compares them.
    private static int compareVersionParts(Integer[] p1, Integer[] p2) {
        // The first differing part, in the order major, minor, revision, beta, decides; equal
        // arrays give 0.
        for (int i = 0; i < 4; i++) {
            int d = p1[i].compareTo(p2[i]);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
