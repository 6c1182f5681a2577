/*
 * Base class for each overlay in an edit. It wraps an OverlayInstance for identity, type and lock
 * state, and sends value reads and writes through the OverlayHost registry. fromInstance uses
 * createOfType to pick the concrete subclass for the instance's Type. Writes go through
 * setValueFlagged, which asks the host for a ValueStore and hands the old and new values to each
 * registered ValueSetter. Painters and input handlers are created lazily and dropped by
 * releaseCaches. Sorting uses the selection's layer order when one exists and falls back to each
 * type's draw order; BY_TYPE_ORDER inserts new ids into such an order.
 */
package com.lorromex.edit.overlay;

import com.lorromex.common.Logger3;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.OverlayInstance;
import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.overlays.ArrowOverlay;
import com.lorromex.edit.overlay.overlays.AudioOverlay;
import com.lorromex.edit.overlay.overlays.BackgroundOverlay;
import com.lorromex.edit.overlay.overlays.BlurOverlay;
import com.lorromex.edit.overlay.overlays.DrawingOverlay;
import com.lorromex.edit.overlay.overlays.HandleOverlay;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.edit.overlay.overlays.MagnifyOverlay;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.edit.overlay.overlays.ShadowedOverlay;
import com.lorromex.edit.overlay.overlays.SimpleOverlay;
import com.lorromex.edit.overlay.overlays.StepsOverlay;
import com.lorromex.edit.overlay.overlays.TextOverlay;
import com.lorromex.edit.overlay.overlays.VideoOverlay;
import com.lorromex.edit.overlay.overlays.WebcamOverlay;
import com.lorromex.edit.tools.OverlayEdit;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.ArrowValueType;
import com.lorromex.edit.value.type.BackgroundValueType;
import com.lorromex.edit.value.type.BlurValueType;
import com.lorromex.edit.value.type.DimValueType;
import com.lorromex.edit.value.type.DrawingValueType;
import com.lorromex.edit.value.type.ImageValueType;
import com.lorromex.edit.value.type.MouseValueType;
import com.lorromex.edit.value.type.OutlineValueType;
import com.lorromex.edit.value.type.RichTextValueType;
import com.lorromex.edit.value.type.StepsValueType;
import com.lorromex.edit.value.type.TextValueType;
import com.lorromex.edit.value.type.TransitionValueType;
import com.lorromex.edit.value.type.VideoOptionType;
import com.lorromex.edit.value.type.VolumeValueType;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.modify.ModSelections;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class Overlay implements Comparable {

    private OverlayInstance instance;
    private OverlayHost registry;
    /**
     * Holds ValueSetter instances. addListener skips duplicates, and each write notifies the
     * setters in registration order.
     */
    private List listeners = new ArrayList();
    /**
     * Both helpers are built on first use by getHandler and getRenderer, and releaseCaches resets
     * them to null.
     */
    protected OverlayPainter handler;
    protected OverlayInputHandler renderer;
    /**
     * Non-null while an edit session is open; isEditing and releaseIfNotEditing check it.
     */
    private OverlayEdit edit;

    /**
     * Apply the overlay type's list handling to the given overlays.
     */
    public static void notifyLayers(List overlays, Overlay update) {
        // The list is changed in place. Every type currently returns BY_TYPE_ORDER as its updater.
        update.getType().getListUpdater().update(update.getId(), update.getType(), overlays, update.registry);
    }

    public static List sorted(List overlays) {
        // Sorts a copy through compareTo, so the caller's list is never reordered.
        ArrayList copy = new ArrayList(overlays);
        if (overlays.isEmpty()) {
            return copy;
        }
        Collections.sort(copy);
        return copy;
    }

    /**
     * Compare overlay types to determine draw-order.
     */
    private static int compareTypes(Overlay.Type o1, Overlay.Type o2) {
        int order1 = o1.getOrder();
        int order2 = o2.getOrder();
        return Integer.compare(order1, order2);
    }

    /**
     * Compare us with another overlay.
     */
    public int compareLayerOrder(Overlay o) {
        // Whichever of the two ids comes first in the layer order sorts first, and the other
        // overlay need not appear at all. Example: with order [7, 3], this overlay 3 and o 7, the
        // loop meets 7 first and returns 1, so o sorts before this.
        long[] order = getSelections().getLayerOrder();

        // Without a layer order, fall back to comparing by overlay type.
        if (order == null) {
            return compareTypes(getType(), o.getType());
        }

        for (long id : order) {
            if (id == getId()) {
                return -1;
            }
            if (id == o.getId()) {
                return 1;
            }
        }

        // Neither overlay is in the layer order; this is only reported when neither is a volume overlay.
        if (getType() != Overlay.Type.volume && o.getType() != Overlay.Type.volume) {
            Logger3.log("No layer order found for either overlay: o1:" + this + " o2: " + o);
        }

        // Equal type orders return 0. Collections.sort is stable, so such overlays keep their
        // input order.
        return compareTypes(getType(), o.getType());
    }

    public static Overlay fromInstance(OverlayInstance init, OverlayHost registry) {
        // The concrete class comes from createOfType, and instance and registry are set only after
        // construction. Subclass constructors therefore cannot use them.
        Overlay result = createOfType(init.getType());

        Objects.requireNonNull(init);
        result.instance = init;
        result.registry = registry;
        return result;
    }

    private static Overlay createOfType(Overlay.Type type) {
        Overlay result;
        // Some types map to a class of a different name, for example dim to MagnifyOverlay and
        // transition to ShadowedOverlay. A Type constant added without a case here ends in the
        // RuntimeException.
        switch (type) {
            case background:
                result = new BackgroundOverlay();
                break;
            case blur:
                result = new BlurOverlay();
                break;
            case dim:
                result = new MagnifyOverlay();
                break;
            case screen:
                result = new HandleOverlay();
                break;
            case mouse:
                result = new SimpleOverlay();
                break;
            case webcam:
                result = new WebcamOverlay();
                break;
            case outline:
                result = new OutlineOverlay();
                break;
            case text:
                result = new TextOverlay();
                break;
            case richText:
                result = new RichTextOverlay();
                break;
            case arrow:
                result = new ArrowOverlay();
                break;
            case transition:
                result = new ShadowedOverlay();
                break;
            case image:
                result = new ImageOverlay();
                break;
            case volume:
                result = new AudioOverlay();
                break;
            case drawing:
                result = new DrawingOverlay();
                break;
            case video:
                result = new VideoOverlay();
                break;
            case steps:
                result = new StepsOverlay();
                break;
            default:
                throw new RuntimeException("Don't have a switch case for: " + type);
        }
        return result;
    }

    public OverlayInstance getInstance() {
        return instance;
    }

    public Overlay getParent() {
        // Looks up the parent by id in the host on each call. hasParent treats any id of 0 or
        // below as no parent.
        return registry.findOverlayById(instance.getParentId());
    }

    public boolean hasParent() {
        return instance.getParentId() > 0;
    }

    public long getId() {
        return instance.getId();
    }

    public Overlay.Type getType() {
        return instance.getType();
    }

    public boolean isLocked() {
        return instance.isLocked();
    }

    public void setLocked(boolean value) {
        instance.setLocked(value);
    }

    public String describe(EditorDisplayProperties props) {
        return instance.describe(props);
    }

    public void addListener(ValueSetter valueSetter) {
        // Duplicate registrations are ignored, so a setter is notified once per write.
        if (listeners.contains(valueSetter)) {
            return;
        }
        listeners.add(valueSetter);
    }

    public ValueSetter[] getListeners() {
        // Returns a new array each time, so a caller can iterate it while listeners are added or
        // removed.
        return (ValueSetter[]) listeners.toArray(new ValueSetter[listeners.size()]);
    }

    public void removeListener(ValueSetter valueSetter) {
        listeners.remove(valueSetter);
    }

    /**
     * Return the Overlay's current value.
     *
     * @param valueType Which value to return
     */
    public Object getValue(EditValueType valueType) {
        return registry.getValue(this, valueType);
    }
    
    /**
     * Return the value from the Overlay's timeline at the given time.
     *
     * @param editValueType Which value to return
     * @param timeMS Time index.
     */
    public Object getValueAt(EditValueType editValueType, long timeMS) {
        return registry.getValueAt(this, editValueType, timeMS);
    }
    
    public OverlayTransitionInfo getAttributes() {
        return registry.getTransitionInfo(this);
    }

    /**
     * Set a new value into the overlay's timeline
     *
     * @param valueType Which value to set.
     * @param val New value at current time indicator
     */
    public void setValue(EditValueType valueType, Serializable val) {
        setValueFlagged(valueType, val, false);
    }

    /**
     * Set a new value into the overlay's timeline and notify the listeners.
     *
     * @param valueType Which value to set.
     * @param val New value at current time indicator
     */
    public void setValueFlagged(EditValueType valueType, Serializable val, boolean isTransient) {

        // The previous value is read before the host builds the store, so every setter receives
        // both the prior value and the new one.
        Serializable prev = (Serializable) registry.getValue(this, valueType);
        ValueStore store = registry.getValueFor(
            this, 
            valueType, 
            val);
        
        // Iterating over a snapshot lets a setter add or remove listeners during notification
        // without a ConcurrentModificationException.
        ValueSetter[] sets = (ValueSetter[]) listeners.toArray(new ValueSetter[listeners.size()]);
        for (ValueSetter setter : sets) {
            setter.setValue(this, valueType, store, val, prev, isTransient);
        }
    }

    /**
     * Given a property name, this outputs all values of which the given
     * property name is a part.
     */
    public List getValuesNamed(String propertyName) {
        return registry.getPropertyValues(this, propertyName);
    }

    public boolean isSelectable() {
        // A locked overlay is never selectable. Otherwise the painter decides, and it is created
        // here if needed.
        return !instance.isLocked() && getHandler().isSelectable();
    }

    public boolean hasChanges() {
        return registry.isEditable(this);
    }

    public OverlayPainter getHandler() {
        if (handler == null) {
            handler = createHandler();
        }
        return handler;
    }

    public OverlayInputHandler getRenderer() {
        if (renderer == null) {
            renderer = createRenderer();
        }
        return renderer;
    }

    public void releaseIfNotEditing() {
        // An overlay with an open edit keeps its painter and input handler.
        if (isEditing()) {
            return;
        }
        releaseCaches();
    }

    // Release any renderers which have caches
    public void releaseCaches() {
        // Each helper is disposed before both references are cleared, so the next getter call
        // builds a fresh one.
        if (renderer != null) {
            renderer.dispose();
        }

        if (handler != null) {
            handler.dispose();
        }

        handler = null;
        renderer = null;
    }

    public OverlayEdit getEdit() {
        return edit;
    }

    public boolean isEditing() {
        return getEdit() != null;
    }

    public void setEdit(OverlayEdit edit) {
        this.edit = edit;
    }

    // Adjustments
    public Point adjustPoint(final Point in) {
        return in;
    }

    public Point restorePoint(final Point in) {
        return in;
    }

    public Dimension adjustSizeAt(final Point position, final Dimension in) {
        return in;
    }

    public Dimension adjustSize(final Dimension in) {
        return in;
    }

    protected abstract OverlayPainter createHandler();

    protected abstract OverlayInputHandler createRenderer();

    public Dimension getDefaultSize() {
        return registry.getDisplaySize();
    }

    protected TimeSpan getPreferences() {
        return registry.getSettings();
    }

    public Timeline getLayoutInfo() {
        return registry.getTimeline();
    }

    protected ModSelections getSelections() {
        return registry.getSelections();
    }

    /**
     * Ignores both times and the source overlay, and returns the type's own default.
     */
    public Object getDefaultValue(EditValueType type, int keyframeTime, int selectedTime, Overlay sourceOverlay) {
        return type.getDefaultValue();
    }

    @Override
    public String toString() {
        return "Overlay{"
            + "instance=" + instance
            + '}';
    }

    // We use this as our layer ordering method      
    @Override
    public int compareTo(Object o) {
        // The cast is unchecked, so comparing with an object that is not an Overlay throws
        // ClassCastException.
        return compareLayerOrder((Overlay) o);
    }

    /**
     * A serializable Point. Its equals defers to Point, which compares coordinates, so it equals a
     * plain Point at the same position.
     */
    public static class NotChildPoint extends Point implements Serializable {

        private static final long serialVersionUID = 1L;

        public NotChildPoint() {
        }

        public NotChildPoint(final Point p) {
            super(p);
        }

        public NotChildPoint(final int x, final int y) {
            super(x, y);
        }

        @Override
        public boolean equals(final Object rhs) {
            return super.equals(rhs);
        }
      }

    /**
     * A serializable Dimension. Its equals defers to Dimension, which matches any Dimension with
     * the same width and height.
     */
    public static class NotChildSize extends Dimension implements Serializable {

        private static final long serialVersionUID = 1L;

        public NotChildSize() {
        }

        public NotChildSize(final Dimension p) {
            super(p);
        }

        public NotChildSize(final int x, final int y) {
            super(x, y);
        }

        @Override
        public boolean equals(final Object rhs) {
            return super.equals(rhs);
        }
      }

    /**
     * Inserts a new overlay's id into a layer order.
     */
    public interface ListUpdater {
        void update(long id, Overlay.Type type, List layerIds, OverlayHost host);
    }

    /**
     * Keeps the layer order grouped by type order: the new id goes before the first id whose
     * overlay type draws above its own, else at the end.
     */
    static final ListUpdater BY_TYPE_ORDER = new ListUpdater() {
        @Override
        public void update(long id, Overlay.Type type, List layerIds, OverlayHost host) {
            // Removing the id first means an id already in the list is moved rather than
            // duplicated.
            layerIds.remove(Long.valueOf(id));
            for (int i = 0; i < layerIds.size(); i++) {
                Overlay other = host.findOverlayById((Long) layerIds.get(i));
                // Ids that the host cannot resolve are skipped. The test is strictly greater, so a
                // new id goes after existing ids of equal order. Example: for types with orders
                // [0, 40, 60], a new blur (30) is inserted at index 1, before the 40.
                if (other != null && other.getType().getOrder() > type.getOrder()) {
                    layerIds.add(i, id);
                    return;
                }
            }
            layerIds.add(id);
        }
    };

    /**
     * The kinds of overlay, in draw order from the bottom.
     */
    public static enum Type {
        /**
         * The constants with order 40 tie in compareTypes, so only a layer order separates them.
         */
        background(0, true, null),
        screen(10, true, null),
        dim(20, false, null),
        blur(30, false, null),
        webcam(40, false, "image"),
        video(40, false, "image"),
        image(40, false, "image"),
        drawing(40, false, null),
        outline(40, false, null),
        arrow(40, false, null),
        text(40, false, "text"),
        richText(40, false, "text"),
        steps(40, false, "text"),
        transition(50, false, null),
        mouse(60, true, null),
        volume(70, true, null);

        private final int order;
        private final boolean global;
        private final String controlSet;

        Type(int order, boolean global, String controlSet) {
            this.order = order;
            this.global = global;
            this.controlSet = controlSet;
        }

        public int getOrder() {
            return order;
        }

        /**
         * Every type returns the same updater, so notifyLayers always inserts by type order.
         */
        public ListUpdater getListUpdater() {
            return BY_TYPE_ORDER;
        }

        /**
         * Key part that picks this type's transition messages; null for the shared ones.
         */
        public String getControlSet() {
            return controlSet;
        }

        /**
         * Global overlays span the whole recording rather than one selection.
         */
        public boolean isGlobal() {
            return global;
        }

        public boolean isAlwaysEditable() {
            // True for background, screen and mouse.
            return global && this != volume;
        }

        public boolean excludesTransitions() {
            // True for the four global types and for transition.
            return global || this == transition;
        }

        public boolean isLayerOrderable() {
            // Exactly the negation of excludesTransitions, so supportsLayering gives the same
            // answer.
            return !global && this != transition;
        }

        public boolean supportsLayering() {
            return isLayerOrderable();
        }

        /** The id of the tool that adds an overlay of this type, as getToolId. */
        public String getToolKey() {
            return getToolId();
        }

        public boolean isImageType() {
            return this == image || this == video || this == webcam;
        }

        public boolean supportsRemoveColor() {
            return isImageType();
        }

        public boolean hidesEditPoints() {
            return this == background || this == volume;
        }

        public boolean hasNoToolControls() {
            return this == volume;
        }

        public boolean usesMouse() {
            return this == mouse;
        }

        /**
         * Overlays the user never picks on the canvas (the cursor and the volume).
         */
        public boolean isInternal() {
            return global && this != screen && this != background;
        }

        /**
         * Id of the tool that adds and edits overlays of this type, as in "<prefix>.tool.<id>".
         */
        public String getToolId() {
            // For example, richText gives "tool-richText". getToolKey and getToolType return the
            // same string.
            return "tool-" + name();
        }

        public String getToolType() {
            return getToolId();
        }

        public EditValueType[] getValueTypes() {
            // Screen, webcam and image have no case, so they fall to the default and use the image
            // value types.
            switch (this) {
                case background: return BackgroundValueType.values();
                case blur: return BlurValueType.values();
                case dim: return DimValueType.values();
                case mouse: return MouseValueType.values();
                case outline: return OutlineValueType.values();
                case text: return TextValueType.values();
                case richText: return RichTextValueType.values();
                case arrow: return ArrowValueType.values();
                case transition: return TransitionValueType.values();
                case volume: return VolumeValueType.values();
                case drawing: return DrawingValueType.values();
                case steps: return StepsValueType.values();
                case video: {
                    // Video combines the image types, listed first, with its video options, in a
                    // new array on each call.
                    List all = new ArrayList(java.util.Arrays.asList(ImageValueType.values()));
                    all.addAll(java.util.Arrays.asList(VideoOptionType.values()));
                    return (EditValueType[]) all.toArray(new EditValueType[0]);
                }
                default: return ImageValueType.values();
            }
        }
    }
}
