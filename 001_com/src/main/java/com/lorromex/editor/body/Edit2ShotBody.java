/*
 * Opens a single screenshot for editing and keeps its edit state, tool lifecycle and editor UI in
 * step with each other. The image and its ModSelections record are loaded first. From them an
 * EditController render context and a list of OverlayedSelections are built, and these drive a
 * frame display, a top bar with undo, redo and history, a sidebar, and floating label windows over
 * the overlays. A tool is created from the configured class name and goes from startTool through
 * activateTool to either setup or applyTool. doApplyTool writes the result into selections and
 * records an undo point, while cancelTool reverts to the point captured when the tool began. After
 * most changes refreshBody rebuilds the render context, the overlays and the edit list in that
 * order, and clear stops the timers and removes the global listeners.
 */
package com.lorromex.editor.body;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameData;
import com.lorromex.FrameImage;
import com.lorromex.MouseState;
import com.lorromex.edit.UndoManagerHolder;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.Animator;
import com.lorromex.common.AppTmpDir;
import com.lorromex.common.AppWindows;
import com.lorromex.common.Clock;
import com.lorromex.common.CommandRegistry;
import com.lorromex.common.FormUtils;
import com.lorromex.common.GlobalKeys;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Log;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeFormat;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.ValueEvent;
import com.lorromex.common.WrapLayout;
import com.lorromex.common.geom.GeomUtils;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.edit.UndoPointDescriptions;
import com.lorromex.edit.EditSelectType;
import com.lorromex.edit.ModEdit;
import com.lorromex.edit.ModEditTool;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.edit.OverlayInstance;
import com.lorromex.edit.OverlayStyles;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.EditController;
import com.lorromex.edit.display.ToolbarBuilder;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.editor.Alerts;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyle;
import com.lorromex.edit.overlay.OverlayStyleService;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.edit.overlay.dim.MouseCursorOverlay;
import com.lorromex.TimedValue;
import com.lorromex.edit.overlay.overlays.BackgroundOverlay;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.edit.overlay.overlays.LinkedOverlay;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.edit.overlay.overlays.HandleOverlay;
import com.lorromex.edit.overlay.overlays.BaseOverlay;
import com.lorromex.edit.overlay.overlays.StatefulOverlay;
import com.lorromex.edit.tools.OverlayEdit;
import com.lorromex.editor.Body;
import com.lorromex.editor.Editor;
import com.lorromex.editor.BooleanCallback;
import com.lorromex.editor.ScreenshotDir;
import com.lorromex.FrameSource2;
import com.lorromex.editor.PublishHistoryScreenshots;
import com.lorromex.capture.TempFileKeeper;
import com.lorromex.FrameReader;
import com.lorromex.editor.UnloadResponse;
import com.lorromex.editor.gui.CanvasSizeControl;
import com.lorromex.editor.gui.UndoHistoryPanel;
import com.lorromex.editor.gui.SidebarControl;
import com.lorromex.editor.gui.TopBarControl;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.TimeRange;
import com.lorromex.tray.information.Screenshot;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The code relies on overlaySelections holding the background overlay's selection at index 0 and
 * the shot overlay's selection at index 1. getBackgroundOverlay, getShotOverlay, resizeCanvas and
 * doApplyTool all depend on that layout.
 */
public class Edit2ShotBody extends BaseBody
{
  /**
   * Shared by all instances. setPanel copies it into editStartTime and then zeroes it, so a stored
   * value is used by the next body that loads and by no later one.
   */
  private static long savedTime = 0;

  /**
   * Passed to setup for section and point tools and to saveAsync, and used as the start span by
   * runActiveTool. In that last case its start, 0, becomes the time of the recorded undo point.
   */
  SpanHolder defaultSpan = new SpanHolder(0,40);
  String screenshotId;
  Screenshot screenshot;
  /**
   * While true, doApplyTool resizes the canvas to an edited shot overlay whose size no longer
   * matches the background.
   */
  private boolean resizeOnEdit=true;
  private String selectedToolId = "tool-cut";
  boolean closing;
  private BufferedImage shotImage;
  FloatingWindow pinnedWindow;
  /**
   * Kept by setFocusedOverlay only while focus stays inside this overlay's parent chain;
   * closeFloatingWindow also clears it.
   */
  private Overlay rootOverlay;
  Overlay focusedOverlay;
  /**
   * Maps each Overlay to its FloatingWindow label. showWindowsFor replaces the whole map, and
   * hideWindows destroys every window and empties it.
   */
  Map floatingWindows=new HashMap();
  JPanel contentPanel;
  JPanel eastPanel;
  JPanel northPanel;
  private SidebarControl sidebarControl;
  private TopBarControl topBarControl;
  ScreencastFrameDisplay frameDisplay;
  long editStartTime=0;
  ModEditTool activeTool;
  private ModEditTool pendingTool;
  /**
   * Captured in activateTool when a tool starts fresh rather than resuming. cancelTool and clear
   * revert selections to it, which discards the tool's unfinished changes.
   */
  private ModSelections.UndoPoint toolUndoPoint;
  /**
   * Set while an OverlayEdit activation waits on the event queue, and showWindowsFor does nothing
   * while it is set.
   */
  boolean toolStarting;
  private boolean suspended;
  private ModEdit pendingEdit;
  /**
   * Set once a tool's asynchronous save has been accepted; doApplyTool ignores further calls while
   * it is true.
   */
  boolean editInProgress;
  ModSelections selections;
  OverlayStyleService styleService;
  EditController renderContext;
  OverlayPlayImageContainer overlayContainer;
  /**
   * Overlay-to-Shape map taken from overlayContainer by showWindowsFor and findOverlayAt.
   * computeFloatingBounds reads it, so bounds reflect the most recent of those calls.
   */
  private Map overlayShapes;
  private List editList;
  /**
   * Never replaced while the editor is open: refreshOverlays clears it and refills it in place.
   * The same list object therefore stays valid where it was handed to styleService and to
   * EditController.create.
   */
  List overlaySelections = new ArrayList();
  private KeyListener keyListener;
  EditButton undoButton;
  EditButton redoButton;
  /**
   * Target width used by expandSidebar when there is no expandButton.
   */
  private final int collapsedWidth=16;
  Timer animationTimer;
  private JPanel canvasSizePanel;
  MenuBarControl canvasSizeMenu;
  EditButton expandButton;
  MenuBarControl sizeMenu;
  private BooleanCallback editorListener;
  Timeline timeMapper;
  private Timer autosaveTimer;
  Timer tickTimer;
  private TempFileKeeper tempFiles;
  /**
   * Holds default styles keyed by the getTime value used as their id. It is the last lookup in
   * createOverlayThumbnail, after the style service and OverlayStyles.
   */
  private Map styleCache = new HashMap();
  /**
   * One-shot timer with a 1000 ms delay (setRepeats(false)); clear stops it and sets it to null.
   */
  Timer delayTimer = new Timer(1000, new AutoHideTimerListener(this)) {{
    setRepeats(false);
  }};
  private Timer transitionTimer;
  /**
   * Maps Overlay.Type to its sidebar button so that clickOverlayButton can press it
   * programmatically.
   */
  private HashMap typeButtons = new HashMap();
  /**
   * Static, so listeners added through any body instance are shared by all of them.
   */
  static ArrayList<InspectorListener> inspectorListeners = new ArrayList<>();
  private static boolean overlaysSupported = EditorDisplayProperties.isOverlaysEnabled();

  /**
   * Loads the screenshot and its edit record, builds the editor, and then starts autosave. An
   * OutOfMemoryError anywhere in this sequence ends the JVM.
   */
  @Override
  public void setPanel(JPanel body)
  {
    try {
      // Takes over the pending static start time and zeroes it so that no other body reuses it.
      editStartTime = savedTime;
      savedTime = 0;
      selectedToolId = (String) Editor.getPrefs()
          .get("edit2bodySelectToolId", selectedToolId);
      timeMapper = new Timeline();
      screenshotId = properties.findString("screenshot", "id");
      screenshot = new Screenshot(screenshotId);
      // The constructor opens the screenshot's store; the image is read below.
      shotImage = ScreenshotDir.getImage(screenshotId);
      // Falls back to the Screenshot object's own image when the screenshot directory returns
      // none.
      if (shotImage==null)
        shotImage = screenshot.getImage();
      // Uses the publish-history screenshots directory. clear later evicts by the app temp
      // directory instead.
      selections = ModSelections
          .getOrCreate(PublishHistoryScreenshots.getScreenshotsDir(), screenshotId);
      // If building the editor fails and an undo point exists, the latest one is restored and the
      // build is tried once more. A failure in that retry propagates out. With no undo points the
      // exception is rethrown and the autosave timer is not started.
      try {
        initEditor(body);
      } catch (Exception e) {
        List undoPoints = selections.getUndoPoints();
        if (!undoPoints.isEmpty()) {
          Log.error("Failed to load but can undo so trying to do that.", e);
          selections.revertTo((ModSelections.UndoPoint) undoPoints.get(undoPoints.size()-1));
          initEditor(body);
        } else {
          throw e;
        }
      }
      // Fires every 5000 ms and repeats until clear stops it. It is only reached once initEditor
      // has succeeded, either on the first attempt or on the retry.
      autosaveTimer = new Timer(5000, new UndoTimerListener(this));
      autosaveTimer.setRepeats(true);
      autosaveTimer.start();
    } catch (OutOfMemoryError e) {
      try { System.gc(); } catch (Throwable t) {}
      try { Log.fatal("Java Virtual Machine (JVM) ran out of memory.  App may no longer be responsive.  Killing this JVM.  Since this is App that died, Tray will restart a fresh App and we get past this stuck/dead/unresponsive App.%n"); } catch (Throwable t) {}
      System.exit(1);
    }
  }

  /**
   * Must run after selections and screenshotId are set. configPrefix is fixed to "edit2" here, and
   * every tool and floating-window key built from configPrefix depends on it. The two commands
   * registered here are unregistered in clear.
   */
  private void initEditor(JPanel body)
  {
    configPrefix = "edit2";
    styleService = new OverlayStyleService(screenshotId, selections);
    styleService.setOverlaySelections(overlaySelections);
    CommandRegistry.register("showStyle", new StyleShowListener(this));
    CommandRegistry.register("showSelectedStyle", new SelectedStyleShowListener(this));
    // The layout is built before the selection callbacks and global listeners are attached, so
    // their first events find a complete render context.
    buildLayout(body);
    selections.setOnMoved(new UndoStateListener(this));
    selections.setOnSaved(new UndoRefreshTask(this));
    Alerts.addListener(editorListener=new EditorStateForwarder(this));
    GlobalKeys.addKeyListener(keyListener=new UndoRedoKeyListener(this));
  }

  private void buildLayout(JPanel body)
  {
    // Both images are optional. The background is stretched over the whole panel, and the header
    // is drawn at its own height, stretched to the panel's width.
    final BufferedImage image = properties
        .getImage(configPrefix, "background.image");
    final BufferedImage headerImage = properties
        .getImage(configPrefix, "header.image");
    contentPanel = new JPanel(new BorderLayout(0, 0))
    {
      @Override
      protected void paintComponent(Graphics g)
      {
        if (image!=null)
          g.drawImage(image,0,0,getWidth(),getHeight(),null);
        if (headerImage!=null)
          g.drawImage(headerImage,0,0,getWidth(),headerImage.getHeight(null),null);
      }
    };
    contentPanel.setOpaque(false);
    body.setLayout(new BorderLayout(0, 0));
    body.add(contentPanel, BorderLayout.CENTER);
    body.revalidate();
    // The display starts paused; isPlaying reports true only after something switches it to play.
    frameDisplay = new ScreencastFrameDisplay();
    frameDisplay.setState(ScreencastFrameDisplay.State.pause);
    // Must precede refreshOverlays, which needs renderContext to rebuild overlaySelections.
    // rebuildSelectionEdits in turn needs the overlay selections that refreshOverlays produces.
    rebuildRenderContext();
    refreshOverlays();
    rebuildSelectionEdits();
    // Deferred to the event queue so that it runs after body has been added and revalidated.
    EventQueue.invokeLater(new ShotFocusTask(this));
  }

  /**
   * Tears down in an order that tolerates a partial setPanel. Autosave and temp files are released
   * before the selections null check, and everything that needs selections comes after it.
   */
  @Override
  public void clear() {
    closing = true;
    if (autosaveTimer!=null) {
      autosaveTimer.stop();
      autosaveTimer = null;
    }
    if (tempFiles!=null) {
      tempFiles.dispose();
      tempFiles = null;
    }
    if (selections==null)
      return;
    stopExpandTimer();
    // An open tool's changes are dropped: the tool is disposed and selections are reverted to the
    // point captured when it started.
    if (activeTool!=null) {
      activeTool.dispose();
      activeTool = null;
      if (toolUndoPoint!=null) {
        selections.revertTo(toolUndoPoint);
      }
    }
    if (tickTimer!=null) {
      tickTimer.stop();
      tickTimer = null;
    }
    if (delayTimer!=null) {
      delayTimer.stop();
      delayTimer = null;
    }
    if (animationTimer!=null) {
      animationTimer.stop();
      animationTimer = null;
    }
    // Global registrations made in initEditor are removed here. Without this, Alerts, GlobalKeys
    // and CommandRegistry would keep calling into a closed body.
    Alerts.removeListener(editorListener);
    selections.setOnMoved((Runnable) null);
    GlobalKeys.removeKeyListener(keyListener);
    closeFloatingWindow();
    hideWindows(false);
    editList = null;
    FloatingWindow.closeAllWindows();
    overlaySelections = null;
    overlayContainer = null;
    properties.setPreviewHooks(null, null);
    renderContext = null;
    ModSelections.evict(AppTmpDir.get(), screenshotId); // ensure tmp resources are disposed!
    CommandRegistry.unregister("showStyle");
    CommandRegistry.unregister("showSelectedStyle");
    if (overlayShapes!=null) {
      overlayShapes.clear();
      overlayShapes = null;
    }
    screenshot = null;
    shotImage = null;
  }

  /**
   * Posts the refresh to the event queue, so callers on any thread get it after the current event
   * finishes.
   */
  void scheduleRefresh()
  {
    EventQueue.invokeLater(new ShotRefreshRunnable(this));
  }

  /**
   * Requires renderContext and contentPanel from buildLayout. It creates the overlay container,
   * sizes it to the render context's video size, and wires the property preview hooks to the
   * container's refresh methods.
   */
  final void buildContent()
  {
    overlayContainer = new OverlayPlayImageContainer(properties, frameDisplay, "edit2.overlaydisplay",
        renderContext.getVideoSize(), timeMapper, new ShotSelectionProvider(this));
    properties.setPreviewHooks(overlayContainer::refresh, overlayContainer::refreshOverlays);
    // Fitting the canvas to an edited shot is done here, in doApplyTool, while resizeOnEdit is set.
    scheduleRefresh();
    overlayContainer.setResizeListener(new ShotRestartListener(this));
    ShotMouseHandler mouser = new ShotMouseHandler(this);
    overlayContainer.addMouseMotionListener(mouser);
    overlayContainer.addMouseListener(mouser);
    northPanel = new JPanel(new BorderLayout(0, 0));
    northPanel.setOpaque(false);
    eastPanel = new JPanel(new BorderLayout(0, 0));
    eastPanel.setOpaque(false);
    sidebarControl = createSidebar();
    eastPanel.add(sidebarControl.getPanel(), BorderLayout.CENTER);
    // The top bar must exist before refreshUndoState, which writes its status text into it.
    topBarControl = createTopBar();
    refreshUndoState();
    northPanel.add(topBarControl.getPanel(), BorderLayout.CENTER);
    JPanel panelWrapper = FormUtils.createBorderPanel();
    panelWrapper.add(overlayContainer, BorderLayout.CENTER);
    contentPanel.add(panelWrapper, BorderLayout.CENTER);
    contentPanel.add(eastPanel, BorderLayout.EAST);
    contentPanel.add(northPanel, BorderLayout.NORTH);
    contentPanel.validate();
    overlayContainer.repaint();
    // Shows the frame at time 0 so the canvas is not blank before any edit sets another time.
    overlayContainer.showFrame(FrameReader.readOnce((FrameSource2) renderContext.getVideoProvider().valueAt(0)));
  }

  /**
   * The status component is hidden and cleared, and the header button is disabled so that it works
   * only as a label. The undo history list is padded by 15 on the left and right and shown as the
   * header of the history menu; that menu is stored in sizeMenu.
   */
  private TopBarControl createTopBar()
  {
    TopBarControl control = new TopBarControl();
    String header = properties.getStringOr("edit2.topbar.divider", "html", "");
    control.setDivider(header);
    control.getStatusComponent().setVisible(false);
    control.setStatus("");
    EditButton title = new EditButton(properties, "edit2.topbar.header");
    title.setEnabled(false);
    control.setHeader(title);
    control.setUndoButton(undoButton = new EditButton(properties, "edit2.topbar.undo", new EditButtonHandler(this)));
    control.setRedoButton(redoButton = new EditButton(properties, "edit2.topbar.redo", new ButtonActionListener(this)));
    UndoHistoryPanel historyList= new UndoHistoryPanel(properties,
        "edit2.topbar.historylist", selections, new UndoTimerHandler(this));
    JComponent historyListComp = historyList.getRootPanel();
    historyListComp = FormUtils.pad(historyListComp, 0, 15, 0, 15);
    control.setHistoryMenu(sizeMenu = new MenuBarControl(properties, "edit2.topbar.historylist", "history",
        Collections
            .emptyMap(), new HistoryMenuListener(this, historyList))
        .setMenuHeader(historyListComp));
    return control;
  }

  /**
   * The key is chosen from the age of the last save. Saved 3000 ms ago, it uses
   * "edit2.topbar.lastsaved.now"; at 5000 ms or older, it uses "edit2.topbar.lastsaved". Both get
   * the formatted LAST_SAVED_TIME.
   */
  final void refreshUndoState()
  {
    long lastSaved = selections.getLastModified();
    String value = TimeFormat
        .formatTime(lastSaved);
    String type = "edit2.topbar.lastsaved";
    if (System.currentTimeMillis() - lastSaved < 5000)
      type = "edit2.topbar.lastsaved.now";
    String msg = properties
        .format(type, "html", Collections.singletonMap("LAST_SAVED_TIME", value));
    topBarControl.setStatus(msg);
  }

  private SidebarControl createSidebar()
  {
    SidebarControl control = new SidebarControl();
    // The expand button starts disabled and is re-enabled through updateSidebarToggle.
    control.setExpandButton(expandButton = new EditButton(properties, "edit2.sidebar.expand", new ExpandActionListener(this)));
    expandButton.setEnabled(false);
    EditButton collapseButton = new EditButton(properties,
        "edit2.sidebar.collapse", new CollapseActionListener(this));
    control.setCollapseButton(collapseButton);
    control.setCanvasSection(createCanvasSection().getPanel());
    control.setOverlaySection(createOverlaySection().getPanel());
    control.setUseSection(createUseShotSection().getPanel());
    return control;
  }

  private ToolbarBuilder createUseShotSection()
  {
    final ToolbarBuilder
        useControl = new ToolbarBuilder(
        properties, "edit2.sidebar.useshot");
    useControl.addComponent(createShotButtons());
    return useControl;
  }

  /**
   * Stacks the copy, export and publish buttons, then a row with dismiss and delete.
   */
  private JPanel createShotButtons()
  {
    JPanel container = FormUtils.createColumn();

    container.add(createShotButton("copy", new CopyImageCallback(this)));
    container.add(createShotButton("export",
        new ExportImageCallback(this)));

    // A one-element array lets PublishPanelCallback reach the publish button. The button is
    // created only after the callback that needs it has been constructed.
    final JComponent[] newPublish = new JComponent[1];
    newPublish[0] = createShotButton("publish",
        new PublishPanelCallback(this, newPublish));
    container.add(newPublish[0]);

    container.add(createDeleteDismissPanel());

    return container;
  }

  /**
   * All use-shot buttons share one property key; the TYPE value picks the variant, and each button
   * is padded by 15 below.
   */
  private JComponent createShotButton(String type, ResultCallback callback)
  {
    EditButton button = new EditButton(properties, "edit2.sidebar.useshot",
        FormUtils.map("TYPE", type),
        new UseShotButtonListener(this, callback));

    return FormUtils.pad(button, 0, 0, 15, 0);
  }

  private JPanel createDeleteDismissPanel()
  {
    String textType = "edit2.sidebar.delete";
    EditButton deleteButton = new EditButton(properties, textType, new ShotDeleteButtonListener(this));
    JPanel deletePanel = FormUtils.wrap(deleteButton, properties.getMargin(textType));
    textType = "edit2.sidebar.dismiss";
    EditButton dismissButton = new EditButton(properties, textType, new ToolButtonListener(this));
    JPanel dismissPanel = FormUtils.wrap(dismissButton, properties.getMargin(textType));
    return FormUtils.createRow(dismissPanel, deletePanel);
  }

  /**
   * Builds one button for each of the seven listed overlay types. Each button is keyed by the
   * getTime id of its type's default style. typeButtons is cleared first, so a rebuild does not
   * keep buttons from an earlier section.
   */
  private ToolbarBuilder createOverlaySection()
  {
    final ToolbarBuilder
        overlayControl = new ToolbarBuilder(
        properties, "edit2.sidebar.shotoverlay");
    overlayControl.addSimpleButton("header").setEnabled(false);
    JPanel overlaysSection = FormUtils.createFlowPanel();
    overlaysSection.setLayout(new WrapLayout(0,0,0).setMaxWidth(200));
    Overlay.Type[] types = new Overlay.Type[] {
        Overlay.Type.screen,
        Overlay.Type.arrow,
        Overlay.Type.outline,
        Overlay.Type.dim,
        Overlay.Type.blur,
        Overlay.Type.richText,
        Overlay.Type.steps
        };
    typeButtons.clear();
    for (Overlay.Type type : types) {
      OverlayStyle style = OverlayStyles.getInstance()
          .getDefault(type);
      long styleId = style.getTime();
      // Caching the default lets createOverlayThumbnail draw the button's preview even when
      // neither the style service nor OverlayStyles resolves this id.
      styleCache.put(styleId, style);
      EditButton fakeOverlay = new EditButton(properties, "edit2.shot.overlay",
          FormUtils.map("STYLE_ID", styleId, "TYPE", type),
          new OverlayTypeButtonListener(this, type));
      typeButtons.put(type, fakeOverlay);
      JPanel fakeOverlayPanel = FormUtils.wrap(fakeOverlay, properties.getMargin("edit2.shot.overlay"));
      overlaysSection.add(fakeOverlayPanel);
    }
    JPanel panelWrapper = FormUtils.wrap(overlaysSection, properties.getMargin("edit2.shot.overlays"));
    overlayControl.addComponent(panelWrapper);
    return overlayControl;
  }

  /**
   * Presses the button only if one exists for the type and is on screen. Types outside the seven
   * in createOverlaySection do nothing.
   */
  public void clickOverlayButton(Overlay.Type type) {
    EditButton fakeOverlay = (EditButton) typeButtons.get(type);
    if (null!=fakeOverlay && fakeOverlay.isShowing())
      fakeOverlay.click();
  }

  private ToolbarBuilder createCanvasSection()
  {
    final ToolbarBuilder
        canvasControl = new ToolbarBuilder(
        properties, "edit2.sidebar.canvas");
    canvasControl.addSimpleButton("header").setEnabled(false);
    JPanel sizeSection = FormUtils.createBorderPanel();
    sizeSection.add(createCanvasSizePanel(), BorderLayout.WEST);
    canvasControl.addComponent(sizeSection);
    return canvasControl;
  }

  /**
   * The aspect ratio is height over width; for example, 1920x1080 gives 0.5625. Because the
   * division is in float, a zero width gives Infinity or NaN instead of throwing.
   */
  private JPanel createCanvasSizePanel()
  {
    Dimension firstSize = getBackgroundOverlay().getSize();
    float ratio = firstSize.height * 1.0f / firstSize.width;
    final CanvasSizeControl sizeControl = new CanvasSizeControl(ratio);
    EditButton updateButton = new EditButton(properties, "edit2.topbar.size.updatesize", new ResizeCanvasListener(this, sizeControl));
    sizeControl.setUpdateButton(updateButton);
    sizeControl.setPresetHeader(new EditButton(properties, "edit2.topbar.size.presetheader"));
    sizeControl.setTitle(properties.getString("edit2.topbar.size.updatesize", "title"));
    sizeControl.setCurrentSize(firstSize);
    sizeControl.addSizeListener(new SizeInputListener(this, updateButton));
    canvasSizeMenu = new MenuBarControl(properties, "edit2.sidebar.canvas.size.dropdown", "header",
        sizeMap(firstSize), new SizeMenuListener(this, sizeControl));
    canvasSizeMenu.setMenuHeader(FormUtils.wrap(sizeControl.getPanel(), 0));
    // The same size map is used for the button labels and for the entry text replacements, so both
    // show the current and original sizes.
    canvasSizeMenu.setEntryReplacements(sizeMap(firstSize));
    canvasSizePanel = new JPanel(new BorderLayout(0, 0));
    canvasSizePanel.setOpaque(false);
    refreshCanvasSize();
    return canvasSizePanel;
  }

  /**
   * Re-adds the menu into the emptied panel and defers the rest of the refresh until after the
   * layout change.
   */
  private void refreshCanvasSize()
  {
    canvasSizePanel.removeAll();
    canvasSizePanel.add(canvasSizeMenu, BorderLayout.CENTER);
    EventQueue.invokeLater(new CanvasSizeRefreshTask(this));
  }

  /**
   * For a current size of 800x600 and an original of 1024x768, CURRENT_SIZE is "800 x 600",
   * ORIGINAL_SIZE is "1024 x 768", and RESIZED is the configured html note. Equal sizes give an
   * empty RESIZED.
   */
  Map sizeMap(Dimension currentSize)
  {
    Dimension originalSize = renderContext.getDefaultSize();
    return FormUtils.map("CURRENT_SIZE", currentSize.width + " x " + currentSize.height,
        "ORIGINAL_SIZE", originalSize.width + " x " + originalSize.height,
        "RESIZED", currentSize.equals(originalSize) ? "" : properties
            .getString("edit2.sidebar.canvas.size.resized", "html"));
  }

  final void refreshOverlayView()
  {
    overlayContainer.refresh();
  }

  // Creates the tool for the given id and hands it the given userText
  ModEditTool createTool(String buttonText, String userText) {
    return createTool(buttonText, userText, false);
  }

  /**
   * The tool class is read from configuration. With useParentConfig, the optional
   * "<prefix>.tool.<id>.edit" class is tried first, then "<prefix>.tool.<id>". Any failure in
   * lookup, instantiation or setup is logged and rethrown as a RuntimeException, so callers see
   * only an unchecked exception.
   */
  private ModEditTool createTool(String buttonText, String userText, boolean useParentConfig) {
    try {
      String className = null;
      if (useParentConfig) {
        String parentPrefix = configPrefix;
        className = properties.findString(parentPrefix + ".tool." + buttonText + ".edit", "class");
      }
      if (null==className) {
        className = properties.getString(configPrefix+".tool." + buttonText, "class");
      }
      ModEditTool tool = (ModEditTool) Editor.newInstance(className);
      tool.setId(buttonText);
      tool.setConfigKey(configPrefix+".tool."+buttonText);
      tool.setProperties(properties);
      tool.setUserText(userText);
      tool.setContainer(overlayContainer);
      // The edit context receives useParentConfig, so tools opened from an overlay are told they
      // came through the overlay path.
      tool.setEditContext(new InspectorToolListener(this, useParentConfig));
      return tool;
    } catch (Exception e) {
      Log.error("Failed to load tool for id: " + buttonText, e);
      throw new RuntimeException("Failed to load tool for id: " + buttonText, e);
    }
  }

  void openOverlayEditor(Overlay fw)
  {
    openOverlayEditor(fw,false,false);
  }

  /**
   * Opens an OverlayEdit on the first overlay selection that contains fw; if none contains it,
   * nothing happens. removeButton becomes both the tool's restoring flag and startTool's resuming
   * flag, and onEnd becomes its resume flag.
   */
  private void openOverlayEditor(Overlay fw, boolean removeButton, boolean onEnd) {
    for (Iterator i=overlaySelections.iterator(); i.hasNext(); ) {
      OverlayedSelection selection = (OverlayedSelection) i.next();
      if (!selection.containsOverlay(fw))
        continue;
      OverlayEdit edit = (OverlayEdit) createTool(fw.getType().getToolId(),
          fw.getType().name(),true);
      edit.setSelection(selection);
      edit.setOverlay(fw);
      edit.setRestoring(removeButton);
      edit.setResume(onEnd);
      // Focus is cleared before the tool starts so that no highlight stays on the overlay being
      // edited.
      setFocusedOverlay(null);
      if (fw.getType()==Overlay.Type.screen) {
        // A reopened screen overlay is forced and its editor reset
        ((HandleOverlay)fw).getModel().setForceFilter(true);
        ((HandleOverlay) fw).getEditor().refresh();
      }
      startTool(edit,removeButton);
      break;
    }
  }

  /**
   * Deferred so that the overlay is opened after the current event, such as a button click, has
   * finished.
   */
  void openOverlayLater(Overlay.Type type, Overlay overlay) {
    EventQueue.invokeLater(new OverlayAddTask(this,type,overlay));
  }

  /**
   * When prepare returns true the tool finishes preparing asynchronously through ToolEditCallback.
   * Otherwise it is activated right away. pendingTool holds it meanwhile.
   */
  void startTool(ModEditTool tool, final boolean resuming) {
    // The pending name is handed to prepare as the name under which the tool may save.
    String lastSaved = selections.createPendingName();
    pendingTool = tool;
    if (tool.prepare(lastSaved, renderContext, new ToolEditCallback(this, tool,resuming)))
      return;
    resumeTool(tool,resuming);
  }

  final void resumeTool(ModEditTool tool, final boolean resuming) {
    activateTool(tool,true,resuming);
  }

  /**
   * With save set, an OverlayEdit is not activated here. It is posted to ShotOverlayEditTask with
   * toolStarting set, which keeps showWindowsFor from opening labels meanwhile. Other tools become
   * active at once.
   */
  void activateTool(ModEditTool tool, boolean save, boolean resuming) {
    hideWindows(true);
    if (save && tool instanceof OverlayEdit) {
      toolStarting = true;
      EventQueue.invokeLater(new ShotOverlayEditTask(this,tool,resuming));
      return;
    }
    Log.debug(
        "==== STARTING TOOL: " + tool);
    pendingTool = null;
    activeTool = tool;
    // A fresh start applies any pending revert and then captures the undo point that cancelTool
    // returns to. A resumed tool keeps the point captured earlier.
    if (!resuming) {
      selections.applyPendingRevert();
      toolUndoPoint = selections.getCurrentUndoPoint();
    }
    rebuildSelectionEdits();
    updateSidebarToggle();
    refreshOverlayView();
    // Section and point tools first need a span from setup. Other select types are applied right
    // away through runActiveTool.
    if (activeTool.getSelectType() == EditSelectType.section || activeTool.getSelectType() == EditSelectType.point) {
      try {
        activeTool.setup(renderContext, defaultSpan);
      } catch (Exception e) {
        // SetupCancelledException is treated as a user cancel and is not logged; every other
        // failure is logged. Both cancel the tool.
        if (!(e instanceof ModEditToolBase.SetupCancelledException))
          Log.error("Failed to start tool.", e);
        cancelTool();
      }
    } else {
      runActiveTool();
    }
  }

  /**
   * toolUndoPoint is not cleared here, so a later cancel or clear reverts to the same point again.
   */
  final void cancelTool() {
    resetTool(false);
    if (toolUndoPoint!=null)
      selections.revertTo(toolUndoPoint);
    refreshBody();
  }

  /**
   * Disposes the tool and rebuilds overlays from selections while activeTool is still set, so that
   * the view refresh on cancel can happen. The Swing undo manager's edits are then discarded,
   * leaving undo and redo to the selection undo points only.
   */
  void resetTool(final boolean done) {
    if (activeTool!=null)
      activeTool.dispose();
    refreshOverlays();
    if (activeTool!=null && !done) {
      refreshOverlayView();
    }
    UndoManagerHolder.getUndoManager().discardAllEdits();
    activeTool = null;
    rebuildSelectionEdits();
    updateSidebarToggle();
    refreshEditor();
    if (done)
      refreshUndoRedoButtons();
  }

  /**
   * The tool is applied with defaultSpan, so its undo point is recorded at that span's start.
   */
  final void runActiveTool() {
    applyTool(activeTool, defaultSpan);
  }

  private void applyTool(ModEditTool tool, TimeSpan undoPoint) {
    applyTool(tool, undoPoint, true);
  }

  /**
   * Any exception from the apply step is logged and the tool is cancelled, which reverts
   * selections to toolUndoPoint.
   */
  void applyTool(final ModEditTool tool,
     final TimeSpan startTime, final boolean save) {
    try {
      doApplyTool(tool,startTime,save);
    } catch (Exception e) {
      Log.error("Failed to execute edit so trying to cancel!", e);
      cancelTool();
    }
  }

  /**
   * Applies tool to selections and records its undo point. An accepted asynchronous save hands the
   * rest to ModToolDoneTask. A false result from apply only tidies up after overlay edits. A true
   * result rebuilds the render context, shows the shifted start frame and adds the undo point.
   */
  private void doApplyTool(final ModEditTool tool,
     final TimeSpan startTime, final boolean save) {
    if (editInProgress)
      return;
    String lastSaved = selections.createPendingName();
    // If saveAsync returns true, ModToolDoneTask runs the remaining steps later. Meanwhile
    // editInProgress blocks re-entry.
    if (save && tool.saveAsync(lastSaved, renderContext, defaultSpan, saved -> new ModToolDoneTask(this, tool, startTime).run()))
      // If our save is async, then the rest of the work flow is in the callback
    {
      editInProgress = true;
      return;
    }
    // A false result takes this branch. Only for an OverlayEdit of the shot overlay with changes
    // is the canvas fitted to the shot.
    if (!tool.apply(selections, lastSaved, startTime)) {
      boolean forceRefresh = false;
      if (activeTool instanceof OverlayEdit && activeTool.hasChanges()) {
        if (resizeOnEdit && ((OverlayEdit) activeTool).getOverlayedSelection().containsOverlay(getShotOverlay())) {
          HandleOverlay shotOverlay = getShotOverlay();
          BackgroundOverlay backgroundOverlay = getBackgroundOverlay();
          // For example, a 1200x800 shot on a 1024x768 canvas makes the canvas 1200x800, with the
          // shot placed at (0,0) so that it covers it exactly.
          Dimension newSize = shotOverlay.getSize();
          boolean sizeChanged = !backgroundOverlay.getSize().equals(newSize);
          if (sizeChanged) {
            forceRefresh = true;
            setCanvasSize(newSize);
            shotOverlay.setPosition(new Point(0,0));
            ((OverlayedSelection) overlaySelections.get(1)).saveTo(selections);
            // The tool's undo point was stored before the fit: it is stored again with the fitted canvas.
            selections.addUndoPointReplacing(ModSelections.UndoPoint.createFrom(selections.getCurrentUndoPoint().getName(), selections.getCurrentUndoPoint()), true);
          }
        }
        // An overlay editor that does not keep editing is closed here, and the view is rebuilt at
        // editStartTime.
        if (!((OverlayEdit) activeTool).keepsEditing()) {
          resetTool(true);
          rebuildRenderContext();
          setRealTime(renderContext, editStartTime);
        }
      }
      resetTool(true);
      if (forceRefresh) {
        // Editing is re-enabled on the container before the full refresh, which picks up the new
        // canvas size.
        overlayContainer.setNoEdit(false);
        refreshBody();
      }
      return;
    }
    rebuildRenderContext();
    // The shown time is moved by the shift that the last edit applied to editStartTime.
    long mappedTime = selections.applyShiftToLast(editStartTime);
    setRealTime(renderContext, mappedTime);
    // The final-undo mode is read before resetTool, because resetTool sets activeTool to null.
    ModEditTool.DoSaveFinalUndo overlayUndo = activeTool.getFinalUndo();
    long origStartTime = startTime.getStart();
    resetTool(true);
    // A style version is saved when the tool asks for it or any overlay selection has changed
    // style; otherwise the undo point stores -1.
    if (overlayUndo!=ModEditTool.DoSaveFinalUndo.no) {
      long undoStyleId = -1;
      if (overlayUndo==ModEditTool.DoSaveFinalUndo.yesWithSaveStyle ||
          OverlayedSelection.hasStyleChange(
              overlaySelections, styleService)) {
        styleService.saveVersion();
        undoStyleId = styleService.getVersion();
      }
      selections.addUndoPoint(new ModSelections.UndoPoint(tool.getUndoName(), startTime.getStart())
        .setStyleVersion(undoStyleId));
    }
  }

  /**
   * Reads one frame at the given time from the render context's video provider and shows it.
   */
  private void setRealTime(EditController renderContext, long editStartTime)
  {
    overlayContainer
        .showFrame(FrameReader.readOnce((FrameSource2) renderContext.getVideoProvider().valueAt(editStartTime)));
  }

  /**
   * Rebuilds editList from selections. Deleted, hidden, untimed and zero-length selections are
   * skipped, as are processaudio, overlayimg, zoom and edit types. Each remaining selection gets a
   * span from its overlay, or its position snapped to frames through timeMapper.
   */
  private void rebuildSelectionEdits() {
    editList = new LinkedList<>();
    for (int i=0; i<selections.getSelections().size(); i++) {
      ModSelections.Selection s = selections.getSelections().get(i);
      ModSelections.Type type = s.getType();
      if (s.getTime()==-1 || s.getType()==ModSelections.Type.deleted ||
        (s.getType().needsLength() && s.getLength()==0) || s.isHidden() ||
        type==ModSelections.Type.processaudio || type==ModSelections.Type.overlayimg ||
        type==ModSelections.Type.zoom || type==ModSelections.Type.edit)
        continue;
      // Selections with an overlay use the overlay's span and are skipped when it is empty
      SpanHolder span;
      OverlayedSelection overlaySelection = findSelectionByIndex(i);
      if (overlaySelection!=null) {
        if (overlaySelection.getLength()==0)
          continue;
        span = overlaySelection.getFirstSpan();
      } else {
        TimeRange range = selections.getPosition(i, false);
        span = new SpanHolder(timeMapper
            .snapToFrame(range.getStart()), timeMapper.snapToFrame(range.getEnd()));
      }
      ModEdit edit = new ModEdit(s, i, span);
      // An instant edit is kept only when its span has length.
      if (!edit.isInstant() || span.getLength()!=0)
        editList.add(edit);
    }
    // Split earlier edits that are overridden by a later overlapping edit
    for (int i=editList.size()-1; i>=0; i--) {
      ModEdit basePoint = (ModEdit) editList.get(i);
      List ignoreList = basePoint.selection.getType().getOverriddenTypes();
      if (ignoreList!=null) {
        editList.remove(i);
        for (int j=i-1; j>=0; j--) {
          ModEdit endPoint = (ModEdit) editList.get(j);
          if (ignoreList.contains(endPoint.selection.getType()) && basePoint.span.overlaps(endPoint.span)) {
            editList.remove(j);
            // i is decremented for the removal and incremented for each inserted part, so it keeps
            // pointing at the same element.
            i--;
            for (Iterator parts=endPoint.span.subtract(basePoint.span).iterator(); parts.hasNext(); ) {
              SpanHolder span = (SpanHolder) parts.next();
              editList.add(j, new ModEdit(endPoint.selection, endPoint.index,
                  span, true));
              j++;
              i++;
            }
            // The scan stops at the first overlapped match. It goes on only when the base is
            // speedchange_delete and the match is not a speedchange.
            if (basePoint.selection.getType()!=ModSelections.Type.speedchange_delete ||
                endPoint.selection.getType()==ModSelections.Type.speedchange)
              break;
          }
        }
      }
    }
    // Split non-split edits around floating edits
    for (int i=editList.size()-1; i>=0; i--) {
      ModEdit base = (ModEdit) editList.get(i);
      if (!base.isFloating())
        continue;
      for (int j=i-1; j>=0; j--) {
        ModEdit end = (ModEdit) editList.get(j);
        if (end.isSplit())
          continue;
        if (end.span.overlaps(base.span)) {
          editList.remove(j);
          i--;
          for (Iterator parts=end.span.subtract(base.span).iterator(); parts.hasNext(); ) {
            SpanHolder span = (SpanHolder) parts.next();
            editList.add(j, new ModEdit(end.selection, end.index,
                span, true));
            i++;
          }
        }
      }
    }
  }

  /**
   * Returns early while the UI is blocked, a tool is starting or active, the body is suspended, or
   * per-pixel translucent windows are unsupported. A null list means all overlays. window, if
   * given, is brought to the front.
   */
  void showWindowsFor(final List list, final Overlay window)
  {
    if (Alerts.isUiBlocked())
      return;
    if (toolStarting || suspended)
      return;
    if (activeTool!=null)
      return;
    if (!java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isWindowTranslucencySupported(java.awt.GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT))
      return;
    overlayShapes = overlayContainer.getOverlayShapes();
    Map newFloaters = new HashMap();
    for (Iterator i = floatingWindows.entrySet()
        .iterator(); i.hasNext(); ) {
      Map.Entry entry = (Map.Entry) i.next();
      Overlay overlay = (Overlay) entry.getKey();
      FloatingWindow fwindow = (FloatingWindow) entry.getValue();
      // A hidden background, and an offscreen child whose parent is also offscreen, get no label.
      boolean inactiveBgImage = overlay.getType() == Overlay.Type.background &&
          ((BaseOverlay) overlay).isHidden();
      boolean isChildWithOffscreenParent = overlayShapes.containsKey(overlay) &&
          isOffscreen(overlay) && overlay.hasParent() && isOffscreen(overlay.getParent());
      // Existing windows are kept and moved when their overlay still has a shape and passes the
      // filters; otherwise they are destroyed.
      if (!overlayShapes.containsKey(overlay) ||
          (list!=null && !list.contains(overlay)) ||
          inactiveBgImage ||
          isChildWithOffscreenParent) {
        fwindow.destroy();
        continue;
      }
      fwindow.pointAt(getFloatingBounds(overlay));
      if (overlay == window)
        fwindow.toFront();
      newFloaters.put(overlay, fwindow);
    }
    // Now add any floaters that are not already there
    for (Iterator i = overlayShapes.entrySet()
        .iterator(); i.hasNext(); ) {
      Map.Entry entry = (Map.Entry) i.next();
      Overlay overlay = (Overlay) entry.getKey();
      boolean inactiveBgImage = overlay.getType() == Overlay.Type.background &&
          ((BaseOverlay) overlay).isHidden();
      boolean isOffscreen = isOffscreen(overlay);
      boolean isChildWithOffscreenParent = isOffscreen && overlay.hasParent() && isOffscreen(overlay.getParent());
      // Screen and internal overlay types never get a new label window.
      if (overlay.getType() == Overlay.Type.screen || overlay.getType().isInternal() ||
          (list!=null && !list.contains(overlay)) || inactiveBgImage || isChildWithOffscreenParent)
        continue;
      if (newFloaters.containsKey(overlay))
        continue;
      String desc = overlay.describe(properties);
      String expl = "";
      // The subtext marks offscreen overlays first; hidden is shown only for overlays that are on
      // screen.
      if (isOffscreen)
        expl = "&nbsp;&nbsp;(offscreen)";
      else if (overlay instanceof BaseOverlay && ((BaseOverlay) overlay).isHidden())
        expl = "&nbsp;&nbsp;(hidden)";
      Map map = new HashMap();
      map.put("DESC", desc);
      map.put("SUBTEXT", expl);
      EditButton fakeOverlay = new EditButton(properties, configPrefix + ".overlayfloat",
          map, new OverlayButtonListener(this, overlay));
      FloatingWindow newWindow = new FloatingWindow(
          AppWindows.getOwner(), fakeOverlay, properties, configPrefix + ".overlayfloat",
          getFloatingBounds(overlay));
      newWindow.showWindowAndRestoreFocus(false, new OverlayFloatingRefresh(this,
          newWindow, overlay));
      fakeOverlay.addPropertyChangeListener(EditButton.STATE_PROPERTY,
          new OverlayButtonPropertyListener(this, newWindow, fakeOverlay, overlay));
      if (overlay == window)
        newWindow.toFront();
      newFloaters.put(overlay, newWindow);
    }
    // Replacing the map drops the destroyed windows, and the result holds only the windows that
    // are still alive.
    floatingWindows = newFloaters;
  }

  final void hideFloatingWindows() {
    hideWindows(true);
  }

  /**
   * With resetBtns, each window is hidden before it is destroyed. Either way the map ends empty.
   */
  private void hideWindows(boolean resetBtns) {
    for (Iterator i = floatingWindows.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry entry = (Map.Entry) i.next();
      FloatingWindow fwindow = (FloatingWindow) entry.getValue();
      if (resetBtns)
        fwindow.setVisible(false);
      fwindow.destroy();
    }
    floatingWindows.clear();
  }

  /**
   * Disposes the tool that was waiting for a pending edit and clears both fields, so that the
   * sidebar toggle sees no tool.
   */
  private void cancelPendingWindow() {
    activeTool.dispose();
    activeTool = null;
    pendingEdit = null;
    updateSidebarToggle();
  }

  /**
   * An overlay counts as offscreen when its cropped bounds have no positive width or height. This
   * includes an overlay with no shape, which yields an empty Rectangle.
   */
  private boolean isOffscreen(Overlay overlay) {
    Rectangle bounds = computeFloatingBounds(overlay);
    return bounds.width<=0 || bounds.height<=0;
  }

  Rectangle getFloatingBounds(Overlay overlay)
  {
    return computeFloatingBounds(overlay);
  }

  /**
   * Crops the overlay's snapped shape bounds to the viewport, shifts them down by 10 and converts
   * them to screen coordinates. For example, with viewport (0,0,800,600) and bounds
   * (-50,20,200,100), the result is x=0, width 150, y=30, height 100, plus the container's screen
   * origin.
   */
  private Rectangle computeFloatingBounds(Overlay overlay)
  {
    Shape shape = (Shape) overlayShapes.get(overlay);
    if (shape==null)
      return new Rectangle();
    Rectangle bounds = GeomUtils.snap(shape).getBounds();
    Rectangle rect = new Rectangle(bounds);
    Rectangle vp = overlayContainer.getContentBounds();
    // Crop the overlay bounds to the viewport
    int x = rect.x;
    if (x < vp.x) {
      rect.width -= (vp.x - x);
      x = vp.x;
    }
    if (x > vp.x + vp.width) {
      x = vp.x + vp.width;
    }
    int y = rect.y;
    if (y < vp.y) {
      rect.height -= (vp.y - y);
      y = vp.y;
    }
    if (y > vp.y + vp.height) {
      y = vp.y + vp.height;
    }
    int width = rect.width;
    if (width + x > vp.x + vp.width) {
      width = vp.x + vp.width - x;
    }
    int height = rect.height;
    if (height + y > vp.y + vp.height) {
      height = vp.y + vp.height - y;
    }
    y += 10;
    // Convert to screen coordinates
    Point pt = new Point();
    // While the container is not showing, the origin stays (0,0), so the result stays in container
    // coordinates.
    if (overlayContainer.isShowing()) {
      pt = overlayContainer.getLocationOnScreen();
    }
    return new Rectangle(x+pt.x, y+pt.y, width, height);
  }

  /**
   * Rebuilds overlaySelections from selections. Transient per-overlay values are carried over by
   * overlay id: base images, stateful overlay states and background visibility. If several
   * backgrounds are found, the last one's visibility wins.
   */
  private void refreshOverlays() {
    Map shotStyleIds = new HashMap();
    Map textContents = new HashMap();
    Boolean shotVisibility = null;
    for (Iterator i=overlaySelections.iterator(); i.hasNext(); ) {
      OverlayedSelection os = (OverlayedSelection) i.next();
      for (Iterator j=os.getActiveOverlays().iterator(); j.hasNext(); ) {
        Overlay o = (Overlay) j.next();
        if (o instanceof HandleOverlay || o instanceof ImageOverlay)
          textContents.put(o.getId(), ((ImageOverlay) o).getModel().getBaseImage());
        else if (o instanceof StatefulOverlay)
          shotStyleIds.put(o.getId(), ((StatefulOverlay) o).getState());
        else if (o instanceof BackgroundOverlay)
          shotVisibility = !((BaseOverlay) o).isHidden();
      }
    }
    List rebuiltOverlays = OverlayedSelection
        .createFromSelections(renderContext, selections, renderContext.getPlayback());
    overlaySelections.clear();
    overlaySelections.addAll(rebuiltOverlays);
    for (Iterator i=overlaySelections.iterator(); i.hasNext(); ) {
      OverlayedSelection os = (OverlayedSelection) i.next();
      for (Iterator j=os.getActiveOverlays().iterator(); j.hasNext(); ) {
        Overlay o = (Overlay) j.next();
        if (textContents.containsKey(o.getId()))
          ((ImageOverlay) o).getModel().setImage((BufferedImage) textContents.get(o.getId()));
        if (shotStyleIds.containsKey(o.getId()))
          ((StatefulOverlay) o).setState(shotStyleIds.get(o.getId()));
        if (o instanceof BackgroundOverlay) {
          if (shotVisibility != null)
            ((BaseOverlay) o).setHidden(!shotVisibility.booleanValue());
        }
        if (o instanceof LinkedOverlay)
          ((LinkedOverlay) o).setMetadata(selections.getOptions());
      }
    }
    // The container does not exist yet during buildLayout, so its refresh is skipped then.
    if (overlayContainer!=null) {
      overlayContainer.refreshOverlays();
    }
    // The size listener is attached again after every rebuild, to whichever shot overlay
    // getShotOverlay then returns.
    HandleOverlay shotOverlay = getShotOverlay();
    shotOverlay.addListener(new OverlaySizeListener(this,shotOverlay));
  }

  /**
   * With no label windows open, focus is cleared. Otherwise focus moves to the overlay under the
   * point only when the container has nothing selected.
   */
  void selectOverlayAt(Point mousePoint) {
    if (floatingWindows.isEmpty()) {
      setFocusedOverlay(null);
      return;
    }
    if (overlayContainer.getSelectedOverlay()==null) {
      Overlay overlay = findOverlayAt(mousePoint);
      setFocusedOverlay(overlay);
    }
  }

  /**
   * Returns null while the container is adjusting. The focused overlay wins whenever the point
   * falls within its visible label window, grown by 10 pixels on each side, in screen coordinates.
   */
  Overlay findOverlayAt(Point mouseCoord) {
    if (overlayContainer.isAdjusting())
      return null;
    overlayShapes = overlayContainer.getOverlayShapes();
    if (floatingWindows.containsKey(focusedOverlay)) {
      FloatingWindow fw = (FloatingWindow) floatingWindows.get(focusedOverlay);
      if (fw.isVisible()) {
        Point pt = new Point(mouseCoord);
        pt.x += overlayContainer.getLocationOnScreen().x;
        pt.y += overlayContainer.getLocationOnScreen().y;
        Rectangle rect = new Rectangle(fw.getLocationOnScreen(), fw.getSize());
        rect.grow(10, 10);
        if (rect.contains(pt))
          return focusedOverlay;
      }
    }
    Rectangle vp = overlayContainer.getContentBounds();
    Overlay result = null;
    // Takes the last entry, in the map's iteration order, whose shape contains the point inside
    // the viewport and whose type is not internal.
    for (Iterator i=overlayShapes.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry e = (Map.Entry) i.next();
      if (((Shape)e.getValue()).contains(mouseCoord) && vp.contains(mouseCoord) &&
          !((Overlay) e.getKey()).getType().isInternal())
        result = (Overlay) e.getKey();
    }
    return result;
  }

  /**
   * Low quality is the interactive default; captureCanvasImage raises it only for its one frame.
   * The timeline's frame rate is synced so that snapToFrame in rebuildSelectionEdits matches the
   * new controller.
   */
  private void rebuildRenderContext() {
    renderContext = EditController
        .create(shotImage, selections, overlaySelections, timeMapper, styleService);
    renderContext.setHighQuality(false);
    timeMapper.setFrameRate(renderContext.getFrameRate());
  }

  /**
   * Highlights the overlay, then walks up to its topmost ancestor. rootOverlay is kept only if it
   * is that ancestor, and a null overlay clears it unless rootOverlay is itself null.
   */
  final void setFocusedOverlay(Overlay overlay) {
    overlayContainer.setHighlightOverlay(overlay);
    focusedOverlay = overlay;
    while (overlay!=null && overlay.hasParent())
      overlay = overlay.getParent();
    if (overlay==rootOverlay)
      return;
    rootOverlay = null;
  }

  private void closeFloatingWindow() {
    if (pinnedWindow!=null) {
      pinnedWindow.destroy();
      pinnedWindow = null;
      rootOverlay = null;
    }
  }

  /**
   * Returns the first overlay selection with the given selection index, or null;
   * rebuildSelectionEdits uses it to prefer an overlay's span.
   */
  private OverlayedSelection findSelectionByIndex(int selectionIndex) {
    for (Iterator i=overlaySelections.iterator(); i.hasNext(); ) {
      OverlayedSelection os = (OverlayedSelection) i.next();
      if (os.getSelectionIndex()==selectionIndex)
        return os;
    }
    return null;
  }

  /**
   * Returns the first active overlay with the given id, or null.
   */
  Overlay findOverlayById(long overlayId) {
    for (Iterator i=overlaySelections.iterator(); i.hasNext(); ) {
      OverlayedSelection os = (OverlayedSelection)i.next();
      for (Iterator j=os.getActiveOverlays().iterator(); j.hasNext(); ) {
        Overlay overlay = (Overlay)j.next();
        if (overlayId==overlay.getId())
          return overlay;
      }
    }
    return null;
  }

  /**
   * Matching is by id, not identity, so an overlay object from before a refreshOverlays rebuild
   * still finds its current selection.
   */
  private OverlayedSelection findSelectionOf(Overlay overlay) {
    for (Iterator i=overlaySelections.iterator(); i.hasNext(); ) {
      OverlayedSelection os = (OverlayedSelection) i.next();
      for (Iterator j=os.getActiveOverlays().iterator(); j.hasNext(); ) {
        Overlay activeOverlay = (Overlay) j.next();
        if (overlay.getId()==activeOverlay.getId())
          return os;
      }
    }
    return null;
  }

  /**
   * Returns the first selection with any active overlay of the type, or null.
   */
  OverlayedSelection findSelectionOfType(Overlay.Type type) {
    for (Iterator i=overlaySelections.iterator(); i.hasNext(); ) {
      OverlayedSelection os = (OverlayedSelection) i.next();
      for (Iterator j=os.getActiveOverlays().iterator(); j.hasNext(); ) {
        Overlay overlay = (Overlay) j.next();
        if (overlay.getType()==type)
          return os;
      }
    }
    return null;
  }

  /**
   * Requires at least two overlay selections, the second with an active overlay; otherwise
   * list.get or iterator.next throws.
   */
  final HandleOverlay getShotOverlay() {
    return (HandleOverlay) ((OverlayedSelection) overlaySelections.get(1)).getActiveOverlays().iterator().next();
  }

  /**
   * Requires a first overlay selection with an active overlay.
   */
  final BackgroundOverlay getBackgroundOverlay() {
    return (BackgroundOverlay) ((OverlayedSelection) overlaySelections.get(0)).getActiveOverlays().iterator().next();
  }

  /**
   * Ends the selected state of tool and focuses overlay; null for either leaves nothing of it.
   */
  final void clearToolState(ModEditTool tool, Overlay overlay) {
    if (tool != null)
      tool.setSelected(false);
    setFocusedOverlay(overlay);
  }

  final void clearSelection() {
    overlayContainer.setSelectedOverlay(null);
  }

  /**
   * Labels come from the Swing undo manager when it has edits, and otherwise from the neighbouring
   * selection undo point, translated by UndoPointDescriptions. The sidebar is also told whether
   * the screenshot has any publish history.
   */
  final void refreshEditor() {
    if (undoButton!=null) {
      boolean undoReady = canUndo();
      undoButton.setEnabled(undoReady);
      if (undoReady) {
        String currentEditName = UndoManagerHolder
            .getUndoManager().canUndo() ?
            UndoManagerHolder
                .getUndoManager().getUndoPresentationName() :
            selections.findEarlierRevert().getName();
        currentEditName = UndoPointDescriptions.describe(properties, currentEditName);
        undoButton.setValues(Collections
            .singletonMap("NEXT", currentEditName));
      }
    }
    if (redoButton!=null) {
      boolean redoReady = canRedo();
      redoButton.setEnabled(redoReady);
      if (redoReady) {
        String currentEditName = UndoManagerHolder
            .getUndoManager().canRedo() ?
            UndoManagerHolder
                .getUndoManager().getRedoPresentationName() :
            selections.findLaterRevert().getName();
        currentEditName = UndoPointDescriptions.describe(properties, currentEditName);
        redoButton.setValues(Collections
            .singletonMap("NEXT", currentEditName));
      }
    }
    if (sidebarControl!=null) {
      boolean hasExports = !PublishHistoryScreenshots.load(screenshotId).getHistory().isEmpty();
      sidebarControl.setHasExports(hasExports);
    }
  }

  /**
   * True only while a tool exists and reports that it is editing.
   */
  private boolean hasActiveTool() {
    return activeTool!=null &&
        (activeTool.isEditing());
  }

  /**
   * An active tool can veto undo to the current point. Otherwise the undo manager's own edits come
   * first, and selection undo points count only while no tool is editing.
   */
  private boolean canUndo() {
    if (activeTool!=null && !activeTool.allowsUndoTo(selections.getCurrentUndoPoint()))
      return false;
    return UndoManagerHolder
        .getUndoManager().canUndo() ||
        (!hasActiveTool() && selections.hasEarlierRevert());
  }

  private boolean canRedo() {
    return UndoManagerHolder
        .getUndoManager().canRedo() ||
        (!hasActiveTool() && selections.hasLaterRevert());
  }

  /**
   * Undo-manager edits are undone directly, with the refresh posted to the event queue. A
   * selection-level undo goes through ShotUndoCallback with a TRUE result.
   */
  public void undo() {
    Log.debug("==== Undo");
    if (!canUndo()) {
      Log.debug("Ignoring Undo since we can't undo.");
      return;
    }
    if (UndoManagerHolder
        .getUndoManager().canUndo()) {
      UndoManagerHolder
          .getUndoManager().undo();
      EventQueue.invokeLater(new RefreshUndoLater(this));
    } else if (selections.hasEarlierRevert()) {
      if (isUndoBlocked(selections.findEarlierRevert()))
        return;
      new ShotUndoCallback(this).onResult(Boolean.TRUE);
    }
  }

  /**
   * Mirrors undo: undo-manager redo first, and otherwise a selection-level redo through
   * RedoCallback.
   */
  final void redo() {
    Log.debug("==== Redo");
    if (!canRedo()) {
      Log.debug("Ignoring Redo since we can't redo.");
      return;
    }
    if (UndoManagerHolder
        .getUndoManager().canRedo()) {
      UndoManagerHolder.getUndoManager()
          .redo();
      EventQueue.invokeLater(new ShotUndoRedoRefreshTask(this));
    } else if (selections.hasLaterRevert()) {
      new RedoCallback(this).call(Boolean.TRUE);
    }
  }

  boolean isUndoBlocked(ModSelections.UndoPoint point)
  {
    return false;
  }

  /**
   * Called when a history entry is chosen. A waiting tool is cancelled, or an active one is reset,
   * and an OverlayEdit's resuming flag is remembered. The body is then rebuilt. If the undo point
   * names an overlay that still exists, its editor is reopened in restoring mode.
   */
  void handleHistorySelected(ValueEvent changeEvent)
  {
    boolean resumePendingTool = false;
    if (pendingEdit!=null) {
      cancelPendingWindow();
    } else if (activeTool!=null) {
      if (activeTool instanceof OverlayEdit)
        resumePendingTool = ((OverlayEdit) activeTool).isResuming();
      resetTool(false);
    }
    ModSelections.UndoPoint point = (ModSelections.UndoPoint)changeEvent.getValue();
    refreshBody();
    Overlay pointOverlay = findOverlayById(point.getEditingOverlay());
    if (pointOverlay!=null) {
      openOverlayEditor(pointOverlay, true, resumePendingTool);
    }
    EventQueue.invokeLater(new BodyReloadTask(this));
    // Restores the sidebar animation recorded with the undo point; otherwise labels are shown
    // again for all overlays.
    if (point.isExpandedSidePanel())
      startCollapseAnimation();
    else
      showWindowsFor((List)null,(Overlay)null);
  }

  /**
   * Rebuilds in dependency order: render context, overlays, shown frame, edit list, then the
   * canvas size menu from the background's size. The wait cursor is reset in finally, so it never
   * sticks after an exception.
   */
  final void refreshBody()
  {
    contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      rebuildRenderContext();
      long editStartTime = this.editStartTime;
      refreshOverlays();
      setRealTime(renderContext, editStartTime);
      rebuildSelectionEdits();
      Dimension firstSize = getBackgroundOverlay().getSize();
      canvasSizeMenu.setButtonMap(sizeMap(firstSize));
      refreshCanvasSize();
      sidebarControl.getPanel().revalidate();
      contentPanel.validate();
      scheduleRefresh();
      refreshOverlayView();
    } finally {
      contentPanel.setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * Marks the overlay deleted in its selection and saves it. An undo point named from its type,
   * such as "deleted.overlay_arrow", is recorded at editStartTime. That point is added even when
   * no selection holds the overlay.
   */
  final void deleteOverlay(Overlay overlay) {
    OverlayedSelection overlaySelection = findSelectionOf(overlay);
    if (null!=overlaySelection) {
      overlaySelection.markDeleted(overlay);
      overlaySelection.saveTo(selections);
    }
    String stateName = "deleted.overlay_" + overlay.getType();
    selections.addUndoPoint(new ModSelections.UndoPoint(stateName, editStartTime));
    showWindowsFor((List) null, null);
    refreshBody();
    refreshUndoRedoButtons();
  }

  /**
   * True when the east panel's preferred width is below the sidebar content's preferred width;
   * isSidebarCollapsed is its negation.
   */
  private boolean isSidebarTooNarrow()
  {
     return eastPanel.getPreferredSize().width<getContentWidth();
  }

  private int getContentWidth()
  {
    return sidebarControl.getPanel().getPreferredSize().width;
  }

  private boolean isSidebarCollapsed()
  {
    return !isSidebarTooNarrow();
  }

  /**
   * Because collapsed is the negation of too narrow, a narrower panel leaves the button enabled
   * and untoggled. A panel at least as wide as its content disables the button.
   */
  final void updateSidebarToggle()
  {
    if (expandButton==null)
      return;
    if (isSidebarTooNarrow()) {
      expandButton.setToggled(isSidebarCollapsed());
      expandButton.setEnabled(true);
    } else {
      expandButton.setEnabled(!isSidebarCollapsed());
    }
  }

  /**
   * Does nothing while an animation runs, when the east panel is under 100 wide, or when it
   * already matches the content width. Otherwise it animates to the content width.
   */
  final void startExpandAnimation() {
    if (animationTimer!=null)
      return;
    if (eastPanel.getPreferredSize().width<100)
      return;
    int initialWidth = eastPanel.getPreferredSize().width;
    int expandedWidth = getContentWidth();
    if (initialWidth==expandedWidth)
      return;
    animationTimer = Animator.animate(300, 50, initialWidth, expandedWidth, new AnimationStepListener(this));
  }

  /**
   * Runs only while the panel is narrower than its content. Labels are hidden and any tool is
   * suspended before the panel is animated from its current width to the content width.
   */
  final void startCollapseAnimation() {
    if (animationTimer!=null || isSidebarCollapsed())
      return;
    if (!isSidebarTooNarrow())
      return;
    hideFloatingWindows();
    if (activeTool!=null)
      activeTool.setSuspended(true);
    int initialWidth = eastPanel.getPreferredSize().width;
    animationTimer = Animator.animate(300, 50, initialWidth, getContentWidth(),
      new CollapseAnimationListener(this,initialWidth));
  }

  /**
   * Starts only when the panel is not narrower than its content. It animates toward the
   * "edit2.sidebar.expand" width (15 by default), or toward collapsedWidth when no expand button
   * exists. It returns true only when an animation was started.
   */
  private boolean expandSidebar(Runnable callback) {
    if (animationTimer!=null)
      return false;
    if (!isSidebarTooNarrow()) {
      hideWindows(true);
      if (activeTool!=null)
        activeTool.setSuspended(true);
      int expandedWidth = collapsedWidth;
      if (expandButton!=null) {
        expandedWidth = properties.getInt("edit2.sidebar.expand","width", 15);
      }
      final int initialWidth = eastPanel.getPreferredSize().width;
      animationTimer = Animator.animate(300, 50, initialWidth, expandedWidth, new ExpandAnimationListener(this,initialWidth,callback));
      return true;
    }
    return false;
  }

  final boolean isPlaying()
  {
    return frameDisplay.getState()==ScreencastFrameDisplay.State.play;
  }

  /**
   * Draws a preview of a style on a 96x96 ARGB canvas and then scales it with dim 48. The style is
   * looked up in the style service, then in OverlayStyles, then in styleCache. A selected
   * thumbnail gets a one-pixel white border.
   */
  BufferedImage createOverlayThumbnail(long styleId, boolean selected)
  {
    int dim = 48;
    int margin = 10;
    Dimension size = new Dimension(dim*2,dim*2);
    OverlayStyle style = styleService
        .hasStyle(styleId) ? styleService
        .getStyle(styleId) : OverlayStyles.getInstance().get(styleId);
    if (style==null)
      style = (OverlayStyle) styleCache.get(styleId);
    BufferedImage image = new BufferedImage(size.width,
      size.height, BufferedImage.TYPE_INT_ARGB);
    OverlayInstance overlay = new OverlayInstance(style.getOverlayType(), 0);
    OverlayBodyContext context = new OverlayBodyContext(this, size, style, image);
    Overlay instance = Overlay.fromInstance(overlay,context);
    Graphics2D g = image.createGraphics();
    // Blur has no visible preview of its own, so the word "blur" is drawn horizontally centred
    // instead.
    if (instance.getType()==Overlay.Type.blur) {
      g.setColor(Color.WHITE);
      g.setFont(new Font("Arial", Font.BOLD, 30));
      int tw = g.getFontMetrics().stringWidth("blur");
      g.drawString("blur", size.width/2 - tw/2, g.getFontMetrics()
          .getHeight() + margin + 5);
    } else if (instance instanceof ImageOverlay) {
      // Uses the active overlay's image content in overlayContainer, or the shot image when none is selected.
      Overlay selectedOverlay = overlayContainer.getSelectedOverlay();
      BufferedImage shot = selectedOverlay!=null ? ((ImageOverlay) selectedOverlay).getModel().getBaseImage() : shotImage;
      HandleOverlay shotOverlay = (HandleOverlay)instance;
      // The image is fitted into the canvas minus a 10-pixel margin on each side, which is 76x76.
      BufferedImage scaled = new BufferedImage(size.width-2*margin, size.height-2*margin,
          BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = scaled.createGraphics();
      g2.drawImage(shot, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
      shotOverlay.setSize(new Dimension(scaled.getWidth(), scaled.getHeight()));
      shotOverlay.getModel().setImage(scaled);
    } else if (instance.getHandler() instanceof MouseCursorOverlay) {
      // Copies the cursor of the first mouse overlay found and centres it at (48,48) on the
      // thumbnail canvas.
      for (Iterator i=overlaySelections.iterator(); i.hasNext(); ) {
        OverlayedSelection os = (OverlayedSelection) i.next();
        for (Iterator j=os.getActiveOverlays().iterator(); j.hasNext(); ) {
          Overlay o = (Overlay) j.next();
          if (o.getType()!=Overlay.Type.mouse)
            continue;
          MouseState mc = ((MouseCursorOverlay) o.getHandler()).getCursor();
          MouseState newClick = new MouseState((short) (size.width/2), (short) (size.height/2),
              CapturedMouse.ButtonAction.noAction, mc.cursor);
          ((MouseCursorOverlay) instance.getHandler()).setCursor(newClick, 0, 100);
          break;
        }
      }
    }
    long drawTime = Clock.now();
    instance.getHandler().paint2(g, new OverlayViewportHolder(this), false, drawTime);
    BufferedImage scaled = ImageUtils.scale(image, dim);
    if (selected) {
      Graphics2D g2 = scaled.createGraphics();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setColor(Color.WHITE);
      g2.setComposite(
          AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
      g2.drawRect(0, 0, scaled.getWidth()-1, scaled.getHeight()-1);
      g2.dispose();
    }
    return scaled;
  }

  boolean setCanvasSize(Dimension newSize)
  {
    return resizeCanvas(newSize,true);
  }

  /**
   * Returns false without saving when the background already has this size. With save, the new
   * size is written through the background's selection.
   */
  private boolean resizeCanvas(Dimension newSize, boolean save)
  {
    BackgroundOverlay backgroundOverlay = getBackgroundOverlay();
    if (backgroundOverlay.getSize().equals(newSize))
      return false;
    backgroundOverlay.setSize(newSize);
    if (save) {
      ((OverlayedSelection) overlaySelections.get(0)).saveTo(selections);
    }
    return true;
  }

  private void stopExpandTimer()
  {
    if (transitionTimer==null)
      return;
    transitionTimer.stop();
    transitionTimer = null;
  }

  /**
   * Renders frame 0 at high quality for export and always drops back to low quality. Returns null
   * once clear has removed the render context.
   */
  final BufferedImage captureCanvasImage()
  {
    if (null!=renderContext) {
      renderContext.setHighQuality(true);
      try {
        final TimedValue timeInstant = FrameReader.readOnce((FrameSource2) renderContext
                .getVideoProvider().valueAt(0));
        return (BufferedImage) timeInstant.getValue();
      } finally {
        renderContext.setHighQuality(false);
      }
    }
    return null;
  }

  final void refreshUndoRedoButtons()
  {
    EventQueue.invokeLater(new RefreshUndoRedoTask(this));
  }

  /**
   * Collects the active overlays of the type from every overlay selection, in selection order.
   */
  public ArrayList getOverlaysOfType(Overlay.Type type) {
    ArrayList olist = new ArrayList();
    for (Iterator i=overlaySelections.iterator(); i.hasNext(); ) {
      OverlayedSelection os = (OverlayedSelection) i.next();
      for (Iterator j=os.getActiveOverlays().iterator(); j.hasNext(); ) {
        Overlay o = (Overlay) j.next();
        if (type==o.getType())
          olist.add(o);
      }
    }
    return olist;
  }

  public void addInspectorListener(InspectorListener listener) {
    inspectorListeners.add(listener);
  }

  public void removeInspectorListener(InspectorListener listener) {
    inspectorListeners.remove(listener);
  }

  public ModSelections.UndoPoint getCurrentUndoPoint() {
    return selections.getCurrentUndoPoint();
  }

  /**
   * Reverts selections and then rebuilds the whole editor view from them.
   */
  public void restoreUndoPoint(ModSelections.UndoPoint p)
  {
    selections.revertTo(p);
    refreshBody();
  }

  public Rectangle getViewport() {
    return overlayContainer.getContentBounds();
  }

  public Rectangle getImageBounds() {
    return overlayContainer.getScaledBounds();
  }

  public void setSuspended(boolean suspend) {
    suspended = suspend;
  }

  /**
   * Returns the overlay selected in the active tool's container, or null when there is no tool, no
   * container or no selection.
   */
  final Overlay getActiveOverlay() {
    Overlay active = null;
    if (null!=activeTool && null!=activeTool.getContainer()) {
      OverlayPlayImageContainer activeContainer = activeTool
          .getContainer();
      if (null!=activeContainer.getSelectedOverlay()) {
        active = activeContainer.getSelectedOverlay();
      }
    }
    return active;
  }

  /**
   * An open alert blocks unloading silently. An active tool blocks it with a dismiss alert.
   * Otherwise unloading is allowed.
   */
  @Override
  public UnloadResponse getUnloadResponse(boolean app, boolean os)
  {
    if (Alerts.isAlertActive())
      return new UnloadResponse(Body.UnloadResponseType.BLOCK_SILENT);
    if (null!=activeTool)
      return new UnloadResponse(Body.UnloadResponseType.BLOCK_ALERT_DISMISS);
    return new UnloadResponse(Body.UnloadResponseType.ALLOW);
  }

  /**
   * Implementations are held in the static inspectorListeners list that every body instance
   * shares.
   */
  public interface InspectorListener
  {
    Boolean canInspect(Overlay overlay, boolean open);
    void inspectorOpened(Overlay overlay, boolean open);
    void inspectorChanged(Overlay overlay, boolean open);
    void inspectorClosed(Overlay overlay, boolean open);
  }
}
