/*
 * Captures an overlay's start or end transition settings as an attribute group. The start flag
 * picks which of the two five-entry value type lists getAttributeTypes returns. populate fills the
 * values from the overlay, records the overlay's type in the supplemental map and replaces each
 * transition value with its type. The constructor then drops both duration entries from the
 * captured values.
 */
package com.lorromex.edit.overlay;

import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.type.OverlayTransitionDirectionValueType;
import com.lorromex.edit.value.type.OverlayTransitionValueType;
import com.lorromex.edit.value.type.RichTextValueType;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class TransitionData extends EditValueAttributeGroup {

/**
 * The value types that make up a start transition; endValueTypes mirrors them for the end.
 */
public static Collection startValueTypes = Collections.unmodifiableCollection(
        Arrays.asList(
                OverlayTransitionValueType.start,
                RichTextValueType.start_duration,
                OverlayTransitionDirectionValueType.start_direction,
                RichTextValueType.start_delivery,
                RichTextValueType.start_clip
        )
);

public static Collection endValueTypes = Collections.unmodifiableCollection(
        Arrays.asList(
                OverlayTransitionValueType.end,
                RichTextValueType.end_duration,
                OverlayTransitionDirectionValueType.end_direction,
                RichTextValueType.end_delivery,
                RichTextValueType.end_clip
        )
);

/**
 * Supplemental-map key for the overlay type, made from the class's simple name plus "#type".
 */
protected static final String TYPE_KEY = TransitionData.class.getSimpleName() + "#type";

private static final long serialVersionUID = 1L;

private boolean m_isStart;

/**
 * m_isStart is assigned before this constructor calls populate, because getAttributeTypes reads
 * the flag. Both durations are removed afterwards, so the group keeps neither duration whichever
 * flag was given.
 */
public TransitionData(Overlay a_overlay, boolean isStart) {
    super(a_overlay);
    m_isStart = isStart;

    populate(a_overlay);
    getEditValueTypeValues().remove(RichTextValueType.end_duration);
    getEditValueTypeValues().remove(RichTextValueType.start_duration);
}

public Overlay.Type getType() {
    return (Overlay.Type) getSupplementalMap().get(TYPE_KEY);
}

public void setType(Overlay.Type a_type) {
    getSupplementalMap().put(TYPE_KEY, a_type);
}

@Override
protected void populate(Overlay a_overlay) {
    super.populate(a_overlay);
    setType(a_overlay.getType());

    // Replace each transition value with the type of the transition.
    OverlayTransitionValue endTransitionType =
            (OverlayTransitionValue) getEditValueTypeValues().remove(OverlayTransitionValueType.end);
    if (endTransitionType != null) {
        getEditValueTypeValues().put(OverlayTransitionValueType.end, endTransitionType.getType());
    }

    OverlayTransitionValue startTransitionType =
            (OverlayTransitionValue) getEditValueTypeValues().remove(OverlayTransitionValueType.start);
    if (startTransitionType != null) {
        getEditValueTypeValues().put(OverlayTransitionValueType.start, startTransitionType.getType());
    }
}

@Override
protected Collection getAttributeTypes(Overlay overlay) {
    if (m_isStart) {
        return startValueTypes;
    }
    else {
        return endValueTypes;
    }
}

@Override
public String toString() {
    return "TransitionData{" +
            "isStart=" + m_isStart +
            ", values=" + getEditValueTypeValues() +
            ", meta values=" + getSupplementalMap() +
            ", id=" + m_id +
            '}';
}
}
