/*
 * Sits between the transition enum editor and the caller's callback. Each selected Type is wrapped
 * in a new OverlayTransitionValue before being passed on. Component changes and completion pass
 * through unchanged.
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.OverlayTransitionDirectionValue;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.OverlayTransitionValue.Type;
import com.lorromex.edit.value.handler.ValueCallback;

import javax.swing.JComponent;

class TransitionCallbackListener implements ValueCallback {
	final OverlayTransitionHandler owner;
	final Overlay overlay;
	final ValueCallback callback;
	
	TransitionCallbackListener(OverlayTransitionHandler owner, Overlay overlay, ValueCallback callback) {
		this.owner = owner;
		this.overlay = overlay;
		this.callback = callback;
	}
	
	public void onTypeSelected(OverlayTransitionValue.Type type, boolean complete) {
		// Only intermediate selections adjust the direction, and the direction is set before the
		// value is forwarded, so it is already in place when the callback runs.
		if (!complete) {
			applyDirection(overlay, type);
		}
		
		callback.valueChanged(new OverlayTransitionValue(type), complete);
	}

	@Override
   public void valueChanged(Object value, boolean complete) {
		onTypeSelected((Type)value, complete);
   }

	@Override
   public void componentChanged(JComponent c) {
		callback.componentChanged(c);
   }

	@Override
   public void complete() {
	   callback.complete();
   }

	/**
	 * When the edited side still has no direction and the chosen type is not fade-like, sets that
	 * side's direction to east as a flagged value. Any value type other than start or end leaves
	 * the overlay untouched.
	 */
	private void applyDirection(Overlay overlay, Type type) {
		if (owner.valueType == OverlayTransitionValueType.start) {
			OverlayTransitionDirectionValue dir = (OverlayTransitionDirectionValue)overlay.getValue(OverlayTransitionDirectionValueType.start_direction);
			if (dir == OverlayTransitionDirectionValue.none && !type.isFadeLike()) {
				overlay.setValueFlagged(OverlayTransitionDirectionValueType.start_direction, OverlayTransitionDirectionValue.east, true);
			}
		} else if (owner.valueType == OverlayTransitionValueType.end) {
			OverlayTransitionDirectionValue dir = (OverlayTransitionDirectionValue)overlay.getValue(OverlayTransitionDirectionValueType.end_direction);
			if (dir == OverlayTransitionDirectionValue.none && !type.isFadeLike()) {
				overlay.setValueFlagged(OverlayTransitionDirectionValueType.end_direction, OverlayTransitionDirectionValue.east, true);
			}
		}
	}
}
