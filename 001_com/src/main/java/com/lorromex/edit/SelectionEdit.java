/*
 * Represents one edit span on a target, with its properties grouped by type name. buildEdits reads
 * the visible edit selections for a target from ModSelections, orders them by snapped start, and
 * lets a zero-length edit take the place of the edit ending where it starts. Each edit loads its
 * properties through an EditPropertyLoader. saveChanges writes the span back as a selection, hides
 * any replaced edits, and hands the properties to an EditPropertySink. Spans change only through
 * setSpan and moveBy, which mark the edit dirty.
 */
package com.lorromex.edit;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.ScaledPosition;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSelections.Type;
import com.lorromex.modify.TimeRange;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectionEdit implements TimeSpan, Comparable
{
    private SpanHolder span;
    /**
     * -1 means no selection exists yet; saveChanges then adds one and keeps the returned index.
     */
    private int index = -1;
    /**
     * Holds the target id passed in (path in buildEdits) and is given to the new Selection in
     * saveChanges.
     */
    private long time;
    /**
     * Maps a property type name to a map from EditValueType to value.
     */
    private HashMap properties = new HashMap();
    private boolean removed;
    /**
     * Set by setSpan and moveBy so that saveChanges resizes an existing selection.
     */
    private boolean dirty;
    private boolean initial;
    /**
     * The edit this one replaced in buildEdits; saving hides its selection, and that of each edit
     * it replaced in turn.
     */
    private SelectionEdit previous;

    /**
     * Matches only selections of type edit that are not hidden and whose target id equals path. It
     * first builds an order of their indexes by start, then builds the edits in that order. The
     * result is a list of edits in ascending snapped start.
     */
    public static Collection buildEdits(
            ModSelections selections, long path, Timeline timeline, EditPropertyLoader editInfo
    )
    {
        Map positions = new LinkedHashMap();
        List order = new ArrayList();
        int i = 0;
        for (Iterator it = selections.getSelections().iterator(); it.hasNext(); ++i)
        {
            Selection s = (Selection)it.next();
            if (s.getType() == Type.edit && !s.isHidden() && s.getTargetId() == path)
            {
                long positionKey = s.getStartMS();
                positions.put(i, Long.valueOf(positionKey));
                boolean added = false;

                // Inserts i before the first entry whose start, passed through applyShiftRange
                // with og and i and snapped, is greater than this start. For example, with index 0
                // at 5000 and index 1 at 2000, if the shifted snapped 5000 stays 5000 the order
                // becomes [1, 0]. Equal starts are not greater, so ties keep selection order.
                for(int j = 0; j < order.size(); j++)
                {
                    int og = ((Integer)order.get(j)).intValue();
                    Long ogPos = (Long)positions.get(og);
                    long ogShifted = selections.applyShiftRange(ogPos.longValue(), og, i);
                    if (timeline.snapToFrame(ogShifted) > positionKey)
                    {
                        added = true;
                        order.add(j, i);
                        break;
                    }
                }

                if (!added)
                {
                    order.add(i);
                }
            }
        }

        List edits = new ArrayList();
        // Now go over selections in insert order to ensure accurate position.
        for (Iterator it = order.iterator(); it.hasNext();)
        {
            Integer index = (Integer)it.next();
            // Positions are re-read and snapped here rather than reusing the raw starts from the
            // first pass.
            TimeRange position = selections.getPosition(index.intValue(), false);
            position.start = timeline.snapToFrame(position.start);
            position.end = timeline.snapToFrame(position.end);

            SelectionEdit previous = null;
            // A zero-length edit whose start equals the previous edit's end replaces it: for
            // example, an edit over 1000–3000 followed by a zero-length edit at 3000 leaves only
            // the new edit, which inherits the old one's properties. Otherwise previous is reset
            // to null so nothing is inherited.
            if (position.getLength() == 0 && !edits.isEmpty())
            {
                previous = (SelectionEdit)edits.get(edits.size()-1);
                if (previous.getSpan().getEnd() == position.getStart())
                {
                    edits.remove(previous);
                }
                else
                {
                    previous = null;
                }
            }
            edits.add(new SelectionEdit(index.intValue(), position, path, editInfo, previous));
        }
        return edits;
    }

    public static SelectionEdit create(long targetId, TimeSpan timeSpan)
    {
        return new SelectionEdit(targetId, timeSpan);
    }

    public static SelectionEdit createInitial(long targetId, TimeSpan timeSpan)
    {
        SelectionEdit edit = new SelectionEdit(targetId, timeSpan);
        edit.initial = true;
        return edit;
    }

    public static SelectionEdit createSpanEdit(long targetId, long start, long length, EditPropertyLoader editInfo)
    {
        SelectionEdit edit = new SelectionEdit(targetId, new SpanHolder(start, length));
        edit.initProperties(editInfo);
        edit.initial = true;
        return edit;
    }

    /**
     * Loads properties through the loader before inheriting from previous, so loaded values take
     * priority.
     */
    protected SelectionEdit(int index, TimeRange position, long time, EditPropertyLoader properties, SelectionEdit previous)
    {
        this.span = new SpanHolder(position.getStart(), position.getLength());
        this.index  = index;
        this.time = time;
        this.previous = previous;

        initProperties(properties);

        // Inherit the previous edit's properties that are not set here
        if (previous != null)
        {
            for (Iterator it = previous.properties.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                // For each type
                for (Iterator it2 = ((HashMap)entry.getValue()).entrySet().iterator(); it2.hasNext();)
                {
                    Map.Entry propEntry = (Map.Entry)it2.next();
                    Map curMap = typeMap((String)entry.getKey(), true);
                    // Keys this edit already has are kept; only missing ones are copied from the
                    // previous edit.
                    if (!curMap.containsKey(propEntry.getKey()))
                    {
                        curMap.put(propEntry.getKey(), propEntry.getValue());
                    }
                }
            }
        }
    }

    /**
     * No properties are loaded here; the map stays empty and index stays -1 until saveChanges adds
     * a selection.
     */
    protected SelectionEdit(long targetId, TimeSpan timeSpan)
    {
        this.span = new SpanHolder(timeSpan.getStart(), timeSpan.getLength());
        this.time = targetId;
    }

    public boolean isInitial()
    {
        return initial;
    }

    public long getTime()
    {
        return time;
    }

    public int getIndex()
    {
        return index;
    }

    public SpanHolder getSpan()
    {
        return span;
    }

    @Override
    public long getStart()
    {
        return span.getStart();
    }

    @Override
    public long getEnd()
    {
        return getStart() + getLength();
    }

    @Override
    public long getLength()
    {
        return span.getLength();
    }

    public void setRemoved(boolean r)
    {
        removed = r;
    }

    public void applyEdit(SelectionEdit edit)
    {
        applyEdit(edit, null);
    }

    /**
     * Each type present in the source edit replaces this edit's map for that type with a new copy;
     * types absent from the source are left as they are.
     */
    public void applyEdit(SelectionEdit edit, ScaledPosition scale)
    {
        for (Iterator it = edit.properties.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            HashMap src = (HashMap)entry.getValue();
            HashMap target = new HashMap();
            for (Iterator it2 = src.entrySet().iterator(); it2.hasNext();)
            {
                Map.Entry propEntry = (Map.Entry)it2.next();
                Serializable value = (Serializable)propEntry.getValue();
                // Only POSITION values are rescaled, and only when a scale is given and the value
                // is not one of the unset markers; Points are transformed by the fit and
                // Dimensions scaled, while other values are copied unchanged.
                if (scale != null && value != null && ((String)entry.getKey()).equals("POSITION") &&
                        !value.equals(EditValueType.unsetPosition) && !value.equals(EditValueType.unsetDimension))
                {

                    if (value instanceof Point)
                    {
                        value = ImageUtils.transformPointByFit((Point)value, scale);
                    }
                    else if (value instanceof Dimension)
                    {
                        value = ImageUtils.scaleDimensionByFit((Dimension)value, scale, false);
                    }
                }
                target.put(propEntry.getKey(), value);
            }
            properties.put(entry.getKey(), target);
        }
    }

    /**
     * Writes this edit back to the selections and then notifies the sink. An initial edit throws
     * IllegalAccessError. A removed edit only hides its selection, if it has one, and returns
     * without notifying.
     */
    public void saveChanges(ModSelections selections, EditPropertySink callBack)
    {
        if (isInitial())
        {
            throw new IllegalAccessError("We shouldn't be trying to saveChanges for the init edit?");
        }

        // Removed edits are only hidden if they already have a selection index
        if (removed)
        {
            if (index != -1)
            {
                selections.setSelectionHidden(index, true);
            }
            return;
        }

        // resizeSelection returns an index that is stored back, since it may differ from the old
        // one.
        if (dirty && index != -1)
        {
            index = selections.resizeSelection(index, getStart(), getLength(), 0);
        }

        // New edits, and edits still without an index, get a fresh edit selection built from the
        // current span and time.
        if (index == -1)
        {
            index = selections.addSelection(new Selection(getStart(), getLength(), Type.edit, time, 0));
        }

        // Replaced edits are hidden before the sink is told about the new properties.
        saveParent(selections);
        notifyListener(callBack);
    }

    /**
     * Follows the chain of replaced edits and hides each one's selection; the chain ends at the
     * first edit with no previous.
     */
    private void saveParent(ModSelections selections)
    {
        if (previous != null)
        {
            selections.setSelectionHidden(previous.index, true);
            previous.saveParent(selections);
        }
    }

    public boolean hasPropertyType(String propertyType)
    {
        return properties.containsKey(propertyType);
    }

    /**
     * Returns the same answer as hasValue, but checks the type key directly instead of using the
     * empty-map fallback.
     */
    public boolean hasProperty(EditValueType name)
    {
        if (!properties.containsKey(name.getType()))
        {
            return false;
        }
        return ((HashMap)properties.get(name.getType())).containsKey(name);
    }

    public void ensureType(String type)
    {
        typeMap(type, true);
    }

    public boolean hasValue(EditValueType name)
    {
        return getTypeMap(name.getType()).containsKey(name);
    }

    public Serializable getValue(EditValueType name)
    {
        return (Serializable)getTypeMap(name.getType()).get(name);
    }

    public void removeValue(EditValueType name)
    {
        typeMap(name.getType(), false).remove(name);
    }

    public void setValue(EditValueType name, Serializable value)
    {
        typeMap(name.getType(), true).put(name, value);
    }

    /**
     * Missing types give the shared empty map, so getValue returns null and hasValue false without
     * adding an entry.
     */
    private Map getTypeMap(String type)
    {
        return typeMap(type, false);
    }

    /**
     * With create false and the type missing, the returned map is Collections.emptyMap, so
     * removeValue does nothing.
     */
    private Map typeMap(String type, boolean create)
    {
        if (!properties.containsKey(type))
        {
            if (create)
            {
                properties.put(type, new HashMap());
            }
            else
            {
                return Collections.emptyMap();
            }
        }
        return (Map)properties.get(type);
    }

    /**
     * Merges keys from all type maps into a new set, so the same key under two types appears once.
     */
    public Set getPropertyKeys()
    {
        Set keys = new HashSet();
        for (Iterator it = properties.values().iterator(); it.hasNext();)
        {
            Map m = (Map)it.next();
            keys.addAll(m.keySet());
        }
        return keys;
    }

    public void setSpan(long start, long length)
    {
        span = new SpanHolder(start, length);
        dirty = true;
    }

    /**
     * Keeps the length and shifts the start; for example, start 2000 and length 1000 moved by -500
     * gives start 1500 and length 1000.
     */
    public void moveBy(long delta)
    {
        span = new SpanHolder(span.getStart() + delta, span.getLength());
        dirty = true;
    }

    public void notifyListener(EditPropertySink callBack)
    {
        // Passes the edit's own property map, not a copy.
        callBack.onPropertiesChanged(this, properties);
    }

    /**
     * A null map from the loader becomes an empty HashMap so later lookups never meet null.
     */
    private void initProperties(EditPropertyLoader properties)
    {
        this.properties = properties.loadProperties(this);
        if (this.properties == null)
        {
            this.properties = new HashMap();
        }
    }

    public int compareByStart(SelectionEdit editB)
    {
        return Long.valueOf(this.getStart()).compareTo(Long.valueOf(editB.getStart()));
    }

    /**
     * The cast throws ClassCastException for anything that is not a SelectionEdit; ordering is by
     * start alone.
     */
    @Override
    public int compareTo(Object o)
    {
        return compareByStart((SelectionEdit) o);
    }
}
