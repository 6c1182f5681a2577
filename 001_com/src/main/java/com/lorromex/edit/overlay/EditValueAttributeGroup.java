/*
 * Takes a snapshot of the values an overlay holds for a chosen set of value types, storing them in
 * a serializable map next to a second map for supplemental data. A subclass picks the types
 * through getAttributeTypes, and populate copies each type's current value. The id serves as the
 * time reported through TimeSource and takes part in equality. Serialization writes a version
 * number first, so readObject can load both the layout without the supplemental map and the
 * current one.
 */
package com.lorromex.edit.overlay;

import com.lorromex.common.UniqueIdGenerator;
import com.lorromex.edit.TimeSource;
import com.lorromex.edit.value.type.EditValueType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Storage for the values of a subset of an Overlay's Attributes.
 */
public abstract class EditValueAttributeGroup implements TimeSource, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Keys are EditValueType instances; values are the Serializable values read from the overlay.
     */
    protected Map m_editValueTypeValues = new HashMap();

    protected Map m_supplementalMap = new HashMap();

    /**
     * Taken from UniqueIdGenerator at construction and replaced by the stored id on
     * deserialization.
     */
    protected long m_id = UniqueIdGenerator.nextId();

    /**
     * Construct an empty entry
     * @see #populate(Overlay)
     */
    protected EditValueAttributeGroup() {
    }

    /**
     * Construct an entry using the given Overlay's set of values
     */
    protected EditValueAttributeGroup(Overlay overlaySrc) {
        this();
        populate(overlaySrc);
    }

    /** populate this group using the given overlay's values */
    protected void populate(Overlay overlaySrc) {
        // Clearing first drops any type that getAttributeTypes no longer returns. The supplemental
        // map is left untouched.
        m_editValueTypeValues.clear();
        Collection styleTypes = getAttributeTypes(overlaySrc);

        Iterator attIt = styleTypes.iterator();
        while (attIt.hasNext()) {
            EditValueType valueType = (EditValueType) attIt.next();
            Object current = overlaySrc.getValue(valueType);
            // The cast throws ClassCastException for a value that is not Serializable. A null
            // value passes the cast and is stored.
            m_editValueTypeValues.put(valueType, (Serializable) current);
        }
    }

    protected abstract Collection getAttributeTypes(Overlay overlaySrc);

    @Override
    public long getTime() {
        return m_id;
    }

    public Map getEditValueTypeValues() {
        return m_editValueTypeValues;
    }

    public Map getSupplementalMap() {
        return m_supplementalMap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EditValueAttributeGroup that = (EditValueAttributeGroup) o;

        if (m_id != that.m_id) {
            return false;
        }
        if (!Objects.equals(this.m_editValueTypeValues, that.m_editValueTypeValues)) {
            return false;
        }
        if (!Objects.equals(this.m_supplementalMap, that.m_supplementalMap)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits, then mixes in the value map. Objects that are equal
        // share both, so they hash alike.
        int result = (int) (m_id ^ (m_id >>> 32));
        result = 31 * result + Objects.hash(m_editValueTypeValues);
        return result;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        // When adding a new version, make sure to handle all older versions.

        int internalVersion = in.readInt();

        if (internalVersion == 0) {

            // Version 0 streams carry no supplemental map, so an empty one is created.
            m_id = in.readLong();
            m_editValueTypeValues = (Map) in.readObject();
            m_supplementalMap = new HashMap();
            return;
        } else if (internalVersion == 1) {

            m_id = in.readLong();
            m_editValueTypeValues = (Map) in.readObject();
            m_supplementalMap = (Map) in.readObject();
            return;
        }

        // Any other version number is rejected rather than read with a guessed layout.
        throw new IOException("Unsupported internal version: " + internalVersion);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {

        // Internal version 1 adds the supplemental map.

        final int INTERNAL_VERSION = 1;

        // The version has to come first, because readObject reads it before anything else to
        // choose the layout. The fields are then written by hand in the order readObject expects.
        out.writeInt(INTERNAL_VERSION);

        out.writeLong(m_id);
        out.writeObject(m_editValueTypeValues);
        out.writeObject(m_supplementalMap);
    }
}
