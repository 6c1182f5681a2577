package com.lorromex.modify;

import com.lorromex.common.TimeSpan;
import com.lorromex.common.UniqueIdGenerator;

import java.io.Serializable;

/**
 * A history entry with a name, an id that doubles as the commit id, each component's version id
 * and UI state. -1 means no version. The component getters also read 0 as -1, except list and
 * style.
 */
public class ModSelections$UndoPoint implements Serializable {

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

    /**
     * The copy keeps the source's id, so both share a commit id.
     */
    public static ModSelections$UndoPoint createFrom(String undoName, ModSelections$UndoPoint undoVersion) {
        ModSelections$UndoPoint undoPoint = new ModSelections$UndoPoint(undoName);
        undoPoint.m_id = undoVersion.m_id;
        undoPoint.copyFrom(undoVersion);
        return undoPoint;
    }

    public ModSelections$UndoPoint(String name) {
        this(name, -1);
    }

    public ModSelections$UndoPoint(String name, long seekPositionMS) {
        this(name, seekPositionMS, -1);
    }

    public ModSelections$UndoPoint(String name, long seekPositionMS, long editingOverlay) {
        m_id = UniqueIdGenerator.nextId();
        m_name = name;
        m_seekPosMS = seekPositionMS;
        m_editingOverlay = editingOverlay;
    }

    /**
     * Copies everything except name and id.
     */
    void copyFrom(ModSelections$UndoPoint other) {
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

    final ModSelections$UndoPoint setListVersion(long versionId) {
        this.m_listVersion = versionId;
        return this;
    }

    public ModSelections$UndoPoint setStyleVersion(long versionId) {
        this.m_styleVersion = versionId;
        return this;
    }

    public ModSelections$UndoPoint setAudioSettingsVersion(long versionId) {
        this.m_audioSettingsVersion = versionId;
        return this;
    }

    public ModSelections$UndoPoint setScriptSectionsVersion(long versionId) {
        this.m_scriptSectionsVersion = versionId;
        return this;
    }

    public ModSelections$UndoPoint setCaptionsVersion(long versionId) {
        this.m_captionsVersion = versionId;
        return this;
    }

    public ModSelections$UndoPoint setOptionsVersion(long versionId) {
        this.m_optionsVersion = versionId;
        return this;
    }

    public ModSelections$UndoPoint setAudioLevelsVersion(long versionId) {
        this.m_audioLevelsVersion = versionId;
        return this;
    }

    public ModSelections$UndoPoint setExpandedSidePanel(boolean expandedSidePanel) {
        this.m_expandedSidePanel = expandedSidePanel;
        return this;
    }

    public ModSelections$UndoPoint setPublishType(String name) {
        this.m_publishType = name;
        return this;
    }

    public ModSelections$UndoPoint setPublishSpan(TimeSpan span, int version, boolean edit) {
        this.m_publishSpan = new PublishedSpan(span.getStart(), span.getEnd(), version, edit);
        return this;
    }

    public ModSelections$UndoPoint setCurrentScriptIndex(int index) {
        this.m_currentScriptIndex = index;
        return this;
    }

    public ModSelections$UndoPoint setLayerOrderVersion(long layerOrderVersion) {
        this.m_layerOrderVersion = layerOrderVersion;
        return this;
    }

    final void refreshId() {
        m_id = UniqueIdGenerator.nextId();
    }

    public long getId() {
        return m_id;
    }

    /**
     * Same value as getId.
     */
    public long getCommitId() {
        return m_id;
    }

    public String getName() {
        return m_name;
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
        // Java deserialization leaves fields absent from older streams at 0, not at their -1
        // initializers, so 0 is read as -1.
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
     * Every point counts as a revert point except those whose name's first dot-part is
     * "published". Example: "revert.cut" is one, "published.x" is not.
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
