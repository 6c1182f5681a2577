/*
 * Wraps an editable media export and forwards most calls to a SelectionRenderer. Every
 * construction path passes through initialize. It wraps the source, first through wrapContext and
 * then in a ShiftedTrack, and installs the renderer as the delegate of DelegatingExportConfig. The
 * accessors that cast delegate to SelectionRenderer rely on that. fromLocation and forContext also
 * build an AudioSelectionController and register it as the selection provider of the selections'
 * audio settings. previewSelection derives a controller that shares selections, overlayed
 * selections and presenter, and the two summarize methods count edits and overlays into
 * comma-separated key-count strings.
 */
package com.lorromex.edit;

import com.lorromex.DelegatingExportConfig;
import com.lorromex.ExportConfig;
import com.lorromex.TimedValueSource;
import com.lorromex.awt.DecoratedPath;
import com.lorromex.common.AppConstants;
import com.lorromex.common.image.ChromaKeyImageFilter;
import com.lorromex.edit.imagecache.SelectionRenderer;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyleService;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;
import com.lorromex.edit.value.OutlineShapeValue;
import com.lorromex.edit.value.type.OutlineValueType;
import com.lorromex.modify.EditableAudioSource;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.userdata.LocationObject;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides access to an editable media export.
 */
public class EditController extends DelegatingExportConfig implements BooleanStateSource {

  /**
   * The source as wrapped by initialize: a ShiftedTrack around the given export, not the raw
   * media.
   */
  ExportConfig source;
  Timeline overlayStore;
  ModSelections selections;
  /**
   * Assigned only in initialize, from the renderer's getSelections(), rather than from the list
   * argument.
   */
  List<OverlayedSelection> overlayedSelections;
  /**
   * Set only by the private constructor, setPresenter or previewSelection; create and the public
   * constructors leave it null.
   */
  AudioSelectionController presenter;

  /**
   * True when the source's original duration equals AppConstants.frameIntervalMs; only the public
   * constructors set it, so controllers from create and previewSelection keep false.
   */
  boolean fullRange = false;
  boolean enabled = false;

  /**
   * Builds a controller over a still image; no presenter is created, so presenter stays null until
   * setPresenter is called.
   */
  public static EditController create(BufferedImage image, ModSelections selections, List overlayedSelections, Timeline overlayStore, OverlayStyleService overlayStyleService) {
    BufferedImageMedia source = new BufferedImageMedia(image);
    EditController controller = new EditController();
    controller.initialize(source, selections, overlayedSelections, overlayStore, overlayStyleService);
    return controller;
  }

  /**
   * Builds a controller for the location and calls commit at once, which releases its renderer;
   * the controller is not returned, so only the work done while constructing it remains.
   */
  public static void open(LocationObject source) {
    ModSelections selections = ModSelections.getOrCreate(source.getTmpDir(), source.getId());
    ModifiedMedia context = new ModifiedMedia(source.getId(), selections);

    EditController mediaContext = new EditController(context);
    mediaContext.commit();
  }

  /**
   * Without transcodedAt, existing media is opened; with it, fresh selections are created stamped
   * with that time. Both paths build the presenter with initialReadOK false.
   */
  public static EditController fromLocation(LocationObject locationObject, Long transcodedAt) {
    if (transcodedAt == null) {
      ModifiedMedia mediaContext = ModifiedMedia.open(locationObject.getTmpDir(), locationObject.getId());
      boolean active = false;
      return new EditController(mediaContext, active);
    }

    ModSelections selections = ModSelections.create(locationObject.getTmpDir(), locationObject.getId(), transcodedAt);
    ModifiedMedia modifiedMedia = new ModifiedMedia(locationObject.getId(), selections);
    return forContext(modifiedMedia);
  }

  public static EditController forContext(ModifiedMedia modifiedMedia) {
    return new EditController(modifiedMedia, false);
  }

  /**
   * Runs the public constructor first so selections, overlayStore and overlayedSelections exist
   * before the presenter is built from them; the presenter then receives the renderer's overlayed
   * selections and becomes the audio settings' selection provider.
   */
  private EditController(ModifiedMedia modifiedMedia, boolean initialReadOK) {
    this(modifiedMedia);
    this.presenter = new AudioSelectionController(selections.getTmpDir(), selections.getName(), overlayStore.getFrameRate(), selections, this, initialReadOK);
    presenter.setOverlayedSelections(overlayedSelections);
    selections.getAudioSettings().setSelectionProvider(presenter);
  }

  public EditController(ModifiedMedia source) {
    this.fullRange = source.getOriginalDuration() == AppConstants.frameIntervalMs;
    ModSelections selections = source.getSelections();
    // A fresh timeline and style service per controller; the style service gets the overlay
    // selections only after initialize, because they come from the renderer that initialize
    // creates.
    Timeline overlayStore = new Timeline();
    OverlayStyleService overlayStyleService = new OverlayStyleService(selections.getName(), selections);

    initialize(source, selections, null, overlayStore, overlayStyleService);
    overlayStyleService.setOverlaySelections(overlayedSelections);
    // this.source is the ShiftedTrack assigned by initialize, so the timeline ends at the shifted
    // duration, and this step must come after initialize.
    overlayStore.setEndTime(this.source.getDuration());
    selections.getAudioSettings().setSelectedTypes(source.getAudioTypes());
  }

  /**
   * Uses the caller's timeline and style service as given and builds no presenter; unlike the
   * one-argument constructor it neither sets the timeline end nor the selected audio types.
   */
  public EditController(ModifiedMedia source, ModSelections selections, List overlayedSelections, Timeline overlayStore, OverlayStyleService overlayStyleService) {
    this.fullRange = source.getOriginalDuration() == AppConstants.frameIntervalMs;
    initialize(source, selections, overlayedSelections, overlayStore, overlayStyleService);
  }

  public void setPresenter(AudioSelectionController presenter) {
    this.presenter = presenter;
    // The provider is changed together with the field so the audio settings and this controller
    // point at the same presenter.
    selections.getAudioSettings().setSelectionProvider(presenter);
  }

  public void setEnabled(boolean value) {
    this.enabled = value;
  }

  /** Playback over the edit started (true) or stopped; the starters set it with setSelected. */
  boolean playing = false;
  /** The edit is being changed in the editor rather than played. */
  boolean editing = false;

  public void setPlaying(boolean value) {
    this.playing = value;
  }

  public void setSelected(boolean value) {
    setPlaying(value);
  }

  public void setActive(boolean value) {
    this.editing = value;
  }

  /** A scripted recording can be recorded again from its start. */
  public boolean isRestartAllowed() {
    return selections.hasScriptSections();
  }

  @Override
  public TimedValueSource getCursorProvider() {
    // A null cursor source from the base class passes through; otherwise it is mixed by
    // MusicMixSource and then wrapped by DelayedSource, which is the outer layer returned.
    TimedValueSource cursorProvider = super.getCursorProvider();
    if (cursorProvider == null) {
      return null;
    }

    TimedValueSource mixedSource = new MusicMixSource(this, cursorProvider);
    return new DelayedSource(this, mixedSource);
  }

  public EditContext getPlayback() {
    // Like the other renderer accessors, this casts delegate, which initialize set to a
    // SelectionRenderer; any other delegate would throw ClassCastException.
    return ((SelectionRenderer) delegate).getContext();
  }

  /**
   * The window that dialogs of this edit belong to.
   */
  public java.awt.Window getParentWindow() {
    return com.lorromex.common.AppContext.getMainWindow();
  }

  @Override
  public boolean isActive() {
    return ((SelectionRenderer) delegate).isActive();
  }

  public Dimension getDefaultSize() {
    return ((SelectionRenderer) delegate).getDefaultSize();
  }

  public long convertTime(long requested) {
    return ((SelectionRenderer) delegate).frameAt(requested);
  }

  public Timeline getTimeline() {
    return overlayStore;
  }

  /**
   * Length of the edited media in ms, under the names the tools use.
   */
  public long getLength() {
    return getDuration();
  }

  public long getLengthMs() {
    return getDuration();
  }

  public long getLengthMS() {
    return getDuration();
  }

  public Dimension getVideoSize() {
    return getSize();
  }

  public ModSelections getSelections() {
    return selections;
  }

  public List getOverlayedSelections() {
    return overlayedSelections;
  }

  /**
   * Forwards the flag to the renderer's preview mode.
   */
  public void setLooping(boolean enabled) {
    ((SelectionRenderer) delegate).setPreviewMode(enabled);
  }

  public void setImage(Image image) {
    ((SelectionRenderer) delegate).setOverlayImage(image);
  }

  public Image getImage() {
    return ((SelectionRenderer) delegate).getOverlayImage();
  }

  /**
   * Forwards the flag to the renderer's crop setting.
   */
  public void setHighQuality(boolean enabled) {
    ((SelectionRenderer) delegate).setCropEnabled(enabled);
  }

  public boolean isFullRange() {
    return this.fullRange;
  }

  /**
   * Creates a preview controller for the given selection that shares this controller's
   * selections, overlayed selections and presenter.
   */
  public EditController previewSelection(ModSelections.Selection preview, EditableAudioSource editableAudioSource, Timeline overlayStore, OverlayStyleService overlayStyleService) {
    return previewSelection(preview, editableAudioSource, "Preview", overlayStore, overlayStyleService);
  }

  /**
   * The new ModifiedMedia is built on this.source, the already shifted track, and initialize wraps
   * it again through wrapContext and a new ShiftedTrack. The presenter is shared by reference but
   * not registered with the audio settings, and fullRange stays false because the no-argument
   * constructor is used.
   */
  public EditController previewSelection(ModSelections.Selection preview, EditableAudioSource editableAudioSource, String debugTitle, Timeline overlayStore, OverlayStyleService overlayStyleService) {
    EditController previewContext = new EditController();
    previewContext.initialize(new ModifiedMedia(this.source, this.selections, preview, editableAudioSource, debugTitle), this.selections, overlayedSelections, preview, editableAudioSource, overlayStore, overlayStyleService);
    previewContext.presenter = this.presenter;
    return previewContext;
  }

  public String summarizeEdits() {
    String summary = "";
    Map<String, Integer> counts = new HashMap<>();
    for (ModSelections.Selection selection : selections.getSelections()) {
      if (selection.getType() == ModSelections.Type.deleted || selection.getType() == ModSelections.Type.noop || selection.getType() == ModSelections.Type.layout || selection.isIgnored() ) {
        continue;
      }
      // The key is the type name unless the selection has a stats name, which replaces it.
      String key = selection.getType().name();
      if (selection.getStatsName() != null) {
        key = selection.getStatsName();
      }

      // For an edit, the type name of each active overlay whose id equals the target id is
      // appended after an underscore; if several overlays match, each adds its own suffix.
      if (selection.getType() == ModSelections.Type.edit) {
        long overlayId = selection.getTargetId();
        for (OverlayedSelection overlayed : (List<OverlayedSelection>) getOverlayedSelections()) {
          for (Overlay overlay : overlayed.getActiveOverlays()) {
            if (overlay.getId() == overlayId) {
              key += "_" + overlay.getType().name();
            }
          }
        }
      }

      if (!counts.containsKey(key)) counts.put(key, 0);
      counts.put(key, counts.get(key) + 1);
    }
    // Example: two selections keyed A and one keyed B give "A-2,B-1" or "B-1,A-2", since HashMap
    // iteration order is not fixed; with nothing counted the result is an empty string.
    if (!counts.isEmpty()) {
      for (Map.Entry<String, Integer> entry : counts.entrySet()) {
        if (summary.length() > 0) summary += ",";
        summary += entry.getKey() + "-" + entry.getValue();
      }
    }
    return summary;
  }

  public String summarizeOverlays() {
    String summary = "";
    Map<String, Integer> counts = new HashMap<>();
    for (OverlayedSelection overlayedSelection : (List<OverlayedSelection>) getOverlayedSelections()) {
      for (Overlay overlay : overlayedSelection.getActiveOverlays()) {
        // Image-type overlays count only as ImageOverlays with an active chroma key, and then with
        // a count fixed at 1 per label, so repeats of one label still show 1; other image-type
        // overlays are skipped.
        if (overlay.getType().isImageType()) {
          // only log chroma key if active
          if (overlay instanceof ImageOverlay) {
            ChromaKeyImageFilter chromaKeyImageFilter = ((ImageOverlay)overlay).getChromaKeyFilter();
            if (chromaKeyImageFilter != null && chromaKeyImageFilter.getChromaKeyActive()) {
              String overlayLog = overlayLabel((ImageOverlay)overlay);
              counts.put(overlayLog, 1);
            }
          }
          continue;
        }

        // otherwise log the item
        String key = overlay.getType().name();
        // An ImageOverlay whose type is not an image type still gets its flip and chroma-key label
        // here.
        if (overlay instanceof ImageOverlay) {
          ImageOverlay imageOverlay = (ImageOverlay) overlay;
          key = overlayLabel(imageOverlay);
        }

        if (overlay instanceof OutlineOverlay) {
          OutlineOverlay shapeOverlay = (OutlineOverlay) overlay;
          OutlineShapeValue outlineType = shapeOverlay.getShape();
          key = "shape-" + outlineType;
          // Only lines add decorations, making the key shape-<shape>-<start label>-<end label>.
          if (outlineType == OutlineShapeValue.line) {
            DecoratedPath.Decoration start = (DecoratedPath.Decoration) overlay.getValue(OutlineValueType.start_decoration);
            DecoratedPath.Decoration end = (DecoratedPath.Decoration) overlay.getValue(OutlineValueType.end_decoration);
            key += "-" + start.getLabel() + "-" + end.getLabel();
          }
        }

        if (!counts.containsKey(key)) counts.put(key, 0);
        counts.put(key, counts.get(key) + 1);
      }
    }
    if (!counts.isEmpty()) {
      for (Map.Entry<String, Integer> entry : counts.entrySet()) {
        if (summary.length() > 0) summary += ",";
        summary += entry.getKey() + "-" + entry.getValue();
      }
    }
    return summary;
  }

  /**
   * Builds the type name, plus "_flip" when the filter flips horizontally and
   * "_chromakey_<colour>" when chroma keying is active. The colour is "green" with enhanced green
   * removal, otherwise the hex RGB with its first two digits dropped: an opaque pure blue gives
   * ff0000ff from getRGB, so the label part is 0000ff.
   */
  private String overlayLabel(ImageOverlay imageOverlay) {
    String key = imageOverlay.getType().name();
    ChromaKeyImageFilter chromaKeyImageFilter = imageOverlay.getChromaKeyFilter();
    if (chromaKeyImageFilter != null && chromaKeyImageFilter.getFlipHorizontal()) {
      key += "_flip";
    }
    if (chromaKeyImageFilter != null && chromaKeyImageFilter.getChromaKeyActive()) {
      // add this to see if it's the green screen remover.
      String colorStr = chromaKeyImageFilter.getEnhancedGreenRemoval() ? "green" :  Integer.toHexString(chromaKeyImageFilter.getColor().getRGB()).substring(2);
      key += "_chromakey_" + colorStr;
    }
    return key;
  }

  private EditController() {
    // Highly controlled instantiation.
  }

  /**
   * Short form for controllers without a preview selection or an editable audio source.
   */
  private void initialize(ExportConfig source, ModSelections selections, List overlayedSelections, Timeline overlayStore, OverlayStyleService overlayStyleService) {
    initialize(source, selections, overlayedSelections, null, null, overlayStore, overlayStyleService);
  }

  /**
   * A ModifiedMedia goes through wrapContext first; then every source is wrapped in a ShiftedTrack
   * tied to this controller before the renderer is built on it. setDelegate makes that renderer
   * the delegate the casts in this class expect.
   */
  private void initialize(ExportConfig source, ModSelections selections, List overlayedSelections, ModSelections.Selection preview, EditableAudioSource editableAudioSource, Timeline overlayStore, OverlayStyleService overlayStyleService) {
    if (source instanceof ModifiedMedia) {
      source = wrapContext((ModifiedMedia)source);
    }

    ShiftedTrack shiftedSource = new ShiftedTrack(this, source);
    SelectionRenderer playback = new SelectionRenderer(shiftedSource, selections, overlayedSelections, preview, editableAudioSource, overlayStore, overlayStyleService);

    this.overlayStore = overlayStore;
    this.source = shiftedSource;
    this.selections = selections;
    this.overlayedSelections = playback.getSelections();
    setDelegate(playback);
  }

  /**
   * What an encode of this controller depends on: the edit state (its current undo point), the
   * size and the duration. An encoder keeps an earlier output only while these match.
   */
  public Serializable[] getEncodeSettings() {
    ModSelections.UndoPoint point = selections.getCurrentUndoPoint();
    // With no undo point the edit-state entry is -1L.
    return new Serializable[] { point == null ? -1L : point.getCommitId(), getSize(), getDuration() };
  }

  public void commit() {
    // Releases the renderer; a delegate of any other type is left alone.
    if (delegate instanceof SelectionRenderer) {
      SelectionRenderer playback = (SelectionRenderer) delegate;
      playback.release();
    }
  }

  /**
   * Only media whose original duration is exactly AppConstants.frameIntervalMs and whose current
   * duration is longer gets a TrimmedTrack. For example, an original of frameIntervalMs and a
   * current duration three times that is wrapped; equal durations return the media as is.
   */
  static public ExportConfig wrapContext(ModifiedMedia selections) {
    if (selections.getOriginalDuration() == AppConstants.frameIntervalMs && selections.getDuration() > AppConstants.frameIntervalMs) {
      return new TrimmedTrack(selections);
    }

    return selections;
  }
}
