/*
 * Base class for the overlay editing tools: it tracks the selected overlay's "POSITION" edit
 * points, builds the edit point strip and the floating edit control window, and records undo
 * points as edits happen. attach copies the span into editSpan and registers the key, AWT event
 * and overlay selection listeners; disposeEditing removes them again, so the two calls pair up.
 * Value changes come in through setValue and timeline moves through onSeekStart and onSeekEnd.
 * These update positions, the pending flags and positionOverrides, then call updateControls to
 * place and configure the window. Undo points are named from the subclass's getUndoPrefix, and
 * once saveEdit sets finished, any later undo save throws.
 */
package com.lorromex.edit.tools;

import com.lorromex.awt.DecoratedPath.Decoration;
import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.AppContext;
import com.lorromex.common.FittedFont;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.ScaledPosition;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeFormatter;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.geom.ShapeBounds;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.edit.IncDecEditToolBase;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.OverlayEditContext;
import com.lorromex.edit.NamedValueStore;
import com.lorromex.edit.ValueStore;
import com.lorromex.edit.EditController;
import com.lorromex.edit.ForwardingOverlay;
import com.lorromex.edit.FrameRenderSource;
import com.lorromex.edit.display.OverlayChromaKeyControls;
import com.lorromex.edit.display.OverlayEditControl;
import com.lorromex.edit.display.OverlayEditControl.ControlsState;
import com.lorromex.edit.display.OverlayLayerOrderControls;
import com.lorromex.edit.display.SliderScrollBar;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.Overlay.Type;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.ValueSetter;
import com.lorromex.edit.overlay.dim.MouseCursorOverlay;
import com.lorromex.edit.overlay.editors.StepsEditor;
import com.lorromex.edit.overlay.editors.outline.DrawMode;
import com.lorromex.edit.overlay.editors.outline.OutlineSetupType;
import com.lorromex.edit.overlay.editors.text.RichTextOverlayEditor;
import com.lorromex.edit.overlay.editors.text.TextEditor;
import com.lorromex.edit.overlay.overlays.BaseOverlay;
import com.lorromex.edit.overlay.overlays.BlurOverlay;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.edit.overlay.overlays.MagnifyOverlay;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.edit.overlay.overlays.StepsOverlay;
import com.lorromex.edit.overlay.overlays.TextOverlay;
import com.lorromex.edit.overlay.overlays.VideoOverlay;
import com.lorromex.edit.value.OutlineShapeValue;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.OutlineValueType;
import com.lorromex.edit.value.type.OverlayTransitionValueType;
import com.lorromex.edit.value.type.RichTextValueType;
import com.lorromex.editor.Body;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.body.Edit2Body;
import com.lorromex.editor.body.Edit2ShotBody;
import com.lorromex.modify.ModSelections.UndoPoint;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.Timer;

public abstract class OverlayBase extends IncDecEditToolBase implements ValueSetter {

    /**
     * Holds weak references to every constructed tool, so the list never keeps a tool alive;
     * disposeAllEditControls walks it under its monitor and drops references whose tool has been
     * collected.
     */
    static List instances;
    /**
     * One instance is shared by all tools and registered once as a global key listener in the
     * static block; createOverlay hands it each new rich text overlay through setPendingOverlay.
     */
    private static final TextEditStarter textEditStarter;
    /**
     * Starting size for new blur, dim and outline overlays; createOverlay moves their position up
     * and left by half of it and passes a new Dimension copy, so this shared instance is never
     * handed out.
     */
    private static final Dimension defaultOverlaySize = new Dimension(60, 60);

    private AWTEventListener globalListener = new OverlayMouseListener(this);

    /**
     * One-shot timer (setRepeats(false)) with a 1000 ms delay; disposeEditing stops it and sets it
     * to null.
     */
    Timer delayTimer = new Timer(1000, new RefreshActionListener(this)) {
        { setRepeats(false); }
    };

    /**
     * The selected overlay's "POSITION" controls in renderer order; loadPositions refills this
     * list and wrappedPositions together, and wrappedPositions keeps the same order entry for
     * entry.
     */
    private List positions;
    private List wrappedPositions;
    private JComponent panel;
    private JComponent editPointPanel;
    /**
     * The store that matchPosition found last; a change to a different store clears the edit point
     * selection, and clearCaches resets it to null.
     */
    private ValueStore matchedPosition;
    /**
     * While set, setValue keeps the change in changedType instead of saving an undo point.
     */
    boolean pendingSave = false;
    /**
     * Type of the last change whose undo save was put off; while it is non-null, saveEdit keeps
     * the session's undo entries instead of removing the ".startedit" point.
     */
    EditValueType changedType;
    /**
     * Set by onSpanChanged; when the seek ends without pending, onSeekEnd clears it and saves a
     * "span" undo point.
     */
    boolean spanChanged = false;
    /**
     * Set by moveEditPoint only when a move really changed the point's start or length; onSeekEnd
     * clears it and saves an "editpoint" undo point, unless a span change is saved instead.
     */
    ValueStore pinnedPosition = null;
    /**
     * The last point that moveEditPoint touched; findEditPoint and getEditPointAt prefer it over
     * pinnedPosition and over the playhead search, and onSeekEnd clears it once the seek is no
     * longer pending.
     */
    ValueStore currentPosition = null;
    protected Overlay selectedOverlay = null;
    boolean updatePending = false;
    boolean ignoreSaves = false;
    /**
     * True while getComponent shows the edit point panel instead of the tool controls;
     * showsToolControls reports the opposite.
     */
    boolean editPointHidden = false;
    /**
     * getOffsetFor returns -1 while this is set; onSeekEnd clears it when the seek is not pending.
     */
    boolean removing = false;
    boolean pendingEdit = false;
    /**
     * Set while a pending seek runs; it hides the add edit point button and makes isDragging true
     * until onSeekEnd receives pending false.
     */
    boolean spanLocked = false;
    FloatingWindow addEditPointWindow, editControlWindow;
    OverlayEditControl editControl;
    /**
     * saveEdit sets finished, and after that saveUndoForOverlay throws; updateControls clears
     * needsRefresh whenever it applies a controls state.
     */
    boolean finished, needsRefresh;
    /**
     * Copy of the span passed to attach; getSpanAt compares proposed spans with it, and
     * onIncrement and onDecrement step its length.
     */
    protected SpanHolder editSpan;
    SliderScrollBar opacitySlider;
    EditButton transitionStartButton, transitionEndButton;
    OverlayLayerOrderControls layerOrderControls;
    /**
     * Copied onto every undo point as its audio levels version.
     */
    protected long undoFlags = -1;
    /**
     * Maps each "POSITION" value type changed since the last resetEditState to a pair: the store
     * matched at the first change, and that store's prior value (null if it had none).
     * addEditPoint uses it to move these values onto the new point and give the old store its
     * value back.
     */
    private Map positionOverrides = new HashMap();
    /**
     * Registered in startSpanEdit and removed in disposeEditing.
     */
    private KeyListener keyListener = new ArrowKeyNudgeListener(this);
    protected EditController timeline;
    /**
     * Supplies spans, transitions and new overlays; getSpanAt, createOverlay, updateControls and
     * addEditPoint use it directly, so it must be set through setSelection before they run.
     */
    OverlayedSelection selection;
    boolean suppressEdits;
    protected OverlayChromaKeyControls chromaKeyControls;
    /**
     * Like pendingSave and suppressEdits, this makes setValue put off its undo save; it is set
     * only through setSkipSave.
     */
    private boolean skipSave;

    public void setSelection(OverlayedSelection selection)
    {
        this.selection = selection;
    }

    public OverlayedSelection getOverlayedSelection()
    {
        return selection;
    }

    /**
     * Every overlay gets 1000 and 1500 except a rich text overlay, which supplies its own start
     * and end durations.
     */
    @Override
    public Pair getDefaultRange(Overlay overlay)
    {
        Long start = new Long(1000);
        Long end = new Long(1500);
        if ( overlay instanceof RichTextOverlay ) {
            RichTextOverlay text = (RichTextOverlay) overlay;
            start = text.getStartDurationMillis();
            end = text.getEndDurationMillis();
        }

        return new Pair(
                start,
                end
        );
    }

    public boolean isReadOnly() { return false; }

    public boolean isOverlayTool() { return true; }

    /**
     * Calls disposeEditControl on every tool still reachable; references to collected tools are
     * removed through the iterator, which is the only safe way to remove entries during the walk.
     */
    static void disposeAllEditControls()
    {
        synchronized (instances) {
            for (Iterator iterator = instances.iterator(); iterator.hasNext(); ) {
                OverlayBase overlayBase = (OverlayBase) ((WeakReference) iterator.next()).get();
                if (overlayBase == null) {
                    iterator.remove();
                    continue;
                }
                overlayBase.disposeEditControl();
            }
        }
    }

    protected boolean useDefaultControls() { return false; }

    /**
     * Registers every new tool so that disposeAllEditControls can reach it.
     */
    protected OverlayBase()
    {
        instances.add(new WeakReference(this));
    }

    /**
     * Snaps both edges to frames and returns a corrected span, or null when the snapped values
     * equal editSpan's start and length. The second value is compared with editSpan's length.
     */
    @Override
    public TimeSpan getSpanAt(long cursorAtLeftEdge, long cursorAtRightEdge)
    {
        // A right edge of 0 stands for the overlay track's effective duration.
        if (cursorAtRightEdge == 0L)
            cursorAtRightEdge = editContext.getOverlayTrack().getEffectiveDuration();
        long start = editContext.getOverlayTrack().snapToFrame(cursorAtLeftEdge);
        long end = editContext.getOverlayTrack().snapToFrame(cursorAtRightEdge);
        long min = selection.getTransitionStart(selectedOverlay);
        // A start before the overlay's transition start is raised to it, and the second value
        // stays as snapped.
        if (start < min)
            return new SpanHolder(min, end);

        long max = selection.getTransitionEnd(selectedOverlay);
        // When start + end + transition end exceeds the timeline duration, the second value
        // becomes duration - start - max. Example: start 2000, end 3000, max 500 and duration 5000
        // give 5500 > 5000, so the span is (2000, 2500).
        if (start + end + max > timeline.getDuration())
            return new SpanHolder(start, (timeline.getDuration() - start) - max);

        if (start != editSpan.getStart())
            return new SpanHolder(start, end);

        if (end != editSpan.getLength())
            return new SpanHolder(start, end);
        else
            return null;
    }

    @Override
    public FrameRenderSource getPreview()
    {
        return new EditPointRenderer(this);
    }

    /**
     * Returns the end (start + length) of the point under the playhead, but only when that end
     * equals time exactly. In every other case it returns -1: while removing, on the first
     * position, on a fixed point, or when there is no point.
     */
    @Override
    public long getOffsetFor(TimeSpan selectSpan, long time)
    {
        ValueStore selEditPoint = getCurrentEditPoint();
        if (removing)
            return -1L;

        if (selEditPoint == getFirstPosition())
            return -1L;

        if (selEditPoint != null && selEditPoint.isFixed())
            return -1L;

        if (selEditPoint != null) {
            if (selEditPoint.getStart() + selEditPoint.getLength() != time)
                return -1L;
            else
                return selEditPoint.getStart() + selEditPoint.getLength();
        } else {
            return -1L;
        }
    }

    public boolean supportsEditPoints()
    {
        return true;
    }

    /**
     * Returns true only when pinnedPosition or currentPosition is set; with neither set it returns
     * false.
     */
    public boolean isEditPointActive()
    {
        if (pinnedPosition == null && currentPosition == null) {
            ValueStore firstEditPoint = editContext.getSelection();
            if (firstEditPoint != null && firstEditPoint.getStart() != 0L && !firstEditPoint.isFixed())
                return false;
            return false;
        } else {
            return true;
        }
    }

    /**
     * A mouse press on the overlay view starts a new interaction with the given pending states.
     */
    void beginInteraction(boolean pendingEdit, boolean updatePending)
    {
        this.pendingEdit = pendingEdit;
        this.updatePending = updatePending;
    }

    /**
     * True while an edit is pending or a timeline adjustment holds the span; the controls are then
     * updated when it ends.
     */
    boolean isDragging()
    {
        return pendingEdit || spanLocked;
    }

    public int getVerticalOffset()
    {
        return -15;
    }

    /**
     * Drops the pending edit and the recorded overrides first. In single edit mode it clears the
     * edit point and hides the edit control and the add button. Otherwise it selects the edit
     * point again for the playhead, turns editing off in the overlay view and repositions the
     * controls.
     */
    public void onEditModeChanged(boolean isSingleEdit)
    {
        pendingEdit = false;
        resetEditState();
        Overlay overlay = overlayContainer.getSelectedOverlay();
        if (overlay == null)
            return;

        if (isSingleEdit) {
            clearEditPoint();
            setEditControlVisible(false, false);
            updateAddButton(false);
        } else {
            refreshPosition(overlay);
            overlayContainer.setEditing(false);
            updatePending = false;
            updateControls();
        }
    }

    @Override
    public void onSpanChanged(TimeSpan timespan)
    {
        spanChanged = true;
    }

    /**
     * Only a pending seek hides the add button and locks the span; onSeekEnd releases the lock.
     */
    @Override
    public void onSeekStart(long time, boolean pending)
    {
        if (pending) {
            updateAddButton(false);
            spanLocked = true;
        }
    }

    /**
     * A pending seek keeps spanLocked set and hides the edit control. A final seek also clears
     * currentPosition and removing, and refreshes the controls when playback is stopped.
     */
    @Override
    public void onSeekEnd(long time, boolean pending)
    {
        spanLocked = pending;
        if (!pending) {
            currentPosition = null;
            removing = false;
        }
        pendingEdit = false;
        resetEditState();
        // At most one undo point is saved per seek end: "span" when onSpanChanged fired, otherwise
        // "editpoint" when a point was pinned. Both happen before the check for a selected
        // overlay.
        if (spanChanged && !pending) {
            spanChanged = false;
            saveUndo("span");
        } else if (pinnedPosition != null && !pending) {
            pinnedPosition = null;
            saveUndo("editpoint");
        }
        Overlay overlay = overlayContainer.getSelectedOverlay();
        if (overlay == null)
            return;

        refreshPosition(overlay);
        updatePending = false;
        if (!editContext.isPlaying() && !pending) {
            overlayContainer.setEditing(false);
            updateControls();
        }
        if (pending)
            setEditControlVisible(false, false);
        if (!editSpan.containsTime(time))
            return;
    }

    /**
     * A popup hides the edit control; when it closes, updateControls decides again whether and
     * where the control shows.
     */
    public void onPopupChanged(boolean showingPopup)
    {
        if (showingPopup)
            setEditControlVisible(false, false);
        else
            updateControls();
    }

    public boolean showsToolControls()
    {
        return !editPointHidden;
    }

    /**
     * Chooses what the tool strip shows. When the playhead is on a non-fixed edit point other than
     * the first, the add button is hidden and, unless removing, the edit point panel is returned.
     * Otherwise the add button is shown when playback is stopped and nothing is being removed.
     */
    @Override
    public JComponent getComponent()
    {
        boolean isNull = false;
        ValueStore selEditPoint = getCurrentEditPoint();
        if (selEditPoint == getFirstPosition())
            isNull = true;
        if (!isNull && selEditPoint != null && !selEditPoint.isFixed()) {
            updateAddButton(false);
            if (!removing) {
                editPointHidden = true;
                return getEditPointPanel();
            }
        }
        editPointHidden = false;
        if (!editContext.isPlaying() && !removing)
            updateAddButton(true);

        // With an open edit control, or when default controls are used, the plain tool controls
        // are returned without the wrapper panel.
        if (editControl != null)
            return super.getComponent();

        if (useDefaultControls()) {
            panel = null;
            return super.getComponent();
        }

        JComponent comp = super.getComponent();
        // Overlay types without tool controls get an empty wrapper. The wrapper is built on the
        // first call and reused until useDefaultControls sets panel back to null.
        if (overlayContainer.getSelectedOverlay() != null && overlayContainer.getSelectedOverlay().getType().hasNoToolControls())
            comp = null;
        if (panel == null) {
            panel = new JPanel(new FlowLayout(0, 0, 0));
            panel.setOpaque(false);
            if (comp != null)
                panel.add(comp);
        }
        return panel;
    }

    @Override
    protected void onIncrement()
    {
        // Lengthens the edit span by one second and saves it through applySpan.
        applySpan(editSpan.getStart(), editSpan.getLength() + 1000L);
    }

    @Override
    protected void onDecrement()
    {
        // Shortens the span by one second but never below 1000 ms; a span already at or below 1000
        // is left as it is. Example: 1800 becomes max(1000, 800) = 1000.
        if (editSpan.getLength() <= 1000L) return;

        applySpan(editSpan.getStart(), Math.max(1000L, editSpan.getLength() - 1000L));
    }

    /**
     * Applies the span, then saves a "span" undo point at once. spanChanged is cleared so that
     * onSeekEnd does not save this change a second time; the overlays at the position are then
     * invalidated and the view repainted.
     */
    protected void applySpan(long start, long end)
    {
        editContext.setSpan(start, end);
        spanChanged = false;
        saveUndo("span");
        overlayContainer.invalidateOverlaysAtPos();
        overlayContainer.refreshView();
    }

    /**
     * The edit point controls, built on first use.
     */
    final JComponent editPointControls()
    {
        return getEditPointPanel();
    }

    /**
     * The panel is built lazily. setValue, clearEditPoint, clearCaches and refreshPosition set it
     * to null, so the next call builds it again with the point's current length.
     */
    private JComponent getEditPointPanel()
    {
        if (editPointPanel != null)
            return editPointPanel;
        editPointPanel = createPanel();
        buildEditPointControls();
        return editPointPanel;
    }

    private JPanel createPanel()
    {
        JPanel panel2 = new JPanel() {
            {
                setLayout(new FlowLayout(0, 0, 0));
                setOpaque(false);
            }
        };
        return panel2;
    }

    /**
     * Fills the panel with a header, the point's length, the time expander buttons, then preview,
     * delete and done buttons separated by delimiters.
     */
    private void buildEditPointControls()
    {
        if (editPointPanel == null)
            return;

        String editpointInfo;
        editPointPanel.removeAll();
        JTextPane editText = new JTextPane();
        editText.setOpaque(false);
        // The point is taken from the context's original selection first, then from the point
        // under the playhead, then from the current selection.
        ValueStore currentPoint = editContext.getOriginalSelection();
        if (currentPoint == null)
            currentPoint = getCurrentEditPoint();
        if (currentPoint == null) {
            currentPoint = editContext.getSelection();
        }
        final ValueStore finalCurrentPoint = currentPoint;

        // The array pairs the "LEN" key with the point's length formatted as HTML.
        editpointInfo = editMessage(new String[] {
                "LEN", TimeFormatter.formatDurationHtml(currentPoint.getLength())
        });

        FormUtils.setHtml(editText, editpointInfo);
        if (editPointPanel == null)
            return;

        editPointPanel.add(new EditButton(properties, "edit2.overlayeditpointcontrols.header"));
        editPointPanel.add(editText);
        {
            EditPointTimeExpander expander = new EditPointTimeExpander(this, finalCurrentPoint);
            editPointPanel.add(createButtonPanel(expander, new OverlayAdvanceRunnable(this, finalCurrentPoint)));
        }
        editPointPanel.add(new EditButton(properties, "edit2.overlayeditpointcontrols.delimiter"));
        {
            EditButton button = new EditButton(properties, "edit2.overlayeditpointcontrols.preview", new OverlayRewindListener(this));

            editPointPanel.add(button);
        }
        editPointPanel.add(new EditButton(properties, "edit2.overlayeditpointcontrols.delimiter"));
        {
            EditButton button = new EditButton(properties, "edit2.overlayeditpointcontrols.delete", new DeleteEditPointAction(this));
            editPointPanel.add(button);
        }
        editPointPanel.add(new EditButton(properties, "edit2.overlayeditpointcontrols.delimiter"));
        {
            EditButton done = new EditButton(properties, "edit2.overlayeditpointcontrols.done", new ResetAction(this));
            editPointPanel.add(done);
        }
    }

    private void abortEdit()
    {
        // removing is set before deleting, so refreshPosition, getSnapTime and
        // getComponent ignore the edit point meanwhile. onTimeAdjusted clears it once the
        // adjustment ends.
        removing = true;
        clearEditPoint();
        editContext.removeOverlay(OverlayEditContext.placeholderOverlay);
        editContext.flush();
    }

    /**
     * Runs when one of the overlay's values changes. If parent is not among positions (compared
     * with equals), the positions are reloaded from the overlay first. Parent is then replaced by
     * the position that has the same start.
     */
    @Override
    public void setValue(Overlay overlay, EditValueType type, ValueStore parent, Serializable oldValue, Serializable newValue, boolean broken)
    {
        boolean parentFound = false;
        for (Iterator iterator = positions.iterator(); iterator.hasNext();) {
            ValueStore included = (ValueStore) iterator.next();
            if (parent.equals(included))
                parentFound = true;
        }

        if (!parentFound) {
            loadPositions(overlay);
        }

        parent = matchPosition(parent);
        // Only the first change of each position type since the last reset is recorded, so
        // positionOverrides keeps the value from before the whole series of changes.
        boolean isPosition = type.getType() == "POSITION";
        // Only the first change per type since the last reset is recorded. oldValue is stored when
        // the matched store already has the type, otherwise null.
        if (isPosition && !positionOverrides.containsKey(type)) {
            positionOverrides.put(
                    type,
                    new Pair(
                            matchedPosition,
                            parent.getKeys().contains(type) ? oldValue : null
                    )
            );
        }

        // An active chroma key in the edit controls also puts the save off, the same way as the
        // flags below.
        boolean hasEnabledChromaKeyAppliedToPendingVideoOverlay = (
                null != chromaKeyControls
                && null != chromaKeyControls.getModel()
                && chromaKeyControls.getModel().getChromaKeyActive()
        );

        // A save that is put off leaves only changedType set, which saveEdit later reads to keep
        // the session's undo entries.
        if (skipSave || pendingSave || suppressEdits || broken || hasEnabledChromaKeyAppliedToPendingVideoOverlay) {
            changedType = type;
        } else {
            saveUndo(type.toString());
        }
        // A built edit point panel is dropped and the context flushed, so the panel is rebuilt
        // with the new values.
        if (editPointPanel != null) {
            editPointPanel = null;
            editContext.flush();
        }
    }

    /**
     * Set up over span, the tool edits there: it hears the overlay view and the keys.
     */
    @Override
    public void attach(EditController controller, TimeSpan span)
    {
        super.attach(controller, span);
        startSpanEdit(span);
    }

    /**
     * Registers the key listener, the global AWT event listener and the overlay selection
     * listener; disposeEditing undoes each of these registrations.
     */
    protected void startSpanEdit(TimeSpan span)
    {
        AwtGlobalState.addKeyListener(keyListener);
        editSpan = new SpanHolder(span);
        AwtGlobalState.addEventListener(globalListener, false);
        overlayContainer.setOverlayListener(new OverlaySelectionListener(this));
    }

    /**
     * Removes the listeners and the timer, clears the context's overlays and the overlay view's
     * handlers and selection, and clears the edit point. It then disposes the edit controls of
     * every live tool, not only this one, clears the outline pointer and destroys the add button
     * window.
     */
    protected void disposeEditing()
    {
        AwtGlobalState.removeKeyListener(keyListener);
        if (delayTimer != null) {
            delayTimer.stop();
            delayTimer = null;
        }
        AwtGlobalState.removeEventListener(globalListener);
        editContext.setOverlays(null);
        overlayContainer.setOverlayListener(null);
        overlayContainer.setEditHandler(null);
        overlayContainer.setSelectedOverlay(null);
        clearEditPoint();
        disposeAllEditControls();
        if (selectedOverlay instanceof OutlineOverlay)
            ((OutlineOverlay) selectedOverlay).getOutlineEditor().clearPointer();
        if (addEditPointWindow != null) {
            addEditPointWindow.destroy();
            addEditPointWindow = null;
        }
    }

    /**
     * Creates an overlay of the given type through selection and sets it up centered in base's
     * view bounds; the result becomes selectedOverlay. An arrow request becomes an outline drawn
     * in arrow mode.
     */
    protected Overlay createOverlay(Type type, Overlay base, BufferedImage image)
    {
        Rectangle viewBounds = base.getRenderer().getBounds5(OverlayViewport.IDENTITY);
        // We'll be adding the outline and then configuring its appearance
        DrawMode drawMode = null;
        if (type == Type.arrow) {
            type = Type.outline;
            drawMode = DrawMode.arrow;
        }
        // The center of the view bounds; each branch moves it up and left by half the overlay's
        // size. Example: bounds (0,0,640,480) give (320,240), so a 60x60 blur is placed at
        // (290,210).
        Point position = new Point(viewBounds.x + viewBounds.width / 2, viewBounds.y + viewBounds.height / 2);
        Overlay overlay = selection.createOverlay(type, base);

        if (type == Type.blur) {
            position.translate(0 - defaultOverlaySize.width / 2, 0 - defaultOverlaySize.height / 2);
            BlurOverlay blurOverlay = (BlurOverlay)overlay;
            blurOverlay.setPosition(position);
            blurOverlay.setSize(new Dimension(defaultOverlaySize));
            // A new blur has no transition at either end.
            blurOverlay.setValue(OverlayTransitionValueType.start, OverlayTransitionValue.createNone());
            blurOverlay.setValue(OverlayTransitionValueType.end, OverlayTransitionValue.createNone());
        } else if (type == Type.dim) {
            position.translate(0 - defaultOverlaySize.width / 2, 0 - defaultOverlaySize.height / 2);
            MagnifyOverlay dimOverlay = (MagnifyOverlay)overlay;
            dimOverlay.setPosition(position);
            dimOverlay.setSize(new Dimension(defaultOverlaySize));
        } else if (type == Type.outline) {
            position.translate(0 - defaultOverlaySize.width / 2, 0 - defaultOverlaySize.height / 2);
            OutlineOverlay outlineOverlay = (OutlineOverlay)overlay;
            outlineOverlay.setValue(OutlineValueType.fill_paint, Editor.getDefaultFillPaint());
            outlineOverlay.setPosition(position);
            outlineOverlay.setSize(new Dimension(defaultOverlaySize));
            Dimension modelSize = viewBounds.getSize();
            OutlineShapeValue shape = (OutlineShapeValue)outlineOverlay.getValue(OutlineValueType.shape);
            if (null != drawMode) {
                // in this case, the caller has requested a specific drawmode, so let's just do it and ignore the shape
                // this is currently only for picking the line as an arrow.
                outlineOverlay.getOutlineEditor().startDrawing(drawMode, modelSize);
            } else if (shape.isFreeform()) {
                DrawMode startingDrawMode;

                if( shape == OutlineShapeValue.line ) {
                    // use the arrow decorator setting to decide whether to draw an arrow
                    Decoration decoration = (Decoration) outlineOverlay.getValue(OutlineValueType.end_decoration);
                    startingDrawMode = (decoration != null && decoration.isArrow()) ? DrawMode.arrow : DrawMode.line;
                } else {
                    startingDrawMode = DrawMode.path;
                }

                outlineOverlay.getOutlineEditor().startDrawing(startingDrawMode, modelSize);

            } else {
                // Shapes that are not freeform get the generic shape setup for the view size
                // instead of a drawing mode.
                OutlineSetupType.GENERIC_SHAPE.apply(outlineOverlay, modelSize);
            }
        } else if (Type.steps == type) {
            StepsOverlay stepsOverlay = (StepsOverlay)overlay;
            // Steps overlays cover the whole view, are selected by this tool, and show their
            // prompt.
            stepsOverlay.setPosition(new Point(viewBounds.x, viewBounds.y));
            stepsOverlay.setSize(new Dimension(viewBounds.width, viewBounds.height));
            stepsOverlay.setSelected(true, this);
            StepsEditor editor = (StepsEditor) stepsOverlay.getRenderer();
            editor.showPrompt();
        } else if ((type == Type.image) || (type == Type.video)) {
            int width = viewBounds.width;
            int height = viewBounds.height;
            // Video uses its frame at the playhead as the image and is fitted into half the view.
            // The compound assignment truncates the float product back to int, so a width of 641
            // becomes 320.
            if (type == Type.video) {
                VideoOverlay v = (VideoOverlay)overlay;
                image = v.getFrameImage(getOverlayedSelection(), getPlayheadTime());
                width *= 0.5f;
                height *= 0.5f;
            }

            // The image is fitted into width by height, and the position moves back by half the
            // fitted size so the image is centered; the zoom rectangle spans the full image size.
            ScaledPosition scaled = ImageUtils.computeFitForImageKeepEven(image, width, height, true);
            position.translate(0 - scaled.position.width / 2, 0 - scaled.position.height / 2);
            ImageOverlay imageOverlay = (ImageOverlay)overlay;
            imageOverlay.getModel().setImage(image);
            imageOverlay.setSize(scaled.position.getSize());
            imageOverlay.setPosition(position);
            imageOverlay.setZoom(new Rectangle(0, 0, image.getWidth(), image.getHeight()), false);
        } else if (type == Type.text) {
            TextOverlay textOverlay = (TextOverlay)overlay;
            // Plain text reads the last used size as a Float, while rich text below reads it as
            // any Number.
            Float lastTextSize = (Float)Editor.getPreferences().get("TextOverlaySizeUsed", (Object)null);
            if (lastTextSize != null) {
                textOverlay.setFontSize(lastTextSize.floatValue());
            }
            TextEditor textEditor = (TextEditor)textOverlay.getRenderer();
            Rectangle textBounds = textEditor.getBounds5(OverlayViewport.IDENTITY);
            position.translate(0 - textBounds.width / 2, 0 - textBounds.height / 2);
            textOverlay.movePointer(position);
            // The pointer offset puts the tip at the horizontal middle, 20 pixels below the text
            // box.
            textOverlay.setPointerOffset(new Point(textBounds.width / 2, textBounds.height + 20), false);
            // The controls are refreshed later on the event thread, after this method has
            // returned.
            EventQueue.invokeLater(new ControlRefreshTask(this));
        } else if (type == Type.richText) {
            RichTextOverlay richTextOverlay = (RichTextOverlay)overlay;
            // Rich text takes size, background, color and font from the last used preferences.
            // Each value is applied only when it is stored, and numbers are converted to the Float
            // or Integer the editor expects.
            Number lastTextSize = (Number)Editor.getPreferences().get("TextOverlaySizeUsed", (Object)null);
            Number lastTextBackground = (Number)Editor.getPreferences().get("TextOverlayBackgroundUsed", (Object)null);
            Number lastTextColor = (Number)Editor.getPreferences().get("TextOverlayColorUsed", (Object)null);
            String lastTextFont = (String)Editor.getPreferences().get("TextOverlayFontUsed", (Object)null);

            if (lastTextSize != null) {
                richTextOverlay.getTextEditor().applyValue(RichTextValueType.text_size, Float.valueOf(lastTextSize.floatValue()), false);
            }
            if (lastTextBackground != null) {
                richTextOverlay.getTextEditor().applyValue(RichTextValueType.background_color, Integer.valueOf(lastTextBackground.intValue()), false);
            }
            if (lastTextColor != null) {
                richTextOverlay.getTextEditor().applyValue(RichTextValueType.text_color, Integer.valueOf(lastTextColor.intValue()), false);
            }
            if (lastTextFont != null) {
                richTextOverlay.getTextEditor().applyValue(RichTextValueType.text_font, lastTextFont, false);
            }

            RichTextOverlayEditor textEditor = richTextOverlay.getTextEditor();
            // The pane is fitted to the text before sizing, and fitted again inside
            // sizeRichTextOverlay once the font size changes, so the centering below uses the
            // final bounds.
            textEditor.fitPaneToText();

            sizeRichTextOverlay(richTextOverlay, viewBounds.getSize(), lastTextFont);

            Rectangle textBounds = textEditor.getBounds5(OverlayViewport.IDENTITY);
            position.translate(0 - textBounds.width / 2, 0 - textBounds.height / 2);
            richTextOverlay.setPosition(position);
            // The callout tip sits 20 pixels below the middle of the box's bottom edge.
            richTextOverlay.setCalloutTip((Point2D) new Point(position.x + textBounds.width / 2, position.y + textBounds.height + 20), false);
            textEditStarter.setPendingOverlay(richTextOverlay);
        }
        selectedOverlay = overlay;
        return overlay;
    }


    /**
     * Picks a font size only when the body is an Edit2ShotBody or Edit2Body and that body reports
     * exactly one rich text overlay. It derives a box from the view size and the overlay's aspect
     * ratio, clamps the box to the configured limits, fits the default text into it, and applies
     * that size within RichTextOverlay's font limits.
     */
    private void sizeRichTextOverlay(RichTextOverlay richTextOverlay, Dimension modelSize, String fontName) {
        Body body = Editor.getBody();
        if( body instanceof Edit2ShotBody || body instanceof Edit2Body ) {
            ArrayList other = null;
            if( body instanceof Edit2ShotBody ) {
                other = ((Edit2ShotBody) body).getOverlaysOfType(Type.richText);
            }
            if( body instanceof Edit2Body ) {
                other = ((Edit2Body) body).getOverlaysOfType(Type.richText);
            }

            int textBoxesSoFar = other.size();

            if( 1 == textBoxesSoFar ) {
                EditorDisplayProperties edp = Editor.getDisplayProperties();
                String section = "edit2.overlay.richText";
                double ratio = (double) richTextOverlay.getSize().width / (double) richTextOverlay.getSize().height;
                double widthScaleFactor = edp.getDouble(section, "widthScaleFactor", Double.valueOf(0.3333333333333333));
                double heightScaleFactor = edp.getDouble(section, "heightScaleFactor", Double.valueOf(0.3333333333333333));
                int minimumWidth = edp.getInt(section, "minimumWidth", (Integer) 50);
                int minimumHeight = edp.getInt(section, "minimumHeight", (Integer) 33);
                int maximumWidth = edp.getInt(section, "maxWidth", (Integer) 400);
                int maximumHeight = edp.getInt(section, "maxHeight", (Integer) 100);

                // The width starts at widthScaleFactor of the view and the height follows the
                // ratio. If that is taller than heightScaleFactor of the view, the height is
                // capped and the width recomputed. Example: a 900x600 view, factors of 1/3 and
                // ratio 1 give 300x300, which becomes 200x200.
                int maximumDimensionsWidth = (new Double(modelSize.width * widthScaleFactor)).intValue();
                int maximumDimensionsHeight = (new Double(maximumDimensionsWidth / ratio)).intValue();

                if (maximumDimensionsHeight > (new Double(modelSize.height * heightScaleFactor)).intValue() ){
                    maximumDimensionsHeight = (new Double(modelSize.height * heightScaleFactor)).intValue();
                    maximumDimensionsWidth = (new Double(maximumDimensionsHeight * ratio)).intValue();
                }

                // Leaves 20 pixels on each side. A width beyond the view width minus 40 is capped
                // there, and the height is reset to heightScaleFactor of the view without using
                // the ratio.
                int toolMargin = 20 + 20;

                if (maximumDimensionsWidth > modelSize.width - toolMargin) {
                    maximumDimensionsWidth = modelSize.width - toolMargin;
                    maximumDimensionsHeight = (new Double(modelSize.height * heightScaleFactor)).intValue();
                }

                // Each side is first raised to its minimum and then lowered to its maximum. With
                // the defaults, 200x200 becomes 200x100.
                double minimumWidthOver = Math.max(minimumWidth, maximumDimensionsWidth);
                double minimumHeightOver = Math.max(minimumHeight, maximumDimensionsHeight);

                double clampedWidth = Math.min(maximumWidth, minimumWidthOver);
                double clampedHeight = Math.min(maximumHeight, minimumHeightOver);

                Rectangle graphicsFrame = new Rectangle(0, 0, Double.valueOf(clampedWidth).intValue(), Double.valueOf(clampedHeight).intValue());
                String resultingFont = "arial";
                if (null != fontName) {
                    resultingFont = fontName;
                }

                // A scratch ARGB image gives a Graphics2D for measuring the font, and it is
                // disposed right after fitting.
                BufferedImage image = new BufferedImage(graphicsFrame.width, graphicsFrame.height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = (Graphics2D) image.getGraphics();

                FittedFont fitter = FormUtils.fitFont(g, graphicsFrame, resultingFont, TextOverlay.getDefaultText());
                g.dispose();

                int currentPointSize = fitter.font.getSize();
                // The fitted size is lowered to maxFontSize and then raised to minFontSize before
                // it is applied.
                int newPointSize = Math.max(Math.min(currentPointSize, RichTextOverlay.maxFontSize), RichTextOverlay.minFontSize);
                richTextOverlay.getTextEditor().applyValue(RichTextValueType.text_size, Integer.valueOf(newPointSize), false);
                richTextOverlay.getTextEditor().fitPaneToText(); //re-wrap the label with new font
            }
        }
    }


    /**
     * Returns true only when the window exists and its visibility really changed; with
     * disposeOnIdle the window is also made inactive. A missing window, or a window already in
     * that state, returns false and nothing is done.
     */
    public boolean setEditControlVisible(boolean visible, boolean disposeOnIdle)
    {
        if (editControlWindow != null && editControlWindow.isVisible() != visible) {
            editControlWindow.setVisible(visible);
            if (disposeOnIdle)
                editControlWindow.setActive(false);
            return true;
        } else {
            return false;
        }
    }

    public boolean isEditControlVisible()
    {
        return editControlWindow != null && editControlWindow.isVisible();
    }

    /**
     * Cancels any layering drag and destroys the window. It then removes this tool as the
     * overlay's listener, which showEditControl added, and notifies the control. editControl and
     * editControlWindow are set to null together.
     */
    protected void disposeEditControl()
    {
        if (layerOrderControls != null) {
            layerOrderControls.cancelDrag();
            layerOrderControls = null;
        }
        if (editControlWindow != null) {
            editControlWindow.destroy();
            editControl.getOverlay().removeListener(this);
            editControl.onHidden();
            editControl = null;
            editControlWindow = null;
        }
    }

    /**
     * Listens to o and builds the floating control around an OverlayEditPanel, flagged when this
     * tool is an OverlayAdd, then shows it next to o's clipped bounds. Volume overlays get the
     * compact layout. editControl is assigned before toScreenBounds runs, because toScreenBounds
     * reads its controls state.
     */
    private void showEditControl(Overlay o)
    {
        o.addListener(this);
        boolean isAddTool = this instanceof OverlayAdd;
        editControl = new OverlayEditControl(properties, "edit2.overlayeditfloat", o, new OverlayEditPanel(this, o, isAddTool));
        editControl.addPropertyChangeListener(OverlayEditControl.CONTROL_STATE_PROPERTY, new FocusStyleListener(this));

        Rectangle displayBounds = ShapeBounds.of(overlayContainer.clipOverlayShape(o, new Rectangle())).getBounds();
        FloatingWindow window = new FloatingWindow(
                AppContext.getMainFrame(),
                editControl,
                properties,
                "edit2.overlayeditfloat",
                toScreenBounds(displayBounds),
                FloatingWindow.nullArea
        );

        window.setBoundingAreaService(new ScreenBoundsProvider(this));
        window.setCompact(o.getType() == Type.volume);
        window.showWindowAndRestoreFocus(false, new RefreshTask(this));
        editControlWindow = window;
        editControlWindow.setRepositionCallable(new VisibleBoundsCallable(this, o));
    }

    public void packEditControl()
    {
        if (editControlWindow != null) {
            editControlWindow.pack();
            editControlWindow.reposition();
        }
    }

    public OverlayEditControl getEditControl()
    {
        return editControl;
    }

    public FloatingWindow getEditWindow()
    {
        return editControlWindow;
    }

    /**
     * A null rectangle gives null. While layering, the result is the overlay view's whole screen
     * bounds; otherwise the rectangle is offset by the view's screen location. Example:
     * (10,20,30,40) with the view at (100,200) gives (110,220,30,40).
     */
    protected Rectangle toScreenBounds(Rectangle viewportBounds)
    {
        if (viewportBounds == null)
            return null;
        if (editControl.getControlsState().isLayering()) {
            return overlayContainer.getScreenBounds();
        } else {
            Point screenPoint = overlayContainer.getLocationOnScreen();
            return new Rectangle(viewportBounds.x + screenPoint.x, viewportBounds.y + screenPoint.y, viewportBounds.width, viewportBounds.height);
        }
    }

    /**
     * Works out the edit control's state for the selected overlay at the playhead and points the
     * window at the overlay's shape on screen. It returns without changes when there is no
     * overlay, shape or window, and it hides the window for a hidden mouse cursor, during
     * playback, or for a locked overlay.
     */
    final void updateControls()
    {
        if (layerOrderControls != null) {
            layerOrderControls.cancelDrag();
            layerOrderControls = null;
        }

        Overlay overlay = overlayContainer.getSelectedOverlay();
        if (overlay == null)
            return;

        if (null == overlayContainer.getOverlayShape(overlay))
            return;

        Rectangle displayRect = ShapeBounds.of(overlayContainer.getOverlayShape(overlay)).getBounds();
        if (displayRect == null) {
            setEditControlVisible(false, false);
            return;
        }

        if (editControlWindow == null) {
            return;
        }


        if (overlay.getType() == Type.mouse && ((MouseCursorOverlay)overlay.getHandler()).getSettings().isHidden()) {
            editControlWindow.setVisible(false);
            return;
        }

        boolean activeAtTime = selection.isActiveAt(overlay, getPlayheadTime());

        overlay.getRenderer().refresh();
        // The slider runs from 0 to 100, so an opacity of 0.5 sets it to 50.
        if (opacitySlider != null)
            opacitySlider.setValue((int)(100F * ((BaseOverlay)overlay).getOpacity()));

        // Before the selection start the start tab is chosen, and at or after its end the end tab.
        // Between them both tabs keep their state, and when the overlay is not active both are
        // cleared.
        if (transitionStartButton != null && transitionEndButton != null) {
            if (activeAtTime) {
                if (getPlayheadTime() < selection.getStart()) {
                    transitionStartButton.setTabbed(true);
                    transitionEndButton.setTabbed(false);
                } else if (selection.getEnd() <= getPlayheadTime()) {
                    transitionEndButton.setTabbed(true);
                    transitionStartButton.setTabbed(false);
                }
            } else {
                transitionStartButton.setTabbed(false);
                transitionEndButton.setTabbed(false);
            }
        }

        editControlWindow.pack();
        editControlWindow.pointAt(toScreenBounds(displayRect));
        SpanHolder editSpan = selection.getOverlaySpan(overlay);
        ControlsState controlsState = ControlsState.show_controls;

        // Transition and volume overlays skip this decision and keep show_controls, unless the
        // current state is kept below.
        if (overlay.getType() != Type.transition && overlay.getType() != Type.volume) {
            if (activeAtTime) {
                if (transitionStartButton.isTabbed()) {
                    controlsState = ControlsState.trans_start;
                } else if (transitionEndButton.isTabbed()) {
                    controlsState = ControlsState.trans_end;
                }
            } else if (!editSpan.containsTime(getPlayheadTime())) {
                controlsState = ControlsState.outofspan;
                SpanHolder widerSpan = new SpanHolder(editSpan.getStart() - 1000L, editSpan.getLength() + 2000L);
                if (widerSpan.containsTime(getPlayheadTime())) {
                    if (getPlayheadTime() < editSpan.getStart() && selection.getTransitionStart(overlay) == 0L)
                        controlsState = ControlsState.trans_nostart;
                    else if (getPlayheadTime() > editSpan.getEnd() && selection.getTransitionEnd(overlay) == 0L)
                        controlsState = ControlsState.trans_noend;
                }
            } else if (getCurrentEditPoint() != null && findEditPoint() == null) {
                controlsState = ControlsState.edit_easing;
            }

            // A pinned overlay shows outofspan when it is active on the span's first or last
            // millisecond, and is hidden otherwise; edit_easing and outofspan are left as they
            // are.
            if ((controlsState != ControlsState.edit_easing)
                    && (controlsState != ControlsState.outofspan)
                    && (overlay instanceof BaseOverlay)
                    && ((BaseOverlay)overlay).isPinned())
            {
                if (activeAtTime && (editSpan.getStart() == getPlayheadTime() || editSpan.getEnd() - 1L == getPlayheadTime()))
                    controlsState = ControlsState.outofspan;
                else
                    controlsState = ControlsState.hidden;
            }
        }

        // The current state is kept only when the new state is neither outofspan nor hidden.
        if (controlsState != ControlsState.outofspan && controlsState != ControlsState.hidden) {
            ControlsState currentControlsState = editControl.getControlsState();
            // don't replace the current controls if we were working on special stuff
            if (currentControlsState.isOverlayControl())
                controlsState = currentControlsState;
        }

        needsRefresh = false;
        // The view's collapsible setting follows the chosen state before the control applies it
        // with the overlay type's control set.
        overlayContainer.setControlsCollapsible(controlsState.isCollapsible());
        editControl.setControlsState(controlsState, overlay.getType().getControlSet());

        if (editContext.isPlaying()) {
            editControlWindow.setVisible(false);
            return;
        }
        editControlWindow.setVisible(true);
        if (editControl.getOverlay().isLocked()) {
            editControlWindow.setVisible(false);
            return;
        }
        if (!editControlWindow.isVisible())
            editControlWindow.setVisible(true);
    }

    /**
     * Clears the context's selection and drops the panel so that it is rebuilt.
     */
    private void clearEditPoint()
    {
        editContext.applySelection(null);
        editPointPanel = null;
    }

    private void clearCaches()
    {
        matchedPosition = null;
        editPointPanel = null;
    }

    /**
     * Keeps the context's selection on the wrapper of the point under the playhead. It does
     * nothing while removing, and clears the edit point when the playhead is outside the overlay's
     * span or when there is neither a point nor an original selection.
     */
    private void refreshPosition(Overlay overlay)
    {
        if (removing)
            return;
        long currentTime = getPlayheadTime();
        if (!selection.getOverlaySpan(overlay).containsTime(currentTime)) {
            clearEditPoint();
            return;
        }
        ValueStore selectedPoint = getCurrentEditPoint();
        if (selectedPoint == null && editContext.getOriginalSelection() == null) {
            clearEditPoint();
            return;
        }
        // The selection is changed only when there is no original selection and the point differs
        // from the current selection.
        if (editContext.getOriginalSelection() == null && selectedPoint != null && selectedPoint != editContext.getSelection()) {
            editPointPanel = null;
            ValueStore wrappedPoint = findWrapper(selectedPoint);
            editContext.applySelection(wrappedPoint);
        }
    }

    /**
     * Returns the first position whose start equals value's start, comparing only the start. A
     * different match clears the edit point, and no match returns null.
     */
    private ValueStore matchPosition(ValueStore value)
    {
        for (Iterator iterator = positions.iterator(); iterator.hasNext();) {
            ValueStore match = (ValueStore)iterator.next();
            if (value.getStart() == match.getStart()) {
                if (matchedPosition != match) {
                    matchedPosition = match;
                    clearEditPoint();
                }
                return match;
            }
        }

        return null;
    }

    /**
     * After current and pinned, a stored point counts only when its end (start + length) equals
     * the playhead exactly, not when the playhead is inside it.
     */
    protected ValueStore findEditPoint()
    {
        if (currentPosition != null)
            return currentPosition;
        if (pinnedPosition != null)
            return pinnedPosition;
        long time = getPlayheadTime();
        if (positions != null) {
            for (Iterator iterator = positions.iterator(); iterator.hasNext();) {
                ValueStore value = (ValueStore)iterator.next();
                if (value.getStart() + value.getLength() == time)
                    return value;
            }

        }
        return null;
    }

    protected ValueStore getCurrentEditPoint()
    {
        return getEditPointAt(getPlayheadTime());
    }

    /**
     * Takes current, then pinned, then the first position whose span contains time or ends exactly
     * at it. A point starting at 2000 with length 500 is found at 2500 through the end check,
     * whatever containsTime does at the end.
     */
    protected ValueStore getEditPointAt(long time)
    {
        if (currentPosition != null)
            return currentPosition;
        if (pinnedPosition != null)
            return pinnedPosition;
        if (positions != null) {
            for (Iterator iterator = positions.iterator(); iterator.hasNext();) {
                ValueStore value = (ValueStore)iterator.next();
                if (new SpanHolder(value.getStart(), value.getLength()).containsTime(time) || time == value.getStart() + value.getLength())
                    return value;
            }

        }
        return null;
    }

    private ValueStore getFirstPosition()
    {
        // Expects a non-empty positions list whenever positions is set, since get(0) is called
        // directly.
        return positions != null ? (ValueStore)positions.get(0) : null;
    }

    /**
     * The context gets its own copy of the wrapper list, so changes it makes to that list leave
     * wrappedPositions as it is; the selection is then synced to the playhead.
     */
    protected void loadPositions(Overlay overlay)
    {
        positions = overlay.getRenderer().findControls("POSITION");
        wrappedPositions = wrapPositions();

        List positionsCopy = new ArrayList();
        positionsCopy.addAll(wrappedPositions);
        editContext.setOverlays(positionsCopy);
        refreshPosition(overlay);
    }

    private List wrapPositions()
    {
        List wrapped = new ArrayList();
        for (Iterator iterator = positions.iterator(); iterator.hasNext();) {
            ValueStore pos = (ValueStore)iterator.next();
            // Named stores get SeekRangeHandler and all others get SeekRangeHandlerAlt.
            wrapped.add(pos instanceof NamedValueStore ? new SeekRangeHandler(this, (NamedValueStore)pos) : new SeekRangeHandlerAlt(this, pos));
        }

        return wrapped;
    }

    /**
     * Returns applyRange's result. Position becomes currentPosition on every call, but it is
     * pinned only when its start or length really changed, so onSeekEnd saves an "editpoint" undo
     * point only for real moves.
     */
    private boolean moveEditPoint(ValueStore position, long newStart, long newEnd, boolean dueToNeighborEdit)
    {
        long oldStart = position.getStart();
        long oldEnd = position.getLength();
        boolean moved = position.applyRange(newStart, newEnd, dueToNeighborEdit);
        if (oldStart != position.getStart() || oldEnd != position.getLength())
            pinnedPosition = position;
        currentPosition = position;
        return moved;
    }

    /**
     * Finds the wrapper whose delegate is this exact store, compared by identity, and returns null
     * when none is found; every wrapper is cast to ForwardingOverlay.
     */
    private ValueStore findWrapper(ValueStore valueType)
    {
        for (Iterator iterator = wrappedPositions.iterator(); iterator.hasNext();) {
            ValueStore wrapper = (ValueStore)iterator.next();
            if (((ForwardingOverlay)wrapper).getDelegate() == valueType)
                return wrapper;
        }

        return null;
    }

    /**
     * Clears the overrides and caches, so the next setValue records fresh prior values.
     */
    private void resetEditState()
    {
        positionOverrides.clear();
        clearCaches();
    }

    public final long getPlayheadTime()
    {
        // The overlay track's position: the overlay view moves it to the frame it shows.
        return editContext.getOverlayTrack().getEffectiveDuration();
    }

    public boolean finishEdit()
    {
        return saveEdit(false);
    }

    /**
     * A leftover ignoreSaves is reset with a warning, so the final save below is not skipped.
     */
    public boolean saveEdit(boolean stayInEdit)
    {
        if (ignoreSaves) {
            Logger3.warn("Ignore save undo is still set at final undo time!  Going to reset.");
            ignoreSaves = false;
        }

        // If the last undo point is still this tool's ".startedit" and no change is held (a drag's
        // until its release), nothing was changed, so that entry is removed and false is returned.
        if (!stayInEdit && selectedOverlay != null && wasStartEdit() && changedType == null) {
            Logger3.debug((Object) "----  Found last edit was edit start so no edits added and we'll back out this edit from undos.");
            UndoPoint curr = editContext.getSelections().getCurrentUndoPoint();
            editContext.getSelections().removeUndoPoint(curr);

            return false;
        } else {
            // Saves an undo point with no description that does not stay in edit, then marks the
            // tool finished.
            saveUndoPoint(null, false);
            finished = true;
            return true;
        }
    }

    public void saveUndo(String descr)
    {
        saveUndoPoint(descr, true);
    }

    protected void saveUndoPoint(String descr, boolean keepInEdit)
    {
        saveUndoForOverlay(descr, selectedOverlay, keepInEdit);
    }

    /**
     * Skipped while ignoreSaves is set or when there is no overlay, and throws once finished. The
     * style version is saved before it is read, so the point refers to the version just saved. The
     * point is named with the prefix, plus "." and descr when given, and carries the overlay id
     * only when keepInEdit, otherwise -1.
     */
    protected void saveUndoForOverlay(String descr, Overlay overlay, boolean keepInEdit)
    {
        if (ignoreSaves)
            return;

        if (overlay == null) {
            Logger3.warn("Told to save but no overlay was selected. name=" + descr + ", backtoedit=" + keepInEdit);
            return;
        }
        if (finished) {
            Logger3.warn("Told to save but we're already done!");
            throw new RuntimeException("Told to save undo but we should be all done!");
        }
        editContext.getStyleService().saveVersion();
        long flags = editContext.getStyleService().getVersion();
        selection.saveTo(editContext.getSelections());
        String name = getUndoPrefix(overlay);
        if (descr != null)
            name = name + "." + descr;
        editContext.getSelections().addUndoPoint(new UndoPoint(name, getPlayheadTime(), keepInEdit ? selectedOverlay.getId() : -1L).setStyleVersion(flags).setAudioLevelsVersion(undoFlags));
    }

    /**
     * Subclasses supply the name prefix for their undo points; wasStartEdit looks for this prefix
     * followed by ".startedit".
     */
    protected abstract String getUndoPrefix(Overlay overlay);

    /**
     * True only when the current undo point's name is exactly this tool's prefix followed by
     * ".startedit".
     */
    protected boolean wasStartEdit()
    {
        UndoPoint current = editContext.getSelections().getCurrentUndoPoint();
        String name = getUndoPrefix(selectedOverlay);
        return current.getName().equals((name + ".startedit"));
    }

    /**
     * Adds a "POSITION" point at the playhead. The offset is 0 for blur; otherwise it is 1000
     * unless some point ends after the playhead minus one second, in which case it is 0.
     */
    final void addEditPoint()
    {
        Overlay overlay = overlayContainer.getSelectedOverlay();
        long currentTime = getPlayheadTime();
        long offset = 1000L;
        if (overlay.getType() == Type.blur)
            offset = 0L;
        else if (positions != null) {
            for (Iterator iterator = positions.iterator(); iterator.hasNext();) {
                ValueStore editPoint = (ValueStore)iterator.next();
                if (editPoint.getStart() + editPoint.getLength() + offset > currentTime) {
                    offset = 0L;
                    break;
                }
            }

        }
        ValueStore newPoint = selection.addEdit(overlay, "POSITION", new SpanHolder(currentTime, 0L));
        // An offset moves the start back and lengthens the point by the same amount. Example: with
        // the playhead at 5000 and the last point ending at 3000, 4000 > 5000 is false, so the new
        // point becomes start 4000, length 1000.
        if (offset != 0L)
            newPoint.applyRange(newPoint.getStart() - offset, newPoint.getLength() + offset, false);
        // Each value changed before adding is copied from the overlay onto the new point. The
        // store matched back then gets its prior value again, or the value is cleared when it had
        // none there.
        if (!positionOverrides.isEmpty()) {
            for (Iterator overrideIterator = positionOverrides.entrySet().iterator(); overrideIterator.hasNext();) {
                java.util.Map.Entry entry = (java.util.Map.Entry)overrideIterator.next();
                Serializable value = (Serializable)overlay.getValue((EditValueType)entry.getKey());
                newPoint.setValue((EditValueType)entry.getKey(), value);
                ValueStore oldValue = (ValueStore)((Pair)entry.getValue()).getFirst();
                if (oldValue.getKeys().contains(entry.getKey()))
                    if (((Pair)entry.getValue()).getSecond() != null)
                        oldValue.setValue((EditValueType)entry.getKey(), (Serializable)((Pair)entry.getValue()).getSecond());
                    else
                        oldValue.clearValue((EditValueType)entry.getKey());
            }

        }
        // The overrides are used up, the positions are reloaded so that they include the new
        // point, and an "editpoint.added" undo point is saved.
        resetEditState();
        loadPositions(overlay);
        saveUndo("editpoint.added");
        overlayContainer.setControlsCollapsible(false);
        if (editControl.getControlsState() != ControlsState.hidden)
            editControl.setControlsState(ControlsState.show_controls, null);
    }

    /**
     * The button is hidden when there is no origin or the span is locked. An inactive request
     * hides an existing window. An active one creates the window on first use and afterward points
     * it at the current origin.
     */
    protected void updateAddButton(boolean active)
    {
        if (editContext.getOrigin() == null || spanLocked) {
            if (addEditPointWindow != null)
                addEditPointWindow.setVisible(false);
            return;
        }

        if (!active) {
            if (addEditPointWindow == null) {
                return;
            } else {
                addEditPointWindow.setVisible(false);
                return;
            }
        }

        if (addEditPointWindow == null) {
            EditButton addEditpointButton = new EditButton(properties, "edit2.overlayaddeditpoint", new AddEditPointAction(this));
            FloatingWindow window = new FloatingWindow(AppContext.getMainFrame(), addEditpointButton, properties, "edit2.overlayaddeditpoint", getAddButtonBounds(), FloatingWindow.nullArea);
            window.showWindowAndRestoreFocus(false, new FloatingWindowUpdater(this, window));
            addEditPointWindow = window;
        } else {
            addEditPointWindow.pointAt(getAddButtonBounds());
        }
    }

    /**
     * A 1x1 rectangle 10 pixels above the origin, used as the point the window aims at.
     */
    final Rectangle getAddButtonBounds()
    {
        Point p = editContext.getOrigin();
        return new Rectangle(p.x, p.y - 10, 1, 1);
    }

    public void setSkipSave(boolean b)
    {
        skipSave = b;
    }


    // Statics calling non-statics
    static void abortEditOf(OverlayBase base)
    {
        // These static forwarders let same-package helpers reach the private abortEdit,
        // showEditControl and moveEditPoint.
        base.abortEdit();
    }

    static void showEditControlOf(OverlayBase base, Overlay overlay)
    {
        base.showEditControl(overlay);
    }

    static boolean moveEditPointOf(OverlayBase base, ValueStore position, long newStart, long newEnd, boolean dueToNeighborEdit)
    {
        return base.moveEditPoint(position, newStart, newEnd, dueToNeighborEdit);
    }


    /**
     * Runs once when the class loads, before any constructor can run, so instances exists by the
     * time the first tool registers itself.
     */
    static
    {
        textEditStarter = new TextEditStarter();
        AwtGlobalState.addKeyListener(textEditStarter);
        instances = new LinkedList();
    }

    /**
     * The kinds of element that a RootInspector can be asked about through hasElements.
     */
    public enum Element {
        CUSTOM,
        STYLE,
        TRANSITION,
        REMOVE_COLOR,
        ROTATION,
        LAYERING,
        OPACITY
    }

    public interface RootInspector {
        boolean hasElements(Element... elements);
    }
}
