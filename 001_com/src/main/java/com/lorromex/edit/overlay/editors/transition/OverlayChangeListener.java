package com.lorromex.edit.overlay.editors.transition;

import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.ValueSetter;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;

class OverlayChangeListener
implements ValueSetter {
    boolean detailSwitchPending = false;
    final TextTransitionPresetInspector inspector;

    OverlayChangeListener(TextTransitionPresetInspector textTransitionPresetInspector) {
        this.inspector = textTransitionPresetInspector;
    }

    @Override
    public void setValue(Overlay overlay, EditValueType editValueType, ValueStore valueStore, Serializable oldValue, Serializable newValue, boolean adjusting) {
        // Stops listening once the inspector is hidden, so a closed inspector is no longer rebuilt.
        if (!this.inspector.isShowing()) {
            overlay.removeListener(this);
            return;
        }
        // The detail view shows clip settings only for some transition types, so rebuild it when that changes
        if (oldValue instanceof OverlayTransitionValue) {
            OverlayTransitionValue overlayTransitionValue = (OverlayTransitionValue)oldValue;
            OverlayTransitionValue overlayTransitionValue2 = (OverlayTransitionValue)newValue;
            // The rebuild is marked only when bounce-or-fly status changes while the detail view
            // is showing.
            if (!(overlayTransitionValue.getType().isBounceOrFly() == overlayTransitionValue2.getType().isBounceOrFly() || !this.inspector.m_isDetailView)) {
                this.detailSwitchPending = true;
            }
        }
        // The rebuild waits until adjusting is false, so a change that is still in progress does
        // not rebuild the panel partway through.
        if (this.detailSwitchPending && !adjusting) {
            this.detailSwitchPending = false;
            this.inspector.showDetailView(true);
        }
    }
}
