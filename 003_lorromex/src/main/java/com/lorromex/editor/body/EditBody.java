/*
 * Drives the editor's edit screen inside a Swing panel: it builds the tool buttons, the edit
 * history, the narration sections, the resize controls and the transition chooser from HTML
 * templates in the display properties. initialize must run first, because it sets the panel,
 * capture id, pause/resume positions and file namer that the other methods read. Starting a tool
 * pauses the capture applet and queues a ModEditTask, whose progress comes back through listener
 * objects. History entries mirror the SelectionStore's selections newest-first, so store removals
 * and entry removals must stay in step. done detaches the message listener and removes a
 * transition preview if one is still showing.
 */
package com.lorromex.editor.body;

import com.lorromex.DemoSections;
import com.lorromex.FileNamer;
import com.lorromex.FrameSource2;
import com.lorromex.IdValidator;
import com.lorromex.Playable;
import com.lorromex.ResourceReader;
import com.lorromex.TransitionEntry;
import com.lorromex.capture.CaptureApplet;
import com.lorromex.capture.EditTaskRelay;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.CallbackRegistry;
import com.lorromex.common.ControlListener;
import com.lorromex.common.CaptureState;
import com.lorromex.common.EntryListener;
import com.lorromex.common.FormUtils;
import com.lorromex.common.HtmlEscaper;
import com.lorromex.common.HtmlPanes;
import com.lorromex.common.ImageLoader;
import com.lorromex.common.Logger;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TimeFormat;
import com.lorromex.editor.AppletParams;
import com.lorromex.editor.EditorManager;
import com.lorromex.editor.EditorNotifier;
import com.lorromex.editor.EventRouterRegistry;
import com.lorromex.editor.MessageListener;
import com.lorromex.editor.gui.EditToolbar;
import com.lorromex.editor.gui.HtmlView;
import com.lorromex.modify.FullscreenState;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.SelectionRange;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.ModdedRecording;
import com.lorromex.modify.ZoomInfo;
import com.lorromex.modify.task.ModEditTask;
import com.lorromex.modify.task.ModListTask;
import com.lorromex.modify.task.NarrationListTask;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JPanel;

public class EditBody extends BaseBody {
    static final Color SELECTED_COLOR = new Color(222, 237, 255);

    JPanel panel;

    private MessageListener messageListener;

    EditToolbar toolbar = new EditToolbar();

    boolean editStarted;
    boolean hidden;
    int percent;
    long pendingMS = -1;
    /**
     * Set by startEdit from the tool id; an id with no matching constant leaves the previous
     * value, so it is null until a recognised tool starts.
     */
    ToolType toolType = null;
    long editStartMS = -1;
    long editEndMS = -1;
    HtmlView htmlView;
    FileNamer fileNamer;
    long lengthMS;
    /**
     * Settings are read once, when the body is constructed, so later settings changes are not seen
     * by an existing instance; the default here is 1000 ms.
     */
    long transitionLen = (Long) EditorManager.getSettings().get("transitionLen", Long.valueOf(1000L));
    long prevMS;
    long sMS;
    String lastText;
    private Image arrowImage;
    boolean previewing;
    boolean dirty;
    boolean pending;
    boolean collapsed;
    String lastRecordingTitle;
    long overlayLenMS = (Long) EditorManager.getSettings().get("overlayLen", Long.valueOf(3000L));
    boolean overlayAtTime = (Boolean) EditorManager.getSettings().get("overlayAtTime", Boolean.valueOf(false));
    boolean overlayDelay = (Boolean) EditorManager.getSettings().get("overlayDelay", Boolean.valueOf(false));

    private String currentToolId;
    /**
     * Index of the edited selection counted from selectionOffset, set by startEditExisting.
     */
    int editIndex;
    boolean fullscreen;
    /**
     * Playback position captured when a new or existing edit starts; -1 until then.
     */
    long startPositionMS = -1;

    boolean historyVisible;

    boolean narrationShown;
    boolean overlayImageMode;

    /**
     * When true, updateHistoryView shows only a window of five narration sections instead of all
     * of them.
     */
    boolean limitHistory = true;

    boolean forceRefresh;
    String captureName;
    /**
     * Maps each size-combo label to a Dimension whose height encodes the option: positive is a
     * fixed size, 0 means derive from the aspect ratio, negative means cap at that height;
     * applyDimension resolves the 0 and negative forms.
     */
    Map<String, Dimension> dimensionOptions = new HashMap<String, Dimension>();
    /**
     * Cleared by applyDimension each time a size is applied.
     */
    boolean suppressResize;
    private String removeHtml;
    private String removeEmptyHtml;
    private String visibleEmptyHtml;
    private String visibleShowingHtml;
    private String visibleHidingHtml;

    /**
     * Per-capture positions, each with stored values such as "size"; used for pause/resume
     * transition points and for previously used resize sizes.
     */
    private CaptureState editPositions;

    /** Builds the history entries; a new edit's entry is added through it too. */
    HistoryFilterCallback historyCallback;

    /**
     * Caps how many history entries are shown and checked; any value of 0 or below disables the
     * cap.
     */
    int maxEntries = 10;

    /**
     * Newest entry at index 0; the entry for store selection i sits at size-1-(i-selectionOffset),
     * so for 4 entries and offset 0 selection 0 maps to index 3.
     */
    List<ToolEntry> entries = new ArrayList<ToolEntry>();
    /**
     * Narration sections, scanned in list order by updateHistoryView, which stops at the first one
     * starting after the current position.
     */
    List<VisibleEntry> visibleEntries = new ArrayList<VisibleEntry>();

    EntryListener entryListener;

    /**
     * Difference between SelectionStore indices and history indices; initialize sets it to 0.
     */
    int selectionOffset;

    ControlListener controlListener = new ControlHandler(this);

    /** Flags, positions and choices that the message handlers and tool listeners pass between them. */
    boolean firstStopPushed, secondStopPushed, refreshPending, pausePending, repositionPending, trimPending, previewPending,
            previewStarted, previewSubmitted, transitionsReshown, actionPending, changed, pendingChange, choicePending,
            editsChanged, filterOn, inProgress, keepPanels, optionsShown, overlayMode, overlaysOnly, pendingPop,
            showingOverlays, sizeChanged, transitionChosen, transitionEdit, unsaved;
    /** -1: no seek target, no pending length check. */
    long seekTarget = -1, seekTime, lastCheckTime = -1, lastCheckPos = -1, position, overlayStart, transitionsHtml, colorTime,
            playPosition, transitionStart, transitionOverlayDelay;
    /** lastCount -1: no limit; selectedSection -1: none. */
    int seekOffset, lastCount = -1, visibleCount, selectedSection = -1, transitionViewState;
    String transitionName, transitionEffect, transitionType = (String) EditorManager.getSettings().get("transitionType", null);

    /**
     * Constant names double as tool ids: startEdit looks them up with valueOf, and addEditMod
     * passes the same id to ModSelections.Type.valueOf, so a name must match in both places. Each
     * constant carries its seek-point count (0, 1 or 2) and whether it can be edited or hidden.
     */
    enum ToolType
    {
        cut(1),
        trim(0),
        removemouse(2, false, true),
        hidewebcam(2, false, true),
        recmore(2),
        replacevideo(2, false, true),
        insertmore(2),
        speedchange(2),
        dropsilence(2),
        zoom(2, true),
        transition(2),
        overlayimg(2, true, true),
        editaudio(0),
        insert(0),
        audio(2),
        processaudio(2, true),
        demosection(2);

        private int m_seekPoints;
        private boolean m_canEdit;
        private boolean m_canHide;

        /**
         * Neither editable nor hideable; the canHide flag keeps its default of false.
         */
        private ToolType(int seekPoints)
        {
            this(seekPoints, false);
        }

        /**
         * Hideability stays false; only canEdit is taken from the argument.
         */
        private ToolType(int seekPoints, boolean canEdit)
        {
            this.m_seekPoints = seekPoints;
            this.m_canEdit = canEdit;
        }

        private ToolType(int seekPoints, boolean canEdit, boolean canHide) {
            this.m_seekPoints = seekPoints;
            this.m_canEdit = canEdit;
            this.m_canHide = canHide;
        }

        public int seekPoints()
        {
            return this.m_seekPoints;
        }

        public boolean canEdit()
        {
            return this.m_canEdit;
        }

        public boolean canHide()
        {
            return this.m_canHide;
        }
    }

    /**
     * Removes the newest edit from three places at once: the store's last selection, entries index
     * 0 and the history panel's first component. Those three line up only while the newest is
     * first everywhere, so the order of the removals does not matter but skipping any one of them
     * would desynchronise the list.
     */
    final void removeLastEdit()
    {
        SelectionStore.getInstance(captureName).removeLast();
        entries.remove(0);
        toolbar.getHistoryPanel().remove(0);
        refreshEditList();
    }

    /**
     * Deferred to the event thread, since the refresh touches Swing components.
     */
    final void refreshLocationBox()
    {
        EventQueue.invokeLater(new LocationBoxRefresher(this));
    }

    /**
     * Runs on its own thread so the location thumbnails can be built without blocking the UI.
     */
    final void buildExistingList(String locationName)
    {
        ThreadUtils.startThread("BuildExistingList", new ExistingListBuilder(this, locationName));
    }

    /**
     * Returns HTML listing the capture ids of a location as 160-pixel-wide thumbnail links of the
     * form insertmore:<id>. The thumbnail height follows the current frame's aspect ratio: a
     * 1280x720 frame gives f = 0.5625 and j = 90, so each image source ends in "160x90". A
     * location chooser is added only when more than one location exists. Ids are listed in reverse
     * of the order getIds returns, and ids failing IdValidator are logged and skipped.
     */
    final String buildLocationHtml(String locationName)
    {
        String html = "<div>";
        List<String> locations = EditorManager.getLocationNames();
        if (locations.size() > 1)
        {
            html += "<div style=\"padding:10px 0 10px 0;\">Location:<div><form><select id=\"locationBox\" name=\"locationBox\">";
            for (String location : locations)
                html += (locationName.equals(location) ? "<option selected>" + location + "</option>" : new StringBuilder().append("<option>").append(location).append("</option>").toString());
            html += "</select></form></div></div>";
        }
        float f;
        try
        {
            BufferedImage image = fileNamer.getCurrentFrame();
            f = image.getHeight() * 1.0F / image.getWidth();
        }
        catch (Exception e)
        {
            // A frame that cannot be read aborts the whole listing rather than producing
            // thumbnails with a guessed ratio.
            throw new RuntimeException("Failed to get current frame ratio for recording: " + fileNamer.getId(), e);
        }
        int i = 160;
        int j = (int)(i * f);

        List<String> ids = new ArrayList<String>(EditorManager.getLocation(locationName).getIds());
        Collections.reverse(ids);
        for (String id : ids)
        {
            if (!IdValidator.isValid(id))
            {
                Logger.debug("Ignoring invalid id: " + id);
            }
            else
            {
                html += String.format("<div style=\"padding:10px 0 0 0; border:1px solid black;\"><a href=\"insertmore:%s\"><img border=0 src=\"id:%s/%s\"></a></div>", new Object[] { id, id, i + "x" + j });
            }
        }
        return html + "</div>";
    }

    /**
     * Builds the transition options on a separate thread, as buildTransitionsHtml reads many
     * frames.
     */
    final void buildTransOptions()
    {
        ThreadUtils.startThread("BuildTransOptions", new TransOptionsBuilder(this));
    }

    /**
     * Collects the points where a transition could go, drops those whose frames on both sides are
     * identical, and returns HTML with a joined before/after thumbnail for each, plus start and
     * end entries when no transition already covers them. Candidates come from pause/resume
     * positions, cut starts, insert, record-more and replace boundaries, and script-section
     * starts. Progress is posted to the event thread as it goes, and the images are published
     * through the "transAtPos" callback, keyed by the millisecond string used in the links.
     */
    final String buildTransitionsHtml()
    {
        // j and k are flags: 1 while a start (j) or end (k) transition may still be offered, 0
        // once an existing transition selection covers that end. ii is the scale argument passed
        // to ImageLoader.scale for every thumbnail.
        int j = 1;
        int k = 1;
        int ii = 100;

        String html = "<div>";

        SortedSet<Long> transitionPoints = new TreeSet<Long>();
        Map<Long, Integer> secondImgPos = new HashMap<Long, Integer>();

        Map<Long, String> types = new HashMap<Long, String>();

        CaptureApplet applet = (CaptureApplet)AppletBody.getApplet();
        // Full edited length including intro and outro; the last frame is at cmMS - 1.
        long cmMS = applet.getRecordingLengthMS() + applet.getIntroLengthMS() + applet.getOutroLengthMS();

        SelectionStore ss = SelectionStore.getInstance(captureName);

        // Pause/resume positions are mapped through the store so they match the edited timeline,
        // like the selection ranges read below.
        for (Iterator iterator = editPositions.getPositions().iterator(); iterator.hasNext(); ) { long startMS = ((Long)iterator.next()).longValue();

            TransitionEntry trans = new TransitionEntry(captureName, startMS);
            trans.getPosition();

            long tmp = Long.valueOf(trans.getPosition()).longValue();
            Long mappedPos = ss.mapPosition(tmp);

            transitionPoints.add(mappedPos);
            // The value is how far past the point the second thumbnail is taken: the end frame is
            // point + value - 1, so a point at 5000 with 3 compares frames 4999 and 5002, and with
            // 2 compares 4999 and 5001.
            secondImgPos.put(mappedPos, Integer.valueOf(3));
            types.put(mappedPos, "Transition at <b>Pause/Resume</b>");
        }

        int kk = ss.getSelections().size();
        int i = 0;
        ModSelections.Type prevType = null;
        for (ModSelections.Selection selection : (List<ModSelections.Selection>) ss.getSelections())
        {
            ModSelections.Type type = selection.getType();
            // Only these types affect transition points, but every selection still advances i, so
            // getSelectionRange(i, ...) stays aligned with the store's indices.
            if ((type == ModSelections.Type.cut) || (type == ModSelections.Type.insertmore) || (type == ModSelections.Type.recmore) || (type == ModSelections.Type.replacevideo) || (type == ModSelections.Type.transition) || (type == ModSelections.Type.overlayimg) || (type == ModSelections.Type.demosection))
            {
                String label;
                SelectionRange sr = ss.getSelectionRange(i, false);

                switch (type)
                {
                    case cut:
                        transitionPoints.add(Long.valueOf(sr.startMS));
                        secondImgPos.put(Long.valueOf(sr.startMS), Integer.valueOf(3));
                        types.put(Long.valueOf(sr.startMS), "Transition at <b>Cut</b>");
                        break;
                    case insertmore: case recmore: case replacevideo:
                        // A point already present one millisecond before the start means an
                        // adjoining boundary is registered, so no second point is added right next
                        // to it; the end check below does the same one millisecond after.
                        if (!transitionPoints.contains(Long.valueOf(sr.startMS - 1L)))
                        {
                            transitionPoints.add(Long.valueOf(sr.startMS));
                            secondImgPos.put(Long.valueOf(sr.startMS), Integer.valueOf(2));
                            label = type == ModSelections.Type.replacevideo ? "Transition <b>Before Replace</b>" : "Transition <b>Before Insert</b>";
                            types.put(Long.valueOf(sr.startMS), label);
                        }
                        if (!transitionPoints.contains(Long.valueOf(sr.endMS + 1L)))
                        {
                            transitionPoints.add(Long.valueOf(sr.endMS));
                            secondImgPos.put(Long.valueOf(sr.endMS), Integer.valueOf(3));
                            label = type == ModSelections.Type.replacevideo ? "Transition <b>After Replace</b>" : "Transition <b>After Insert</b>";
                            types.put(Long.valueOf(sr.endMS), label);
                        }
                        break;
                    case transition:
                        // An existing transition occupies its start + 1 (or 0 at the very start),
                        // so that candidate is removed; one starting at 0 disables the start entry
                        // and one ending at the last frame disables the end entry.
                        Long tmpPos = Long.valueOf(sr.startMS);
                        if (tmpPos.longValue() > 0L)
                        {
                            tmpPos = Long.valueOf(tmpPos.longValue() + 1L);
                        }
                        transitionPoints.remove(Long.valueOf(tmpPos.longValue()));
                        if (tmpPos.longValue() == 0L)
                        {
                            j = 0;
                        }
                        if (sr.endMS != cmMS - 1L)
                            break;
                        k = 0; break;
                    case overlayimg:
                        // An image overlay right after a transition that reaches the last frame
                        // (cmMS - 1 or cmMS) also counts as covering the end.
                        if ((prevType != null) && (prevType == ModSelections.Type.transition))
                        {
                            if ((sr.endMS != cmMS - 1L) && (sr.endMS != cmMS))
                                break;
                            k = 0;
                        }

                        break;
                    case demosection:
                        transitionPoints.add(Long.valueOf(sr.startMS));
                        secondImgPos.put(Long.valueOf(sr.startMS), Integer.valueOf(3));
                        types.put(Long.valueOf(sr.startMS), "Transition at <b>Script Section</b>");

                        break;
                    default:
                        break;
                }
                // Only relevant types update prevType, so an ignored selection between a
                // transition and an overlay does not break that pairing.
                prevType = type;
            }

            i++;

            // Reports progress as selection i of kk on the event thread.
            EventQueue.invokeLater(new SearchProgressUpdate(this, i, kk));
        }

        // The very start and the last frame are handled by the dedicated start and end entries,
        // not as ordinary points.
        transitionPoints.remove(Long.valueOf(0L));
        transitionPoints.remove(Long.valueOf(cmMS - 1L));

        Map<String, BufferedImage> imgs = new HashMap<String, BufferedImage>();
        ModdedRecording recording = ModdedRecording.open(captureName);

        // An explicit iterator is used so points can be removed while iterating; removed points
        // also drop out of the HTML loop further down.
        Iterator<Long> pointIterator = transitionPoints.iterator();
        int kkk = transitionPoints.size();
        int jj = 0;
        while (pointIterator.hasNext())
        {
            long transitionStart = pointIterator.next().longValue();

            long imgStartMS = transitionStart - 1L;
            // The end frame is clamped to the last frame so a point near the end does not read
            // past the recording.
            long imgEndMS = Math.min(transitionStart + secondImgPos.get(Long.valueOf(transitionStart)).intValue() - 1L, cmMS - 1L);

            Logger.debug("Asking for start img: " + imgStartMS + " and end: " + imgEndMS);

            BufferedImage img1 = (BufferedImage)ResourceReader.readAndRelease(FrameSource2.of((Playable)recording.getFrameSource().getFrame(imgStartMS))).getImage();
            BufferedImage img2 = (BufferedImage)ResourceReader.readAndRelease(FrameSource2.of((Playable)recording.getFrameSource().getFrame(imgEndMS))).getImage();

            // identical frames on both sides need no transition
            if (Arrays.equals(ImageLoader.getPixels(img1), ImageLoader.getPixels(img2)))
            {
                pointIterator.remove();
                continue;
            }

            BufferedImage join = joinImages(ImageLoader.scale(img1, ii), ImageLoader.scale(img2, ii));
            // Keyed by the decimal string of the point, matching the transAtPos:%d image source
            // that transitionHtml writes.
            imgs.put(String.valueOf(transitionStart), join);

            jj++;
            EventQueue.invokeLater(new SecondPassProgressUpdate(this, jj, kkk));
        }

        // The start entry pairs a blank frame in the transition colour with the first frame; if
        // reading the frame fails, the error is logged and the start entry is simply left out.
        if (j != 0)
        {
            try
            {
                BufferedImage img = (BufferedImage)ResourceReader.readAndRelease(FrameSource2.of((Playable)recording.getFrameSource().getFrame(0L))).getImage();
                img = ImageLoader.scale(img, ii);
                // The blank frame is filled with the configured
                // transition colour and shown before the first frame.
                BufferedImage blankImg = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics g = blankImg.getGraphics();
                g.setColor((Color)EditorManager.getSettings().get("transitionColor", Color.BLACK));
                g.fillRect(0, 0, blankImg.getWidth(), blankImg.getHeight());
                BufferedImage join = joinImages(blankImg, img);
                imgs.put(String.valueOf(0), join);

                html = html + transitionHtml("<b>Start</b> Transition", 0L);
            }
            catch (Exception e)
            {
                Logger.error("Failed to get img for transition at start.", e);
            }
        }
        // The end entry mirrors the start one: the last frame on the left, the blank colour frame
        // on the right.
        if (k != 0)
        {
            try
            {
                BufferedImage img = (BufferedImage)ResourceReader.readAndRelease(FrameSource2.of((Playable)recording.getFrameSource().getFrame(cmMS - 1L))).getImage();
                img = ImageLoader.scale(img, ii);
                BufferedImage tmpImg2 = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics g = tmpImg2.getGraphics();
                g.setColor((Color)EditorManager.getSettings().get("transitionColor", Color.BLACK));
                g.fillRect(0, 0, tmpImg2.getWidth(), tmpImg2.getHeight());
                BufferedImage join = joinImages(img, tmpImg2);
                imgs.put(String.valueOf(cmMS - 1L), join);

                html = html + transitionHtml("<b>End</b> Transition", cmMS - 1L);
            }
            catch (Exception e)
            {
                Logger.error("Failed to get img for transition at end.", e);
            }

        }

        for (Long startT : transitionPoints)
        {
            // The header links to one millisecond before the point and shows that time formatted;
            // %% yields a literal percent sign in the width attribute.
            String header = String.format("<table cellpadding=0 cellspacing=0 width=\"100%%\"><tr><td>%s</td><td align=\"right\"><a href=\"seek:%d\"><b>%s</b></a></td></tr></table>", new Object[] { types.get(startT), Long.valueOf(startT.longValue() - 1L), TimeFormat.format(startT.longValue() - 1L) });
            html = html + transitionHtml(header, startT.longValue());
        }

        // Only when neither the start nor the end entry was offered and no point survived is the
        // "none found" text shown.
        if ((j == 0) && (k == 0) && (transitionPoints.isEmpty())) {
            html = html + displayProperties.getString(bodyName, "transition.nonefound.html");
        }

        // Registered after all images exist, so every transAtPos:<ms> source in the returned HTML
        // resolves from this map.
        CallbackRegistry.register("transAtPos", new ImageMapLookup(this, imgs));
        return html + "</div>";
    }

    /**
     * The same millisecond value is both the choose-trans link target and the image key, so a
     * clicked image identifies its own point.
     */
    private String transitionHtml(String header, long startMS)
    {
        return String.format("<div style=\"color:#222222;\">%s<div style=\"padding:3px;\"><a href=\"choose-trans:%d\"><img src=\"transAtPos:%d\"></a></div></div><br>", new Object[] { header, Long.valueOf(startMS), Long.valueOf(startMS) });
    }

    /**
     * Places the images side by side with a 10-pixel gap, each framed by a one-pixel black
     * rectangle, and centres the arrow image over the join when it was loaded. The height is the
     * left image's: two 100-pixel-wide images give a 210-pixel-wide result.
     */
    private BufferedImage joinImages(BufferedImage left, BufferedImage right)
    {
        BufferedImage joined = new BufferedImage(left.getWidth() + right.getWidth() + 10, left.getHeight(), BufferedImage.TYPE_INT_ARGB);

        Graphics g = joined.getGraphics();
        g.setColor(Color.BLACK);
        g.drawImage(left, 0, 0, null);
        g.drawRect(0, 0, left.getWidth() - 1, left.getHeight() - 1);
        g.drawImage(right, left.getWidth() + 10, 0, null);
        g.drawRect(left.getWidth() + 10, 0, right.getWidth() - 1, right.getHeight() - 1);

        if (this.arrowImage != null)
        {
            g.drawImage(this.arrowImage, joined.getWidth() / 2 - this.arrowImage.getWidth(null) / 2, joined.getHeight() / 2 - this.arrowImage.getHeight(null) / 2, null);
        }

        return joined;
    }

    /**
     * Order matters: captureName and editPositions must be set before initResizeControls, which
     * reads editPositions, and historyCallback must exist before ModListTask runs, since the task
     * fills entries through it. The task's run is called directly, so entries are complete when
     * the shown list is trimmed and added to the history panel below.
     */
    public void initialize(JPanel panel)
    {
        this.panel = panel;

        this.removeHtml = this.displayProperties.getString(this.bodyName, "history.remove.html");
        this.removeEmptyHtml = this.displayProperties.getString(this.bodyName, "history.remove.empty.html");
        this.visibleEmptyHtml = this.displayProperties.getOptionalString(this.bodyName, "history.visible.empty.html");
        this.visibleShowingHtml = this.displayProperties.getOptionalString(this.bodyName, "history.visible.showing.html");
        this.visibleHidingHtml = this.displayProperties.getOptionalString(this.bodyName, "history.visible.hiding.html");
        this.arrowImage = this.displayProperties.getImage(this.bodyName, "transition.preview.arrow");

        AppletParams params = new AppletParams(this.displayProperties);
        this.captureName = params.getParam(AppletParamNames.captureId);
        this.editPositions = new CaptureState(this.captureName);
        this.fileNamer = new FileNamer(this.captureName);

        this.toolbar.getHelpPanel().add(new HtmlView(this.displayProperties.getString(this.bodyName, "tools.help.html"), controlListener).getPanel(), "Center");

        initKeyboardShortcuts();
        initResizeControls();

        this.entryListener = new ToolActionHandler(this);
        EventRouterRegistry.register("tool:", this.entryListener);
        EventRouterRegistry.register("select-transition", new ActionTypeHandler(this));

        CallbackRegistry.register("edit", new EditListener(this));

        this.toolbar.setWaitCallback(new CursorWaitCallback(this));
        this.toolbar.setModeListener(new AllModeListener(this));

        toolbar.getToolsPanel().setLayout(new GridLayout(0, 2, 0, 0));
        String toolHtml = this.displayProperties.getString(this.bodyName, "tool.html");
        // Tool ids are read as tool0.id, tool1.id, and so on; the first missing index ends the
        // list, so a gap hides every later tool.
        for (int i = 0; ; i++)
        {
            String toolIdKey = this.displayProperties.getOptionalString(this.bodyName, "tool" + i + ".id");
            if (toolIdKey == null) {
                break;
            }

            HtmlView view = new HtmlView(toolHtml, new String[] { "TOOL", toolIdKey, "TITLE", getToolTitle(toolIdKey) }, this.controlListener);

            this.toolbar.getToolsPanel().add(view.getPanel());
        }

        this.toolbar.getHistoryPanel().setLayout(new GridLayout(0, 1, 0, 0));
        this.toolbar.getNarrationPanel().setLayout(new GridLayout(0, 1, 0, 0));
        String htmlTimePoint = this.displayProperties.getString(this.bodyName, "history.seek.startend.html");
        String htmlTimeRange = this.displayProperties.getString(this.bodyName, "history.seek.point.html");
        String htmlTitle = this.displayProperties.getString(this.bodyName, "history.entry.all.html");
        String htmlRemove = this.displayProperties.getString(this.bodyName, "history.entry.filtered.html");

        // True when the store already holds zoom information for this capture.
        boolean oldScale = SelectionStore.getInstance(this.captureName).getZoomInfo() != null;

        this.selectionOffset = 0;

        HistoryFilterCallback modListCallback = this.historyCallback = new HistoryFilterCallback(this, htmlTimeRange, htmlTimePoint, oldScale, htmlRemove, htmlTitle);
        loadNarrationList();
        new ModListTask(this.captureName, modListCallback).run();

        List<ToolEntry> shownEntries = this.entries;
        // Because entries is newest-first, the sublist keeps the newest maxEntries edits; with 12
        // entries and a cap of 10, indices 0 to 9 are shown.
        if ((this.maxEntries > 0) && (shownEntries.size() >= this.maxEntries))
        {
            shownEntries = this.entries.subList(0, this.maxEntries);
        }

        for (Iterator iterator = shownEntries.iterator(); iterator.hasNext(); )
        {
            ToolEntry toolEntry = (ToolEntry)iterator.next();
            // Image-overlay entries show their tooltip text instead of the title while
            // overlayImageMode is on; the remove link is never shown at this stage.
            updateEntryHtml(toolEntry, this.overlayImageMode && (toolEntry.toolType == ToolType.overlayimg), false);

            this.toolbar.getHistoryPanel().add(toolEntry.panel.getPanel());
        }

        refreshEditList();
        updateRemovedState();

        boolean hasDemo = DemoSections.hasContent(this.captureName);
        // The same history callback is handed to the playback listener, which can add the entry
        // for a new edit through it.
        this.messageListener = new PlaybackListener(this, hasDemo, modListCallback);
        EditorNotifier.addListener(this.messageListener);

        this.toolbar.getDoneButton().addActionListener(new ActionListenerImpl(this));

        panel.setLayout(new BorderLayout(0, 0));
        panel.add(this.toolbar.getMainPanel(), "Center");
    }

    /**
     * Rebuilds the narration sections from the script data, using the full edited length (intro,
     * recording and outro) as the task's offset. visibleEntries is cleared even when there is no
     * script content; in that case the narration tab is disabled instead.
     */
    final void loadNarrationList()
    {
        this.visibleEntries.clear();
        if (DemoSections.hasContent(this.captureName))
        {
            this.toolbar.getNarrationPanel().removeAll();

            String htmlTimePoint = this.displayProperties.getString(this.bodyName, "history.seek.startend.html");
            String htmlTitle = this.displayProperties.getString(this.bodyName, "narration.section.entry.html");
            String htmlEdit = this.displayProperties.getString(this.bodyName, "narration.edit.html");

            ScriptSectionCollector callback = new ScriptSectionCollector(this, htmlTimePoint, htmlEdit, htmlTitle);

            CaptureApplet ca = (CaptureApplet)AppletBody.getApplet();
            long offsetMS = ca.getIntroLengthMS() + ca.getOutroLengthMS() + ca.getRecordingLengthMS();

            NarrationListTask listTask = new NarrationListTask(this.captureName, offsetMS, callback);
            listTask.run();
        }
        else
        {
            this.toolbar.setNarrationEnabled(false);
        }
    }

    /**
     * Re-adds the narration panels with the section containing the current playback position
     * highlighted. Opacity is the highlight: every panel is made transparent first, then only the
     * current one opaque.
     */
    final void updateHistoryView()
    {
        this.toolbar.getNarrationPanel().removeAll();

        for (Iterator iterator = this.visibleEntries.iterator(); iterator.hasNext(); ) { VisibleEntry entry = (VisibleEntry)iterator.next();
            entry.view.getPanel().setOpaque(false);
        }

        CaptureApplet redirect = (CaptureApplet)AppletBody.getApplet();
        // The playback time is shifted by the intro length and kept at least 0 before comparing
        // with section positions.
        long curPos = Math.max(0L, getCurrentPositionMS() + redirect.getIntroLengthMS());

        // index of the last section starting at or before the current position
        int i = -1;
        // i ends as the count of leading sections starting at or before curPos, minus one; with
        // sections at 0, 5000 and 9000 and curPos 6000, i is 1. A position before every section
        // leaves -1, which is treated as the first section.
        for (Iterator iterator = this.visibleEntries.iterator(); 
                (iterator.hasNext()) && (((VisibleEntry)iterator.next()).positionMS <= curPos); 
                i++) {}

        if (i == -1)
        {
            i = 0;
        }

        this.visibleEntries.get(i).view.getPanel().setOpaque(true);

        if (!this.limitHistory)
        {
            for (VisibleEntry entry : this.visibleEntries)
            {
                this.toolbar.getNarrationPanel().add(entry.view.getPanel());
            }
        }
        else
        {
            // show a window of five sections around the current one
            int j = Math.max(0, i - 2);
            if (j + 4 > this.visibleEntries.size() - 1)
            {
                j = Math.max(0, this.visibleEntries.size() - 5);
            }

            int k = 0;
            for (VisibleEntry ve : this.visibleEntries)
            {
                if ((k >= j) && (k < j + 5))
                {
                    this.toolbar.getNarrationPanel().add(ve.view.getPanel());
                }
                k++;
            }
        }

        // Panels were removed and added, so the layout must be recomputed and repainted.
        this.toolbar.getMainPanel().revalidate();
        this.toolbar.getMainPanel().repaint();
    }


    /**
     * Marks each shown history entry whose selection range has shrunk below 10 ms, storing that
     * result in the entry's enabled flag and repainting only entries whose flag changed.
     * Selections whose entries fall outside the first maxEntries are skipped: with offset 0, 12
     * entries and a cap of 10, selections 0 and 1 map to indices 11 and 10 and are not checked.
     * Cut and trim selections are never checked; any exception is logged rather than propagated.
     */
    final void updateRemovedState()
    {
        try
        {
            long startTime = System.currentTimeMillis();
            SelectionStore ss = SelectionStore.getInstance(this.captureName);
            for (int i = this.selectionOffset; i < ss.getSelections().size(); i++)
            {
                if ((this.maxEntries <= 0) || (this.entries.size() - 1 - (i - this.selectionOffset) < this.maxEntries))
                {
                    ModSelections.Type type = ((ModSelections.Selection)ss.getSelections().get(i)).getType();
                    if ((type != ModSelections.Type.cut) && (type != ModSelections.Type.trim))
                    {
                        SelectionRange sr = ss.getSelectionRange(i, false);

                        boolean removed = sr.endMS - sr.startMS < 10L;

                        ToolEntry entry = this.entries.get(this.entries.size() - 1 - (i - this.selectionOffset));
                        if (entry.enabled != removed)
                        {
                            Logger.debug("Removed status changed: " + i + " type: " + type + " startMS: " + sr.startMS + " end: " + sr.endMS + " diff: " + (sr.endMS - sr.startMS) + " removed: " + removed);

                            entry.enabled = removed;
                            entry.panel.getContent().repaint();
                        }
                    }
                }
            }
            Logger.debug("Updated removed state for entries. (took: " + (System.currentTimeMillis() - startTime) + ")");
        }
        catch (Exception e)
        {
            Logger.error("Failed to update removed state for entries.", e);
        }
    }

    /**
     * Deferred to the event thread like the other refreshes.
     */
    final void refreshEditList()
    {
        EventQueue.invokeLater(new EditListRefresher(this));
    }

    /**
     * Starts a new edit with the given tool. Record-more and insert-more get the current position
     * prepended to their argument, clamped to the recording length minus one: with a 60000 ms
     * recording at 60000, an empty arg becomes "59999" and "x" becomes "59999,x". Playback is
     * paused and cleared before the edit task is queued. arg must not be null, since its length is
     * read here and showEditingTool lowercases it.
     */
    void startEdit(String toolId, String arg)
    {
        this.percent = 0;
        setFullscreenFor(toolId);

        showEditingTool(toolId, arg);

        CaptureApplet applet = (CaptureApplet)AppletBody.getApplet();
        this.startPositionMS = getCurrentPositionMS();

        if ((ToolType.recmore.name().equals(toolId)) || (ToolType.insertmore.name().equals(toolId)))
        {
            long l = getCurrentPositionMS();
            long j = applet.getRecordingLengthMS();
            if (l >= j)
            {
                l = j - 1L;
            }
            if (arg.length() == 0)
            {
                arg = String.valueOf(l);
            }
            else
            {
                arg = String.valueOf(l) + "," + arg;
            }
        }

        this.currentToolId = toolId;
        try
        {
            this.toolType = ToolType.valueOf(toolId);
        }
        catch (IllegalArgumentException e)
        {
            Logger.warn("Failed to get ToolType for toolId: " + toolId);
        }
        applet.pausePlayback();
        applet.removeAll();

        addEditMod(applet, "doEditorAddEdit", toolId, arg);
    }

    /**
     * Reopens an existing edit, falling back from the tool's editing.existing HTML to its editing
     * HTML, and from the editing-specific title and help to the tool's general ones. If neither
     * HTML key exists, showToolPanel shows nothing, but the edit task is still queued, with the
     * index shifted back to store numbering by selectionOffset.
     */
    private void startEditExisting(int index, String arg)
    {
        this.editIndex = index;
        // index counts selections from selectionOffset. entries is newest-first, hence the
        // reversed index.
        String toolIdKey = this.entries.get(this.entries.size() - 1 - index).toolType.name();

        setFullscreenFor(toolIdKey);

        String html = this.displayProperties.getOptionalString(this.bodyName, toolIdKey + ".editing.existing.html");
        if (html == null)
        {
            html = this.displayProperties.getOptionalString(this.bodyName, toolIdKey + ".editing.html");
        }

        String title = this.displayProperties.getOptionalString(this.bodyName, "tool.title." + toolIdKey + ".editing");
        if (title == null)
        {
            title = getToolTitle(toolIdKey);
        }

        String help = this.displayProperties.getOptionalString(this.bodyName, "tool.help." + toolIdKey + ".editing");
        if (help == null)
        {
            help = getToolHelp(toolIdKey);
        }

        showToolPanel(toolIdKey, html, title, help);

        this.currentToolId = toolIdKey;
        CaptureApplet applet = (CaptureApplet)AppletBody.getApplet();
        this.startPositionMS = getCurrentPositionMS();
        applet.pausePlayback();
        applet.removeAll();

        addEditModByIndex(applet, "doEditorEdit", index + this.selectionOffset, arg);
    }

    /**
     * Fullscreen is only ever switched on here, when the setting "<toolId>_fullscreen" is true;
     * the callback is replaced on every call regardless.
     */
    private void setFullscreenFor(String toolId)
    {
        if ((Boolean)EditorManager.getSettings().get(toolId + "_fullscreen", Boolean.valueOf(false)))
        {
            FullscreenState.getInstance().setFullscreen(true);
        }

        FullscreenState.setCallback(new FullscreenCallback(this, toolId));
    }

    /**
     * Shows nothing when the tool has no editing HTML. An argument ending in "followmouse", in any
     * case, selects the processing-mouse variant if one is defined.
     */
    final void showEditingTool(String toolId, String arg)
    {
        String html = this.displayProperties.getOptionalString(this.bodyName, toolId + ".editing.html");
        if (html == null)
        {
            return;
        }

        if (arg.toLowerCase().endsWith("followmouse"))
        {
            String mouseHtml = this.displayProperties.getOptionalString(this.bodyName, toolId + ".editing.processingmouse.html");
            if (mouseHtml != null)
            {
                html = mouseHtml;
            }

        }

        showToolPanel(toolId, html, getToolTitle(toolId), getToolHelp(toolId));
    }

    /**
     * The first panel shown in an edit pushes an EditCancelTask onto the back stack and sets
     * editStarted, so going back cancels the edit. Later calls do not push again; that is expected
     * for insertmore and zoom, while other tools log a warning. The panel combines the shared
     * header with the escaped tool HTML, and placeholders TOOL, TITLE, TOOLHELP and PERCENT are
     * filled from the arguments. The shortcuts pane is replaced only when the tool has its own
     * shortcuts HTML.
     */
    private void showToolPanel(String toolId, String html, String title, String help)
    {
        if (html != null)
        {
            html = HtmlEscaper.escape(html);

            if (!this.editStarted)
            {
                this.editStarted = true;
                EditorManager.pushBackStack(new EditCancelTask(this));
            }
            else if ((!toolId.equals("insertmore")) && (!toolId.equals("zoom")))
            {
                Logger.warn("!!!Trying to repush edit stop go back!!!");
            }

            String headerHtml = this.displayProperties.getString(this.bodyName, "tool.header.html");
            String headerDiv = "<div>" + headerHtml + "</div>";
            String panelHtml = headerDiv + "<div style=\"padding:5px; width:160px;\">" + html + "</div>";
            String[] args = { "TOOL", toolId, "TITLE", title, "TOOLHELP", help, "PERCENT", String.valueOf(this.percent) };

            String shortcutsHtml = this.displayProperties.getOptionalString(this.bodyName, toolId + ".editing.keyboardshortcuts.html");
            if (shortcutsHtml != null)
            {
                shortcutsHtml = HtmlEscaper.escape(shortcutsHtml);
                HtmlPanes.setHtml(this.toolbar.getShortcutsPane(), shortcutsHtml);
            }

            this.toolbar.setToolPanel((this.htmlView = new HtmlView(panelHtml, args, new EditActionHandler(this))).getPanel(), shortcutsHtml != null);

            this.panel.revalidate();
        }
    }

    /**
     * Pauses and clears the applet before starting normal playback, the same sequence the edit
     * starters use.
     */
    final void playback()
    {
        CaptureApplet applet = (CaptureApplet)AppletBody.getApplet();
        applet.pausePlayback();
        applet.removeAll();

        applet.startPlayback("doPlayback", true);
    }

    /**
     * Uses the required lookup, unlike the optional ones, so the tool.title.<toolId> key must
     * exist; getToolHelp does the same for tool.help.<toolId>.
     */
    final String getToolTitle(String toolId)
    {
        return this.displayProperties.getString(this.bodyName, "tool.title." + toolId);
    }

    final String getToolHelp(String toolId)
    {
        return this.displayProperties.getString(this.bodyName, "tool.help." + toolId);
    }

    /** Drops the transition preview, which is the store's last selection. */
    final void clearPreview()
    {
        SelectionStore.getInstance(this.captureName).removeLast();
    }

    /**
     * Recomputes layout and repaints after panel contents change.
     */
    final void relayout()
    {
        this.panel.revalidate();
        this.panel.repaint();
    }

    /** The editor shows the screen through setPanel and leaves it through clear. */
    public void showPanel(JPanel panel)
    {
        initialize(panel);
    }

    /**
     * A refresh performs the same teardown as done.
     */
    @Override
    public void refresh()
    {
        done();
    }

    /**
     * A transition preview is held as the store's last selection, so it is removed while
     * previewing is still set. The message listener is then detached and the history panel
     * emptied.
     */
    public void done()
    {
        if (this.previewing)
        {
            Logger.debug("EditBody is done and we are showing transition preview so removing it.");
            SelectionStore.getInstance(this.captureName).removeLast();
        }
        EditorNotifier.removeListener(this.messageListener);
        this.toolbar.getHistoryPanel().removeAll();
    }

    /**
     * Sets up the resize controls. They are disabled when the original-size template or the
     * store's zoom info is missing. Size options come from resize.option<i>.name/value pairs until
     * the first missing name, followed by every distinct non-original size recorded at an edit
     * position. The current size is then applied, and the size pane text is filled from the
     * original or edited template.
     */
    private void initResizeControls()
    {
        CaptureApplet applet = (CaptureApplet)AppletBody.getApplet();
        SelectionStore store = SelectionStore.getInstance(applet.getCaptureId());
        ZoomInfo zoomInfo = store.getZoomInfo();

        String origHtml = this.displayProperties.getOptionalString(this.bodyName, "videosize.orig.html");
        if ((origHtml == null) || (zoomInfo == null))
        {
            this.toolbar.setResizeEnabled(false);
            return;
        }

        String editedHtml = this.displayProperties.getOptionalString(this.bodyName, "videosize.edited.html");

        Dimension origSize = zoomInfo.origSize;

        Dimension newSize = zoomInfo.newSize;

        this.toolbar.getWidthField().setDocument(new FormUtils.IntTextDocument());

        this.toolbar.getHeightField().setDocument(new FormUtils.IntTextDocument());

        String resizeHtml = this.displayProperties.getOptionalString(this.bodyName, "resize.html");
        HtmlPanes.setHtml(this.toolbar.getResizePane(), resizeHtml);

        int i = 0;
        String text;

        this.toolbar.getSizeCombo().addItem("Enter custom or choose...");

        this.dimensionOptions.clear();
        while ((text = this.displayProperties.getOptionalString(this.bodyName, "resize.option" + i + ".name")) != null)
        {
            String optionValue = this.displayProperties.getOptionalString(this.bodyName, "resize.option" + i + ".value");

            // ORIGINAL is replaced in both the label and the value; with a 1280x720 original, a
            // value of "ORIGINAL" becomes "1280x720".
            text = text.replace("ORIGINAL", origSize.width + "x" + origSize.height);
            optionValue = optionValue.replace("ORIGINAL", origSize.width + "x" + origSize.height);

            this.toolbar.getSizeCombo().addItem(text);

            // "WxH" is a fixed size, "WxHm" caps the height at H, a plain width keeps the aspect ratio
            Dimension optionSize = new Dimension(0, 0);
            if (optionValue.contains("x"))
            {
                // For example, "800x600" gives 800 by 600, "1280x720m" gives width 1280 with
                // height -720, and "640" gives 640 by 0.
                String[] sides = optionValue.split("\\s*x\\s*");
                if (!sides[1].endsWith("m"))
                {
                    optionSize.width = Integer.valueOf(sides[0]).intValue();
                    optionSize.height = Integer.valueOf(sides[1]).intValue();
                }
                else
                {
                    optionSize.width = Integer.valueOf(sides[0]).intValue();
                    optionSize.height = (-Integer.valueOf(sides[1].replace("m", "")).intValue());
                }
            }
            else
            {
                optionSize.width = Integer.valueOf(optionValue).intValue();
                optionSize.height = 0;
            }
            this.dimensionOptions.put(text, optionSize);
            i++;
        }

        Object seenSizes = new HashSet();

        for (Iterator iterator = this.editPositions.getPositions().iterator(); iterator.hasNext(); )
        {
            long mappedEditMS = ((Long)iterator.next()).longValue();
            Dimension editSize = (Dimension)this.editPositions.getValue(mappedEditMS, "size");
            // Dimension compares by value, so the set skips a size already added, and sizes equal
            // to the original are never offered.
            if ((editSize != null) && (!((Set)seenSizes).contains(editSize)) && ((editSize.width != origSize.width) || (editSize.height != origSize.height)))
            {
                String dimStr = "Resize Size (" + editSize.width + "x" + editSize.height + ")";

                this.dimensionOptions.put(dimStr, editSize);
                this.toolbar.getSizeCombo().addItem(dimStr);
                ((Set)seenSizes).add(editSize);
            }
        }

        this.toolbar.getSizeCombo().addActionListener(new ZoomSizeListener(this));

        this.toolbar.getWidthField().addKeyListener(new WidthKeyListener(this, origSize));

        this.toolbar.getHeightField().addKeyListener(new AspectRatioKeyListener(this, origSize));

        this.toolbar.getKeepRatioBox().addChangeListener(new KeepRatioListener(this, this.toolbar.getKeepRatioBox().isSelected(), origSize));

        this.toolbar.getApplyButton().addActionListener(new ResizeApplyListener(this));

        this.toolbar.getResetButton().addActionListener(new ResizeResetListener(this));

        // Applying the stored size also selects the matching combo entry and fills the width and
        // height fields.
        applyDimension(newSize);

        text = (origSize.equals(newSize)) ? origHtml : editedHtml;
        // ORIG_VIDEO_WIDTH and ORIG_VIDEO_HEIGHT must be replaced before VIDEO_WIDTH and
        // VIDEO_HEIGHT, since the shorter placeholders are contained in the longer ones.
        String sizeHtml = text.replace("ORIG_VIDEO_WIDTH", String.valueOf(origSize.width));
        sizeHtml = sizeHtml.replace("ORIG_VIDEO_HEIGHT", String.valueOf(origSize.height));
        sizeHtml = sizeHtml.replace("VIDEO_WIDTH", String.valueOf(newSize.width));
        sizeHtml = sizeHtml.replace("VIDEO_HEIGHT", String.valueOf(newSize.height));
        HtmlPanes.setHtml(this.toolbar.getVideoSizePane(), sizeHtml);

        this.toolbar.getVideoSizePane().addHyperlinkListener(new ResizeActionHandler(this));

        this.toolbar.getResizeHelpPanel().add(new HtmlView(this.displayProperties.getString(this.bodyName, "resize.help.html"), this.controlListener).getPanel(), "Center");
    }

    /**
     * Reapplies the stored new size, closes the tool panel and updates the size display on the
     * event thread.
     */
    final void refreshVideoSize()
    {
        applyDimension(SelectionStore.getInstance(((CaptureApplet)AppletBody.getApplet()).getCaptureId()).getZoomInfo().newSize);

        this.toolbar.closeToolPanel();
        this.panel.revalidate();

        EventQueue.invokeLater(new VideoSizeUpdater(this)::perform);
    }

    /**
     * Normalises the given Dimension in place and makes it the video size. A height of 0 follows
     * the original aspect ratio, and a negative height caps it: with a 1280x720 original, (640, 0)
     * becomes 640x360, and (1000, -500) becomes min(562, 500) = 500. Odd sides are then rounded
     * down to even. The matching combo entry is selected, or the placeholder at index 0 if none
     * matches. The store's zoom info is replaced only when the size actually changed, but the
     * changed flag and playback update happen on every call.
     */
    void applyDimension(Dimension dimension)
    {
        CaptureApplet applet = (CaptureApplet)AppletBody.getApplet();
        SelectionStore store = SelectionStore.getInstance(applet.getCaptureId());

        ZoomInfo zoomInfo = store.getZoomInfo();

        Dimension size = zoomInfo.origSize;

        if (dimension.height == 0)
        {
            dimension.height = ((int)(dimension.width * (size.height * 1.0F / size.width)));
        }
        else if (dimension.height < 0)
        {
            dimension.height = Math.min((int)(dimension.width * (size.height * 1.0F / size.width)), Math.abs(dimension.height));
        }

        // keep both sides even
        if (dimension.height % 2 != 0)
            dimension.height -= 1;
        if (dimension.width % 2 != 0)
        {
            dimension.width -= 1;
        }

        this.toolbar.getWidthField().setText(String.valueOf(dimension.width));
        this.toolbar.getHeightField().setText(String.valueOf(dimension.height));

        this.suppressResize = false;
        // Ratios are compared in integer arithmetic as (w*100/h)*100, so small differences vanish:
        // 1280x720 and 640x360 both give 17700 and the box is checked.
        this.toolbar.getKeepRatioBox().setSelected(size.width * 100 / size.height * 100 == dimension.width * 100 / dimension.height * 100);

        int i = 0;
        for (Map.Entry<String, Dimension> option : this.dimensionOptions.entrySet())
        {
            // An option matches when it equals the size, or when it is a width-only option with
            // the same width while keep-ratio is checked.
            if ((!option.getValue().equals(dimension)) && ((option.getValue().height != 0) || (option.getValue().width != dimension.width) || (!this.toolbar.getKeepRatioBox().isSelected())))
            {
                continue;
            }

            this.toolbar.getSizeCombo().setSelectedItem(option.getKey());
            i = 1;
            break;
        }

        if (i == 0)
        {
            this.toolbar.getSizeCombo().setSelectedIndex(0);
        }
        if (!zoomInfo.newSize.equals(dimension))
        {
            ZoomInfo newZoomInfo = ZoomInfo.create(size, dimension);
            newZoomInfo.origSize = size;
            newZoomInfo.backgroundColor = this.toolbar.getBackgroundColor();
            newZoomInfo.showShadow = this.toolbar.isShowShadow();

            store.setZoomInfo(newZoomInfo);
        }
        this.toolbar.setResizeChanged(true);

        applet.updatePlayback(true);
    }

    /**
     * Shows the general shortcuts and enables the shortcuts control only when the template exists.
     */
    final void initKeyboardShortcuts()
    {
        String str = this.displayProperties.getOptionalString(this.bodyName, "keyboardshortcuts.html");
        if (str != null)
        {
            HtmlPanes.setHtml(this.toolbar.getShortcutsPane(), str);
        }

        this.toolbar.setShortcutsEnabled(str != null);
    }

    /**
     * Times under 10 ms are reported as 0, so a position at or very near the start counts as the
     * start.
     */
    final long getCurrentPositionMS()
    {
        long l = ((CaptureApplet)AppletBody.getApplet()).getPlaybackTime();

        if (l < 10L)
        {
            l = 0L;
        }

        return l;
    }

    /**
     * The REMOVE placeholder becomes either the remove link or its empty form. VISIBLE is replaced
     * only when the empty template is configured: hideable tools show the hiding text when the
     * entry is selected and the showing text otherwise, and every other tool gets the empty text.
     */
    void updateEntryHtml(ToolEntry entry, boolean useTooltip, boolean showRemove)
    {
        // The tooltip text replaces the title when useTooltip is set. REMOVE is always
        // substituted.
        String str = useTooltip ? entry.tooltip : entry.title;
        str = str.replace("REMOVE", showRemove ? this.removeHtml : this.removeEmptyHtml);

        if (this.visibleEmptyHtml != null)
        {
            str = str.replace("VISIBLE", entry.toolType.canHide() ? entry.selected ? this.visibleHidingHtml : this.visibleShowingHtml : this.visibleEmptyHtml);
        }

        entry.panel.setHtml(str);
    }

    /**
     * Selection is shown through panel opacity; only entries whose opacity actually changes are
     * repainted. Membership uses the list's contains, so entries are matched with equals.
     */
    void setSelectedEntries(ToolEntry... entries)
    {
        List selected = Arrays.asList(entries);

        for (ToolEntry entry : this.entries)
        {
            boolean changed = entry.panel.getPanel().isOpaque() != selected.contains(entry);

            entry.panel.getPanel().setOpaque(selected.contains(entry));

            if (changed)
            {
                entry.panel.getPanel().repaint();
            }
        }
    }

    /**
     * Queues a new edit on the applet. An empty or null type creates the task with no type, while
     * any other type must be a ModSelections.Type name or valueOf throws. The maximum capture
     * seconds are converted to milliseconds. The relay's true flag marks a new edit, whereas
     * addEditModByIndex passes false for an existing one.
     */
    private void addEditMod(CaptureApplet applet, final String callback, final String type, String param)
    {
        Logger.debug("Adding doEditor with callback: " + callback + " and type: " + type + " and arg: " + param);

        // a length limit of -1 means unlimited
        ModEditTask task = new ModEditTask(applet.getCaptureId(), (type == null) || (type.length() == 0) ? null : ModSelections.Type.valueOf(type), param, applet.getRecordingSource(), applet, applet.getMaxCaptureSec() == null ? -1L : applet.getMaxCaptureSec() * 1000, applet.getFrameRate(), new EditTaskRelay(applet.getCaptureId(), true, new ExportProgressListener(this, applet, callback, type)));

        applet.queueTask(task);
    }

    /**
     * Same as addEditMod but targets an existing selection by store index, reporting through the
     * indexed progress listener.
     */
    private void addEditModByIndex(CaptureApplet applet, final String callback, int index, String arg)
    {
        Logger.debug("Adding doEditorEdit with callback: " + callback + " and type: " + index + " and arg: " + arg);

        ModEditTask task = new ModEditTask(applet.getCaptureId(), index, arg, applet.getRecordingSource(), applet, applet.getMaxCaptureSec() == null ? -1L : applet.getMaxCaptureSec() * 1000, applet.getFrameRate(), new EditTaskRelay(applet.getCaptureId(), false, new IndexedExportProgressListener(this, applet, callback, index)));

        applet.queueTask(task);
    }

    /**
     * Queues a SelectionReporter on the applet's task queue with the given callback name.
     */
    private void addDeleteLastMod(CaptureApplet applet, final String callback)
    {
        Logger.debug("Adding doDeleteLastMod with callback: " + callback);

        applet.queueTask(new SelectionReporter(this, applet, callback));
    }

    /** The preview may restart unless a transition preview is showing. */
    final boolean canRefresh()
    {
        return !this.previewing;
    }

    /**
     * Reads the flag set by updateRemovedState; returns false when there are no entries.
     */
    final boolean hasRemovedEntries()
    {
        for (ToolEntry entry : this.entries)
        {
            if (entry.enabled)
            {
                return true;
            }
        }

        return false;
    }
}
