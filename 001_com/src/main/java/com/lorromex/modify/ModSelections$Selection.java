package com.lorromex.modify;

import java.io.Serializable;

/**
 * One edit in the list: time range, type, target and a link to its data through modDataId. equals
 * and hashCode leave out scriptEdit and statsName. Lists that differ only in those compare equal,
 * so saveListVersion keeps the old version.
 */
public class ModSelections$Selection implements Serializable {
    private static final long serialVersionUID = 1L;
    long startMS;
    long lenMS;
    ModSelections$Type type;
    private boolean hide;
    long targetId;
    /**
     * -1 means not measured yet; ModSelections.getChange then asks the handler.
     */
    long changeMS = -1;
    private long modDataId = -1;
    private long version = -1;
    private boolean scriptEdit;
    private boolean fromRestore;
    private String statsName;

    public ModSelections$Selection(long startMS, long lenMS, ModSelections$Type type) {
        this(startMS, lenMS, type, 0, -1);
    }

    public ModSelections$Selection(long startMS, long lenMS, ModSelections$Type type, long targetId, long change) {
        this(startMS, lenMS, type, targetId, change, -1);
    }

    public ModSelections$Selection(long startMS, long lenMS, ModSelections$Type type, long targetId, long change, long version) {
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

    public ModSelections$Type getType() {
        return type;
    }

    public boolean isHidden() {
        return hide;
    }

    protected void setHidden(boolean hide) {
        this.hide = hide;
    }

    public boolean isScriptEdit() {
        return scriptEdit;
    }

    public ModSelections$Selection setScriptEdit(boolean scriptEdit) {
        this.scriptEdit = scriptEdit;
        return this;
    }

    public boolean isFromRestore() {
        return fromRestore;
    }

    public ModSelections$Selection markFromRestore() {
        this.fromRestore = true;
        return this;
    }

    public String getStatsName() {
        return statsName;
    }

    /**
     * Matches markIgnored's value, ignoring case.
     */
    public boolean isIgnored() {
        return statsName != null && statsName.equalsIgnoreCase("IGNORED");
    }

    public ModSelections$Selection setStatsName(String statsName) {
        this.statsName = statsName;
        return this;
    }

    public ModSelections$Selection markIgnored() {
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
     * Reports -1 when there is no data id, which forces a measurement.
     */
    public long getChange() {
        return getModDataId() == -1 ? -1 : changeMS;
    }

    protected void setChange(long changeMS) {
        this.changeMS = changeMS;
    }

    /**
     * 0 is treated the same as -1, meaning no data id.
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
        if (!(o instanceof ModSelections$Selection)) return false;

        ModSelections$Selection selection = (ModSelections$Selection) o;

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
