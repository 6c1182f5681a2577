/*
 * Keeps, for one capture name in a TmpDir, an ordered list of edit selections together with audio
 * settings, options, script sections, layer order and captions, plus an undo history whose points
 * each record one version id per part, stored in that part's own VersionedDataCache. Edits change
 * the in-memory state, then addUndoPoint stores each part (reusing the current version when it is
 * unchanged), appends the point and writes the history and current id to the save file. Moving to
 * a point reads every part back, and removing later points can delete data that no remaining list
 * refers to. Times are mapped by passing them through each later selection's handler, which its
 * Type builds and handlerFor caches per instance; instances are shared through a static map keyed
 * by tmpDir.uniqueName(name).
 */
package com.lorromex.modify;

import com.lorromex.Captions;
import com.lorromex.VersionedDataCache;
import com.lorromex.cloud.CloudFileCache;
import com.lorromex.cloud.CloudFileHandlerFactory;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppConstants;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.StoredValue;
import com.lorromex.common.Supplier;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.TmpDir;
import com.lorromex.common.UniqueIdGenerator;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModSelections {
    public static String publishSetupName = "publishsetup";


    /**
     * Shared instances keyed by tmpDir.uniqueName(name); getOrCreate fills it, evict removes
     * entries, and findCached only reads it.
     */
    private final static Map instances = new ConcurrentHashMap();
    /**
     * One handler per Type for this instance, built on first use by handlerFor; it is a plain
     * HashMap, unlike the static instance map.
     */
    Map handlersByType = new HashMap();
    private TmpDir tmpDir;
    private String name;
    /**
     * The current selections in edit order; a selection's position here is the index that
     * getModName, getChange and the shift methods take, and moving to an undo point replaces the
     * whole list.
     */
    private List selections;
    /**
     * Selections appended since the last new list version was stored; saveListVersion clears it
     * only when it stores a new version, and backOutTo uses it to find data added but never
     * committed.
     */
    private List unsavedSelections = new ArrayList();
    private AudioSettings audioSettings = new AudioSettings();
    private Map<String,Object> options = new ConcurrentHashMap<String, Object>();
    private List<ScriptSection> scriptSections = new ArrayList<ScriptSection>();
    /**
     * Captions as read from the captions version store or from caption files; getCaptions builds
     * the working list from it.
     */
    private List<ModCaptions> savedCaptions;
    /**
     * Working captions built lazily by getCaptions; set to null whenever savedCaptions changes so
     * the next call rebuilds it.
     */
    private List<ModCaptions> captions;
    /**
     * Null means no layer order; saveLayerOrderVersion then records -1 for the point instead of
     * storing anything.
     */
    private long[] layerOrder = null;
    private ZoomInfo zoom;
    private ModSelections.Version version;
    /**
     * Commit id of the current undo point; -1 means none, and an id that matches no point makes
     * currentUndoIndex fall back to the last point.
     */
    private long currentUndoPointId = -1;
    private List<ModSelections.UndoPoint> undoPoints;
    /**
     * One version store per part, each kept beside the save file under the capture name plus its
     * own suffix (.sel, .as.sel, .op.sel, .ss.sel, .lo.sel, .cc.sel).
     */
    private VersionedDataCache listVersions;
    private VersionedDataCache audioSettingsVersions;
    private VersionedDataCache optionsVersions;
    private VersionedDataCache scriptSectionsVersions;
    private VersionedDataCache layerOrderVersions;
    private VersionedDataCache captionsVersions;
    private Runnable onSaved;
    private Runnable onMoved;
    /**
     * Data id reserved by createPendingName, so data written under that name before its selection
     * exists gets the same id when the selection is added.
     */
    private Long pendingDataId = null;
    /**
     * Set by revertTo when it moves to a point that is not the last; saved with the file and
     * consumed by applyPendingRevert before the next undo point is added.
     */
    private boolean revertPending = false;
    /**
     * When set, supplies the audio levels version for new undo points that do not carry one.
     */
    private Supplier timestampSource;
    /**
     * Per-instance memo for getOrCompute and putAttachment; it is never saved.
     */
    private Map attachments = new HashMap();
    private boolean readOnly;
    /**
     * Static, so it is shared by every instance and told about each successful save of any of
     * them.
     */
    private static ResultCallback globalListener;

    public static void setGlobalListener(ResultCallback callback) {
        globalListener = callback;
    }

    /**
     * Joins the path and index with a dot, so "take.wav" with index 3 gives "take.wav.3".
     */
    public static String appendIndex(String audioFilePath, int index) {
        return audioFilePath + "." + index;
    }

    /**
     * Returns the shared instance for the name, building it and loading it from disk on first use
     * with no version override (-1).
     */
    public static ModSelections getOrCreate(TmpDir tmpDir, String name) {
        if (!instances.containsKey(tmpDir.uniqueName(name))) {
            instances.put(tmpDir.uniqueName(name), new ModSelections(tmpDir, name, -1));
        }
        return (ModSelections) instances.get(tmpDir.uniqueName(name));
    }

    /**
     * Returns the shared instance when one exists, otherwise a freshly loaded one that is not put
     * into the shared map.
     */
    private static ModSelections findCached(TmpDir tmpDir, String name) {
        ModSelections modSelections = (ModSelections) instances.get(tmpDir.uniqueName(name));
        return modSelections != null ? modSelections : new ModSelections(tmpDir, name, -1);
    }

    /**
     * Builds a new, uncached instance loaded from disk and marked read-only, so its saveToFile
     * returns without writing or notifying.
     */
    public static ModSelections openReadOnly(TmpDir tmpDir, String name) {
        return new ModSelections(tmpDir, name, -1).markReadOnly();
    }

    /**
     * Builds a new, uncached instance; a versionId other than -1 selects which undo point to load
     * and clears any pending revert read from the file.
     */
    public static ModSelections create(TmpDir tmpDir, String name, long versionId) {
        return new ModSelections(tmpDir, name, versionId);
    }

    /**
     * Modification time of the save file; java.io.File.lastModified gives 0 when the file does not
     * exist.
     */
    public static long lastModified2(TmpDir tmpDir, String name) {
        return tmpDir.getFileWithSuffix(name, ".sel.tmp").lastModified();
    }

    /**
     * Drops the shared instance so the next getOrCreate reloads it from disk.
     */
    public static void evict(TmpDir tmpDir, String name) {
        instances.remove(tmpDir.uniqueName(name));
    }

    /**
     * Reads the current undo point from the shared instance, or from a fresh load of the file when
     * none is cached.
     */
    public static ModSelections.UndoPoint currentUndoPoint(TmpDir tmpDir, String capturePath) {
        ModSelections modSelections = findCached(tmpDir,capturePath);
        return modSelections.getCurrentUndoPoint();
    }

    /**
     * Loads the undo history from the save file and then restores each part from the version the
     * current undo point names; a missing file gives an empty v2 state with no points.
     */
    protected ModSelections(TmpDir tmpDir, String name, long versionId) {
        this.tmpDir = tmpDir;
        this.name = name;
        listVersions = new VersionedDataCache(tmpDir, name + ".sel");
        audioSettingsVersions = new VersionedDataCache(tmpDir, name + ".as.sel");
        optionsVersions = new VersionedDataCache(tmpDir, name + ".op.sel");
        scriptSectionsVersions = new VersionedDataCache(tmpDir, name + ".ss.sel");
        layerOrderVersions = new VersionedDataCache(tmpDir, name + ".lo.sel");
        captionsVersions = new VersionedDataCache(tmpDir, name + ".cc.sel");

        // A .saving file without a real file means saveToFile stopped after deleting the old file
        // but before its last rename, so the .saving copy is complete and is moved into place.
        File saveFile = getSaveFile();

        File savingFile = getSavingFile();
        if (!saveFile.exists() && savingFile.exists()) {
            Logger3.log("WARNING: Didn't find real file but we do have .saving file so renaming that to real file: " + saveFile);
            if (!savingFile.renameTo(saveFile)) {
                throw new RuntimeException("Failed to rename .saving file to real file: " + saveFile);
            }
        }

        // No save file: empty selection list, no zoom, v2 naming and no undo points, with
        // currentUndoPointId left at -1.
        if (!saveFile.exists()) {
            selections = new ArrayList();
            zoom = null;
            version = ModSelections.Version.v2;
            undoPoints = new ArrayList();
            return;
        }
        // The file holds, in order, a selection list, zoom, version, undo points, current id and
        // revert flag; each later item is read only while bytes remain, so a shorter file loads
        // with defaults for the rest.
        try {
            FileInputStream fis = new FileInputStream(saveFile);
            try {
                ObjectInputStream ois = new ObjectInputStream(fis);
                try {
                    // saveToFile writes an empty list here; the real selections come from the list
                    // version of the current undo point further down.
                    selections = (List) ois.readObject();
                    if (fis.available() > 0) {
                        zoom = (ZoomInfo) ois.readObject();
                    }
                    try {
                        if (fis.available() > 0) {
                            version = (ModSelections.Version) ois.readObject();
                        } else {
                            // A file without a version entry is treated as v2 with an empty
                            // history.
                            version = ModSelections.Version.v2;
                            undoPoints = new ArrayList();
                        }
                        if (fis.available() > 0) {
                            undoPoints = (List<ModSelections.UndoPoint>) ois.readObject();
                        } else if (undoPoints == null) {
                            undoPoints = new ArrayList();
                        }
                        if (fis.available() > 0) {
                            currentUndoPointId = ois.readLong();
                        }
                        if (ois.available() > 0) {
                            revertPending = ois.readLong() == 1;
                        }
                        // An explicit version id overrides the stored current point and drops a
                        // pending revert, since the caller picks the point directly.
                        if (versionId != -1) {
                            currentUndoPointId = versionId;
                            revertPending = false;
                        }
                        // With points present but no id match, currentUndoIndex falls back to the
                        // last point, so this is null only when the history is empty.
                        ModSelections.UndoPoint currentUndoPoint = getCurrentUndoPoint();
                        if (currentUndoPoint != null) {
                            selections = (List) listVersions.readVersion(currentUndoPoint.getListVersion());
                            Logger3.log("MODLIST - Loading mods for capture: "+name+" (numsel: "+selections.size()+" numup: "+undoPoints.size() + " up: "+currentUndoPoint+")");
                            // Parts whose version is -1 keep the defaults given in the field
                            // declarations here, whereas moveToVersion resets them explicitly.
                            if (currentUndoPoint.getAudioSettingsVersion() != -1) {
                                audioSettings = (AudioSettings) audioSettingsVersions.readVersion(currentUndoPoint.getAudioSettingsVersion());
                                audioSettings.initialize();
                                audioSettings.setModSelections(this);
                            }
                            if (currentUndoPoint.getOptionsVersion() != -1) {
                                options = (Map) optionsVersions.readVersion(currentUndoPoint.getOptionsVersion());
                            }
                            if (currentUndoPoint.getScriptSectionsVersion() != -1) {
                                scriptSections = (List<ScriptSection>) scriptSectionsVersions.readVersion(currentUndoPoint.getScriptSectionsVersion());
                            }
                            if (currentUndoPoint.getLayerOrderVersion() != -1) {
                                layerOrder = (long[]) layerOrderVersions.readVersion(currentUndoPoint.getLayerOrderVersion());
                            }
                            if (currentUndoPoint.getCaptionsVersion() != -1) {
                                // captions is cleared so getCaptions rebuilds the working list,
                                // including any scripted captions, from what was read.
                                savedCaptions = (List<ModCaptions>) captionsVersions.readVersion(currentUndoPoint.getCaptionsVersion());
                                captions = null;
                            }
                        }
                    } catch (ClassCastException e) {
                        if (e.getMessage().contains("MarkPositions")) {
                            Logger3.log("Ignoring class not found for mark positions when trying to load mod selections");
                        } else {
                            throw e;
                        }
                    }
                } finally {
                    ois.close();
                }
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            // Every load failure, including a rethrown cast failure, becomes a RuntimeException
            // naming the save file.
            throw new RuntimeException("Failed to load selections from: " + saveFile, e);
        }
    }

    /**
     * Appends to list one entry per part for the current point's versions, the list part with a
     * SelectionRefresher, and then an UndoPointWriter for the point under its commit file name; it
     * throws unless commitId is the current point's id.
     */
    public void syncCommit(List list, long commitId) {
        ModSelections.UndoPoint undoPoint = getCurrentUndoPoint();
        if (undoPoint == null) {
            throw new RuntimeException("Can't sync if current undo point is null!");
        }
        if (commitId != undoPoint.getCommitId()) {
            throw new RuntimeException("Can't sync if current undo point is commit!");
        }
        this.listVersions.addVersionTo(list, undoPoint.getListVersion(), new SelectionRefresher(this));
        this.audioSettingsVersions.addVersionTo(list, undoPoint.getAudioSettingsVersion());
        this.optionsVersions.addVersionTo(list, undoPoint.getOptionsVersion());
        scriptSectionsVersions.addVersionTo(list, undoPoint.getScriptSectionsVersion());
        layerOrderVersions.addVersionTo(list, undoPoint.getLayerOrderVersion());
        captionsVersions.addVersionTo(list, undoPoint.getCaptionsVersion());
        String saveName = modSelectionsFileName(commitId);
        list.add(new UndoPointWriter(this, saveName, undoPoint));
    }

    /**
     * Moves to the first point with the given commit id and throws when none matches; unlike
     * revertTo it leaves revertPending unchanged.
     */
    public void switchToCommit(long commitId) {
        for (ModSelections.UndoPoint point : undoPoints) {
            if (point.getCommitId() == commitId) {
                moveToVersion(point);
                return;
            }
        }
        throw new RuntimeException("No commit found for id so can't switch to it!");
    }

    /**
     * Each part's version on the incoming point is first passed to its store's checkVersion, so
     * any failure there is thrown before the history changes.
     */
    void appendSyncPoint(ModSelections.UndoPoint p) throws IOException {
        listVersions.checkVersion(p.getListVersion());
        audioSettingsVersions.checkVersion(p.getAudioSettingsVersion());
        optionsVersions.checkVersion(p.getOptionsVersion());
        scriptSectionsVersions.checkVersion(p.getScriptSectionsVersion());
        layerOrderVersions.checkVersion(p.getLayerOrderVersion());
        captionsVersions.checkVersion(p.getCaptionsVersion());

        // The copy keeps the incoming point's id and versions; it is named as an import when the
        // history is empty and as a sync point otherwise.
        ModSelections.UndoPoint newUndo = ModSelections.UndoPoint.createFrom(undoPoints.isEmpty() ? "cloud.cloud_import" : "cloud.cloud_sync_point", p);

        undoPoints.add(newUndo);
        currentUndoPointId = newUndo.getCommitId();

        // The new point becomes current and the history is written out at once.
        saveToFile();

    }

    public void setTimestampSource(Supplier timestampSource) {
        this.timestampSource = timestampSource;
    }

    public void setOnSaved(Runnable onSaved) {
        this.onSaved = onSaved;
    }

    public void setOnMoved(Runnable onMoved) {
        this.onMoved = onMoved;
    }

    public ModSelections.Version getVersion() {
        return version;
    }

    public boolean hasZoom() {
        return zoom != null;
    }

    public void setVersion(ModSelections.Version version) {
        this.version = version;
    }

    public ZoomInfo getZoom() {
        return zoom;
    }

    public void setZoom(ZoomInfo zoom) {
        this.zoom = zoom;
    }

    public AudioSettings getAudioSettings() {
        return audioSettings;
    }

    public Map getOptions() {
        return options;
    }

    /**
     * True when at least one script section exists; getCaptions then keeps scripted captions first
     * in the list.
     */
    public boolean hasScriptSections() {
        return !getScriptSections().isEmpty();
    }

    public List<ScriptSection> getSections() {
        return getScriptSections();
    }

    public List<ScriptSection> getScriptSections() {
        return scriptSections;
    }

    /**
     * Builds the working captions once and returns the same list until savedCaptions changes or
     * restartScript clears it.
     */
    public List<ModCaptions> getCaptions() {
        if (captions != null) {
            return captions;
        }
        captions = new ArrayList();
        if (savedCaptions != null) {
            captions.addAll(savedCaptions);
        }

        // With script sections, the first entry must be scripted captions; if the list is empty or
        // its first entry is not scripted, one built from the script is inserted at index 0.
        if (hasScriptSections() && (captions.isEmpty() || !captions.get(0).isScripted())) {
            captions.add(0, createScriptedCaptions());
        }
        for (ModCaptions modCaptions : captions) {
            modCaptions.setSelections(this);
        }
        // Scripted captions that were not edited by hand are rebuilt from the script whenever
        // their texts no longer match it, so script edits flow into them.
        if (hasScriptSections() && !captions.get(0).isScriptEdited() && !matchesScript(captions.get(0))) {
            captions.get(0).setSections(Arrays.asList(buildCaptionSections()));
        }
        return captions;
    }

    /**
     * True as soon as any script section reports video; false for an empty script.
     */
    public boolean hasActiveSection() {
        for (ScriptSection scriptSection : getScriptSections()) {
            if (scriptSection.hasVideo()) {
                return true;
            }
        }
        return false;
    }

    public long[] getLayerOrder() {
        return layerOrder;
    }

    public void setLayerOrder(long[] layerOrder) {
        this.layerOrder = layerOrder;
    }

    public long getLastModified() {
        return getSaveFile().lastModified();
    }

    /**
     * A null from the supplier is stored but reads back as missing, so a supplier that returns
     * null runs again on every call.
     */
    public Object getOrCompute(String key, Supplier s) {
        Object o = attachments.get(key);
        return o != null ? o : putAttachment(key, s.get());
    }

    public Object putAttachment(String key, Object val) {
        attachments.put(key, val);
        return val;
    }

    /**
     * Sets the save file's modification time to now; false when that fails, for example because
     * the file does not exist.
     */
    public boolean touch() {
        return getSaveFile().setLastModified(System.currentTimeMillis());
    }

    /**
     * Keeps only the run of layout selections at the start of the list, so [layout, layout, cut,
     * layout] becomes [layout, layout], and drops all captions so they are rebuilt from the
     * script.
     */
    public void restartScript() {
        List modified = new ArrayList();

        for (ModSelections.Selection selection : (List<ModSelections.Selection>) selections) {
            if (selection.getType() == ModSelections.Type.layout) {
                modified.add(selection);
            } else {
                break;
            }
        }

        // The list is replaced rather than trimmed, so unsavedSelections is not touched here.
        selections = modified;
        Logger3.log("Restaring script so deleting current captions...");

        captions = null;
        savedCaptions = null;
    }


    /**
     * Appends with a data id, using and consuming the pending id from createPendingName when there
     * is one; returns the new index.
     */
    public int addSelection(ModSelections.Selection selection) {
        return addSelectionStamped(selection, true);
    }

    /**
     * With clearPendingDataId false a fresh id is always used and the pending id stays reserved
     * for a later add; with true the pending id is used if present and then cleared.
     */
    public int addSelectionStamped(ModSelections.Selection selection, boolean clearPendingDataId) {
        selection.setModDataId(this.pendingDataId != null && clearPendingDataId ? this.pendingDataId : UniqueIdGenerator.nextId());
        if (clearPendingDataId) {
            pendingDataId = null;
        }
        return appendSelection(selection);
    }

    /**
     * Also records the selection as unsaved so backOutTo can find its data; returns the index it
     * was placed at, which is the last index.
     */
    private int appendSelection(ModSelections.Selection selection) {
        selections.add(selection);
        unsavedSelections.add(selection);
        return selections.size() - 1;
    }

    public void setSelectionVersion(ModSelections.Selection selection, long version) {
        selection.setVersion(version);
    }

    // Edits the selection in place unless a later selection changes data; then the old one is
    // marked deleted and a resized copy is appended.
    public int resizeSelection(int selIndex, long newStartMS, long newLenMS, long newChange) {
        // -1 stands for no selection and is passed straight back.
        if (selIndex == -1) {
            return -1;
        }
        boolean laterDataMods = false;
        for (int i = selIndex + 1; i < selections.size(); i++) {
            if (getChange(i) != 0) {
                laterDataMods = true;
                break;
            }
        }
        if (!laterDataMods) {
            ModSelections.Selection selection = (ModSelections.Selection) selections.get(selIndex);
            selection.startMS = newStartMS;
            selection.lenMS = newLenMS;
            selection.changeMS = newChange;
            return selIndex;
        }
        ModSelections.Selection oldSelection = (ModSelections.Selection) selections.get(selIndex);
        // The copy takes over the data id and version; the old entry loses both so its data is not
        // claimed twice. The returned index is the copy's, now the last index.
        ModSelections.Selection selection = new ModSelections.Selection(newStartMS, newLenMS, oldSelection.type, oldSelection.targetId, newChange);
        selection.setModDataId(oldSelection.getModDataId());
        selection.setVersion(oldSelection.getVersion());
        oldSelection.type = ModSelections.Type.deleted;
        oldSelection.setVersion(-1);
        oldSelection.setModDataId(-1);
        return appendSelection(selection);
    }

    /**
     * Removes through deleteSelection, which keeps the list size and remaps later selections, then
     * clears the audio settings' selected types.
     */
    public void removeSelection(int index) {
        deleteSelection(index);
        audioSettings.clearSelectedTypes();

    }

    /**
     * Throws on an empty list, otherwise always returns true; a false result from the handler's
     * hasContent for the last mod's name is logged as a failed delete, and the entry is removed
     * either way.
     */
    public boolean removeLastSelection() {
        if (selections.isEmpty()) {
            throw new IllegalStateException("No selections in list.");
        }

        int size = selections.size();
        int selIdx = size - 1;
        ModSelections.Type type = ((ModSelections.Selection) selections.get(selIdx)).getType();
        EditableAudioSource handler = handlerFor(type);
        boolean deleted = handler.hasContent(getModName(selIdx));
        if (!deleted) {
            Logger3.warn("Failed to delete files but still removing from list: " + getModName(selIdx));
        }
        selections.remove(selIdx);
        return true;
    }

    /**
     * -1 stands for no selection and changes nothing.
     */
    public void setSelectionHidden(int index, boolean hide) {
        if (index == -1) {
            return;
        }
        ((ModSelections.Selection) selections.get(index)).setHidden(hide);
    }

    public int selectionCount() {
        return selections.size();
    }

    /**
     * Calls the handler's hasContent for every selection's mod name, empties the list and deletes
     * the save file, returning whether that delete worked; the in-memory undo history is left as
     * it is.
     */
    public boolean deleteAll() {
        int i = 0;
        for (ModSelections.Selection selection : (List<ModSelections.Selection>)selections) {
            ModSelections.Type type = selection.getType();
            EditableAudioSource handler = handlerFor(type);
            handler.hasContent(getModName(i));
            i++;
        }
        selections.clear();

        return getSaveFile().delete();
    }

    /**
     * Removes the last selection only when its handler reports no media under its mod name; an
     * empty list is ignored rather than thrown on.
     */
    public void discardLastSelection() {
        if (selections.isEmpty()) {
            return;
        }
        int size = selections.size();
        int selIdx = size - 1;
        ModSelections.Type type = ((ModSelections.Selection) selections.get(selIdx)).getType();
        EditableAudioSource handler = handlerFor(type);
        boolean hasMedia = handler.hasMedia(getModName(selIdx));
        if (!hasMedia) {
            removeLastSelection();
        }
    }

    public List<ModSelections.Selection> getSelections() {
        return selections;
    }

    public ModSelections.Selection getSelection(int selIndex) {
        return (ModSelections.Selection) selections.get(selIndex);
    }

    public String getName3() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getCaptureName() {
        return name;
    }

    public TmpDir getTmpDir() {
        return tmpDir;
    }

    /**
     * In v2 the name uses the selection's data id, falling back to the index when the id is unset;
     * in v1 it is always the index. For capture "cap", a v2 selection with data id 42 gives
     * "cap.42", a v1 selection at index 3 gives "cap.3".
     */
    public String getModName(int selIndex) {
        long dataId = selIndex;
        if (version == ModSelections.Version.v2) {
            // In v2 an index past the end throws instead of producing an index-based name.
            if (selections.size() <= selIndex) {
                throw new RuntimeException("We shouldn't be asking for mod name unless the index is in the list!");
            }
            ModSelections.Selection selection = (ModSelections.Selection) selections.get(selIndex);
            if (selection.getModDataId() != -1) {
                dataId = selection.getModDataId();
            }
        }
        return nameFor(dataId);
    }

    private String nameFor(long dataId) {
        return name + "." + dataId;
    }

    /**
     * Names already starting with this capture's name pass through; otherwise the part after the
     * first dot is moved onto this name, so "other.42" becomes "cap.42". A name with no dot throws
     * ArrayIndexOutOfBoundsException.
     */
    public String toCurrentName(String nameWithCurrentDataId) {
        if (nameWithCurrentDataId.startsWith(name)) {
            return nameWithCurrentDataId;
        }
        return name + "." + nameWithCurrentDataId.split("\\.", 2)[1];
    }

    /**
     * Uses the stored change unless it is -1, which includes every selection without a data id;
     * then the handler computes it from the mod's data.
     */
    public long getChange(int selIndex) {
        ModSelections.Selection selection = (ModSelections.Selection) selections.get(selIndex);
        if (selection.getChange() != -1) {
            return selection.getChange();
        }
        String name = getModName(selIndex);
        EditableAudioSource handler = handlerFor(selection.getType());
        return handler.getSelectionLength(name, selection);
    }

    /**
     * Drops a reserved id that no add consumed, so the next createPendingName reserves a new one.
     */
    public void clearPendingId() {
        if (pendingDataId != null) {
            Logger3.log("Clearing modDataId which didn't get committed: " + pendingDataId);
            pendingDataId = null;
        }
    }

    /**
     * Repeated calls return the same name until addSelection or clearPendingId consumes the id.
     */
    public String createPendingName() {
        if (pendingDataId == null) {
            pendingDataId = UniqueIdGenerator.nextId();
        }
        return name + "." + pendingDataId;
    }

    /**
     * Null for an empty list, otherwise the mod name of the last selection.
     */
    public String getLastModName() {
        if (selections.isEmpty()) {
            return null;
        }
        return getModName(selections.size() - 1);
    }

    /**
     * Passes startMS through every selection from startSelection to the end of the list.
     */
    public long applyShift(long startMS, int startSelection) {
        return applyShiftRange(startMS, startSelection, -1);
    }

    /**
     * Feeds the running time through each selection from startSelection to endSelection inclusive
     * (-1 for the end), each handler getting the previous result, then rounds up to a frame at
     * AppConstants.frameRate.
     */
    public long applyShiftRange(long startMS, int startSelection, int endSelection) {
        int selNum = 0;
        long workingMS = startMS;
        List<ModSelections.Selection> selectionList = getSelections();
        for (ModSelections.Selection selection : selectionList) {
            if (selNum >= startSelection) {
                String selName = getModName(selNum);
                EditableAudioSource handler = handlerFor(selection.getType());
                long change = getChange(selNum);
                long afterMS = handler.shiftTimeRange(selName, selection, workingMS, change, startSelection, this);
                workingMS = afterMS;
                if (endSelection != -1 && selNum == endSelection) break;
            }
            selNum += 1;
        }
        return AnimationUtils.roundUpToFrame(workingMS, true, AppConstants.frameRate);
    }

    /**
     * Passes startMS through the last selection's handler only, without frame rounding; an empty
     * list throws IndexOutOfBoundsException.
     */
    public long applyShiftToLast(long startMS) {
        long workingMS = startMS;
        List<ModSelections.Selection> selectionList = getSelections();
        int lastSelection = selectionList.size()-1;
        ModSelections.Selection selection = selectionList.get(lastSelection);
        String selName = getModName(lastSelection);
        EditableAudioSource handler = handlerFor(selection.getType());
        long change = getChange(lastSelection);
        long afterMS = handler.shiftTimeRange(selName, selection, workingMS, change, lastSelection, this);
        return afterMS;
    }

    public TimeRange getPosition(int index, boolean debug) {
        return getPositionRange(index, -1, debug);
    }

    /**
     * Starts from the selection's own range, start to start plus length plus its change, then
     * passes both ends through each later selection up to thru (-1 for all). With start 1000,
     * length 500 and change 0 the range is 1000 to 1500 before shifting.
     */
    public TimeRange getPositionRange(int start, int thru, boolean debug) {
        List<ModSelections.Selection> selectionList = getSelections();
        if (start < 0 || selectionList.size() <= start) {
            throw new IllegalArgumentException("Index isn't in bounds:" + selectionList.size() + " index:" + start);
        }
        ModSelections.Selection selection = selectionList.get(start);
        TimeRange r = new TimeRange();
        r.start = selection.getStartMS();
        r.end = r.start + selection.getLenMS();
        // A hold's range ends one millisecond earlier, so a hold at 1000 with length 0 and change
        // 2000 spans 1000 to 2999.
        if (selection.getType() == ModSelections.Type.hold) {
            r.end--;
        }
        r.end += getChange(start);
        if (debug) {
            Logger3.log("Starting with pos: startMS: " + r.start + " endMS: " + r.end);
        }
        int selNum = 0;
        for (ModSelections.Selection other : selectionList) {
            if (selNum > start) {
                String selName = getModName(selNum);
                EditableAudioSource handler = handlerFor(other.getType());
                r.start = handler.shiftTimeRange(selName, other, r.start, getChange(selNum), start, this);
                r.end = handler.shiftTimeRange(selName, other, r.end, getChange(selNum), start, this);
                if (debug) {
                    Logger3.log("Shifting mod: " + selName + " type: " + other.getType() + " startMS: " + r.start + " endMS: " + r.end);
                }
            }
            // The thru test runs for every index, so a thru at or before start stops the loop
            // before any shift is applied.
            if (thru != -1 && selNum == thru) break;
            selNum++;
        }
        return r;
    }

    /**
     * A live subList view of the points up to and including the current one; empty when there are
     * no points.
     */
    public List getUndoHistory() {
        int currentUndoIndex = currentUndoIndex();
        return undoPoints.subList(0, currentUndoIndex + 1);
    }

    public List getUndoPoints() {
        return undoPoints;
    }

    /**
     * Runs only when the current point is not the last: with a pending revert, a copy of the
     * current point named "revert." plus its name is appended and made current so the undone
     * points stay in history; without one, the later points are removed and their orphaned data
     * deleted. The flag is cleared in every case.
     */
    public boolean applyPendingRevert() {
        boolean didRevert = false;
        if (currentUndoPointId != -1 && undoPoints.get(undoPoints.size() - 1).getCommitId() != currentUndoPointId) {
            ModSelections.UndoPoint existingPoint = getCurrentUndoPoint();
            if (revertPending) {
                String name = existingPoint.getName();
                // A name already starting with "revert." keeps its single prefix, so reverting to
                // a revert point does not stack prefixes.
                if (!name.startsWith("revert.")) {
                    name = "revert."+name;
                }
                ModSelections.UndoPoint revertPoint = new ModSelections.UndoPoint(name);
                revertPoint.copyFrom(existingPoint);
                undoPoints.add(revertPoint);
                currentUndoPointId = revertPoint.getCommitId();
                Logger3.log("MODLIST - Adding REVERT undo point first for capture: "+this.name+" (revert: "+revertPoint+")");
                didRevert = true;
            } else {
                Logger3.log("MODLIST - NO REVERT so removing undo points that are now undone "+" for capture: "+name+" (undone to: "+existingPoint +")");
                removeUndosAfter(existingPoint, true);
            }
        }
        revertPending = false;
        return didRevert;
    }

    /**
     * Backs out the given point together with any later ones; the point before it becomes current.
     * The first point is never removed.
     */
    public void removeUndoPoint(ModSelections.UndoPoint undoPoint) {
        int index = undoPoints.indexOf(undoPoint);
        if (index > 0) {
            removeUndosAfter(undoPoints.get(index - 1), true);
        }
    }

    public void addUndoPoint(ModSelections.UndoPoint undoPoint) {
        addUndoPointReplacing(undoPoint, false);
    }

    /**
     * Stores each part, reusing the current version where nothing changed, copies style, publish
     * type and audio levels from the current point when the new point lacks them, appends it,
     * makes it current and saves; any failure is logged and rethrown wrapped.
     */
    public void addUndoPointReplacing(ModSelections.UndoPoint newUp, boolean replaceCurrent) {
        try {
            Logger3.log("MODLIST ----------------------------------------------------------------");
            Logger3.log("MODLIST - Adding undo point for capture: "+ this.name +" (up: "+newUp+")");
            //If we are not editing an overlay and our last undo VERSION IS, then remove all undo versions that are for the overlay
            if (newUp.getEditingOverlay() == -1 &&
                    !undoPoints.isEmpty() &&
                    undoPoints.get(undoPoints.size()-1).getEditingOverlay() != -1) {
                // When leaving overlay editing, trailing overlay points back to the newest
                // non-overlay point are dropped without deleting data; a history with no such
                // point is left as it is.
                for (int i = undoPoints.size()-1; i >= 0; i--) {
                    ModSelections.UndoPoint p = undoPoints.get(i);
                    if (p.getEditingOverlay() == -1) {
                        removeUndosAfter(p, false);
                        break;
                    }
                }
            }
            // When a revert point was just appended, the new point is given a fresh id.
            if (applyPendingRevert()) {
                newUp.refreshId();
            }
            // These saves compare against the still-current old point, so they must run before the
            // new point is added and made current.
            newUp.setListVersion(saveListVersion());
            newUp.setAudioSettingsVersion(saveAudioVersion());
            newUp.setOptionsVersion(saveOptionsVersion());
            newUp.setScriptSectionsVersion(saveScriptSectionsVersion());
            newUp.setCaptionsVersion(saveCaptionsVersion());
            newUp.setLayerOrderVersion(saveLayerOrderVersion());
            final ModSelections.UndoPoint p = getCurrentUndoPoint();
            if (p != null) {
                if (newUp.getStyleVersion() == -1) {
                    newUp.setStyleVersion(p.getStyleVersion());
                }
                if (newUp.getPublishType() == null) {
                    newUp.setPublishType(p.getPublishType());
                }
                if (newUp.getAudioLevelsVersion() == -1) {
                    // The audio levels version comes from timestampSource when one is set,
                    // otherwise from the current point.
                    newUp.setAudioLevelsVersion(timestampSource != null ? (long)timestampSource.get() : p.getAudioLevelsVersion());
                }
            }
            // With no current point, p is null and removing it changes nothing.
            if (replaceCurrent) {
                undoPoints.remove(p);
            }
            undoPoints.add(newUp);
            currentUndoPointId = newUp.getCommitId();
            // Script section caches may hold times from the old selections, so they are cleared
            // before saving.
            for (ScriptSection section : scriptSections) {
                section.clearCache();
            }
            saveToFile();
        } catch (Exception e) {
            Logger3.error("Failed to save undo point!", e);
            throw new RuntimeException("Failed to save undo point: " + newUp, e);
        }
    }


    /**
     * Returns this so it can be chained after construction; only saveToFile checks the flag here.
     */
    public ModSelections markReadOnly() {
        this.readOnly = true;
        return this;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean hasEarlierRevert() {
        return findEarlierRevert() != null;
    }

    public boolean hasLaterRevert() {
        return findLaterRevert() != null;
    }

    /**
     * Null only when the history is empty, since currentUndoIndex falls back to the last point
     * when no id matches.
     */
    public ModSelections.UndoPoint getCurrentUndoPoint() {
        if (currentUndoIndex() == -1) return null;

        return undoPoints.get(currentUndoIndex());
    }

    /**
     * Null when the current point is the first or there are none.
     */
    public ModSelections.UndoPoint getPreviousUndoPoint() {
        int currentUndoIndex = currentUndoIndex();
        if (currentUndoIndex < 1) {
            return null;
        }
        return undoPoints.get(currentUndoIndex - 1);
    }

    /**
     * Searches from the current point itself back to index 1, so the first point is never
     * returned. isRevertPoint is true for every point whose name does not start with "published",
     * so this finds the nearest such point.
     */
    public ModSelections.UndoPoint findEarlierRevert() {
        for (int i = currentUndoIndex(); i > 0; i--) {
            if (undoPoints.get(i).isRevertPoint()) {
                return undoPoints.get(i);
            }
        }
        return null;
    }

    /**
     * Like findEarlierRevert but starts below the current point and can return the first point.
     */
    public ModSelections.UndoPoint findPreviousRevert() {
        for (int i = currentUndoIndex(); i > 0; i--) {
            ModSelections.UndoPoint undoPoint = undoPoints.get(i - 1);
            if (undoPoint.isRevertPoint()) {
                return undoPoint;
            }
        }
        return null;
    }

    /**
     * Searches only the points after the current one, nearest first.
     */
    public ModSelections.UndoPoint findLaterRevert() {
        for (int i = currentUndoIndex(); i < undoPoints.size() - 1; i++) {
            if (undoPoints.get(i + 1).isRevertPoint()) {
                return undoPoints.get(i + 1);
            }
        }
        return null;
    }

    /**
     * Same search as findPreviousRevert, then moves to the point found without setting
     * revertPending; null and no move when none is found.
     */
    public ModSelections.UndoPoint moveToEarlierRevert() {
        for (int i = currentUndoIndex(); i > 0; i--) {
            ModSelections.UndoPoint undoPoint = undoPoints.get(i - 1);
            if (undoPoint.isRevertPoint()) {
                moveToVersion(undoPoint);
                return undoPoint;
            }
        }
        return null;
    }

    /**
     * Same search as findLaterRevert, then moves to the point found; null and no move when none is
     * found.
     */
    public ModSelections.UndoPoint moveToLaterRevert() {
        for (int i = currentUndoIndex(); i < undoPoints.size() - 1; i++) {
            ModSelections.UndoPoint undoPoint = undoPoints.get(i + 1);
            if (undoPoint.isRevertPoint()) {
                moveToVersion(undoPoint);
                return undoPoint;
            }
        }
        return null;
    }

    /**
     * Moving to any point but the last marks a revert pending, so the next addUndoPoint records a
     * revert copy instead of dropping the later points.
     */
    public void revertTo(ModSelections.UndoPoint undoPoint) {
        revertPending = !undoPoints.isEmpty() && undoPoints.get(undoPoints.size() - 1) != undoPoint;
        moveToVersion(undoPoint);
    }

    /**
     * Calls the handler's hasContent for the data of every selection added since the last list
     * version, logging a failed delete when it returns false, then removes later points with their
     * orphaned data and moves to the given point.
     */
    public void backOutTo(ModSelections.UndoPoint undoPoint) {
        Logger3.log("MODLIST - Backing out to version for capture: "+name+" (back to: "+undoPoint+")");
        for (ModSelections.Selection selection : (List<ModSelections.Selection>)unsavedSelections) {
            Logger3.log("MODLIST -   Deleting data for unsaved Selection add: "+selection);
            EditableAudioSource handler = handlerFor(selection.getType());
            boolean deleted = handler.hasContent(nameFor(selection.getModDataId()));
            if (!deleted) {
                Logger3.warn("MODLIST -     Failed to delete files!");
            }
        }
        unsavedSelections.clear();
        removeUndosAfter(undoPoint, true);
        moveToVersion(undoPoint);
    }

    /**
     * Replaces every part with the point's stored version, resetting a part to its empty default
     * when its version is -1; with no captions version the captions are rebuilt from caption
     * files. Then onMoved runs and the history is saved.
     */
    private void moveToVersion(ModSelections.UndoPoint undoPoint) {
        try {
            Logger3.log("MODLIST - Moving to different version for capture: "+name+" (up: "+undoPoint+")");
            currentUndoPointId = undoPoint.getCommitId();
            selections = (List) listVersions.readVersion(undoPoint.getListVersion());
            if (undoPoint.getAudioSettingsVersion() != -1) {
                audioSettings = (AudioSettings) audioSettingsVersions.readVersion(undoPoint.getAudioSettingsVersion());
                audioSettings.initialize();
            } else {
                audioSettings = new AudioSettings();
            }
            audioSettings.setModSelections(this);
            if (undoPoint.getOptionsVersion() != -1) {
                options = (Map) optionsVersions.readVersion(undoPoint.getOptionsVersion());
            } else {
                options = new ConcurrentHashMap<String, Object>();
            }
            if (undoPoint.getScriptSectionsVersion() != -1) {
                scriptSections = (List<ScriptSection>) scriptSectionsVersions.readVersion(undoPoint.getScriptSectionsVersion());
            } else {
                scriptSections = new ArrayList<ScriptSection>();
            }
            if (undoPoint.getLayerOrderVersion() != -1) {
                layerOrder = (long[]) layerOrderVersions.readVersion(undoPoint.getLayerOrderVersion());
            } else {
                layerOrder = null;
            }
            if (undoPoint.getCaptionsVersion() != -1) {
                savedCaptions = (List<ModCaptions>) captionsVersions.readVersion(undoPoint.getCaptionsVersion());
                captions = null;
            } else {
                savedCaptions = loadCaptions();
                captions = null;
            }
            if (onMoved != null) {
                onMoved.run();
            }
            saveToFile();
        } catch (Exception e) {
            throw new RuntimeException("Failed to move to list version: " + undoPoint, e);
        }
    }

    /**
     * Errors are only logged; if removal fails, currentUndoPointId is not moved to the given
     * point.
     */
    public void removeUndosAfter(ModSelections.UndoPoint undoPoint, boolean deleteOrphanedFiles) {
        try {
            removeUndoPoints(undoPoint, deleteOrphanedFiles);
            currentUndoPointId = undoPoint.getCommitId();
        } catch (Exception e) {
            Logger3.error("Failed to remove undos back to point!", e);
        }
    }

    /**
     * Returns the index of the point whose id matches, -1 for an empty history, and the last index
     * when nothing matches. With three points and an unknown id the result is 2.
     */
    private int currentUndoIndex() {
        int i = -1;
        for (ModSelections.UndoPoint undoPoint : undoPoints) {
            i++;
            if (undoPoint.getCommitId() == currentUndoPointId) {
                break;
            }
        }
        return i;
    }

    /**
     * Keeps the current point's list version when the stored list equals the current one under
     * Selection.equals, which ignores scriptEdit and statsName.
     */
    private long saveListVersion() throws IOException {
        ModSelections.UndoPoint currentUndoPoint = getCurrentUndoPoint();
        if (currentUndoPoint != null) {
            List<ModSelections.Selection> currentList = (List<ModSelections.Selection>) listVersions.readVersion(currentUndoPoint.getListVersion());
            if (currentList != null && currentList.equals(selections)) {
                Logger3.log("MODLIST - No changes for list so staying at current list version for capture: "+name+" (up: "+currentUndoPoint+")");
                return currentUndoPoint.getListVersion();
            }
        }

        //Save the new list
        long newVersion = UniqueIdGenerator.nextId();
        Logger3.log("MODLIST - Saving new list changes for capture: "+name+" (list version: "+newVersion+")");

        listVersions.appendVersion(newVersion, (Serializable) selections);
        // Only storing a new version counts the appended selections as saved; on an unchanged list
        // unsavedSelections keeps its entries.
        this.unsavedSelections.clear();
        return newVersion;
    }

    /**
     * Keeps the current audio settings version when AudioSettings.equals reports no change,
     * otherwise stores the settings under a new id.
     */
    private long saveAudioVersion() throws IOException {
        ModSelections.UndoPoint currentUndoPoint = getCurrentUndoPoint();
        if (currentUndoPoint != null) {
            AudioSettings currentSettings = (AudioSettings) audioSettingsVersions.readVersion(currentUndoPoint.getAudioSettingsVersion());
            if (currentSettings != null && currentSettings.equals(audioSettings)) {
                Logger3.log("MODLIST - No changes for audio settings so staying at current audio settings version for capture: "+name+" (up: "+currentUndoPoint+")");
                return currentUndoPoint.getAudioSettingsVersion();
            }
        }

        //Save the new audio settings
        long newVersion = UniqueIdGenerator.nextId();
        Logger3.log("MODLIST - Saving new audio settings for capture: "+name+" (new audiosettings version: "+newVersion+")");
        audioSettingsVersions.appendVersion(newVersion, audioSettings);
        return newVersion;
    }

    /**
     * Keeps the current options version when the stored map equals the current one, otherwise
     * stores the map under a new id.
     */
    private long saveOptionsVersion() throws IOException {
        ModSelections.UndoPoint currentUndoPoint = getCurrentUndoPoint();
        if (currentUndoPoint != null) {
            Map currentOptions = (Map) optionsVersions.readVersion(currentUndoPoint.getOptionsVersion());
            if (currentOptions != null && currentOptions.equals(options)) {
                Logger3.log("MODLIST - No changes for options so staying at current options version for capture: "+name+" (up: "+currentUndoPoint+")");
                return currentUndoPoint.getOptionsVersion();
            }
        }
        //Save the new options
        long newVersion = UniqueIdGenerator.nextId();
        Logger3.log("MODLIST - Saving new options for capture: "+name+" (new options version: "+newVersion+")");
        optionsVersions.appendVersion(newVersion, (Serializable)options);
        return newVersion;
    }

    /**
     * Sections whose span has a start but an end of 0 or less were cut out entirely, so their span
     * is cleared and they are marked as having no video or audio before comparing with the stored
     * version.
     */
    private long saveScriptSectionsVersion() throws IOException {
        ModSelections.UndoPoint currentUndoPoint = getCurrentUndoPoint();

        for (ScriptSection scriptSection : scriptSections) {
            TimeSpan span = scriptSection.getSpan(this);
            if (span.getStart() != -1 && span.getEnd() <= 0) {
                Logger3.log("Found script section that was cut out so clearing its span: start:"+span.getStart()+" len:"+span.getEnd()+"  -  "+FormUtils.abbreviate(scriptSection.getText(), 50));
                scriptSection.applySpan(selectionCount(), new SpanHolder(-1,0), 0);
                scriptSection.setHasVideo(false);
                scriptSection.setHasAudio(false);
            }
        }

        if (currentUndoPoint != null) {
            List<ScriptSection> currentSections = (List<ScriptSection>) scriptSectionsVersions.readVersion(currentUndoPoint.getScriptSectionsVersion());
            if (currentSections != null && currentSections.equals(scriptSections)) {
                Logger3.log("MODLIST - No changes for script sections so staying at current version for capture: "+name+" (up: "+currentUndoPoint+")");
                return currentUndoPoint.getScriptSectionsVersion();
            }
        }
        //Save the new script sections
        long newVersion = UniqueIdGenerator.nextId();
        Logger3.log("MODLIST - Saving new script sections for capture: "+name+" (new script sections version: "+newVersion+")");
        scriptSectionsVersions.appendVersion(newVersion, (Serializable)scriptSections);
        return newVersion;
    }

    /**
     * getCaptions is called first so the working captions, including scripted ones, are what gets
     * compared and stored.
     */
    private long saveCaptionsVersion() throws IOException {
        ModSelections.UndoPoint currentUndoPoint = getCurrentUndoPoint();
        List<ModCaptions> currentCaptions = getCaptions();
        if (currentUndoPoint != null) {
            List<ModCaptions> currentVersion = (List<ModCaptions>) captionsVersions.readVersion(currentUndoPoint.getCaptionsVersion());
            if (currentVersion != null && currentVersion.equals(currentCaptions)) {
                Logger3.log("MODLIST - No changes for captions so staying at current version for capture: "+name+" (up: "+currentUndoPoint+")");
                return currentUndoPoint.getCaptionsVersion();
            }
            // No captions at all and no stored version keeps the point at -1 rather than storing
            // an empty list.
            if (currentCaptions.isEmpty() && currentUndoPoint.getCaptionsVersion() == -1) {
                Logger3.log("MODLIST - No captions at all so staying at no version for capture: "+name+" (up: "+currentUndoPoint+")");
                return currentUndoPoint.getCaptionsVersion();
            }
        }
        //Save the new captions
        long newVersion = UniqueIdGenerator.nextId();
        Logger3.log("MODLIST - Saving new captions for capture: "+name+" (new captions version: "+newVersion+")");
        captionsVersions.appendVersion(newVersion, (Serializable)currentCaptions);
        return newVersion;
    }

    /**
     * Builds captions from the caption files for this capture, one section per mark with its text,
     * start and length; a file that fails to load is logged and skipped.
     */
    private List<ModCaptions> loadCaptions() {
        List<ModCaptions> captions = new ArrayList<ModCaptions>();
        for (String mark : (List<String>) Captions.listCaptionFiles(getTmpDir(), getName3())) {
            try {
                String id = Captions.displayName(mark);
                String title = Captions.language(mark);
                Captions c = new Captions(this, mark);
                MarkPositions positions = c.getMarks();
                ModCaptionSection[] sections = new ModCaptionSection[positions.getMarks().size()];
                Iterator<MarkPositions.Mark> iter = positions.getMarks().iterator();
                for (int i = 0; i < sections.length; i++) {
                    MarkPositions.Mark captionMark = iter.next();
                    sections[i] = new ModCaptionSection((String)captionMark.obj, captionMark.startMS, (int) captionMark.lenMS, selectionCount());
                }
                captions.add(new ModCaptions(id, title, sections));
            } catch (Exception e) {
                Logger3.error("Failed to load caption file: "+mark, e);
            }
        }
        return captions;
    }

    /**
     * A null layer order records -1 without storing anything; otherwise it is compared element by
     * element with the stored array.
     */
    private long saveLayerOrderVersion() throws IOException {
        ModSelections.UndoPoint currentUndoPoint = getCurrentUndoPoint();

        if (layerOrder == null) return -1;

        if (currentUndoPoint != null) {
            long[] currentVersion = (long[]) layerOrderVersions.readVersion(currentUndoPoint.getLayerOrderVersion());
            if (currentVersion != null && Arrays.equals(currentVersion, layerOrder)) {
                Logger3.log("MODLIST - No changes for layer order so staying at current version for capture: "+name+" (up: "+currentUndoPoint+")");
                return currentUndoPoint.getLayerOrderVersion();
            }
        }
        //Save the new layer order
        long newVersion = UniqueIdGenerator.nextId();
        Logger3.log("MODLIST - Saving new layer order for capture: "+name+" (new version: "+newVersion+")");
        layerOrderVersions.appendVersion(newVersion, layerOrder);
        return newVersion;
    }

    // Writes to .saving.tmp, renames it to .saving and then replaces the real file.
    private void saveToFile() {
        if (readOnly) return;

        // The ModifiedMedia cache is cleared before writing.
        ModifiedMedia.clearCache();
        File saveFile = getSaveFile();
        try {
            ObjectOutputStream oos = null;
            File savingFile = getSavingFile();
            if (savingFile.exists() && !savingFile.delete()) {
                throw new RuntimeException("Failed to remove old selections .saving file!");
            }

            File savingTmp = new File(getSavingFile().getPath() + ".tmp");
            if (savingTmp.exists() && !savingTmp.delete()) {
                throw new RuntimeException("Failed to remove old selections .saving.tmp file!");
            }
            try {
                oos = new ObjectOutputStream(new FileOutputStream(savingTmp, false));
                // An empty list takes the selections' slot; selections live in the list version
                // store and are restored through the current point.
                oos.writeObject(new ArrayList());
                oos.writeObject(zoom);
                oos.writeObject(version);
                oos.writeObject(undoPoints);
                oos.writeLong(currentUndoPointId);
                // The revert flag is written as a long, 1 for true and 0 for false, matching the
                // read in the constructor.
                oos.writeLong(revertPending ? 1 : 0);
            } finally {
                if (oos != null) oos.close();
            }

            if (!savingTmp.renameTo(savingFile)) {
                throw new RuntimeException("Failed to rename .saving.tmp file to .saving file.");
            }
            if (saveFile.exists() && !saveFile.delete()) {
                throw new RuntimeException("Failed to remove old selections file.");
            }
            if (!savingFile.renameTo(saveFile)) {
                throw new RuntimeException("Failed to rename .saving file to real file.");
            }
        } catch (Exception e) {
            // On failure a SaveFailedNotifier is queued on the AWT event thread and the error is
            // rethrown; onSaved and the global listener run only after a successful save.
            EventQueue.invokeLater(new SaveFailedNotifier(this));
            throw new RuntimeException("Failed to save selections to: " + saveFile, e);
        }
        if (onSaved != null) {
            onSaved.run();
        }
        if (globalListener != null) {
            globalListener.onResult(this);
        }
    }

    /**
     * Builds the handler through the type's factory on first use and reuses it for every later
     * call on this instance.
     */
    public EditableAudioSource handlerFor(ModSelections.Type type) {
        EditableAudioSource handler = (EditableAudioSource) handlersByType.get(type);
        if (handler == null) {
            handler = type.createHandler(this);
            handlersByType.put(type, handler);
        }
        return handler;
    }

    // Replaces the selection with a deleted marker and remaps every later selection through the cut.
    private void deleteSelection(int selIndex) {
        getName3();
        List<ModSelections.Selection> resized = new ArrayList();
        ModSelections.Selection deletedSelection = (ModSelections.Selection) selections.get(selIndex);
        String deletedModName = getModName(selIndex);
        EditableAudioSource deletedModHandler = handlerFor(deletedSelection.getType());
        long deletedChange = getChange(selIndex);
        Logger3.log("FILTERED deleted: " + deletedSelection + " deletedChange: " + deletedChange);
        // The marker keeps start, length and data id but not the change, target or version.
        ModSelections.Selection deleted = new ModSelections.Selection(deletedSelection.getStartMS(), deletedSelection.getLenMS(), ModSelections.Type.deleted);
        deleted.setModDataId(deletedSelection.getModDataId());
        resized.add(deleted);
        List toIterate = selections.subList(selIndex + 1, selections.size());

        int toModSelIdx = selIndex;
        for (Iterator it = toIterate.iterator(); it.hasNext(); ) {
            ModSelections.Selection selectionToEdit = (ModSelections.Selection) it.next();

            // Script sections whose selIndex is one past toModSelIdx are remapped through the cut
            // as it stands before this selection is processed.
            notifyScriptSections(toModSelIdx, deletedModHandler, deletedSelection, deletedChange, deletedModName);
            // After the increment toModSelIdx is the index of selectionToEdit, which getModName
            // uses below.
            toModSelIdx++;

            long nextStart = deletedModHandler.mapWithCut(deletedModName, deletedSelection, selectionToEdit.getStartMS(), true, deletedChange);
            // A zero-length selection maps its end as a start, so a point mod stays a point.
            long nextEnd = deletedModHandler.mapWithCut(deletedModName, deletedSelection, selectionToEdit.getStartMS() + selectionToEdit.getLenMS(), selectionToEdit.getLenMS() == 0, deletedChange);

            long nextLen = (nextEnd - nextStart);
            // The second value given to SpanHolder is the length and is read back through getEnd,
            // which becomes the new selection's length.
            TimeSpan mapped = new SpanHolder(nextStart, nextLen);
            long prevOldChange;
            long oldChange;
            String modName = getModName(toModSelIdx);
            EditableAudioSource handler = handlerFor(selectionToEdit.getType());
            // A selection that had length but maps to zero length lies wholly inside the cut, so
            // it is replaced by a zero-length noop that keeps its hidden flag and data id.
            ModSelections.Selection newSel = selectionToEdit.getLenMS() > 0 && mapped.getEnd() == 0 ? null
                    : new ModSelections.Selection(mapped.getStart(), mapped.getEnd(), selectionToEdit.getType(), selectionToEdit.getTargetId(), -1, selectionToEdit.getVersion());
            if (newSel != null) {
                newSel.setScriptEdit(selectionToEdit.isScriptEdit());
                newSel.setHidden(selectionToEdit.isHidden());
                newSel.setModDataId(selectionToEdit.getModDataId());
                resized.add(newSel);
                oldChange = handler.getSelectionLength(modName, selectionToEdit);
                long newChange = handler.getSelectionLength(modName, newSel);
                // The difference between the mapped and original changes; in the noop case below
                // it is minus the whole original change.
                prevOldChange = newChange - oldChange;
                newSel.setChange(newChange);

                Logger3.log("         updated: " + selectionToEdit + "\n                  " + newSel);
            } else {
                Logger3.log("         noop:    " + selectionToEdit);
                ModSelections.Selection noop = new ModSelections.Selection(0, 0, ModSelections.Type.noop);
                noop.setHidden(selectionToEdit.isHidden());
                noop.setModDataId(selectionToEdit.getModDataId());
                resized.add(noop);
                prevOldChange = -handler.getSelectionLength(modName, selectionToEdit);
                newSel = selectionToEdit;
            }
            long newChange;
            // The deleted range is passed through this selection, start and end, to see where the
            // cut falls once this selection is applied.
            long nextStart1 = handler.shiftTimeRange(modName, selectionToEdit, deletedSelection.getStartMS(), handler.getSelectionLength(modName, selectionToEdit), selIndex, this);
            long oldEnd = deletedSelection.getStartMS() + deletedSelection.getLenMS();
            long nextEnd1 = handler.shiftTimeRange(modName, newSel, oldEnd, handler.getSelectionLength(modName, selectionToEdit), selIndex, this);

            // When the change or the range differs, the cut carried forward takes the mapped range
            // and a change reduced by the difference; a deletedChange of 2000 with prevOldChange
            // -300 gives 2300.
            if (prevOldChange != 0 || deletedSelection.getStartMS() != nextStart1 || deletedSelection.getLenMS() != nextEnd1 - nextStart1) {
                newChange = deletedChange - prevOldChange;
                ModSelections.Selection effected = new ModSelections.Selection(nextStart1, nextEnd1 - nextStart1,
                        deletedSelection.getType(), deletedSelection.getTargetId(), newChange, deletedSelection.getVersion());
                Logger3.log("        effected: " + deletedSelection + " change:" + deletedChange + "\n" +
                        "                  " + effected + " change:" + newChange);


                deletedSelection = effected;
                deletedChange = newChange;
            }

        }
        // The last script sections, one past the final index, are remapped with the cut as carried
        // through every later selection.
        notifyScriptSections(toModSelIdx, deletedModHandler, deletedSelection, deletedChange, deletedModName);
        int index = selIndex;
        for (Iterator it = resized.iterator(); it.hasNext(); ) {
            ModSelections.Selection selection = (ModSelections.Selection) it.next();
            selections.set(index++, selection);
        }

        // Section caches may hold times from before the delete, so they are cleared.
        for (ScriptSection scriptSection : scriptSections) {
            scriptSection.clearCache();
        }
    }

    /**
     * Remaps only the sections whose selIndex minus 1 equals toModSelIdx, each through a
     * SelectionPairMapper for the given cut.
     */
    private void notifyScriptSections(int toModSelIdx,
                                      EditableAudioSource deletedModHandler,
                                      ModSelections.Selection deletedSelection,
                                      long deletedChange,
                                      String deletedModName) {
        for (ScriptSection scriptSection : scriptSections) {
            if (scriptSection.getSelIndex()-1 == toModSelIdx) {
                scriptSection.remapTimes(new SelectionPairMapper(this, deletedModHandler, deletedModName, deletedSelection, deletedChange));
            }
        }
    }

    /**
     * Removes every point after lastKept, which itself stays; throws if it is not in the list.
     * With deleteOrphanedFiles, each removed point's list is compared with the list before it,
     * starting from the kept point's list. Data whose id is absent from that earlier list is
     * deleted.
     */
    private void removeUndoPoints(ModSelections.UndoPoint lastKept, boolean deleteOrphanedFiles) throws IOException {
        // indexOf uses UndoPoint's identity, so lastKept must be the same object held in the
        // history.
        int indexOfIncl = undoPoints.indexOf(lastKept);
        if (indexOfIncl == -1) {
            throw new RuntimeException("Can't remove to point since its now in our undoVersion! p:" + lastKept);
        }
        int last = undoPoints.size();

        List nextList = null;
        if (deleteOrphanedFiles) {
            nextList = (List) listVersions.readVersion(lastKept.getListVersion());
        }
        if (indexOfIncl + 1 < last) {
            Iterator<ModSelections.UndoPoint> iter = undoPoints.subList(indexOfIncl + 1, last).iterator();
            while (iter.hasNext()) {
                ModSelections.UndoPoint undoPoint = iter.next();
                Logger3.log("MODLIST - Removing undo version which was backed out: "+name+" (uv: "+undoPoint+")");
                if (deleteOrphanedFiles) {
                    List<ModSelections.Selection> lastList = (List<ModSelections.Selection>)
                            listVersions.readVersion(undoPoint.getListVersion());
                    // Each removed point's list is checked against the list before it in the
                    // chain, which starts at the kept point's list, so data is handled when its id
                    // first disappears going forward.
                    for (ModSelections.Selection lastSel : lastList) {
                        boolean containsKey = false;
                        for (ModSelections.Selection sel : (List<ModSelections.Selection>)nextList) {
                            if (sel.getModDataId() == lastSel.getModDataId()) {
                                containsKey = true;
                                break;
                            }
                        }
                        if (!containsKey) {
                            Logger3.log("MODLIST -   Deleting data for orphaned Selection add: "+lastSel);
                            EditableAudioSource handler = handlerFor(lastSel.getType());
                            // A false result from the handler's hasContent for the orphaned data's
                            // name is logged as a failed delete.
                            boolean deleted = handler.hasContent(nameFor(lastSel.getModDataId()));
                            if (!deleted) {
                                Logger3.warn("MODLIST -     Failed to delete files!");
                            }
                        }
                    }
                    nextList = lastList;
                }

                // Removing through the subList iterator removes the point from undoPoints itself.
                iter.remove();
            }
        }
    }

    /**
     * The capture name with suffix .sel.tmp in tmpDir; the constructor, saveToFile, touch and
     * getLastModified all use it.
     */
    private File getSaveFile() {
        return tmpDir.getFileWithSuffix(name, ".sel.tmp");
    }

    /**
     * The save file's path plus ".saving"; saveToFile also writes a ".saving.tmp" file beside it.
     */
    private File getSavingFile() {
        return new File(getSaveFile().getPath() + ".saving");
    }

    /**
     * Scripted captions take their title from the stored value "edit2.captions.scripted.title" and
     * their sections from the script.
     */
    private ModCaptions createScriptedCaptions() {
        String title = new StoredValue("edit2.captions.scripted.title").toString();
        return new ModCaptions("scripted_captions", title, "", buildCaptionSections());
    }

    /**
     * True only when the counts match and each caption section's text equals the script section's
     * at the same position. buildCaptionSections skips sections with no length, so such a script
     * makes the counts differ and the captions get rebuilt.
     */
    public boolean matchesScript(ModCaptions modCaptions) {
        if (modCaptions.getSectionCount() != getScriptSections().size()) {
            return false;
        }
        List scriptSections = getScriptSections();
        int i = 0;
        for (ModCaptionSection modCaptionSection : (Iterable<ModCaptionSection>) modCaptions.getSections()) {
            if (!modCaptionSection.getText().equals(((ScriptSection)scriptSections.get(i++)).getText())) {
                return false;
            }
        }
        return true;
    }

    /**
     * One caption section per script section that has length, running from the span's start for
     * its length minus the section's trailing silence, so a length of 4000 with 500 of silence
     * gives 3500.
     */
    public ModCaptionSection[] buildCaptionSections() {
        List<ModCaptionSection> sections = new ArrayList<ModCaptionSection>();
        int i = 0;
        for (ScriptSection session : getScriptSections()) {
            if (!session.hasLength(this)) {
                continue;
            }
            TimeSpan span = session.getSpan(this);
            long silence = session.computeSilence(this);
            sections.add(new ModCaptionSection(session.getText(), span.getStart(), (int) (span.getEnd() - silence), selectionCount()));
        }
        return sections.toArray(new ModCaptionSection[sections.size()]);
    }

    /**
     * Only the file name is returned: the capture name with ".modselections.c", the commit id and
     * the cloud cache extension.
     */
    private String modSelectionsFileName(long commitId) {
        File modSelectionsFile = tmpDir.getFileWithSuffix(name, ".modselections.c" + commitId + CloudFileCache.cddExtension);
        return modSelectionsFile.getName();
    }

    /**
     * Each call returns a new UndoPointHandlerFactory.
     */
    public static CloudFileHandlerFactory newCloudHandler() {
        return new UndoPointHandlerFactory();
    }

    /**
     * The kind of an edit. Each kind builds the handler that applies it to the media; kinds that
     * are not mods (markers, layout, deleted entries) get the identity handler.
     */
    public enum Type {
        cut(true, (t, ms) -> new CutSelectionAudio(ms)),
        trim(true, (t, ms) -> new TrimmedSelectionProvider(ms)),
        zoom(true, (t, ms) -> new ZoomTrackFactory(ms)),
        transition(true, (t, ms) -> new ModSelectedTransition(ms)),
        overlayimg(true, (t, ms) -> new ModSelectedOverlayImg(ms)),
        overlay_video(true, (t, ms) -> new ModSelectedOverlayVideo(ms)),
        // A volume amplifies the audio by its overlay's levels, which the audio reader hands on.
        volume(true, (t, ms) -> new ThreadBoundSourceProvider(ms)),
        // The media recorded over a span, with its marks; deleting it cuts the span as recorded.
        replacevideo(true, (t, ms) -> new ReplaceVideoAltSelectionType(t, ms, false)),
        replacevideo_cut(true, (t, ms) -> new ReplaceVideoAltSelectionType(t, ms, true)),
        replacevideo_delete(true, (t, ms) -> new ReplaceVideoSelectionType(t, ms)),
        // The media recorded to insert at a point, as an insert's; deleting it cuts it again.
        recmore(true, (t, ms) -> new RecordingMod(ms)),
        recmore_delete(true, (t, ms) -> new RecordMoreSelectionType(t, ms)),
        insertmore(true, (t, ms) -> new InsertTypeHandler(t, ms)),
        insertmore_delete(true, (t, ms) -> new InsertTypeHandlerAlt(t, ms)),
        // A hold plays the frame at its point, silent, for its change; deleting it cuts that time.
        hold(true, (t, ms) -> new ModInsertSource(ms)),
        hold_edit(true, (t, ms) -> new HoldSpeedSelectionType(t, ms)),
        hold_delete(true, (t, ms) -> new HoldSelectionType(t, ms)),
        speedchange(true, (t, ms) -> new ModSelectedSpeedChange(ms)),
        speedchange_edit(true, (t, ms) -> new ModSelectedSpeedChange(ms, ModSelectedSpeedChange.EditType.edit)),
        speedchange_delete(true, (t, ms) -> new ModSelectedSpeedChange(ms, ModSelectedSpeedChange.EditType.delete)),
        audio(true, (t, ms) -> new AudioEditSource(ms)),
        audio_delete(true, (t, ms) -> new CutSelectionAudio(ms)),
        processaudio(true, (t, ms) -> new AudioOverrideMod(ms)),
        removevideo(true, (t, ms) -> new HideVideoModifier(ms)),
        removemouse(true, (t, ms) -> new MouseHideMod(ms)),
        hidewebcam(true, (t, ms) -> new ModSelectedToggleable(ms)),
        freeze(true, (t, ms) -> new ModSelectedFreeze(ms)),
        dup(true, (t, ms) -> new ModSelectedDuplicate(ms)),
        dropsilence(true, (t, ms) -> new CutSelectionAudio(ms)),
        edit(false, (t, ms) -> new VersionedSelectionAudio(ms)),
        layout(false, (t, ms) -> new ImageOverlaySelectionType(t, ms)),
        demosection(false, (t, ms) -> new AudioSelectionBase(ms)),
        deleted(false, (t, ms) -> new AudioSelectionBase(ms)),
        noop(false, (t, ms) -> new AudioSelectionBase(ms));

        /**
         * True for the kinds that change the media when mods are applied.
         */
        private final boolean mod;
        /**
         * Builds the handler for a kind from the kind itself and the owning ModSelections;
         * handlerFor calls it at most once per kind per instance.
         */
        private final java.util.function.BiFunction<Type, ModSelections, EditableAudioSource> handlerFactory;

        Type(boolean mod, java.util.function.BiFunction<Type, ModSelections, EditableAudioSource> handlerFactory) {
            this.mod = mod;
            this.handlerFactory = handlerFactory;
        }

        /**
         * Whether selections of this type change the media when the mods are applied.
         */
        public boolean isMod() {
            return mod;
        }

        /**
         * Whether selections of this type hold the edit screen's overlays (background, screen, mouse
         * and the added ones): its layout selections, and the volume, video and image overlay
         * selections that hold a volume, video or image overlay.
         */
        public boolean isOverlay() {
            return this == layout || this == volume || this == overlay_video || this == overlayimg;
        }

        /**
         * Whether selections of this type add time at one point of the recording (see
         * ModEdit.isFloating), so the listed end includes the mod's own duration.
         */
        public boolean addsDuration() {
            return this == insertmore || this == recmore || this == hold || this == freeze;
        }

        public boolean extendsLength() {
            return addsDuration();
        }

        /**
         * A selection of a type that adds no time at a point is empty at length 0.
         */
        public boolean needsLength() {
            return !addsDuration();
        }

        /**
         * The types that a selection of this variant type replaces where they overlap: the base type
         * and, for a delete, the other variants of that base (speedchange_delete overrides
         * speedchange and speedchange_edit). Null for a type that overrides nothing.
         */
        public List getOverriddenTypes() {
            // The base is the name before the last underscore: hold_edit overrides hold,
            // hold_delete overrides hold and hold_edit, and overlay_video and names with no
            // underscore override nothing.
            int cut = name().lastIndexOf('_');
            if (cut < 0 || isOverlay())
                return null;
            String base = name().substring(0, cut);
            List overridden = new ArrayList();
            for (Type t : values()) {
                if (t == this)
                    continue;
                if (t.name().equals(base) || (name().endsWith("_delete") && t.name().startsWith(base + "_")))
                    overridden.add(t);
            }
            return overridden.isEmpty() ? null : overridden;
        }

        /**
         * Builds a new handler on every call; handlerFor is what caches it.
         */
        public EditableAudioSource createHandler(ModSelections selections) {
            return handlerFactory.apply(this, selections);
        }

        /**
         * The selection a new mod of this type starts from, named label: sel, or for a type that
         * adds time at one point, the end of sel with no length of its own.
         */
        public Selection prepareSelection(Object selections, Selection sel, String label, long totalMS) {
            // For a kind that adds time, a selection from 1000 with length 500 gives a new one at
            // 1500 with length 0; for other kinds the given selection itself is labelled and
            // returned.
            Selection prepared = addsDuration() ? new Selection(sel.getStartMS() + sel.getLenMS(), 0, this) : sel;
            return prepared.setStatsName(label);
        }

        /**
         * Same result as prepareSelection.
         */
        public Selection adjustSelection(Object selections, Selection sel, String label, long totalMS) {
            return prepareSelection(selections, sel, label, totalMS);
        }
    }

    /**
     * v1 names mod data by the selection's index; v2 by its data id, falling back to the index
     * when the id is unset.
     */
    public enum Version {v1, v2}

    /**
     * One edit: its place in the timeline, its kind, and the id of the data its handler reads.
     * equals and hashCode use the same fields and leave out scriptEdit and statsName.
     */
    public static class Selection implements Serializable {
        private static final long serialVersionUID = 1L;
        long startMS;
        long lenMS;
        ModSelections.Type type;
        private boolean hide;
        long targetId;
        /**
         * -1 means the change is not stored, so getChange on ModSelections asks the handler for
         * it.
         */
        long changeMS = -1;
        /**
         * The id that names this selection's data under v2; a stored 0 is read back as -1.
         */
        private long modDataId = -1;
        /**
         * -1 until set; resizeSelection carries it to a copy and sets the old entry's back to -1.
         */
        private long version = -1;
        private boolean scriptEdit;
        private boolean fromRestore;
        private String statsName;

        public Selection(long startMS, long lenMS, ModSelections.Type type) {
            this(startMS, lenMS, type, 0, -1);
        }

        public Selection(long startMS, long lenMS, ModSelections.Type type, long targetId, long change) {
            this(startMS, lenMS, type, targetId, change, -1);
        }

        public Selection(long startMS, long lenMS, ModSelections.Type type, long targetId, long change, long version) {
            this.startMS = startMS;
            this.lenMS = lenMS;
            this.type = type;
            this.targetId = targetId;
            this.changeMS = change;
            this.version = version;
        }

        public long getStartMS() {
            return startMS;
        }

        public long getLenMS() {
            return lenMS;
        }

        public long getLength() {
            return lenMS;
        }

        public long getLengthMS() {
            return lenMS;
        }

        /** The start time; -1 for a selection not placed yet. */
        public long getTime() {
            return startMS;
        }

        public long getStartTime() {
            return startMS;
        }

        public ModSelections.Type getType() {
            return type;
        }

        public boolean isHidden() {
            return hide;
        }

        protected void setHidden(boolean hide) {
            this.hide = hide;
        }

        public boolean isHide() {
            return hide;
        }

        public void setHide(boolean hide) {
            this.hide = hide;
        }

        public boolean isScriptEdit() {
            return scriptEdit;
        }

        public ModSelections.Selection setScriptEdit(boolean scriptEdit) {
            this.scriptEdit = scriptEdit;
            return this;
        }

        public boolean isFromRestore() {
            return fromRestore;
        }

        public ModSelections.Selection markFromRestore() {
            this.fromRestore = true;
            return this;
        }

        public String getStatsName() {
            return statsName;
        }

        /**
         * True only for the label "IGNORED" in any letter case, which markIgnored sets.
         */
        public boolean isIgnored() {
            return statsName != null && statsName.equalsIgnoreCase("IGNORED");
        }

        public ModSelections.Selection setStatsName(String statsName) {
            this.statsName = statsName;
            return this;
        }

        public ModSelections.Selection markIgnored() {
            this.statsName = "IGNORED";
            return this;
        }

        public long getTargetId() {
            return targetId;
        }

        public long getVersion() {
            return version;
        }

        protected void setVersion(long version) {
            this.version = version;
        }

        /**
         * Reports -1 whenever there is no data id, whatever changeMS holds, so the change is then
         * recomputed by the handler.
         */
        public long getChange() {
            return getModDataId() == -1 ? -1 : changeMS;
        }

        protected void setChange(long changeMS) {
            this.changeMS = changeMS;
        }

        /**
         * 0 and -1 both read as no data id.
         */
        protected long getModDataId() {
            return modDataId != 0 ? modDataId : -1;
        }

        protected void setModDataId(long modDataId) {
            this.modDataId = modDataId;
        }

        @Override
        public String toString() {
            return "Selection Mod {" +
                    "startMS:" + startMS +
                    " lenMS:" + lenMS +
                    " type:" + type +
                    " hide:" + hide +
                    " targetId:" + targetId +
                    " change: " + changeMS +
                    " version: " + version +
                    " modDataId: " + modDataId +
                    (statsName != null ? (" statsName: " + statsName) : "") +
                    " fromRestore: " + fromRestore +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ModSelections.Selection)) return false;

            ModSelections.Selection selection = (ModSelections.Selection) o;

            if (changeMS != selection.changeMS) return false;
            if (hide != selection.hide) return false;
            if (lenMS != selection.lenMS) return false;
            if (modDataId != selection.modDataId) return false;
            if (startMS != selection.startMS) return false;
            if (targetId != selection.targetId) return false;
            if (version != selection.version) return false;
            if (type != selection.type) return false;
            if (fromRestore != selection.fromRestore) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = (int) (startMS ^ (startMS >>> 32));
            result = 31 * result + (int) (lenMS ^ (lenMS >>> 32));
            result = 31 * result + type.hashCode();
            result = 31 * result + (hide ? 1 : 0);
            result = 31 * result + (int) (targetId ^ (targetId >>> 32));
            result = 31 * result + (int) (changeMS ^ (changeMS >>> 32));
            result = 31 * result + (int) (modDataId ^ (modDataId >>> 32));
            result = 31 * result + (int) (version ^ (version >>> 32));
            result = 31 * result + (fromRestore ? 1 : 0);
            return result;
        }
    }

    /**
     * One step of the undo history: a unique id plus the version id of each part and editor state
     * such as seek position and overlay. For most part versions, -1 means none, and the getters
     * read a stored 0 as -1 as well.
     */
    public static class UndoPoint implements Serializable {

        private static final long serialVersionUID = 1;
        private String m_name;
        private long m_id;
        private long m_listVersion;
        private long m_seekPosMS = -1;
        private long m_editingOverlay = -1;
        private String m_publishType = null;
        private PublishedSpan m_publishSpan = null;
        private boolean m_expandedSidePanel;
        private long m_styleVersion = -1;
        private long m_audioSettingsVersion = -1;
        private long m_optionsVersion = -1;
        private long m_audioLevelsVersion = -1;
        private long m_scriptSectionsVersion = -1;
        private long m_captionsVersion = -1;
        private int m_currentScriptIndex = -1;
        private long m_layerOrderVersion = -1;
        /** When the point was made, in millis. */
        private long m_time = System.currentTimeMillis();

        /**
         * The copy keeps the source's id and versions but takes the new name and its own creation
         * time.
         */
        public static ModSelections.UndoPoint createFrom(String undoName, ModSelections.UndoPoint undoVersion) {
            ModSelections.UndoPoint undoPoint = new ModSelections.UndoPoint(undoName);
            undoPoint.m_id = undoVersion.m_id;
            undoPoint.copyFrom(undoVersion);
            return undoPoint;
        }

        public UndoPoint(String name) {
            this(name, -1);
        }

        public UndoPoint(String name, long seekPositionMS) {
            this(name, seekPositionMS, -1);
        }

        /**
         * A new point gets a fresh id; -1 for seek position and overlay means none.
         */
        public UndoPoint(String name, long seekPositionMS, long editingOverlay) {
            m_id = UniqueIdGenerator.nextId();
            m_name = name;
            m_seekPosMS = seekPositionMS;
            m_editingOverlay = editingOverlay;
        }

        /**
         * Copies everything but the name, id and creation time.
         */
        void copyFrom(ModSelections.UndoPoint other) {
            m_listVersion = other.m_listVersion;
            m_seekPosMS = other.m_seekPosMS;
            m_editingOverlay = other.m_editingOverlay;
            m_publishType = other.m_publishType;
            m_publishSpan = other.m_publishSpan;
            m_expandedSidePanel = other.m_expandedSidePanel;
            m_styleVersion = other.m_styleVersion;
            m_audioSettingsVersion = other.m_audioSettingsVersion;
            m_optionsVersion = other.m_optionsVersion;
            m_audioLevelsVersion = other.m_audioLevelsVersion;
            m_scriptSectionsVersion = other.m_scriptSectionsVersion;
            m_captionsVersion = other.m_captionsVersion;
            m_currentScriptIndex = other.m_currentScriptIndex;
            m_layerOrderVersion = other.m_layerOrderVersion;
        }

        final ModSelections.UndoPoint setListVersion(long versionId) {
            this.m_listVersion = versionId;
            return this;
        }

        public ModSelections.UndoPoint setStyleVersion(long versionId) {
            this.m_styleVersion = versionId;
            return this;
        }

        public ModSelections.UndoPoint setAudioSettingsVersion(long versionId) {
            this.m_audioSettingsVersion = versionId;
            return this;
        }

        public ModSelections.UndoPoint setScriptSectionsVersion(long versionId) {
            this.m_scriptSectionsVersion = versionId;
            return this;
        }

        public ModSelections.UndoPoint setCaptionsVersion(long versionId) {
            this.m_captionsVersion = versionId;
            return this;
        }

        public ModSelections.UndoPoint setOptionsVersion(long versionId) {
            this.m_optionsVersion = versionId;
            return this;
        }

        public ModSelections.UndoPoint setAudioLevelsVersion(long versionId) {
            this.m_audioLevelsVersion = versionId;
            return this;
        }

        public ModSelections.UndoPoint setExpandedSidePanel(boolean expandedSidePanel) {
            this.m_expandedSidePanel = expandedSidePanel;
            return this;
        }

        public ModSelections.UndoPoint setPublishType(String name) {
            this.m_publishType = name;
            return this;
        }

        /**
         * The span's start and end are stored with the publish version and edit flag.
         */
        public ModSelections.UndoPoint setPublishSpan(TimeSpan span, int version, boolean edit) {
            this.m_publishSpan = new PublishedSpan(span.getStart(), span.getEnd(), version, edit);
            return this;
        }

        public ModSelections.UndoPoint setCurrentScriptIndex(int index) {
            this.m_currentScriptIndex = index;
            return this;
        }

        public ModSelections.UndoPoint setLayerOrderVersion(long layerOrderVersion) {
            this.m_layerOrderVersion = layerOrderVersion;
            return this;
        }

        /**
         * Used by addUndoPointReplacing after a revert point has been appended ahead of this
         * point.
         */
        final void refreshId() {
            m_id = UniqueIdGenerator.nextId();
        }

        public long getId() {
            return m_id;
        }

        public long getCommitId() {
            return m_id;
        }

        public String getName() {
            return m_name;
        }

        public long getTime() {
            return m_time;
        }

        public long getListVersion() {
            return m_listVersion;
        }

        public long getSeekPosMS() {
            return m_seekPosMS;
        }

        public long getEditingOverlay() {
            return m_editingOverlay;
        }

        public long getStyleVersion() {
            return m_styleVersion;
        }

        public long getAudioSettingsVersion() {
            return m_audioSettingsVersion == 0 ? -1 : m_audioSettingsVersion;
        }

        public long getScriptSectionsVersion() {
            return m_scriptSectionsVersion == 0 ? -1 : m_scriptSectionsVersion;
        }

        public long getCaptionsVersion() {
            return m_captionsVersion == 0 ? -1 : m_captionsVersion;
        }

        public long getOptionsVersion() {
            return m_optionsVersion == 0 ? -1 : m_optionsVersion;
        }

        public long getAudioLevelsVersion() {
            return m_audioLevelsVersion == 0 ? -1 : m_audioLevelsVersion;
        }

        public boolean isExpandedSidePanel() {
            return m_expandedSidePanel;
        }

        public String getPublishType() {
            return m_publishType;
        }

        public PublishedSpan getPublishSpan() {
            return m_publishSpan;
        }


        public int getCurrentScriptIndex() {
            return m_currentScriptIndex;
        }

        public long getLayerOrderVersion() {
            return m_layerOrderVersion == 0 ? -1 : m_layerOrderVersion;
        }

        /**
         * False only when the name's first dotted part is exactly "published": "published.mp4" is
         * false, while "revert.published.mp4" and "edit.cut" are true.
         */
        public boolean isRevertPoint() {
            return !m_name.split("\\.")[0].equals("published");
        }

        @Override
        public String toString() {
            return "UndoVersion{" +
                    "m_name='" + m_name + '\'' +
                    ", id=" + m_id +
                    ", listVersion=" + m_listVersion +
                    ", seekPosMS=" + m_seekPosMS +
                    ", editingOverlay=" + m_editingOverlay +
                    ", styleVersion=" + m_styleVersion +
                    ", audioSettingsVersion=" + m_audioSettingsVersion +
                    ", layerOrderVersion=" + m_layerOrderVersion +
                    ", scriptSectionsVersion=" + m_scriptSectionsVersion +
                    ", optionsVersion=" + m_optionsVersion +
                    ", audioLevelsVersion=" + m_audioLevelsVersion +
                    ", publishType=" + m_publishType +
                    ", publishSpan=" + m_publishSpan +
                    ", currentScriptIndex=" + m_currentScriptIndex +
                    '}';
        }
    }
}
