/*
 * Keeps a title, bounds, a visibility flag, a level and a size in a file of serialized Java
 * objects in the application directory. The constructor reads them in a fixed order. Every setter
 * updates one field and rewrites the whole file in that same order. With no file, all fields keep
 * their defaults, and the last three entries fall back one by one when a read fails.
 */
package com.lorromex.capture;

import com.lorromex.common.Log;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PrefsStore implements CaptureSettings {
    private String name;
    private String fileName;

    /**
     * Null means unset, and scaleOf then returns the caller's fallback; a stored 3 returns 3.
     */
    private Integer intPref;
    /**
     * isVisible unboxes this, so it starts as false rather than null.
     */
    private Boolean flag = false;

    private Rectangle bounds;
    private Dimension dimension;

    public PrefsStore() {
        this("prefs");
    }

    public PrefsStore(String fileName) {
        this.fileName = fileName;
        File file = com.lorromex.common.AppDirectories.getInstance().getFile(this.fileName, "");

        // With no file, every field stays null except flag, which stays false.
        if (!file.exists()) return;

        try {
            final FileInputStream fis = new FileInputStream(file);

            try {
                final ObjectInputStream ois = new ObjectInputStream(fis);

                // Read order must match save: name, bounds, flag, level, size.
                name = (String) ois.readObject();
                bounds = (Rectangle) ois.readObject();

                // Older files may lack the later entries.
                try {
                    flag = (Boolean) ois.readObject();
                } catch (Exception e) {
                    flag = false;
                }

                // A missing level or size leaves the field null, so the matching getter returns
                // its fallback.
                try {
                    intPref = (Integer) ois.readObject();
                } catch (Exception e) {
                }

                try {
                    dimension = (Dimension) ois.readObject();
                } catch (Exception e) {
                }
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            // A read or cast failure on name or bounds ends up here and is only logged. Fields
            // read before it keep their values.
            Log.error(e);
        }
    }

    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        name = title;

        save();
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle rect) {
        bounds = rect;

        save();
    }

    public boolean isVisible() {
        return flag;
    }

    public void setVisible(boolean visible) {
        flag = visible;

        save();
    }

    public int scaleOf(int fallback) {
        return intPref == null ? fallback : intPref;
    }

    public void setLevel(int level) {
        intPref = level;

        save();
    }

    public Dimension fitSize(Dimension fallback) {
        return dimension == null ? fallback : dimension;
    }

    public void setSize(Dimension size) {
        // Stores a copy, so later changes to the caller's Dimension don't alter the saved size.
        dimension = new Dimension(size);

        save();
    }

    private void save() {
        File file = com.lorromex.common.AppDirectories.getInstance().getFile(fileName, "");

        try {
            // Opening without append truncates the file, so each save replaces all five entries.
            final FileOutputStream fos = new FileOutputStream(file, false);

            try {
                final ObjectOutputStream oos = new ObjectOutputStream(fos);

                oos.writeObject(name);
                oos.writeObject(bounds);
                oos.writeObject(flag);
                // An unset level or size is written as null, so the file always holds five entries
                // and reads stay aligned.
                oos.writeObject(intPref == null ? null : intPref);
                oos.writeObject(dimension == null ? null : dimension);

                oos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            // Failures are only logged, so the file can lag behind the in-memory values.
            Log.error(e);
        }
    }
}
