package com.lorromex.edit;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.TransitionData;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.type.OverlayTransitionValueType;

/**
 * The transitions the user chose lately, newest first, kept in the state store. The transition
 * presets offer them again.
 */
public class TransitionHistory extends StoredItemList {

    private static final TransitionHistory INSTANCE = new TransitionHistory();

    private TransitionHistory() {
        super("transitionhistory", "history");
    }

    public static TransitionHistory getInstance() {
        return INSTANCE;
    }

    /**
     * Remembers the overlay's current start or end transition, unless it has none.
     */
    public static void record(Overlay overlay, boolean start) {
        TransitionData data = new TransitionData(overlay, start);
        Object type = data.getEditValueTypeValues().get(start ? OverlayTransitionValueType.start : OverlayTransitionValueType.end);
        if (type == null || type == OverlayTransitionValue.Type.none) {
            return;
        }
        INSTANCE.addFirstUnique(data);
        INSTANCE.save();
    }

    /**
     * Remembers the transition the user has just applied to the overlay.
     */
    public static void apply(Overlay overlay, boolean start) {
        record(overlay, start);
    }

    /**
     * An older entry for the same overlay type with the same values gives way to the new one.
     */
    @Override
    protected boolean shouldReplace(TimeSource old, TimeSource newOne) {
        TransitionData a = (TransitionData) old;
        TransitionData b = (TransitionData) newOne;
        return a.getType() == b.getType() && a.getEditValueTypeValues().equals(b.getEditValueTypeValues());
    }
}
