/*
 * Picks the transition history entries that can be shown as recent presets for one side. An entry
 * is accepted only if it is a rich-text entry and its start or end value, chosen by isStart,
 * resolves to a transition type other than none.
 */
package com.lorromex.edit.overlay.editors.transition;

import com.lorromex.edit.ObjectMatcher;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.TransitionData;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.type.OverlayTransitionValueType;

import java.util.Map;

class TransitionFilter
implements ObjectMatcher {
    final boolean isStart;
    final TextTransitionPresetInspector inspector;

    TransitionFilter(TextTransitionPresetInspector textTransitionPresetInspector, boolean isStart) {
        this.inspector = textTransitionPresetInspector;
        this.isStart = isStart;
    }

    /**
     * For example, with isStart true, an entry holding a fade OverlayTransitionValue under start
     * is accepted. A none type, a missing key or a value of another class leaves the type as null
     * or none, and the entry is rejected.
     */
    public boolean accepts(TransitionData transitionData) {
        Map map = transitionData.getEditValueTypeValues();
        if (transitionData.getType() != Overlay.Type.richText) {
            return false;
        }
        // The map holds either a full transition value or just its type
        OverlayTransitionValue.Type type = null;
        // The map may store either a full OverlayTransitionValue or a bare Type, so the full value
        // is tried first and the bare type second, for the side chosen by isStart.
        if (this.isStart && map.get(OverlayTransitionValueType.start) instanceof OverlayTransitionValue) {
            type = ((OverlayTransitionValue)map.get(OverlayTransitionValueType.start)).getType();
        } else if (!this.isStart && map.get(OverlayTransitionValueType.end) instanceof OverlayTransitionValue) {
            type = ((OverlayTransitionValue)map.get(OverlayTransitionValueType.end)).getType();
        } else if (this.isStart && map.get(OverlayTransitionValueType.start) instanceof OverlayTransitionValue.Type) {
            type = (OverlayTransitionValue.Type)map.get(OverlayTransitionValueType.start);
        } else if (!this.isStart && map.get(OverlayTransitionValueType.end) instanceof OverlayTransitionValue.Type) {
            type = (OverlayTransitionValue.Type)map.get(OverlayTransitionValueType.end);
        }
        return type != null && type != OverlayTransitionValue.Type.none;
    }

    @Override
    public boolean matches(Object object) {
        // Objects passed in must be TransitionData; anything else throws a ClassCastException.
        return this.accepts((TransitionData)object);
    }
}
