/*
 * Manages one timed overlay selection: a span on the timeline holding a list of overlays, where
 * each overlay owns a sorted set of edits that change its values over time. A selection is either
 * loaded from a ModSelections store by index or built fresh with index -1, and saveTo writes it
 * back by hiding, resizing or adding the stored selection before it persists overlay instances and
 * edit changes. Value lookups walk an overlay's edits in order, take the last value set before the
 * given time, and ease from the previous value to an edit's value while inside that edit's span.
 * Static helpers build the default background, screen, mouse and webcam layout for a new project
 * and turn capture-time webcam states and chroma key settings into timed edits. Copy and clone
 * methods re-create overlays and their edits at another time, possibly on another timeline.
 */
package com.lorromex.edit;

import com.lorromex.CaptureAreaStore;
import com.lorromex.ExportConfig;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.CaptureSettings;
import com.lorromex.common.CaptureState;
import com.lorromex.common.FileUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.ScaledPosition;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.Supplier;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.TmpDir;
import com.lorromex.common.image.ChromaKeyImageFilter;
import com.lorromex.display.TiledBackground;
import com.lorromex.edit.overlay.OverlayTransitionInfo;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyle;
import com.lorromex.edit.overlay.OverlayStyleService;
import com.lorromex.edit.overlay.OverlayValueFactory;
import com.lorromex.edit.overlay.ValueMatcher;
import com.lorromex.edit.overlay.dim.ChromaImageOverlay;
import com.lorromex.edit.overlay.overlays.BackgroundOverlay;
import com.lorromex.edit.overlay.overlays.BaseOverlay;
import com.lorromex.edit.overlay.overlays.SimpleOverlay;
import com.lorromex.edit.overlay.overlays.HandleOverlay;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.edit.overlay.overlays.MagnifyOverlay;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.edit.overlay.overlays.VideoOverlay;
import com.lorromex.edit.value.EasingDimension;
import com.lorromex.edit.value.EasingPoint;
import com.lorromex.edit.value.EasingRectangle;
import com.lorromex.edit.value.ImageValueForSize;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.OverlayValueInterpolator;
import com.lorromex.edit.value.PIPDimension;
import com.lorromex.edit.value.PIPPoint;
import com.lorromex.edit.value.PIPState;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.type.DimValueType;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.ImageValueType;
import com.lorromex.edit.value.type.OverlayTransitionValueType;
import com.lorromex.edit.value.type.RichTextValueType;
import com.lorromex.edit.value.type.VideoOptionType;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.modify.ModSelectedOverlayVideo;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.TimeRange;
import com.lorromex.modify.VersionedSelectionAudio;
import com.lorromex.userdata.LocationObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Start and length live in the SpanHolder fields m_startMS and m_lenMS, which setSpan and
 * shiftStart write directly.
 */
public class OverlayedSelection extends SpanHolder {
    /**
     * Index of this selection within the stored ModSelections. It is -1 until saveTo adds the
     * selection, and it is replaced when resizeSelection returns a new index.
     */
    int                          m_selectionIndex;
    private ModSelections.Type   m_modSelectionType;
    /**
     * Holds every overlay of the selection, locked (deleted) ones included; getActiveOverlays
     * filters out the locked ones.
     */
    ArrayList                    m_overlays        = new ArrayList();
    /**
     * Maps each overlay to a TreeSet of its SelectionEdit objects, created lazily by getEditSet.
     * Lookups rely on the set's ordering to stop at the first edit past a time.
     */
    private Map                  m_overlaysToEdits = new HashMap();
    /**
     * Edits removed through removeEdit, kept in removal order until saveOverlays writes them as
     * deletions and clears the set.
     */
    private Set                  m_deleted         = new LinkedHashSet();
    /**
     * Initial and span edits; saveOverlays sends these to a start sink instead of a change sink.
     */
    private Set                  m_startEdits      = new HashSet();
    /**
     * Set by setSpan and shiftStart so that the next saveTo resizes the stored selection.
     */
    private boolean              m_updated;
    private String               m_modName;
    /**
     * Maps an edit key to guard spans that bound edit moves in adjustEditSpan and that force new
     * edits in findEditFor.
     */
    private Map                  m_typeToGuardEditPositions = new HashMap();
    /**
     * A span plus a value map whose entries override stored values while the time lies inside the
     * span.
     */
    private Pair                 m_tempSpanSettings;
    EditContext                  m_callBack;

    /**
     * Builds one OverlayedSelection per visible overlay-type selection, then adds the default
     * layout when the store holds none. An exception while loading one selection is logged and
     * only that selection is skipped.
     */
    public static List createFromSelections(ExportConfig exportConfig, ModSelections selections, EditContext callBack)
    {
        List validSelections = new ArrayList();

        int i = 0;
        // i advances for every stored selection, including skipped and non-overlay ones, so it
        // stays the index passed to getModName and getPosition.
        for (Iterator iter = selections.getSelections().iterator(); iter.hasNext(); i++) {
            ModSelections.Selection selection = (ModSelections.Selection) iter.next();

            if (selection.getType().isOverlay()) {
                if (selection.isHidden()) {
                    continue;
                }

                String modName = selections.getModName(i);
                TimeRange span = selections.getPosition(i, false);
                try {
                    OverlayedSelection overlaySelection = new OverlayedSelection(selections, modName, i, selection, span, callBack);
                    // Zero-length selections are dropped unless their first active overlay is
                    // global, because global overlays cover the whole duration regardless of span
                    // (see getOverlaySpan).
                    if (span.getLength() == 0 && !overlaySelection.getActiveOverlays().iterator().next().getType().isGlobal()) {
                        Logger3.debug("Ignoring overlay selection with 0 len: " + selection);
                        continue;
                    }
                    validSelections.add(overlaySelection);
                }
                catch (Exception e) {
                    Logger3.error("Failed to load overlay so ignoring: " + i + " modname: " + modName, e);
                }
            }
        }

        // Runs even when selections were found, since addDefaultOverlays itself checks whether any
        // overlay selection is stored.
        addDefaultOverlays(selections, exportConfig, validSelections, callBack);

        return validSelections;
    }

    /**
     * Adds a webcam selection if one is needed. Then, when a capture type is given, it applies
     * that capture's chroma key to the screen overlay and its webcam states to the webcam overlay,
     * saving each touched selection. startTime is where the capture begins in ms, and endTime is
     * the offset from it at which the earlier values are restored. Returns true only when a webcam
     * selection was added.
     */
    public static boolean addCaptureOverlays(String captureTypeString, long startTime, long endTime, ModSelections modSelections, EditController az, List selections, EditContext callBack)
    {
        boolean addedSelection = addWebcamOverlayIfMissing(modSelections, az, selections, callBack);
        if (captureTypeString != null) {
            CaptureState captureState = new CaptureState(modSelections.getTmpDir(), captureTypeString);
            // Looks up the screen overlay across all of the controller's selections; the pair
            // carries both the owning selection and the overlay.
            Pair p = findOverlayPair(az, Overlay.Type.screen);
            applyChromaKeyFilter(captureState, (OverlayedSelection)p.getFirst(), (ImageOverlay)p.getSecond(), startTime, endTime);

            ((OverlayedSelection)p.getFirst()).saveTo(modSelections);

            Map pipStates = captureState.getWebcamInfoByTime();
            if (!pipStates.isEmpty()) {
                p = findOverlayPair(az, Overlay.Type.webcam);
                Dimension canvasSize = az.getSize();
                Dimension webcamSize = captureState.getWebcamSize();
                // Places the webcam 10 px in from the bottom-right corner: a 1920x1080 canvas and
                // a 320x240 webcam give (1590, 830). applyPipStates falls back to this point for
                // states whose location is noPoint.
                Point defaultLocation = new Point(canvasSize.width-webcamSize.width-10, canvasSize.height-webcamSize.height-10);
                applyPipStates(captureState, (OverlayedSelection)p.getFirst(), (ImageOverlay)p.getSecond(), pipStates, startTime, endTime, defaultLocation);
                ((OverlayedSelection)p.getFirst()).saveTo(modSelections);
            }
        }

        return addedSelection;
    }

    /**
     * Acts only when the store has no overlay selection at all. It builds layouts in this order: a
     * background sized to the export, a screen filling the canvas, a mouse cursor that is a child
     * of the screen, and a webcam if one is missing. Each layout is saved as soon as it is built
     * so it gets its own selection index. The method ends by saving the style version and
     * recording a "created" undo point at time 0.
     */
    private static void addDefaultOverlays(ModSelections modSelections, ExportConfig eConfig, List overlaySelections, EditContext callBack) {
        if (!hasEnabledSelection(modSelections)) {
            // New default layouts are stored in the v2 format.
            modSelections.setVersion(ModSelections.Version.v2);
            OverlayedSelection bgRect = createLayoutSelection(new SpanHolder(0L, 0L), callBack);
            BackgroundOverlay bg = (BackgroundOverlay)bgRect.createOverlay(Overlay.Type.background);
            bg.setSize(eConfig.getSize());
            bgRect.saveTo(modSelections);
            overlaySelections.add(bgRect);

            OverlayedSelection rect = createLayoutSelection(new SpanHolder(0L, 0L), callBack);
            ImageOverlay image2 = (ImageOverlay)rect.createOverlay(Overlay.Type.screen);
            image2.setOriginalSize(eConfig.getSize());
            image2.setSize(eConfig.getSize());
            image2.setPosition(new Point(0, 0));
            // The zoom rectangle is the whole export area starting at the origin.
            image2.setZoom(new Rectangle(new Point(0,0), eConfig.getSize()), false);
            // Adds opacity edits to the screen for the periods when the webcam is big; it must run
            // before the save below so those edits are persisted.
            applyWebcamDimming(modSelections, rect, image2);

            rect.saveTo(modSelections);
            overlaySelections.add(rect);

            OverlayedSelection cursorRect = createLayoutSelection(new SpanHolder(0L, 0L), callBack);
            // The cursor overlay is created with the screen overlay as its parent.
            SimpleOverlay cursor = (SimpleOverlay)cursorRect.createOverlay(Overlay.Type.mouse, image2);
            cursorRect.saveTo(modSelections);
            overlaySelections.add(cursorRect);

            // When no webcam was added, the capture settings at time 0 may still carry a chroma
            // key filter; that filter goes onto the screen overlay and the screen selection is
            // saved again.
            if (!addWebcamOverlayIfMissing(modSelections, eConfig, overlaySelections, callBack)) {
                CaptureState state = new CaptureState(modSelections.getTmpDir(), modSelections.getCaptureName());
                CaptureSettings settings = (CaptureSettings) state.getWebcamInfoByTime().get(0L);

                if (settings != null && settings.chromaKeyFilter != null) {
                    image2.setChromaKeyFilter(settings.chromaKeyFilter);
                    rect.saveTo(modSelections);
                }
            }

            callBack.getStyleService().saveVersion();

            // The undo point records the style service's publish type and the version just saved.
            modSelections.addUndoPoint((new ModSelections.UndoPoint("created", 0L)).setPublishType(callBack.getStyleService().getPublishType()).setStyleVersion(callBack.getStyleService().getVersion()));
        }
    }

    /**
     * Adds a webcam layout selection when the config is active (for a BooleanStateSource) or
     * looping (for any other config) and no listed selection has a webcam as its first active
     * overlay. Returns true when a selection was added.
     */
    private static boolean addWebcamOverlayIfMissing(ModSelections modSelections, ExportConfig eConfig, List overlaySelections, EditContext callBack) {
        if (eConfig instanceof BooleanStateSource && ((BooleanStateSource)eConfig).isActive() || !(eConfig instanceof BooleanStateSource) && eConfig.isLooping()) {
            boolean hasWebcam = false;
            for (Iterator iter = overlaySelections.iterator(); iter.hasNext();) {
                OverlayedSelection oSelection = (OverlayedSelection)iter.next();
                // Only the first active overlay of each selection is checked for the webcam type.
                if (oSelection.hasActiveOverlays() && oSelection.getActiveOverlays().iterator().next().getType() == Overlay.Type.webcam) {
                    hasWebcam = true;
                    break;
                }
            }

            if (!hasWebcam) {
                final Dimension canvasSize = eConfig.getSize();
                CaptureState state = new CaptureState(modSelections.getTmpDir(), modSelections.getCaptureName());
                Map pipStates = state.getWebcamInfoByTime();
                Dimension webcamSize = state.getWebcamSize();
                // This is the placement used before a stored capture area or the time-0 capture
                // settings are applied.
                Point defaultLocation = new Point(canvasSize.width-webcamSize.width-10, canvasSize.height-webcamSize.height-10);
                ChromaKeyImageFilter chromaKeyFilter = null;

                // A stored capture area replaces both the size and the location.
                if (CaptureAreaStore.hasStoredArea(modSelections.getTmpDir(), modSelections.getCaptureName())) {
                    CaptureAreaStore areaStore = new CaptureAreaStore(modSelections.getTmpDir(), modSelections.getCaptureName());
                    Rectangle area = areaStore.getArea(canvasSize);
                    webcamSize = area.getSize();
                    defaultLocation = area.getLocation();
                }

                // Keeps the location from before the time-0 settings, so later states with noPoint
                // fall back to it and not to the time-0 location.
                final Point fPreviousLocation = defaultLocation;
                CaptureSettings settings = (CaptureSettings) pipStates.get(0L);
                if (settings != null && settings.location != null && settings.size != null) {
                    // A noPoint location keeps the computed default, but the size and chroma
                    // filter from the settings still apply.
                    if (!settings.location.equals(CaptureState.noPoint)) {
                        defaultLocation = settings.location;
                    }
                    webcamSize = settings.size;
                    chromaKeyFilter = settings.chromaKeyFilter;
                }

                // The zoom covers the whole webcam frame at its chosen size.
                Rectangle webcamZoom = new Rectangle(0, 0, webcamSize.width, webcamSize.height);

                OverlayedSelection rect = createLayoutSelection(new SpanHolder(0L, 0L), callBack);
                ImageOverlay image2 = (ImageOverlay)rect.createOverlay(Overlay.Type.webcam);
                image2.setOriginalSize(webcamSize);
                image2.setSize(webcamSize);
                image2.setPosition(defaultLocation);
                image2.setChromaKeyFilter(chromaKeyFilter);
                image2.setZoom(webcamZoom, false);
                image2.setShadow(ShadowValue.fuzzy);

                // With startTime 0, values at time 0 go straight onto the overlay. With endTime
                // -1, applyEndValues does nothing, so no restore edit is added.
                applyPipStates(state, rect, image2, pipStates, 0L, -1L, fPreviousLocation);
                rect.saveTo(modSelections);
                overlaySelections.add(rect);
                return true;
            }
        }
        return false;
    }

    /**
     * Dims the screen overlay to 30% opacity while the capture's webcam mode is big and restores
     * 100 when the mode leaves big, adding one edit per mode change. Dimming is skipped entirely
     * when every webcam state is big, because that is treated as a webcam-only capture.
     */
    private static void applyWebcamDimming(ModSelections modSelections, OverlayedSelection rect, ImageOverlay image2)
    {
        boolean inBig = false;
        float webcamOpacityDim = .3f;
        CaptureState state = new CaptureState(modSelections.getTmpDir(), modSelections.getCaptureName());
        // For webcam recordings, the capture's chroma key filter goes onto the screen overlay.
        if ("webcam".equals(state.getRecordingType())) {
            image2.setChromaKeyFilter(state.getChromaKeyFilter());
        }

        Map pipStates = state.getWebcamInfoByTime();
        SortedSet pauseAndResumePoints = state.getPauseAndResumePoints();
        boolean webcamOnly = false;

        // webcamOnly ends true only if every state is big; the first non-big state sets it false
        // and stops the loop. An empty map leaves it false.
        for (Iterator iter = pipStates.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            CaptureSettings pipState = (CaptureSettings) entry.getValue();
            if (pipState.webcamMode != CaptureState.CaptureWebcamWithScreenType.big) {
                webcamOnly = false;
                break;
            }
            else {
                webcamOnly = true;
            }
        }

        if (webcamOnly) {
            Logger3.debug("Found only BIG webcam so this is really just a webcam only capture and we won't add any dimming.");
            return;
        }

        for (Iterator iter = pipStates.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            long time = ((Long)entry.getKey()).longValue();
            CaptureSettings pipState = (CaptureSettings) entry.getValue();

            // A state at time 0 sets the opacity on the overlay directly; later states become
            // timed edits.
            if (time != 0L) {
                SpanHolder edit = null;
                // Right after a pause/resume point the change is instant, a zero-length edit at
                // time. Otherwise it ramps over the preceding second: time 5000 gives a span of
                // 4000+1000, and a time below 1000 such as 500 gives a zero-length edit at 500.
                if (pauseAndResumePoints.contains(time-1L)) {
                    edit = new SpanHolder(time, 0L);
                }
                else {
                    edit = new SpanHolder(time < 1000L ? time : time - 1000L, time < 1000L ? 0L : 1000L);
                }

                // Only changes of mode produce edits; consecutive big or consecutive non-big
                // states add nothing.
                if (inBig != (pipState.webcamMode == CaptureState.CaptureWebcamWithScreenType.big)) {
                    ValueStore editSelection = rect.addEdit(image2, "POSITION", edit);
                    if (inBig && pipState.webcamMode != CaptureState.CaptureWebcamWithScreenType.big) {
                        inBig = false;
                        editSelection.setValue(ImageValueType.opacity, 100);
                    }
                    else if (!inBig && pipState.webcamMode == CaptureState.CaptureWebcamWithScreenType.big) {
                        inBig = true;
                        // (int)(0.3f * 100) gives 30.
                        editSelection.setValue(ImageValueType.opacity, (int)(webcamOpacityDim * 100));
                    }
                }
            }
            else if (pipState.webcamMode == CaptureState.CaptureWebcamWithScreenType.big) {
                inBig = true;
                image2.setOpacity(webcamOpacityDim, false);
            }
        }
    }
    
    /**
     * Sets the screen overlay's chroma key filter at startTime. The value is the capture's filter
     * for webcam recordings that have one, and the type default otherwise. The previous filter is
     * restored at startTime+endTime. Returns whether any edit was written; a change at absolute
     * time 0 goes straight onto the overlay and does not count.
     */
    private static boolean applyChromaKeyFilter(CaptureState state, OverlayedSelection overlaySelection, ImageOverlay overlay, long startTime, long endTime) {
        SortedSet pauseAndResumePoints = state.getPauseAndResumePoints();
        
        // defaultMap keeps the value at startTime for the restore step, while endValueMap starts
        // as a copy and tracks the last value written.
        Map defaultMap = new HashMap();
        defaultMap.put(ImageValueType.chromaKeyImageFilter, overlay.getValueAt(ImageValueType.chromaKeyImageFilter, startTime));
        Map endValueMap = new HashMap();
        for (Iterator iter = defaultMap.keySet().iterator(); iter.hasNext(); ) {
            ImageValueType key = (ImageValueType) iter.next();
            endValueMap.put(key, defaultMap.get(key));
        }
        Map currentTimeMap = new HashMap();
        if ("webcam".equals(state.getRecordingType()) && state.getChromaKeyFilter() != null) {
            currentTimeMap.put(ImageValueType.chromaKeyImageFilter, state.getChromaKeyFilter());
        }
        else {
            currentTimeMap.put(ImageValueType.chromaKeyImageFilter, ImageValueType.chromaKeyImageFilter.getDefaultValue());
        }
        // An offset of 0 puts the change at startTime itself, so any edit created is zero length.
        boolean overlayUpdated = applyValueChanges(overlay, startTime, 0L, currentTimeMap, endValueMap, pauseAndResumePoints, overlaySelection);
        overlayUpdated |= applyEndValues(overlay, startTime, endTime, defaultMap, endValueMap, overlaySelection);

        return overlayUpdated;
    }

    /**
     * Turns capture-time webcam states into edits on the webcam overlay: hide/show, PIP size and
     * zoom, position and chroma key, each placed at its time offset from startTime. States are
     * visited in the map's iteration order, and each one writes only the values that differ from
     * those currently in effect. At the end, if endTime is positive, the starting values are
     * restored.
     */
    private static void applyPipStates(CaptureState captureState, OverlayedSelection overlaySelection, ImageOverlay overlay, Map pipStates, long startTime, long endTime, Point defaultLocation) {
        SortedSet pauseAndResumePoints = captureState.getPauseAndResumePoints();
        // Screen size changes during the capture, keyed by time offset; webcam values are
        // expressed relative to the screen size in effect.
        SortedMap webcamResizeEvents = captureState.getSizeByTime();
        Dimension previousSize = overlay.getDefaultSize();
        
        Map defaultMap = new HashMap();
        defaultMap.put(ImageValueType.hide, overlay.getValueAt(ImageValueType.hide, startTime));
        defaultMap.put(ImageValueType.size, overlay.getValueAt(ImageValueType.size, startTime));
        defaultMap.put(ImageValueType.position, overlay.getValueAt(ImageValueType.position, startTime));
        defaultMap.put(ImageValueType.reset_position, overlay.getValueAt(ImageValueType.reset_position, startTime));
        defaultMap.put(ImageValueType.zoom, overlay.getValueAt(ImageValueType.zoom, startTime));
        defaultMap.put(ImageValueType.reset_size, overlay.getValueAt(ImageValueType.reset_size, startTime));
        defaultMap.put(ImageValueType.chromaKeyImageFilter, overlay.getValueAt(ImageValueType.chromaKeyImageFilter, startTime));

        Map endValueMap = new HashMap();
        for (Iterator iter = defaultMap.keySet().iterator(); iter.hasNext();) {
            ImageValueType key = (ImageValueType) iter.next();
            endValueMap.put(key, defaultMap.get(key));
        }

        Iterator iter = pipStates.entrySet().iterator();
        Map.Entry entry = null;

        for (; iter.hasNext();) {
            entry = (Map.Entry) iter.next();
            long time = ((Long) entry.getKey()).longValue();
            CaptureSettings pipState = (CaptureSettings) entry.getValue();

            // Takes the last resize at or before this state's time. For example, resizes at 0 and
            // 4000 with a state at 3000 pick the size set at 0. When no resize has happened yet,
            // the previous size is kept.
            Dimension screenSize = previousSize;
            Iterator sizeIter = webcamResizeEvents.entrySet().iterator();
            for (; sizeIter.hasNext();) {
                Map.Entry sizeEntry = (Map.Entry) sizeIter.next();
                if (time < (Long) sizeEntry.getKey()) {
                    break;
                }
                screenSize = (Dimension) sizeEntry.getValue();
            }

            Map currentTimeMap = new HashMap();
            if (pipState.webcamMode == CaptureState.CaptureWebcamWithScreenType.hide) {
                // 0f hides the overlay, and the 1f set below shows it again.
                currentTimeMap.put(ImageValueType.hide, 0f);
            }
            else {
                // Big webcams use the centered PIP state; every other mode uses floating.
                PIPState endPIPState = pipState.webcamMode == CaptureState.CaptureWebcamWithScreenType.big ? PIPState.center : PIPState.floating;
                // Unhides only when the value currently in effect is hidden.
                if (endValueMap.get(ImageValueType.hide).equals(0f) && pipState.webcamMode != null) {
                    currentTimeMap.put(ImageValueType.hide, 1f);
                }
                
                // When this state has no size, the size currently in effect is resolved through
                // the overlay.
                Dimension webcamSize = pipState.size != null ? pipState.size : (Dimension) overlay.getValue(ImageValueType.size, (Serializable) endValueMap.get(ImageValueType.size));

                // Size, reset size and zoom are rewritten when the state carries a size or when
                // the screen size changed since the previous state. Each is wrapped with the
                // screen size so it can be scaled.
                if (pipState.size != null || !previousSize.equals(screenSize)) {
                    PIPDimension sizeValue = new PIPDimension(webcamSize, endPIPState);
                    currentTimeMap.put(ImageValueType.size, new ImageValueForSize(sizeValue, webcamSize, screenSize));
                    currentTimeMap.put(ImageValueType.reset_size, webcamSize);
                    Rectangle webcamZoom = new Rectangle(0, 0, webcamSize.width, webcamSize.height);
                    currentTimeMap.put(ImageValueType.zoom, new ImageValueForSize(webcamZoom, webcamSize, screenSize));
                }
                
                if (pipState.location != null) {
                    Point location = pipState.location;
                    Dimension locationScreenSize = screenSize;
                    // noPoint keeps the webcam at the last non-big location, read against the
                    // previous screen size.
                    if (location.equals(CaptureState.noPoint)) {
                        location = defaultLocation;
                        locationScreenSize = previousSize;
                    }
                    // Big states do not move the fallback, so a later noPoint state returns to the
                    // earlier floating spot.
                    if (pipState.webcamMode != CaptureState.CaptureWebcamWithScreenType.big) {
                        defaultLocation = new Point(location);
                    }
                    PIPPoint webcamPosition = new PIPPoint(location, endPIPState);
                    currentTimeMap.put(ImageValueType.position, new ImageValueForSize(webcamPosition, webcamSize, locationScreenSize));
                    currentTimeMap.put(ImageValueType.reset_position, new ImageValueForSize(webcamPosition, webcamSize, locationScreenSize));
                }
            }
            if (pipState.chromaKeyFilter != null) {
                currentTimeMap.put(ImageValueType.chromaKeyImageFilter, pipState.chromaKeyFilter);
            }
            applyValueChanges(overlay, startTime, time, currentTimeMap, endValueMap, pauseAndResumePoints, overlaySelection);
            previousSize = screenSize;
        }
        applyEndValues(overlay, startTime, endTime, defaultMap, endValueMap, overlaySelection);
    }

    /**
     * Writes each entry of currentTimeMap whose value differs from endValueMap at time
     * startTime+endTime, and updates endValueMap to match. At absolute time 0 the values go
     * straight onto the overlay. Otherwise all changed values share one edit, created when first
     * needed. Returns true only if that edit was written to.
     */
    private static boolean applyValueChanges(ImageOverlay overlay, long startTime, long endTime, Map currentTimeMap, Map endValueMap, SortedSet pauseAndResumePoints, OverlayedSelection overlaySelection) {
        boolean modified = false;
        Iterator iter;
        Map.Entry entry;
        // endTime is an offset here: a start of 10000 with offset 3000 gives 13000.
        long time = startTime + endTime;
        ValueStore editSelection = null;
        for (iter = currentTimeMap.entrySet().iterator(); iter.hasNext();) {
            entry = (Map.Entry) iter.next();
            Object value = endValueMap.get(entry.getKey());
            if (value == null || !value.equals(entry.getValue())) {
                endValueMap.put(entry.getKey(), entry.getValue());
                if (time == 0L) {
                    overlay.setValue((EditValueType)entry.getKey(), (Serializable) entry.getValue());
                }
                else {
                    if (editSelection == null) {
                        SpanHolder edit = null;
                        // The edit ramps over the second before time, unless the change is at
                        // startTime itself or one ms after a pause/resume offset. For example,
                        // 13000 gives a span of 12000+1000, while a time of 600 gives a
                        // zero-length edit at 600.
                        if (time != startTime && !pauseAndResumePoints.contains(endTime-1L)) {
                            edit = new SpanHolder(time < 1000L ? time : time - 1000L, time < 1000L ? 0L : 1000L);
                        }
                        else {
                            edit = new SpanHolder(time, 0L);
                        }
                        editSelection = overlaySelection.addEdit(overlay, "POSITION", edit);
                    }
                    editSelection.setValue((EditValueType)entry.getKey(), (Serializable) entry.getValue());
                    modified = true;
                }
            }
        }
        return modified;
    }

    /**
     * Adds one zero-length edit at startTime+endTime that sets every key of defaultMap back to its
     * starting value. This happens only when endTime is positive and at least one key's last
     * written value differs. Returns whether the edit was added.
     */
    private static boolean applyEndValues(ImageOverlay overlay, long startTime, long endTime, Map defaultMap, Map endValueMap, OverlayedSelection overlaySelection) {
        if (endTime <= 0L) {
            return false;
        }
        boolean sizeSet = false;
        for (Iterator iter = defaultMap.keySet().iterator(); iter.hasNext();) {
            ImageValueType key = (ImageValueType) iter.next();
            if (!endValueMap.get(key).equals(defaultMap.get(key))) {
                sizeSet = true;
                break;
            }
        }
        if (!sizeSet) {
            return false;
        }

        // All keys of defaultMap are written, not just the changed ones.
        ValueStore editSelection = overlaySelection.addEdit(overlay, "POSITION", new SpanHolder(startTime + endTime, 0L));
        for (Iterator iter = defaultMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            editSelection.setValue((EditValueType)entry.getKey(), (Serializable) entry.getValue());
        }

        return true;
    }

    /**
     * True when any stored selection has an overlay type, hidden ones included.
     */
    private static boolean hasEnabledSelection(ModSelections modSelections) {
        for (Iterator iter = modSelections.getSelections().iterator(); iter.hasNext();) {
            ModSelections.Selection s = (ModSelections.Selection) iter.next();
            if (s.getType().isOverlay()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates a new unstored selection of layout type; its index stays -1 until saveTo.
     */
    public static OverlayedSelection createLayoutSelection(TimeSpan span, EditContext callBack)
    {
        return new OverlayedSelection(span, ModSelections.Type.layout, callBack);
    }

    public static OverlayedSelection createSelection(TimeSpan span, ModSelections.Type type, EditContext callBack)
    {
        return new OverlayedSelection(span, type, callBack);
    }

    /**
     * Loads a stored selection. The span comes from the given range and the index and type from
     * the store, then loadOverlays reads its overlays and edits. m_modName is read from the store
     * for the index, while loadOverlays uses the name that was passed in.
     */
    protected OverlayedSelection(ModSelections modSelections, String modName, int selectionIndex, ModSelections.Selection selection, TimeSpan span, EditContext callBack)
    {
        super(span.getStart(), span.getLength());
        m_selectionIndex = selectionIndex;
        m_modSelectionType = selection.getType();
        m_modName = modSelections.getModName(m_selectionIndex);
        m_callBack = callBack;

        loadOverlays(modSelections, modName);
    }

    /**
     * Creates an unstored selection with an explicit start and length in ms; index -1 marks it as
     * not yet in any store.
     */
    protected OverlayedSelection(long startMS, long len, ModSelections.Type type, EditContext callBack)
    {
        super(startMS, len);
        m_modSelectionType = type;
        m_selectionIndex = -1;
        m_callBack = callBack;
    }
    
    protected OverlayedSelection(TimeSpan span, ModSelections.Type type, EditContext callBack)
    {
        super(span);
        m_modSelectionType = type;
        m_selectionIndex = -1;
        m_callBack = callBack;
    }

    public int getSelectionIndex()
    {
        return m_selectionIndex;
    }

    /**
     * adjustEditSpan and findEditFor walk these positions in their set order, with adjustEditSpan
     * stopping at the first guard that ends after an edit's start.
     */
    public void setGuardEditPositions(String editKey, SortedSet positions)
    {
        m_typeToGuardEditPositions.put(editKey, positions);
    }

    /**
     * Persists this selection into the store unless the store is read-only. Locked overlays at the
     * head of the list are dropped from the layer order. If the scan finds no unlocked overlay,
     * including when the list is empty, a stored selection is hidden and nothing else is written.
     * Otherwise a changed span resizes the stored selection, a new selection is added to get an
     * index, and overlays and edits are saved under the selection's mod name.
     */
    public void saveTo(ModSelections modSelections)
    {
        if (modSelections.isReadOnly()) {
            return;
        }

        long[] layerOrder = modSelections.getLayerOrder();
        List layerOrderList = new ArrayList(layerOrder != null ? layerOrder.length : 0);
        boolean hasLayerOrder = layerOrder != null;
        if (hasLayerOrder) {
            for (long id : layerOrder) {
                layerOrderList.add(id);
            }
        }

        boolean allLocked = true;
        boolean someLocked = false;
        // The loop stops at the first unlocked overlay, so only locked overlays before it leave
        // the layer order, and allLocked stays true only if there is no unlocked overlay.
        for (Iterator iter = m_overlays.iterator(); iter.hasNext();) {
            Overlay overlay = (Overlay) iter.next();
            if (overlay.isLocked()) {
                someLocked = true;
                layerOrderList.remove(overlay.getId());
            }
            else {
                allLocked = false;
                break;
            }
        }
        if (someLocked && hasLayerOrder) {
            layerOrder = new long[layerOrderList.size()];

            for (int i = 0; i < layerOrderList.size(); i++) {
                layerOrder[i] = (Long) layerOrderList.get(i);
            }
            modSelections.setLayerOrder(layerOrder);
        }

        if (allLocked) {
            if (m_selectionIndex != -1) {
                modSelections.setSelectionHidden(m_selectionIndex, true);
            }
            return;
        }

        if (m_updated && m_selectionIndex != -1) {
            Logger3.debug("Overlay span updated so changing selection: " + m_selectionIndex);
            // resizeSelection may return a different index, so the field is replaced.
            m_selectionIndex = modSelections.resizeSelection(m_selectionIndex, getStart(), getLength(), 0);
        }

        boolean changedSet = false;
        if (m_selectionIndex == -1) {
            // changedSet tells saveState that the selection was newly added.
            m_selectionIndex = modSelections.addSelection(new ModSelections.Selection(getStart(), getLength(), m_modSelectionType, 0, 0, 0));
            changedSet = true;
        }


        String name = modSelections.getModName(m_selectionIndex);
        saveOverlays(modSelections, name, changedSet);
    }

    /**
     * Copies this selection into another store at destStartTime, limited to localSpan, the part of
     * this timeline being copied. Returns a pair of a copied flag and a list of (source, new)
     * overlay pairs. Background, mouse and drawing overlays are not copied. Webcam and screen
     * overlays are merged into the destination's existing overlay of that type. Other overlays
     * must overlap localSpan; they get a new selection with clipped, shifted edits plus copies of
     * this selection's files.
     */
    public Pair copyToSelection(ModSelections destSelections, EditController az, long destStartTime,
            long destEndTime, LocationObject locationObject, SpanHolder localSpan) {
        Pair copied = new Pair(false, new ArrayList());
        Overlay mainOverlay = getActiveOverlays().iterator().next();
        if (mainOverlay.getType() == Overlay.Type.background || mainOverlay.getType() == Overlay.Type.mouse ||
                mainOverlay.getType() == Overlay.Type.drawing) {
            return copied.withFirst(false);
        }

        if (mainOverlay.getType() == Overlay.Type.webcam) {
            Overlay layerOverlay = getWebcamOverlay(mainOverlay, az, destSelections, destStartTime, localSpan);
            if (layerOverlay != null) {
                ((List)copied.getSecond()).add(new Pair(mainOverlay, layerOverlay));
            }
            return copied.withFirst(true);
        }

        if (mainOverlay.getType() == Overlay.Type.screen) {
            applyScreenOverlay(mainOverlay, az, destSelections, destStartTime, localSpan);
            return copied.withFirst(true);
        }

        if (!localSpan.overlaps(this)) {
            return copied.withFirst(false);
        }

        TimeSpan activeSpan = localSpan.intersect(new SpanHolder(getStart(), getLength()));
        // A transition that ends exactly at destEndTime is moved to start there, and pulled back
        // if the destination timeline is too short. For example, length 1000, destEndTime 8000,
        // effective duration 10000 and destStartTime 9500 leave 500 ms, so it starts at 7500.
        if (mainOverlay.getType() == Overlay.Type.transition) {
            long newStart = getStart();
            if (getStart()+getLength() == destEndTime) {
                newStart = destEndTime;
                if (az.getTimeline().getEffectiveDuration() - destStartTime < getLength()) {
                    newStart -= getLength() - (az.getTimeline().getEffectiveDuration() - destStartTime);
                }
            }
        
            activeSpan = new SpanHolder(newStart, getLength());
        }

        // The start is shifted by destStartTime minus the local span's start. For example, an
        // active span from 3000 within a local span from 2000, pasted at 10000, starts at 11000.
        OverlayedSelection selection = new OverlayedSelection(new SpanHolder(destStartTime+activeSpan.getStart()-localSpan.getStart(), activeSpan.getLength()), m_modSelectionType, az.getPlayback());
        for (Iterator overlayIter = getActiveOverlays().iterator(); overlayIter.hasNext();) {
            Overlay overlay = (Overlay)overlayIter.next();
            HandleOverlay parent = null;
            if (overlay.getParent() != null) {
                parent = getScreenOverlay(az);
            }

            Overlay newOverlay = selection.createOverlayWithStyle(overlay.getType(), parent, m_callBack.getStyleService().getOrCreateStyle(overlay), false);
            ((List)copied.getSecond()).add(new Pair(overlay, newOverlay));
            Set editSet = getEditSet(overlay);
            for (Iterator editIter = editSet.iterator(); editIter.hasNext();) {
                SelectionEdit edit = (SelectionEdit) editIter.next();
                // The initial edit's values go into the new overlay's own initial edit rather than
                // into a new timed edit.
                if (edit.isInitial()) {
                    selection.findInitialEdit(newOverlay).applyEdit(edit);
                    continue;
                }
                // Other edits are kept only where they overlap localSpan; they are clipped to it
                // and moved by the same offset as the selection.
                if (localSpan.overlaps(new SpanHolder(edit.getStart(), edit.getLength()))) {
                    TimeSpan editSpan = localSpan.intersect(new SpanHolder(edit.getStart(), edit.getLength()));
                    SelectionEdit newEdit = SelectionEdit.create(newOverlay.getId(), new SpanHolder(destStartTime + editSpan.getStart() - localSpan.getStart(), editSpan.getLength()));
                    newEdit.applyEdit(edit);
                    selection.getEditSet(newOverlay).add(newEdit);
                }
            }
        }
        // Saved before the files are copied so that the destination index and mod name exist.
        selection.saveTo(destSelections);
            
        TmpDir sourceDir = locationObject.getTmpDir();
        TmpDir destDir = destSelections.getTmpDir();
        String modName = destSelections.getModName(selection.m_selectionIndex);
        // Copies each file named with this selection's mod name plus a dot, except those ending in
        // .vc, to the destination mod name with the same last suffix. A failed copy aborts with a
        // RuntimeException.
        for (Iterator iter = sourceDir.listFiles(m_modName + ".").iterator(); iter.hasNext();) {
            String name = (String) iter.next();
            if (!name.endsWith(".vc")) {
                File from = sourceDir.getFile(name);
                File to = destDir.getFileWithSuffix(modName, name.substring(name.lastIndexOf(".")));
                Logger3.debug("Copying file for overlays: " + from + " -> " + to);
                try {
                    FileUtils.copyFile(from, to, null);
                }
                catch (IOException e) {
                    throw new RuntimeException("Failed to copy file: " + from  + " -> " + to, e);
                }
            }
        }

        return copied.withFirst(true);
    }

    /**
     * Builds an unstored copy of this selection starting at startTime on the controller's
     * timeline. The copy is cut to the room left there, which is the minimum of the length and the
     * effective duration minus startTime. Edits are applied with the fit between this canvas size
     * and the controller's size. Nothing is saved.
     */
    public OverlayedSelection cloneAt(EditController az, long startTime)
    {
        SpanHolder localSpan = new SpanHolder(getStart(), Math.min(getLength(), az.getTimeline().getEffectiveDuration() - startTime));
        
        Overlay mainOverlay = getActiveOverlays().iterator().next();

        TimeSpan activeSpan = localSpan.intersect(new SpanHolder(getStart(), getLength()));
        if (mainOverlay.getType() == Overlay.Type.transition) {
            long newStart = getStart();
            if (getStart()+getLength() == m_callBack.getDuration()) {
                newStart = m_callBack.getDuration();
                if (az.getTimeline().getEffectiveDuration() - startTime < getLength()) {
                    newStart -= getLength() - (az.getTimeline().getEffectiveDuration() - startTime);
                }
            }

            activeSpan = new SpanHolder(newStart, getLength());
        }

        // The fit of the source canvas into the target canvas, passed to every applyEdit below.
        ScaledPosition pos = ImageUtils.computeFit(m_callBack.getSize(), az.getSize());
        OverlayedSelection copy = new OverlayedSelection(startTime+activeSpan.getStart()-localSpan.getStart(), activeSpan.getLength(), m_modSelectionType, az.getPlayback());

        for (Iterator overlayIter = getActiveOverlays().iterator(); overlayIter.hasNext();) {
            Overlay overlay = (Overlay)overlayIter.next();
            HandleOverlay parent = null;
            if (overlay.getParent() != null) {
                parent = getScreenOverlay(az);
            }

            Overlay newOverlay = copy.createOverlayWithStyle(overlay.getType(), parent, m_callBack.getStyleService().getOrCreateStyle(overlay), true);
            if (newOverlay.getType() == Overlay.Type.image) {
                // Image overlays pass on whether the source's chroma key is forced off, and the
                // caches of both source and copy are reset.
                ChromaImageOverlay imageOverlay1 = ((ChromaImageOverlay)overlay.getHandler());
                ChromaImageOverlay imageOverlay2 = ((ChromaImageOverlay)newOverlay.getHandler());
                imageOverlay2.setForceFilter(imageOverlay1.isForceFilter());
                imageOverlay1.reset();
                imageOverlay2.reset();
            }
            Set editSet = getEditSet(overlay);
            for (Iterator editIter = editSet.iterator(); editIter.hasNext();) {
                SelectionEdit edit = (SelectionEdit) editIter.next();
                if (edit.isInitial()) {
                    copy.findInitialEdit(newOverlay).applyEdit(edit, pos);
                    continue;
                }
                if (localSpan.overlaps(new SpanHolder(edit.getStart(), edit.getLength()))) {
                    TimeSpan editSpan = localSpan.intersect(new SpanHolder(edit.getStart(), edit.getLength()));
                    SelectionEdit newEdit = SelectionEdit.create(newOverlay.getId(), new SpanHolder(startTime + editSpan.getStart() - localSpan.getStart(), editSpan.getLength()));
                    newEdit.applyEdit(edit, pos);
                    copy.getEditSet(newOverlay).add(newEdit);
                }
            }
        }

        return copy;
    }

    /**
     * Runs applyFromSupplier with a WebcamOverlayFactory. Returns the first overlay the factory
     * placed in destOverlays, or null if it placed none.
     */
    private Overlay getWebcamOverlay(final Overlay sourceOverlay, EditController az, ModSelections destSelections, long destStartTime, SpanHolder localSpan) {
        final List destOverlays = new ArrayList();
        applyFromSupplier(sourceOverlay, destSelections, destStartTime, localSpan, new WebcamOverlayFactory(this, az, destOverlays));

        return destOverlays.isEmpty() ? null : (Overlay)destOverlays.get(0);
    }

    private void applyScreenOverlay(final Overlay sourceOverlay, EditController az, ModSelections destSelections, long destStartTime, SpanHolder localSpan) {
        applyFromSupplier(sourceOverlay, destSelections, destStartTime, localSpan, new ScreenSupplier(this, az));
    }

    /**
     * Copies the part of sourceOverlay's edits that falls in localSpan onto the supplier's
     * overlay, starting at destStartTime. It ends with an edit that returns changed values to
     * those in effect at destStartTime. Edits ending at or before the span's start are folded into
     * one initial edit, so the state at the span's start carries over. The supplier's pair gives
     * the destination selection and overlay, and that selection is saved at the end.
     */
    private void applyFromSupplier(final Overlay sourceOverlay, ModSelections destSelections, long destStartTime,
            SpanHolder localSpan, Supplier supplier) {
        Pair p = (Pair) supplier.get();
        final Overlay destOverlay = (Overlay)p.getSecond();
        final OverlayedSelection overlaySelection = (OverlayedSelection) p.getFirst();
        
        // These are the destination's values at destStartTime. They are the baseline for skipping
        // a no-op initial edit and for the closing restore.
        final Serializable startSize = overlaySelection.getValueAtTime(destOverlay, destStartTime, ImageValueType.size);
        final Serializable startPosition = overlaySelection.getValueAtTime(destOverlay, destStartTime, ImageValueType.position);
        final Serializable startZoom = overlaySelection.getValueAtTime(destOverlay, destStartTime, ImageValueType.zoom);
        final Serializable startOpacity = overlaySelection.getValueAtTime(destOverlay, destStartTime, ImageValueType.opacity);
        final Serializable startChromaKeyFilter = overlaySelection.getValueAtTime(destOverlay, destStartTime, ImageValueType.chromaKeyImageFilter);
        
        Map defaultMap = new HashMap() {{
            put(ImageValueType.size, startSize);
            put(ImageValueType.position, startPosition);
            put(ImageValueType.zoom, startZoom);
            put(ImageValueType.opacity, startOpacity);
            put(ImageValueType.chromaKeyImageFilter, startChromaKeyFilter);
        }};

        List localEdits = new ArrayList();
        SelectionEdit initialEdit = new SelectionEdit(sourceOverlay.getId(), new SpanHolder(localSpan.getStart(), 0L));
        localEdits.add(initialEdit);
        Set editSet = getEditSet(sourceOverlay);
        for (Iterator editIter = editSet.iterator(); editIter.hasNext();) {
            SelectionEdit edit = (SelectionEdit) editIter.next();
            if (edit.getStart() + edit.getLength() <= localSpan.getStart()) {
                for (Iterator iter3 = edit.getPropertyKeys().iterator(); iter3.hasNext();) {
                    EditValueType key = (EditValueType) iter3.next();
                    initialEdit.setValue(key, edit.getValue(key));
                }
            }
            else if (localSpan.overlaps(new SpanHolder(edit.getStart(), edit.getLength()))) {
                    localEdits.add(edit);
            }
        }

        // Opacity and chroma key get their type defaults when no earlier edit set them, so the
        // copy does not keep the destination's values for them.
        if (!initialEdit.getPropertyKeys().contains(ImageValueType.opacity)) {
            initialEdit.setValue(ImageValueType.opacity, ImageValueType.opacity.getDefaultValue());
        }

        if (!initialEdit.getPropertyKeys().contains(ImageValueType.chromaKeyImageFilter)) {
            initialEdit.setValue(ImageValueType.chromaKeyImageFilter, ImageValueType.chromaKeyImageFilter.getDefaultValue());
        }

        boolean editApplied = false;
        SelectionEdit endEdit = new SelectionEdit(sourceOverlay.getId(), new SpanHolder(localSpan.getEnd(), 0L));

        for (Iterator iter2 = localEdits.iterator(); iter2.hasNext();) {
            SelectionEdit edit = (SelectionEdit) iter2.next();
            // When destStartTime is 0, the folded values go into the destination's initial edit
            // instead of a timed edit.
            if (edit == initialEdit && destStartTime == 0) {
                SelectionEdit newEdit = overlaySelection.findInitialEdit(destOverlay);
                newEdit.applyEdit(edit);
                editApplied = true;
            }
            else {
                // A folded initial edit that matches the destination's current values adds
                // nothing.
                if (edit == initialEdit && changedValues(edit, defaultMap).isEmpty()) {
                    continue;
                }
                // Edits starting before the span lose the part before it. For example, a local
                // start of 2000 and an edit at 1500 with length 1000 give diff -500 and a span of
                // 2000+500, placed at destStartTime.
                long diff = Math.min(0, edit.getStart()-localSpan.getStart());
                TimeSpan editSpan = localSpan.intersect(new SpanHolder(Math.max(localSpan.getStart(), edit.getStart()), Math.max(0, edit.getLength()+diff)));
                SelectionEdit newEdit = SelectionEdit.create(destOverlay.getId(), new SpanHolder(destStartTime + editSpan.getStart() - localSpan.getStart(), editSpan.getLength()));
                newEdit.applyEdit(edit);
                overlaySelection.getEditSet(destOverlay).add(newEdit);
                editApplied = true;
            }

            // endEdit collects the last value of every key touched; it is used only to find which
            // keys need restoring.
            for (Iterator iter3 = edit.getPropertyKeys().iterator(); iter3.hasNext();) {
                EditValueType key = (EditValueType) iter3.next();
                endEdit.setValue(key, edit.getValue(key));
            }
        }

        if (editApplied) {
            Map changedMap = changedValues(endEdit, defaultMap);
            if (!changedMap.isEmpty()) {
                // The restore edit sits at destStartTime plus the local span's length, where the
                // pasted range ends.
                SelectionEdit newEndEdit = SelectionEdit.create(destOverlay.getId(), new SpanHolder(destStartTime+localSpan.getLength(), 0L));
                for (Iterator iter3 = changedMap.entrySet().iterator(); iter3.hasNext();) {
                    Map.Entry entry = (Map.Entry) iter3.next();
                    newEndEdit.setValue((EditValueType)entry.getKey(), (Serializable) entry.getValue());
                }
                overlaySelection.getEditSet(destOverlay).add(newEndEdit);
            }
        }

        overlaySelection.saveTo(destSelections);
    }

    /**
     * Maps each key of the edit whose value differs from its baseline to that baseline, so callers
     * can restore it. The baseline is the defaultMap entry, or the type default when the map has
     * none. Two nulls count as equal.
     */
    private Map changedValues(SelectionEdit edit, Map defaultMap) {
        Map changedMap = new HashMap();
        for (Iterator iter3 = edit.getPropertyKeys().iterator(); iter3.hasNext();) {
            EditValueType valueType = (EditValueType) iter3.next();
            Serializable value = edit.getValue(valueType);
            Serializable defaultValue = (Serializable) defaultMap.get(valueType);
            if (defaultValue == null) {
                defaultValue = valueType.getDefaultValue();
            }
            if ((defaultValue == null && value != null) || (defaultValue != null && value == null) || (value != null && !value.equals(defaultValue))) {
                changedMap.put(valueType, defaultValue);
            }
        }
        return changedMap;
    }

    /**
     * Returns the first initial edit in the overlay's set and throws if there is none.
     * createOverlayWithStyle adds one for every overlay it creates.
     */
    private SelectionEdit findInitialEdit(Overlay destOverlay)
    {
        for (Iterator iter = getEditSet(destOverlay).iterator(); iter.hasNext();) {
            SelectionEdit edit = (SelectionEdit) iter.next();
            if (edit.isInitial()) {
                return edit;
            }
        }
        throw new RuntimeException("Failed to find init OverlayEditSelection for overlay: " + destOverlay);
    }

    /**
     * Throws rather than returning null when no screen overlay exists.
     */
    public static HandleOverlay getScreenOverlay(EditController az) {
        Overlay p = findOverlayOfType(az, Overlay.Type.screen);
        if (p != null) {
            return (HandleOverlay)p;
        }
        else {
            throw new RuntimeException("Failed to find any screen overlay!");
        }
    }

    private static Overlay findOverlayOfType(EditController az, Overlay.Type type) {
        Pair p = findOverlayPair(az, type);
        
        if (p == null) {
            return null;
        }
        else {
            return (Overlay)p.getSecond();
        }
    }
    
    /**
     * Scans the controller's selections in order and each one's active overlays, returning the
     * first (selection, overlay) pair of the given type, or null.
     */
    public static Pair findOverlayPair(EditController az, Overlay.Type type) {
        for (Iterator selectionIter = az.getOverlayedSelections().iterator(); selectionIter.hasNext();) {
            OverlayedSelection selection = (OverlayedSelection) selectionIter.next();
            Overlay overlay = null;
            for (Iterator overlayIter = selection.getActiveOverlays().iterator(); overlayIter.hasNext();) {
                overlay = (Overlay) overlayIter.next();
                if (overlay.getType() == type) {
                    return new Pair(selection, overlay);
                }
            }
        }
        return null;
    }

    /**
     * Returns a new list of the unlocked overlays in their stored order. Locking through
     * markDeleted hides an overlay here without removing it from m_overlays.
     */
    public Collection<Overlay> getActiveOverlays() {
        List activeOverlays = new ArrayList();
        for (Iterator iter = m_overlays.iterator(); iter.hasNext();) {
            Overlay overlay = (Overlay) iter.next();
            if (!overlay.isLocked()) {
                activeOverlays.add(overlay);
            }
        }
        
        return activeOverlays;
    }

    /**
     * Until cleared, getValueAt returns the map's value for any type the map contains while the
     * time is within the span.
     */
    public void setTempSpanSettings(SpanHolder span, Map temporarySettings) {
        m_tempSpanSettings = new Pair(span, temporarySettings);
    }

    public void clearTempSpanSettings() {
        m_tempSpanSettings = null;
    }

    public boolean hasActiveOverlays()
    {
        return !getActiveOverlays().isEmpty();
    }

    /**
     * True when an overlay of the given selections has no saved style, or its style values differ
     * from those of its saved style.
     */
    public static boolean hasStyleChange(List overlaySelections, OverlayStyleService styleService)
    {
        for (Iterator i = overlaySelections.iterator(); i.hasNext(); ) {
            for (Iterator j = ((OverlayedSelection) i.next()).getActiveOverlays().iterator(); j.hasNext(); ) {
                Overlay overlay = (Overlay) j.next();
                long styleId = overlay.getInstance().getOverlayStyleId();
                if (!styleService.hasStyle(styleId))
                    return true;
                if (!OverlayStyle.fromOverlay(overlay).getValues().equals(styleService.getStyle(styleId).getValues()))
                    return true;
            }
        }
        return false;
    }

    public boolean containsOverlay(Overlay overlay)
    {
        return getActiveOverlays().contains(overlay);
    }

    public Overlay createOverlay(Overlay.Type type)
    {
        return createOverlay(type, null);
    }

    /**
     * Takes the type's style from the style history; volume overlays are not added to the layer
     * order.
     */
    public Overlay createOverlay(Overlay.Type type, Overlay parent)
    {
        OverlayStyle style = OverlayStyleHistory.getInstance().styleFor(type);
        boolean createLayered = type != Overlay.Type.volume;
        return createOverlayWithStyle(type, parent, style, createLayered);
    }

    /**
     * Creates an overlay of the given type with the style registered in the style service, and
     * adds it together with an initial edit at the selection start. When addInLayer is set, it
     * writes a new layer order to the store. The current layering is read before the overlay is
     * created, because creating it puts it into the style cache that getLayeringIds falls back to.
     */
    public Overlay createOverlayWithStyle(Overlay.Type type, Overlay parent, OverlayStyle style, boolean addInLayer)
    {
        long[] currentLayering = addInLayer ? getLayeringIds() : null;
        OverlayInstance overlayInstance = new OverlayInstance(type, parent == null ? 0 : parent.getId());
        // The stored style's time value becomes the style id.
        long styleId = storeStyle(style).getTime();
        overlayInstance.setOverlayStyleId(styleId);
        Overlay overlay = createOverlayFromInstance(overlayInstance);
        m_overlays.add(overlay);
        Set editSet = getEditSet(overlay);
        SelectionEdit edit = SelectionEdit.createInitial(overlay.getId(), new SpanHolder(getStart(), 0L));
        m_startEdits.add(edit);
        editSet.add(edit);
        if (addInLayer) {
            List newLayering = new ArrayList(currentLayering.length+1);
            for (long i : currentLayering) {
                // Ids that have no cached overlay are dropped with a warning.
                if (!m_callBack.getStyleCache().containsKey(i)) {
                    Logger3.warn("Ignoring overlay id from layering list that isn't in current overlay map: " + i);
                }
                else {
                    newLayering.add(i);
                }
            }
            Overlay.notifyLayers(newLayering, overlay);

            long[] layer2 = new long[newLayering.size()];
            for (int i = 0; i < newLayering.size(); i++) {
                layer2[i] = (Long)newLayering.get(i);
            }
            m_callBack.getSelections().setLayerOrder(layer2);
        }

        return overlay;
    }

    /**
     * Writes a layer order only if the store has none yet.
     */
    public void saveLayering() {
        long[] layeringIds = m_callBack.getSelections().getLayerOrder();

        if (layeringIds != null) {
            return;
        }

        layeringIds = getLayeringIds();

        m_callBack.getSelections().setLayerOrder(layeringIds);
    }

    /**
     * Uses the stored order when there is one. Otherwise it orders all cached overlays except
     * volume ones with Overlay.sorted.
     */
    public long[] getLayeringIds()
    {
        long[] layerOrder = m_callBack.getSelections().getLayerOrder();
        if (layerOrder != null) {
            return layerOrder;
        }

        List sorted = new ArrayList();
        for (Iterator i = m_callBack.getStyleCache().values().iterator(); i.hasNext();) {
            Overlay o = (Overlay)i.next();
            if (o.getType() == Overlay.Type.volume) {
                continue;
            }
            sorted.add(o);
        }

        sorted = Overlay.sorted(sorted);
        long[] currentLayering = new long[sorted.size()];
        for (int i = 0; i < sorted.size(); i++) {
            Overlay o = (Overlay)sorted.get(i);
            currentLayering[i] = o.getId();
        }
        return currentLayering;
    }

    private OverlayStyle storeStyle(OverlayStyle style) {
        style = OverlayStyle.copyOf(style);
        m_callBack.getStyleService().addStyle(style);
        return style;
    }

    /**
     * Deletion only locks the overlay: it stays in m_overlays, drops out of getActiveOverlays, and
     * saveTo removes it from the layer order.
     */
    public void markDeleted(Overlay overlay)
    {
        overlay.setLocked(true);
    }

    /**
     * Adds a new timed edit for the overlay over span and marks it with the property type; the
     * returned entry lets callers set values on it.
     */
    public ValueStore addEdit(Overlay overlay, String propertyName, TimeSpan span)
    {
        SelectionEdit edit = SelectionEdit.create(overlay.getId(), span);
        getEditSet(overlay).add(edit);
        edit.ensureType(propertyName);
        return new OverlaySelectionEntry(this, edit, propertyName, overlay);
    }

    /**
     * The removed edit is kept in m_deleted so that the next saveOverlays records its deletion.
     */
    public void removeEdit(ValueStore q) {
        OverlaySelectionEntry e = (OverlaySelectionEntry)q;
        e.context.setRemoved(true);
        getEditSet(e.overlay).remove(e.context);
        m_deleted.add(e.context);
    }

    /**
     * Moves or resizes a timed edit after snapping the requested start and length to frames. The
     * edit is kept between neighbouring edits of the same property type and any guard spans, at
     * least the minimum edit gap away from them. Initial edits are not moved. A request that keeps
     * the start but drops a nonzero length to zero is ignored.
     */
    boolean adjustEditSpan(OverlaySelectionEntry entry, long startMS, long lenMS)
    {
        if (startMS == entry.getStart() && entry.getLength() != 0 && lenMS == 0) {
            return false;
        }

        long roundStart = m_callBack.getTimeline().snapToFrame(startMS);
        long roundLen = m_callBack.getTimeline().snapToFrame(lenMS);
        
        if (entry.context.isInitial()) {
            return false;
        }

        long lowestStartMS = 0;
        long highestEndMS = -1;

        boolean found = false;
        // lowestStartMS ends as the end of the last same-type edit before the entry, and
        // highestEndMS as the start of the first one after it, or -1 if there is none.
        for (Iterator iter = ((SortedSet)m_overlaysToEdits.get(entry.overlay)).iterator(); iter.hasNext();) {
            SelectionEdit edit = (SelectionEdit) iter.next();

            if (!edit.hasPropertyType(entry.name)) {
                continue;
            }
            if (edit == entry.context) {
                found = true;
                continue;
            }
            if (found) {
                highestEndMS = edit.getStart();
                break;
            }
            lowestStartMS = edit.getSpan().getEnd();
        }

        long lowestStartMS2 = -1, highestEndMS2 = -1;

        // Guard spans give bounds the same way: the end of the last guard ending at or before the
        // entry's start, and the start of the first guard ending after it.
        for (Iterator iter = getGuardPositions(entry.name).iterator(); iter.hasNext();) {
            TimeSpan span = (TimeSpan) iter.next();
            long end = span.getStart()+span.getLength();
            if (end > entry.getStart()) {
                highestEndMS2 = span.getStart();
                break;
            }
            lowestStartMS2 = end;
        }

        long loStartMS = lowestStartMS2 == -1 ? lowestStartMS : Math.max(lowestStartMS, lowestStartMS2);
        // Takes the tighter of each pair of bounds; with no upper bound, the selection duration is
        // used.
        long hiEndMS = highestEndMS2 == -1 ? highestEndMS : highestEndMS == -1 ? highestEndMS2 : Math.min(highestEndMS, highestEndMS2);

        if (hiEndMS == -1) {
            hiEndMS = m_callBack.getDuration();
        }
        if (loStartMS == -1) {
            loStartMS = 0;
        }

        boolean setEnd = true;
        long minGap = m_callBack.getTimeline().getMinEditGap();
        // A zero-length edit has its start clamped into the range lo+gap to hi-gap. For example,
        // lo 2000, hi 6000, gap 100 and a request of 2050 give 2100.
        if (roundLen == 0) {
            if (roundStart < loStartMS+minGap) {
                roundStart = loStartMS+minGap;
                setEnd = false;
            }
            if (hiEndMS != -1 && roundStart >= hiEndMS-minGap) {
                roundStart = hiEndMS-minGap;
                setEnd = false;
            }

            entry.context.setSpan(roundStart, 0);
        }
        else if (roundStart != entry.getStart()) {
            if (roundStart < loStartMS+minGap) {
                roundStart = Math.max(0, loStartMS+minGap);
            }
            long move = Math.min(entry.getLength(), roundStart-entry.getStart());
            entry.context.setSpan(entry.getStart() + move, entry.getLength() - move);
        }
        else if (roundLen != entry.getLength()) {
            if (hiEndMS != -1 && roundStart + roundLen > hiEndMS) {
                roundLen = hiEndMS - roundStart;
            }

            long diff = roundLen - entry.getLength();
            startMS = entry.getStart() + diff;
            if (startMS < loStartMS+minGap) {
                startMS = Math.max(0, loStartMS+minGap);
            }
            entry.context.setSpan(startMS, entry.getLength());
        }

        return false;
    }

    public Object getValue(Overlay overlay, EditValueType editValueType, long currentTime)
    {
        return getValueWithFallback(overlay, editValueType, currentTime);
    }

    /**
     * Wraps the overlay's initial edits and those carrying editType, in set order, with initial
     * edits getting a start wrapper. Returns an empty list when the overlay has no edit set.
     */
    public List getEdits(Overlay overlay, String editType)
    {
        if (!m_overlaysToEdits.containsKey(overlay)) {
            return Collections.emptyList();
        }

        List editSet = new ArrayList();
        for (Iterator editIter = ((SortedSet)m_overlaysToEdits.get(overlay)).iterator(); editIter.hasNext();) {
            SelectionEdit edit = (SelectionEdit) editIter.next();
            if (edit.isInitial() || edit.hasPropertyType(editType)) {
                editSet.add(edit.isInitial() ?
                    new StartOverlaySelection(this, edit, editType, overlay) : new OverlaySelectionEntry(this, edit, editType, overlay));
            }
        }

        return editSet;
    }

    public void addAllOverlays(List allOverlays)
    {
        allOverlays.addAll(getActiveOverlays());
    }

    /**
     * Adds overlays whose span, including transitions, contains the time; every other overlay gets
     * releaseIfNotEditing.
     */
    public void collectOverlaysAt(List activeOverlays, long timePosition) {
        for (Iterator iter = getActiveOverlays().iterator(); iter.hasNext();) {
            Overlay overlay = (Overlay) iter.next();
            if (getOverlaySpan(overlay).contains(timePosition)) {
                activeOverlays.add(overlay);
            }
            else {
                overlay.releaseIfNotEditing();
            }
        }
    }

    /**
     * True only inside a transition lead-in or lead-out, where the time is in the overlay span but
     * outside the selection's own span. Global overlays are excluded.
     */
    public boolean isActiveAt(Overlay o, long timePosition) {
        return !o.getType().isGlobal() && !contains(timePosition) && getOverlaySpan(o).contains(timePosition);
    }

    /**
     * The lead-in transition runs up to the selection's own start, the lead-out from its end.
     */
    public long getInTransitionEnd() {
        return getStart();
    }

    /**
     * The lead-out begins at the selection end.
     */
    public long getOutTransitionStart() {
        return getStart() + getLength();
    }

    /**
     * Lead-in duration in ms from the overlay's start transition value; it is 0 for a null
     * overlay, a global overlay or an unset value.
     */
    public long getTransitionStart(Overlay overlay) {
        if (overlay == null || overlay.getType().isGlobal())
            return 0L;
        OverlayTransitionValue t = (OverlayTransitionValue)overlay.getValue(OverlayTransitionValueType.start);
        return t != null ? t.getDuration(overlay, true) : 0L;
    }

    /**
     * Only rich text overlays accept a new duration; all other overlays return false.
     */
    public boolean setTransitionStart(Overlay overlay, long newDurationMS) {
        if (overlay == null || overlay.getType().isGlobal()) {
            return false;
        }
        if (overlay instanceof RichTextOverlay) {
            overlay.setValue(RichTextValueType.start_duration, Long.valueOf(newDurationMS));
            return true;
        }
        return false;
    }

    public long getTransitionEnd(Overlay overlay) {
        if (overlay == null || overlay.getType().isGlobal())
            return 0L;
        OverlayTransitionValue t = (OverlayTransitionValue)overlay.getValue(OverlayTransitionValueType.end);
        return t != null ? t.getDuration(overlay, false) : 0L;
    }

    public boolean setTransitionEnd(Overlay overlay, long newDurationMS) {
        if (overlay == null || overlay.getType().isGlobal()) {
            return false;
        }
        if (overlay instanceof RichTextOverlay) {
            overlay.setValue(RichTextValueType.end_duration, Long.valueOf(newDurationMS));
            return true;
        }
        return false;
    }

    public boolean isFirstOverlayFixed() {
        // Only the first overlay is checked, locked or not.
        Overlay o = (Overlay)m_overlays.get(0);
        return o.getType().isGlobal();
    }

    public boolean hasVolumeOverlay() {
        // Only the first active overlay is checked.
        return hasActiveOverlays() && getActiveOverlays().iterator().next().getType() == Overlay.Type.volume;
    }

    public SpanHolder getFirstSpan() {
        return getOverlaySpan((Overlay)m_overlays.get(0));
    }

    /**
     * The span widens by the transition durations. For example, start 5000 and length 3000 with a
     * 500 lead-in and a 400 lead-out give start 4500 and length 3000+500+400+1 = 3901.
     */
    public SpanHolder getOverlaySpan(Overlay overlay) {
        if (overlay.getType().isGlobal()) {
            // Global overlays cover 0 to the duration inclusive, hence the +1.
            return new SpanHolder(0, m_callBack.getDuration()+1);
        }
        long start = getStart();
        long len = getLength();
        OverlayTransitionValue t = (OverlayTransitionValue)overlay.getValue(OverlayTransitionValueType.start);
        if (t != null) {
            start -= t.getDuration(overlay, true);
            len += t.getDuration(overlay, true);
        }
        t = (OverlayTransitionValue)overlay.getValue(OverlayTransitionValueType.end);
        if (t != null && t.getDuration(overlay, false) > 0) {
            len += t.getDuration(overlay, false) + 1;
        }
        return new SpanHolder(start, len);
    }

    /**
     * Writes the span directly and flags it for resizing on save; the edits are not moved.
     */
    public void setSpan(long startMS, long lenMS)
    {
        m_startMS = startMS;
        m_lenMS = lenMS;
        m_updated = true;
    }

    /**
     * Moves the selection and all its timed edits by moveMS, while initial edits stay where they
     * are.
     */
    public void shiftStart(long moveMS)
    {
        m_startMS += moveMS;
        m_updated = true;
        for (Iterator i1 = m_overlaysToEdits.entrySet().iterator(); i1.hasNext();) {
            Map.Entry entry = (Map.Entry) i1.next();
            for (Iterator i2 = ((SortedSet) entry.getValue()).iterator(); i2.hasNext();) {
                SelectionEdit edit = (SelectionEdit) i2.next();
                if (!edit.isInitial()) {
                    edit.moveBy(moveMS);
                }
            }
        }
    }

    public ItemPainter createDisplayLine(EditorDisplayProperties displayProps, String prefix)
    {
        // The first active overlay decides whether the line is drawn as a transition or an overlay
        // line; display properties are read under prefix plus ".transition" or ".overlay".
        if (getActiveOverlays().iterator().next().getType() == Overlay.Type.transition) {
            return createTransitionLine(displayProps, prefix);
        }
        else {
            return createOverlayLine(displayProps, prefix);
        }
    }

    private ItemPainter createTransitionLine(EditorDisplayProperties displayProps, String name)
    {
        TiledBackground bg = displayProps.loadBackground(name + ".transition", true);
        Color dragLineColor = displayProps.getColorOr(name + ".transition", "line.color", new Color(0x8300));
        return new TransitionLinePainter(this, bg, dragLineColor);
    }

    private ItemPainter createOverlayLine(EditorDisplayProperties displayProps, String name) {
        TiledBackground bg = displayProps.loadBackground(name + ".overlay", true);
        Color dragLineColor = displayProps.getColorOr(name + ".overlay", "line.color", new Color(0xA59628));
        return new SettingsSource(this, bg, dragLineColor);
    }

    /**
     * Writes the overlay instances, video options and every edit of this selection into the store
     * under modSelectionName, then records pending deletions and commits the state.
     */
    private void saveOverlays(ModSelections modSelections, String modSelectionName, boolean changedSet)
    {
        if (m_selectionIndex == -1) {
            //remove all locked overlays
            for (Iterator i = m_overlays.iterator(); i.hasNext();) {
                Overlay o = (Overlay) i.next();
                if (o.isLocked()) {
                    i.remove();
                }
            }
        }
        
        ArrayList overlays2 = new ArrayList(m_overlays.size());
        for (Iterator iter = m_overlays.iterator(); iter.hasNext();) {
            Overlay overlay = (Overlay)iter.next();
            overlays2.add(overlay.getInstance());
        }
        
        VersionedSelectionAudio selections = new VersionedSelectionAudio(modSelections);
        // Instances are stored before the edits, under "overlays", the key that loadOverlays
        // reads.
        selections.putState(modSelectionName, "overlays", overlays2);
        for (Iterator iter = m_overlays.iterator(); iter.hasNext();) {
            Overlay overlay = (Overlay)iter.next();
    
            // Video overlays also store their transition durations and, when set, their start
            // position and audio flag.
            if (overlay instanceof VideoOverlay) {
                ModSelectedOverlayVideo.setTransitionMS(selections, modSelectionName, getTransitionStart(overlay), getTransitionEnd(overlay));
                Long startPosBox = (Long)overlay.getValue(VideoOptionType.video_start_pos_ms);
                if (startPosBox != null) {
                    ModSelectedOverlayVideo.setStartPosMS(selections, modSelectionName, startPosBox.longValue());
                }
                Boolean withAudioBox = (Boolean)overlay.getValue(VideoOptionType.video_use_audio);
                if (withAudioBox != null) {
                    ModSelectedOverlayVideo.setUseAudio(selections, modSelectionName, withAudioBox.booleanValue());
                }
            }
            
            Set edits = getEditSet(overlay);
            for (Iterator editIter = edits.iterator(); editIter.hasNext();) {
                SelectionEdit edit = (SelectionEdit) editIter.next();
    
                // Start edits only notify the start sink; every other edit saves its changes
                // through the change sink.
                if (m_startEdits.contains(edit)) {
                    edit.notifyListener(new StartPropertySink(this, selections, modSelectionName));
                }
                else {
                    edit.saveChanges(modSelections, new ChangePropertySink(this, selections, modSelectionName));
                }
            }
        }
    
        for (Iterator iter = m_deleted.iterator(); iter.hasNext();) {
            SelectionEdit edit = (SelectionEdit) iter.next();
            edit.saveChanges(modSelections, new DeletePropertySink(this, selections, modSelectionName));
        }
    
        // Cleared after saving so each deletion is written once.
        m_deleted.clear();
        selections.saveState(modSelectionName, changedSet);
    }

    /**
     * The state name under which the properties of one edit are kept: the selection index, the
     * target id and the kind of map.
     */
    String getEditKey(int selectionIndex, long targetId, String mapName) {
        // For example, map name "size", index 2 and id 7 give "size.2.7".
        return mapName + "." + selectionIndex + "." + targetId;
    }

    /**
     * Rebuilds m_overlays from the instances stored under "overlays", clearing the start and
     * deleted edit sets first.
     */
    private void loadOverlays(ModSelections modSelections, String modSelectionName) {
        m_startEdits.clear();
        m_deleted.clear();
        VersionedSelectionAudio selections = new VersionedSelectionAudio(modSelections);
        List overlays2 = (List)selections.getState(modSelectionName, "overlays");
        m_overlays = new ArrayList(overlays2.size());
        for (Iterator iter = overlays2.iterator(); iter.hasNext();) {
            OverlayInstance instance = (OverlayInstance) iter.next();
            Overlay overlay = createOverlayFromInstance(instance);
            if (overlay.getType() == Overlay.Type.image) {
                bindImageOverlay(overlay, modSelections.getTmpDir(), modSelectionName);
            }
            m_overlays.add(overlay);
            Set editSet = getEditSet(overlay);
            // Each overlay gets a span edit at 0 as its start edit, loaded through
            // SpanPropertyLoader, followed by the timed edits built from the store.
            SelectionEdit spanEdit = SelectionEdit.createSpanEdit(overlay.getId(), 0L, 0L, new SpanPropertyLoader(this, selections, modSelectionName));
            m_startEdits.add(spanEdit);
            editSet.add(spanEdit);
    
            editSet.addAll(SelectionEdit.buildEdits(modSelections, overlay.getId(), m_callBack.getTimeline(), new TypedEditMapLoader(this, selections, modSelectionName)));
        }
    }

    /**
     * Image overlays read their image through a loader tied to this selection's tmp dir and name.
     */
    private void bindImageOverlay(Overlay overlay, TmpDir tmpDir, String modSelectionName)
    {
        ((ImageOverlay)overlay).setImageSource(new OverlayImageLoader(this, tmpDir, modSelectionName, overlay));
    }

    Serializable getCurrentValue(Overlay overlay, EditValueType editValueType) {
        // Uses the timeline's current time.
        return getValueWithFallback(overlay, editValueType, m_callBack.getTimeline().getTime());
    }

    /**
     * When the value is the type's default object, compared by identity, rich text types try their
     * proxy types in order and return the first value that is not that default.
     */
    final Serializable getValueWithFallback(Overlay overlay, EditValueType editValueType, long currentTime) {
        Serializable value = getValueAt(overlay, editValueType, currentTime);
        if (value == editValueType.getDefaultValue()) {
            EditValueType proxy[] = new EditValueType[0];
            if (editValueType instanceof RichTextValueType) {
                proxy = ((RichTextValueType)editValueType).getProxyValues();
            }
            for (EditValueType proxyType : proxy) {
                Serializable tmp = getValueAt(overlay, proxyType, currentTime);
                if (tmp != editValueType.getDefaultValue()) {
                    return tmp;
                }
            }
        }
        return value;
    }

    /**
     * Values are resolved in this order: temporary span settings, then STYLE values from the
     * overlay's style, then the edited value, which is adjusted for magnify overlays during
     * transitions.
     */
    public Serializable getValueAt(Overlay overlay, EditValueType editValueType, long currentTime) {
        Serializable value;
        if (m_tempSpanSettings != null && ((SpanHolder)m_tempSpanSettings.getFirst()).contains(currentTime) && ((Map)m_tempSpanSettings.getSecond()).containsKey(editValueType)) {
            return (Serializable)((Map)m_tempSpanSettings.getSecond()).get(editValueType);
        }

        if (editValueType.getType().equals("STYLE")) {
            value = null;
            // STYLE values fall back to the type default when the overlay has no style id, no
            // style is found, or the style has no entry.
            if (overlay.getInstance().getOverlayStyleId() > 0) {
                try {
                    OverlayStyle style = m_callBack.getStyleService().getOrCreateStyle(overlay);
                    value = (Serializable)style.getValues().get(editValueType);
                }
                catch (OverlayStyleService.NoStyleFoundException no) {
                    Logger3.warn((new StringBuilder()).append("Failed to find overlay style so using default for type: ").append(editValueType).append(" (overlay type: ").append(overlay.getType()).append(")").toString());
                    value = editValueType.getDefaultValue();
                }
            }
            if (value == null) {
                value = editValueType.getDefaultValue();
            }
            return value;
        }
        
        value = getEditedValue(overlay, editValueType, currentTime);

        // During a transition, magnify size moves from the original size toward the edited one by
        // progress on lead-in and by 1-progress on lead-out. For example, original width 100,
        // edited width 300 and adjust 0.6 give 220. NotChild sizes use the raw original size;
        // others use the parent-adjusted one.
        if (overlay instanceof MagnifyOverlay && editValueType == DimValueType.magnify_size) {
            OverlayTransitionInfo transitionInfo = getTransitionEasing(overlay);

            if (transitionInfo != null) {
                float adjust = transitionInfo.isStart() ? transitionInfo.getProgress() : 1-transitionInfo.getProgress();
                MagnifyOverlay magnify = (MagnifyOverlay)overlay;
                Dimension size = (Dimension)value;
                if (!EditValueType.unsetDimension.equals(size)) {
                    if (value instanceof Overlay.NotChildSize) {
                        Dimension originalSize = magnify.getOriginalSize();
                        value = new Overlay.NotChildSize((int)(originalSize.width+(size.width-originalSize.width)*adjust), (int)(originalSize.height+(size.height-originalSize.height)*adjust));
                    }
                    else {
                        Dimension originalSize = overlay.getParent().adjustSizeAt(magnify.getOriginalPosition(), magnify.getOriginalSize());
                        value = new Dimension((int)(originalSize.width+(size.width-originalSize.width)*adjust), (int)(originalSize.height+(size.height-originalSize.height)*adjust));
                    }
                }
            }
        }
        else if (overlay instanceof MagnifyOverlay && editValueType == DimValueType.magnify_position) {
            // Position follows the same easing from the original position, adjusted through the
            // parent unless the value is a NotChild point.
            OverlayTransitionInfo transitionInfo = getTransitionEasing(overlay);

            if (transitionInfo != null) {
                float adjust = transitionInfo.isStart() ? transitionInfo.getProgress() : 1-transitionInfo.getProgress();
                MagnifyOverlay magnify = (MagnifyOverlay)overlay;
                Point pos = (Point)value;
                if (!EditValueType.unsetPosition.equals(pos)) {
                    if (value instanceof Overlay.NotChildPoint) {
                        Point originalPos = magnify.getOriginalPosition();
                        value = new Overlay.NotChildPoint((int)(originalPos.x+(pos.x-originalPos.x)*adjust), (int)(originalPos.y+(pos.y-originalPos.y)*adjust));
                    }
                    else {
                        Point originalPos = overlay.getParent().adjustPoint(magnify.getOriginalPosition());
                        value = new Point((int)(originalPos.x+(pos.x-originalPos.x)*adjust), (int)(originalPos.y+(pos.y-originalPos.y)*adjust));
                    }
                }
            }
        }

        return value;
    }

    /**
     * Walks the overlay's sorted edits. It starts from the type default and takes each value set
     * before currentTime, and inside a timed edit it eases to that edit's value.
     */
    private Serializable getEditedValue(final Overlay overlay, final EditValueType editValueType, final long currentTime) {
        Serializable value = editValueType.getDefaultValue();
        boolean seenGap = false;
        for (Iterator editIter = ((SortedSet)m_overlaysToEdits.get(overlay)).iterator(); editIter.hasNext();) {
            SelectionEdit edit = (SelectionEdit) editIter.next();

            // edits are sorted, so once past the current time only the first edit still counts
            if (edit.getStart() > currentTime && seenGap) {
                break;
            }
            // Inside a timed edit that has a value, the result eases from the value in effect
            // before the edit to the edit's value, and the walk stops.
            if (edit.getSpan().hasLength() && edit.getSpan().contains(currentTime) && edit.hasValue(editValueType)) {
                if (overlay instanceof ValueMatcher && !((ValueMatcher)overlay).matches(editValueType, edit.getPropertyKeys())) {
                    value = getEditValue(edit, overlay, editValueType);
                }
                else {
                    Serializable prevValue = value;
                    value = getEditValue(edit, overlay, editValueType);
                    // Image overlays resolve both ends first, the previous value with true and the
                    // new one with false.
                    if (overlay instanceof ImageOverlay) {
                        prevValue = ((ImageOverlay)overlay).resolveValue(editValueType, prevValue, Boolean.valueOf(true));
                    }
                    if (overlay instanceof ImageOverlay) {
                        value = ((ImageOverlay)overlay).resolveValue(editValueType, value, Boolean.valueOf(false));
                    }
                    value = interpolateValue(editValueType, prevValue, value, edit, currentTime, overlay);
                    // Keeps the ImageValueForSize wrapper when interpolation drops it, reusing the
                    // previous size and the current canvas size.
                    if (prevValue instanceof ImageValueForSize && !(value instanceof ImageValueForSize))
                    {
                        value = new ImageValueForSize(value, ((ImageValueForSize)prevValue).getSize(), m_callBack.getSize());
                    }
                }
                break;
            }

            // Otherwise the edit's value takes effect if the edit has ended by now or if it is the
            // first edit. Later ImageValueForSize values must also pass isValueValid.
            if ((edit.getSpan().getEnd() <= currentTime || !seenGap) && edit.hasValue(editValueType)) {
                Serializable tmpValue = getEditValue(edit, overlay, editValueType);
                if (tmpValue != null) {
                    if (seenGap && tmpValue instanceof ImageValueForSize) {
                        if (((ImageOverlay)overlay).isValueValid(editValueType, tmpValue)) {
                            value = tmpValue;
                        }
                    }
                    else {
                        value = tmpValue;
                    }
                }
            }

            seenGap = true;
        }

        return value;
    }

    /**
     * Returns transition progress while the timeline time is outside the selection span: lead-out
     * progress from getEnd2 onward, lead-in progress before the start. It returns null otherwise,
     * or when progress falls outside 0 to 1. Transition values come from the first edit, or from
     * the type defaults.
     */
    OverlayTransitionInfo getTransitionEasing(Overlay overlay) {
        SelectionEdit startEdit = (SelectionEdit)((SortedSet)m_overlaysToEdits.get(overlay)).first();
        long currentTime = m_callBack.getTimeline().getTime();
        if (contains(currentTime)) {
            return null;
        }

        OverlayTransitionValue endPos = (OverlayTransitionValue)getEditValue(startEdit, overlay, OverlayTransitionValueType.end);
        if (endPos == null) {
            endPos = (OverlayTransitionValue)OverlayTransitionValueType.end.getDefaultValue();
        }
        if (endPos != null && getEnd() > 0 && currentTime >= getEnd2()) {
            float durationSec = (float)endPos.getDuration(overlay, false)/1000f;
            float progress = (float)(currentTime-getEnd2())/(float)endPos.getDuration(overlay, false);
            if (progress >= 0 && progress <= 1) {
                return new OverlayTransitionInfo(progress, durationSec, false);
            }
        }
        OverlayTransitionValue startPos = (OverlayTransitionValue)getEditValue(startEdit, overlay, OverlayTransitionValueType.start);
        if (startPos == null) {
            startPos = (OverlayTransitionValue)OverlayTransitionValueType.start.getDefaultValue();
        }
        // Lead-in example: duration 500, start 5000 and time 4800 give progress (500-200)/500 =
        // 0.6.
        if (startPos != null && currentTime < getStart()) {
            float durationSec = (float)startPos.getDuration(overlay, true)/1000f;
            float progress = (float)(startPos.getDuration(overlay, true)-(getStart()-currentTime))/(float)startPos.getDuration(overlay, true);
            if (progress >= 0 && progress <= 1) {
                return new OverlayTransitionInfo(progress, durationSec, true);
            }
        }
        return null;
    }

    private Serializable getEditValue(SelectionEdit edit, Overlay overlay, EditValueType editValueType) {
        return edit.getValue(editValueType);
    }

    /**
     * Interpolates from value to value2 at timePosition within editSpan. It uses the overlay's own
     * interpolator when one is provided, and otherwise works by value type with easeInOutQuad.
     * Types not listed jump straight to value2.
     */
    private Serializable interpolateValue(EditValueType editValueType, Serializable value, Serializable value2, TimeSpan editSpan, long timePosition, Overlay overlay)
    {
        long timePosition2 = timePosition-editSpan.getStart();
        long duration = editSpan.getLength();

        if (overlay instanceof OverlayValueFactory) {
            OverlayValueInterpolator creator = ((OverlayValueFactory)overlay).createValue(editValueType, value);
            if (creator != null) {
                return creator.interpolate(timePosition2, duration, value2, overlay);
            }
        }

        Serializable value3;

        // Rotation takes the shorter way around. For example, 350 to 10 gives diff -340, which
        // becomes 20, so halfway yields 360.
        if (editValueType == RichTextValueType.rotation) {
            Number rotation = (Number)value;
            Number rotation2 = (Number)value2;
            float percent = (float)timePosition2/(float)duration;
            float diff = rotation2.floatValue()-rotation.floatValue();
            if (diff < -180) {
                diff = 360f + diff;
            }
            else if (diff > 180) {
                diff = -(360-diff);
            }
            value3 = (int)(rotation.floatValue()+(diff*percent));
        }
        else if (value instanceof Point) {
            // A float target point is truncated to int coordinates.
            if (value2 instanceof Point2D.Float) {
                value2 = new Point((int)((Point2D.Float)value2).x, (int)((Point2D.Float)value2).y);
            }
            // NotChild points are converted through the parent before easing.
            Point start = resolvePoint(overlay, (Point)value);
            Point end = resolvePoint(overlay, (Point)value2);
            double newX = AnimationUtils.easeInOutQuad(timePosition2, start.x, end.x-start.x, duration);
            double newY = AnimationUtils.easeInOutQuad(timePosition2, start.y, end.y-start.y, duration);
            value3 = new EasingPoint(newX, newY);
        }
        else if (value instanceof Point2D) {
            Point2D start = (Point2D)value;
            Point2D end = (Point2D)value2;
            double newX = AnimationUtils.easeInOutQuad(timePosition2, (float)start.getX(), (float)(end.getX()-start.getX()), duration);
            double newY = AnimationUtils.easeInOutQuad(timePosition2, (float)start.getY(), (float)(end.getY()-start.getY()), duration);
            value3 = new EasingPoint(newX, newY);
        }
        else if (value instanceof Rectangle) {
            Rectangle start = (Rectangle)value;
            Rectangle end = (Rectangle)value2;
            double newX = AnimationUtils.easeInOutQuad(timePosition2, start.x, end.x-start.x, duration);
            double newY = AnimationUtils.easeInOutQuad(timePosition2, start.y, end.y-start.y, duration);
            double newW = AnimationUtils.easeInOutQuad(timePosition2, start.width, end.width-start.width, duration);
            double newH = AnimationUtils.easeInOutQuad(timePosition2, start.height, end.height-start.height, duration);
            value3 = new EasingRectangle(newX, newY, newW, newH);
        }
        else if (value instanceof Dimension) {
            Dimension start = resolveDimension(overlay, (Dimension)value);
            Dimension end = resolveDimension(overlay, (Dimension)value2);
            double newW = AnimationUtils.easeInOutQuad(timePosition2, start.width, end.width-start.width, duration);
            double newH = AnimationUtils.easeInOutQuad(timePosition2, start.height, end.height-start.height, duration);
            value3 = new EasingDimension(newW, newH, start, end);
        }
        else if (value instanceof Integer) {
            Integer start = (Integer)value;
            Integer end = (Integer)value2;
            value3 = (int)AnimationUtils.easeInOutQuad(timePosition2, start.intValue(), end.intValue()-start.intValue(), duration);
        }
        else if (value instanceof Long) {
            Long start = (Long)value;
            Number end = (Number)value2;
            value3 = (long)AnimationUtils.easeInOutQuad(timePosition2, start.longValue(), end.longValue()-start.longValue(), duration);
        }
        else if (value instanceof Float) {
            Float start = (Float)value;
            Float end = (Float)value2;
            value3 = AnimationUtils.easeInOutQuad(timePosition2, start.floatValue(), end.floatValue()-start.floatValue(), duration);
        }
        else if (value instanceof Font) {
            Font start = (Font)value;
            Font end = (Font)value2;
            float newFontSize = AnimationUtils.easeInOutQuad(timePosition2, start.getSize(), end.getSize()-start.getSize(), duration);
            value3 = start.deriveFont(newFontSize);
        }
        else if (value instanceof OverlayValueInterpolator) {
            OverlayValueInterpolator creator = (OverlayValueInterpolator)value;
            value3 = creator.interpolate(timePosition2, duration, value2, overlay);
        }
        else if (value instanceof ChromaKeyImageFilter) {
            // The chroma key filter is blended by the linear fraction of the edit elapsed.
            value3 = ((ChromaKeyImageFilter)value).interpolate((ChromaKeyImageFilter)value2, (float)timePosition2/(float)duration);
        }
        else {
            value3 = value2;
        }
        
        return value3;
    }

    private Point resolvePoint(Overlay overlay, Point value)
    {
        if (value instanceof Overlay.NotChildPoint) {
            return overlay.getParent().adjustPoint(value);
        }
        else {
            return value;
        }
    }

    private Dimension resolveDimension(Overlay overlay, Dimension value)
    {
        if (value instanceof Overlay.NotChildSize) {
            return overlay.getParent().adjustSizeAt(((BaseOverlay)overlay).getPosition(), value);
        }
        else {
            return value;
        }
    }

    /**
     * Picks the last edit at or before the current time that carries the value's property type, or
     * the first edit when none does. A guard span can replace it with a new edit.
     */
    private SelectionEdit findEditFor(Overlay overlay, EditValueType editValueType)
    {
        SelectionEdit edit = null;
        long startTime = m_callBack.getTimeline().getTime();
        for (Iterator iter = ((SortedSet)m_overlaysToEdits.get(overlay)).iterator(); iter.hasNext();) {
            SelectionEdit examinedEdit = (SelectionEdit) iter.next();
            if (edit == null) {
                edit = examinedEdit;
            }
            if (examinedEdit.getStart() > startTime) {
                break;
            }

            if (examinedEdit.hasPropertyType(editValueType.getType())) {
                edit = examinedEdit;
            }
        }
        TimeSpan span = null;
        for (Iterator iter = getGuardPositions(editValueType.getType()).iterator(); iter.hasNext();) {
            TimeSpan gp = (TimeSpan) iter.next();
            // The last guard span that starts by now and after the chosen edit ends gets a new
            // edit covering it, so the value is set there instead of on the earlier edit.
            if (gp.getStart() <= startTime && edit.getSpan().getEnd() < gp.getStart()) {
                span = gp;
            }
        }

        if (span != null) {
            edit = ((OverlaySelectionEntry)addEdit(overlay, editValueType.getType(), span)).context;
        }

        return edit;
    }

    /**
     * Sets the value on the edit found for the current time; STYLE values are also written into
     * the overlay's style when it has a style id.
     */
    ValueStore setValueAtCurrentTime(Overlay overlay, EditValueType editValueType, Serializable value) {
        SelectionEdit selectedEdit = findEditFor(overlay, editValueType);
        selectedEdit.setValue(editValueType, value);
        if ("STYLE".equals(editValueType.getType()) && overlay.getInstance().getOverlayStyleId() > 0L) {
            OverlayStyle style = m_callBack.getStyleService().getOrCreateStyle(overlay);
            style.getValues().put(editValueType, value);
        }
        return new OverlaySelectionEntry(this, selectedEdit, editValueType.getType(), overlay);
    }

    private SortedSet getEditSet(Overlay overlay)
    {
        // Creates and registers an empty sorted set on first use.
        return m_overlaysToEdits.containsKey(overlay) ? (SortedSet)m_overlaysToEdits.get(overlay) : makeNewEditSet(overlay);
    }

    private SortedSet makeNewEditSet(Overlay overlay) {
        TreeSet editSet = new TreeSet();
        m_overlaysToEdits.put(overlay, editSet);
        return editSet;
    }

    /**
     * Returns the value from the last edit at or before timeMS that has the property, falling back
     * to the first edit and then to the type default.
     */
    private Serializable getValueAtTime(Overlay overlay, long timeMS, EditValueType editValueType)
    {
        SelectionEdit lastEdit = null;
        for (Iterator iter = ((SortedSet)m_overlaysToEdits.get(overlay)).iterator(); iter.hasNext();) {
            SelectionEdit edit = (SelectionEdit) iter.next();
            if (lastEdit == null) {
                lastEdit = edit;
            }
            if (edit.getStart() > timeMS) {
                break;
            }
            if (edit.hasProperty(editValueType)) {
                lastEdit = edit;
            }
        }
        Serializable value = lastEdit == null ? null : lastEdit.getValue(editValueType);
        if (value == null) {
            value = editValueType.getDefaultValue();
        }

        return value;
    }

    private Overlay createOverlayFromInstance(OverlayInstance instance)
    {
        // Registers the overlay by id in the shared style cache, which layering reads.
        Overlay p = Overlay.fromInstance(instance, new OverlayHostAdapter(this));
        m_callBack.getStyleCache().put(p.getId(), p);

        return p;
    }

    private String makeKey(int instanceId, long time, String fieldId) {
        return instanceId + "-" + time + "-" + fieldId;
    }

    private Set getGuardPositions(String editType) {
        Set positions = (Set)m_typeToGuardEditPositions.get(editType);
        // Returns an empty set when no guards are registered for the type.
        return positions == null ? Collections.EMPTY_SET : positions;
    }

}
