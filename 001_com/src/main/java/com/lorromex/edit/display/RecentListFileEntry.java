/*
 * Base for recent-list entries stored as PNG files in one directory, each with its timestamp, type
 * and URL-encoded title in the file name. The static methods list a directory into a sorted set,
 * write new image files and scale images into thumbnails. The instance methods parse their own
 * file name back into those parts. buildFile writes names and the split on the first two hyphens
 * reads them, so both must keep the same layout.
 */
package com.lorromex.edit.display;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger2;
import com.lorromex.common.Logger3;
import com.lorromex.common.ScaledPosition;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class RecentListFileEntry implements RecentListDir.Entry, Comparable {
    private static Logger2 log = new Logger2("RECENT-LIST-ENTRY");

    /**
     * Builds an entry for each file the filter passes, using the type's factory, and keeps only
     * entries that report themselves available. The TreeSet orders by compareTo, newest first. Two
     * entries with the same timestamp therefore count as duplicates, and only the first one added
     * is kept.
     */
    public static SortedSet listEntries(RecentListDir.Type type, File recentListDir) {
        SortedSet entries = new TreeSet();
        File[] entryFiles = listFilesWithPrefix(recentListDir, "");
        // listFiles returns null when the path is not a readable directory, and the result is then
        // an empty set.
        if (entryFiles == null) return entries;
        for (File entryFile : entryFiles) try {
            RecentListDir.Entry entry = type.createEntry(entryFile);
            if (entry.isAvailable()) entries.add(entry);
        } catch (Exception e) {
            Logger3.warn((Object) ("Ignoring entry file that we can't create entry for: " + entryFile));
        }
        return entries;
    }

    /**
     * Writes the image as PNG to a newly named file, using the current time in milliseconds as its
     * timestamp.
     */
    public static void saveImage(File recentListDir, RecentListDir.Entry.Type type, String title, BufferedImage image) {
        File entryFile = buildFile(recentListDir, type, title);
        try {
            // The false flag truncates any file of the same name. Try-with-resources closes the
            // stream before the catch block runs, so the delete below is not blocked by an open
            // stream.
            try (OutputStream output = new FileOutputStream(entryFile, false)) {
                ImageUtils.writeImage(output, image, "png");
            }
        } catch (Exception e) {
            log.error("Failed to save out: " + entryFile, e);
            // Removes a partly written file so that a later listing does not pick up a broken
            // image.
            if (entryFile.exists())
                if (!entryFile.delete()) log.error((Object) ("Failed to remove after failing to write:" + entryFile));
        }
    }

    public static RecentListDir.Entry.Type parseEntryType(File file) {
        // The split limit of 3 yields timestamp, type and the rest of the name. For 123-X-t.png,
        // element 1 is X, and valueOf must match an enum constant name exactly or it throws
        // IllegalArgumentException.
        return RecentListDir.Entry.Type.valueOf(file.getName().split("-", 3)[1]);
    }

    public static BufferedImage loadScaledImage(File recentListDir, String name, Dimension size) {
        // Uses the first file the prefix matches, and listFiles gives no order. With no match this
        // throws ArrayIndexOutOfBoundsException, or NullPointerException if the directory cannot
        // be listed.
        return scaleImage(listFilesWithPrefix(recentListDir, name)[0], size);
    }

    public static BufferedImage scaleImage(File file, Dimension size) {
        BufferedImage image = ImageUtils.readImageFile(file);
        // A height of zero or less means keep the aspect ratio. For example, width 200 on an
        // 800x600 image gives 600*200/800 = 150. This writes into the caller's Dimension.
        if (size.height <= 0) size.height = image.getHeight() * size.width / image.getWidth();
        ScaledPosition fit = ImageUtils.computeFitForImage(image, size);
        // Areas the fitted image leaves uncovered stay transparent.
        BufferedImage scaledImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaledImage.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // The image is drawn into the rectangle computed by computeFitForImage, with bilinear
        // interpolation smoothing the rescaling.
        g.drawImage(image, fit.position.x, fit.position.y, fit.position.width, fit.position.height, null);
        g.dispose();
        return scaledImage;
    }

    /**
     * The PNG file backing this entry; every name-derived property is parsed from it.
     */
    protected File file;

    protected RecentListFileEntry(File file) {
        this.file = file;
    }

    @Override
    public String getName() {
        // The name is the timestamp in decimal, so the file 123-X-t.png gives the name 123.
        return String.valueOf(getTimestamp());
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public long getTimestamp() {
        // Parses the text before the first hyphen as a long; a non-numeric prefix throws
        // NumberFormatException.
        return Long.valueOf(this.file.getName().split("-", 3)[0]).longValue();
    }

    @Override
    public RecentListDir.Entry.Type getType() {
        return parseEntryType(this.file);
    }

    @Override
    public String getPath() {
        // Treats the decoded title as a path. If that path exists in this entry's own directory,
        // the result is its name minus the last four characters, decoded once more. If it exists
        // elsewhere, the result is its bare name. Otherwise the result is the title itself.
        String s = getBaseName();
        File subfile = new File(s);
        if (subfile.exists()) {
            if (subfile.getParentFile().equals(this.file.getParentFile()))
                try {
                    String sn = subfile.getName();
                    return URLDecoder.decode(sn.substring(0, sn.length() - 4), "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    throw new RuntimeException("Shouldn't happen if we support UTF-8");
                }
            return subfile.getName();
        }
        return s;
    }

    protected File getSubFile() {
        String s = getBaseName();
        File subfile = new File(s);
        // Returns the file named by the decoded title only when it exists, otherwise null;
        // deleteFiles uses it to find a companion file.
        if (subfile.exists()) return subfile;
        return null;
    }

    // Decoded third part of the file name, without the ".png" suffix
    protected String getBaseName() {
        try {
            // The limit of 3 keeps hyphens inside the title, so 123-X-a-b.png yields a-b.png and
            // then a-b once four characters are cut. A name with fewer than two hyphens throws
            // ArrayIndexOutOfBoundsException.
            String rname = this.file.getName().split("-", 3)[2];
            return URLDecoder.decode(rname.substring(0, rname.length() - 4), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Shouldn't happen if we support UTF-8");
        }
    }

    @Override
    public BufferedImage getThumbnail(Dimension size) {
        // The thumbnail is read and rescaled from disk on every call; nothing is cached.
        return scaleImage(this.file, size);
    }

    public void deleteFiles() {
        // The companion file is removed only after the entry file was deleted, and only if it sits
        // in the same directory.
        if (!this.file.delete()) log.warn("Failed to delete file: " + this.file);
        else {
            File subFile = getSubFile();
            if ((subFile != null) && (subFile.getParentFile().equals(this.file.getParentFile())))
                if (!subFile.delete()) log.warn("Failed to delete subfile file: " + this.file);
        }
    }

    @Override
    public void delete() {
        // Removes nothing. It renames the file to a fresh name with the current time and the same
        // type and title, re-encoding the decoded title. This object's file field still names the
        // old path afterwards.
        File fromFile = this.file;
        File toFile = buildFile(this.file.getParentFile(), getType(), getBaseName());
        if (!fromFile.renameTo(toFile)) log.warn("Failed to rename file: " + fromFile + " -> " + toFile);
    }

    // Entry files are named "<timestamp>-<type>-<url-encoded title>.png"
    private static File buildFile(File recentListDir, RecentListDir.Entry.Type type, String title) {
        try {
            // URL encoding keeps path separators out of the name. Hyphens pass through unencoded,
            // which the split limit of 3 tolerates.
            String encodedTitle = URLEncoder.encode(title, "UTF-8");
            // Two saves with the same type and title in the same millisecond produce the same
            // name, and the later write replaces the earlier one.
            return new File(recentListDir.getPath() + File.separator + System.currentTimeMillis() + "-" + type + "-" + encodedTitle + ".png");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Shouldn't happen if we support UTF-8");
        }
    }

    public int compareTimestamp(RecentListFileEntry other) {
        // The arguments are swapped so that a larger timestamp sorts first; 200 comes before 100.
        return Long.compare(other.getTimestamp(), getTimestamp());
    }

    private static File[] listFilesWithPrefix(File recentListDir, String prefix) {
        return recentListDir.listFiles(new PngFileFilter(prefix));
    }

    @Override
    public int compareTo(Object other) {
        // The cast is unchecked, so comparing with a non-RecentListFileEntry throws
        // ClassCastException.
        return compareTimestamp((RecentListFileEntry) other);
    }
}
