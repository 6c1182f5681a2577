/*
 * Keeps one shared Location per trial path and, when first needed, scans its directory on disk to
 * build a set of location objects for each type. Later additions, imports, lookups and
 * marker-driven deletions all read and change that cache. setTrial hands out instances from a
 * static map, and getById searches every instance that has been scanned. The cache stays in
 * objectsByType until clearObjectsByType drops it, after which the next access scans again.
 */
package com.lorromex.userdata;

import com.lorromex.common.AppSettings;
import com.lorromex.common.FileUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class Location implements RecordingSource {

    private static Map locations = new HashMap();

    private String location;
    /**
     * Once true it stays true, and then getIdSuffix returns the trial path itself rather than its
     * subdirectory.
     */
    private boolean temporary;
    private Map objectsByType;

    public static synchronized Location setTrial(String trial) {
        Location loc = (Location) locations.get(trial);
        if (loc != null) {
            return loc;
        }
        Location created = new Location(trial);
        locations.put(trial, created);
        return created;
    }

    public static synchronized LocationObject getById(String locationId, LocationObject.Type type) {
        Iterator idIter = locations.values().iterator();
        while (idIter.hasNext()) {
            Location loc = (Location) idIter.next();
            // Locations that have not been scanned yet are skipped, so their objects cannot be
            // found here.
            if (loc.objectsByType == null) {
                continue;
            }
            Iterator objIter = ((Set) loc.objectsByType.get(type)).iterator();
            while (objIter.hasNext()) {
                LocationObject lo = (LocationObject) objIter.next();
                if (lo.getId().equals(locationId)) {
                    return lo;
                }
            }
        }
        throw new IllegalStateException("We didn't find location object of id: " + locationId);
    }

    private Location(String trial) {
        this.location = trial;
    }

    /**
     * Sets temporary when the subdirectory path, made of the trial path, a separator and
     * AppSettings.getSubdirectory(), does not exist. For trial /t and subdirectory s it checks
     * /t/s, and if that is missing, getIdSuffix afterwards yields /t.
     */
    public void getLocation() {
        if (temporary) {
            return;
        }
        File dir = new File(getIdSuffix());
        temporary = !dir.exists();
    }

    public boolean getType() {
        return temporary;
    }

    public String getId() {
        File dir = new File(location);
        return FileUtils.getNameOrPath(dir);
    }

    public String getTrial() {
        return location;
    }

    public String getIdSuffix() {
        return temporary ? location : location + File.separator + AppSettings.getSubdirectory();
    }

    /**
     * Tests writability by creating a probe file in the trial directory, writing one byte, then
     * closing and deleting it. Any exception on the way gives false.
     */
    public boolean getDirName() {
        try {
            File tempFile = new File(location + File.separator + ".testingWritability");
            FileOutputStream testStream = new FileOutputStream(tempFile);
            try {
                testStream.write(1);
            } finally {
                try {
                    testStream.close();
                } finally {
                    tempFile.delete();
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the free space of the trial directory in megabytes by dividing bytes by 1048576
     * (1024 × 1024), so 5368709120 bytes gives 5120 and anything under 1 MB gives 0. It returns -1
     * when the method lookup or the call fails.
     */
    public long needsRename() {
        Method getFreeSpace;
        try {
            getFreeSpace = File.class.getDeclaredMethod("getFreeSpace");
        } catch (NoSuchMethodException nsme) {
            Logger3.debug("No getFreeSpace method on the file class so returning that we can't find free disk space.");
            return -1;
        }
        final File dir = new File(location);
        try {
            return (Long) getFreeSpace.invoke(dir) / 1048576;
        } catch (Exception e) {
            Logger3.error("Failed to get free space for tmpdir: " + dir, e);
            return -1;
        }
    }

    @Override
    public Set getObjects() {
        return getObjects(LocationObject.Type.recording);
    }

    /**
     * Returns a new HashSet of this type's objects that carry no marker, so callers can change it
     * without touching the cached sets.
     */
    public Set getObjects(LocationObject.Type type) {
        Set results = new HashSet();
        Iterator iterator = getObjectsOfType(type).iterator();
        while (iterator.hasNext()) {
            LocationObject crt = (LocationObject) iterator.next();
            if (!crt.hasMarker()) {
                results.add(crt);
            }
        }
        return results;
    }

    /**
     * Returns the cached set itself, marked objects included, and triggers the disk scan on first
     * use.
     */
    public Set getObjectsOfType(LocationObject.Type type) {
        return (Set) getObjectsMap().get(type);
    }

    /**
     * Among objects whose id suffix equals the argument, keeps the one with the smallest create
     * time. With times 30 and 10, the one at 10 wins; on an equal time the one found first stays.
     * With no match it returns null.
     */
    public LocationObject findByName(String idSuffix, LocationObject.Type type) {
        LocationObject lob = null;
        Iterator iterator = getObjectsOfType(type).iterator();
        while (iterator.hasNext()) {
            LocationObject crt = (LocationObject) iterator.next();
            if (!crt.getIdSuffix().equals(idSuffix)) {
                continue;
            }
            if (lob == null || lob.getCreateTime() > crt.getCreateTime()) {
                lob = crt;
            }
        }
        return lob;
    }

    /**
     * Creates the empty type sets without scanning the disk, and getObjectsMap treats any non-null
     * map as already scanned. The named object is added only when load returns non-null.
     */
    public LocationObject createTmpDir(String name) {
        initObjectsByType();
        LocationObject lob = LocationObject.load(this, name);
        if (lob != null) {
            Logger3.debug("Found: " + lob);
            ((Set) objectsByType.get(lob.getType())).add(lob);
        }
        return lob;
    }

    private synchronized Map getObjectsMap() {
        if (objectsByType != null) {
            return objectsByType;
        }
        initObjectsByType();
        // Scans from getIdSuffix(), so a temporary location is scanned at the trial path and any
        // other at its subdirectory.
        extractIdSuffix(getIdSuffix());
        return objectsByType;
    }

    private void initObjectsByType() {
        if (objectsByType == null) {
            objectsByType = new ConcurrentHashMap();
            for (LocationObject.Type type : LocationObject.Type.values()) {
                objectsByType.put(type, new CopyOnWriteArraySet());
            }
        }
    }

    /**
     * Each subdirectory that LocationObject.load accepts is filed under its type. One it rejects
     * is searched recursively, but only while name contains AppSettings.getSubdirectory(). Plain
     * files are skipped, and a missing directory or a null listing adds nothing.
     */
    private void extractIdSuffix(String name) {

        File dir = new File(name);
        if (!dir.exists()) {
            return;
        }
        Logger3.debug("Finding objects in location: " + name);
        String[] fileNames = dir.list();
        if (null != fileNames) {
            for (String fileName : fileNames) {
                File crtDir = new File(name + File.separator + fileName);
                if (!crtDir.isDirectory()) {
                    continue;
                }
                try {
                    LocationObject lob = LocationObject.load(this, crtDir.getPath());
                    if (lob != null) {
                        Logger3.debug("Found: " + lob);
                        ((Set) objectsByType.get(lob.getType())).add(lob);
                        continue;
                    }
                    if (name.contains(AppSettings.getSubdirectory())) {
                        extractIdSuffix(crtDir.getPath());
                    }
                } catch (Exception e) {
                    Logger3.error("Failed to load recording in path: " + crtDir.getPath(), e);
                }
            }
        }
    }

    public LocationObject addObject(LocationObject.Type type, String definitionFileSuffix) {
        return addObject(null, type, definitionFileSuffix, null);
    }

    /**
     * With a non-null name, an existing object of that type and id suffix is returned instead of a
     * new one. A null name always creates a new object and adds it to the cached set.
     */
    public LocationObject addObject(String name, LocationObject.Type type, String definitionFileSuffix, LocationObject.Marker marker) {
        if (name != null) {
            LocationObject lob = findByName(name, type);
            if (lob != null) {
                return lob;
            }
        }
        LocationObject lob = LocationObject.createNew(name, type, this, definitionFileSuffix, marker);
        ((Set) getObjectsMap().get(type)).add(lob);
        return lob;
    }

    public LocationObject importObject(Exporter exp, ProgressListener progressListener) {
        LocationObject lob = LocationObject.importFrom(exp, this, progressListener);
        ((Set) getObjectsMap().get(lob.getType())).add(lob);
        return lob;
    }

    /**
     * Deletes every object carrying the importing marker.
     */
    public void commitChanges() {
        setMarker(LocationObject.Marker.importing);
    }

    /**
     * Deletes every object carrying the deleted marker.
     */
    public void commitDeleted() {
        setMarker(LocationObject.Marker.deleted);
    }

    /**
     * Deletes every object carrying the invalid marker.
     */
    public void commitAll() {
        setMarker(LocationObject.Marker.invalid);
    }

    public void clearObjectsByType() {
        objectsByType = null;
    }

    /**
     * Matches from all types are gathered before any is deleted, so no delete runs while the sets
     * are being walked. A failed delete is logged, and the remaining ones still run.
     */
    private void setMarker(LocationObject.Marker marker) {
        List targets = new ArrayList();
        for (LocationObject.Type type : LocationObject.Type.values()) {
            Iterator iterator = ((Set) getObjectsMap().get(type)).iterator();
            while (iterator.hasNext()) {
                LocationObject crt = (LocationObject) iterator.next();
                if (crt.getMarker() == marker) {
                    targets.add(crt);
                }
            }
        }
        Iterator iterator = targets.iterator();
        while (iterator.hasNext()) {
            LocationObject crt = (LocationObject) iterator.next();
            try {
                Logger3.debug("Found object marked " + marker + " to delete: " + crt);
                crt.delete();
            } catch (Exception ex) {
                Logger3.error("Failed to delete location object.", ex);
            }
        }
    }

    /**
     * These two keep the cached sets in step with a single object; both scan the disk first if the
     * map has not been built.
     */
    void removeObject(LocationObject object) {
        ((Set) getObjectsMap().get(object.getType())).remove(object);
    }

    void registerObject(LocationObject object) {
        ((Set) getObjectsMap().get(object.getType())).add(object);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Location)) {
            return false;
        }

        Location other = (Location) o;

        // Equality and hash use only the trial path string, the same value that keys the static
        // map.
        return location.equals(other.location);
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Location{");
        sb.append("path='").append(location).append('\'');
        // Shows NA instead of a count while the directory has not been scanned.
        sb.append(" numrec='").append(objectsByType != null && objectsByType.containsKey(LocationObject.Type.recording) ? ((Set) objectsByType.get(LocationObject.Type.recording)).size() : "NA").append('\'');
        sb.append('}');
        return sb.toString();
    }
}
