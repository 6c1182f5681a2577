package com.lorromex.edit.overlay;

import com.lorromex.common.TimeSpan;
import com.lorromex.edit.ValueStore;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.modify.ModSelections;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.List;

/**
 * Common interface to the host of an {@link Overlay}.
 */
public interface OverlayHost {

/**
 * Get the settings for this overlay
 */
TimeSpan getSettings();

/**
 * This will be the display size of this overlay
 */
Dimension getDisplaySize();

/**
 * This will be the display timeline of this overlay
 */
Timeline getTimeline();

/**
 * Find the overlay referenced by the given id.
 */
Overlay findOverlayById(long overlayId);

/**
 * Find the property values of the overlay for the given argument.
 */
List getPropertyValues(Overlay overlay, String argument);

/**
 * Get the value for the given type.
 */
Object getValue(Overlay overlay, EditValueType type);

/**
 * Get the value at the given time.
 */
Object getValueAt(Overlay overlay, EditValueType type, long renderTime);

/**
 * Get the value for the given edit type and value.
 */
ValueStore getValueFor(Overlay overlay, EditValueType type, Serializable value);

/**
 * Is this overlay editable?
 */
boolean isEditable(Overlay a_overlay);

/**
 * The mod selections this host's overlays belong to.
 */
ModSelections getSelections();

/**
 * Start or end transition state of the overlay, as progress and duration. See
 * OverlayTransitionInfo.
 */
OverlayTransitionInfo getTransitionInfo(Overlay overlay);
}
