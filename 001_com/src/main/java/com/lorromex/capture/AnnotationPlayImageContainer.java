/*
 * Lets the user draw freehand strokes, shapes, highlights, captions and text areas onto a captured
 * image and zoom into it, recording its actions as Annotations inside the Mark found or created at
 * the current playback position. The mouse press, drag and release handlers turn pointer motion
 * into annotations. Before painting each annotation they crop the image region it covers and keep
 * those crops in AnnotationSnapshot steps on an undo stack. Undo draws the crops back and redo
 * repaints the annotations, and both append an undoTo marker to the current mark. Zooming maps
 * pointer points through the zoom rectangle and animates toward a new rectangle with a Swing timer
 * fed by interpolated marks, while per-tool color, width, opacity and text style live in a named
 * StateStore read by loadSettings and written by saveSettings. finishAndRun sets the done flag
 * that stops showControls and openTextWindow from opening anything, detaches the listeners, and
 * zooms back out first when a zoom is active.
 */
package com.lorromex.capture;

import com.lorromex.Annotation;
import com.lorromex.Annotation.Type;
import com.lorromex.AnnotationCaptionState;
import com.lorromex.AnnotationTextState;
import com.lorromex.AnnotationTextStyle;
import com.lorromex.AnnotationTextStyle.Align;
import com.lorromex.MouseInputTracker;
import com.lorromex.PlaybackControl;
import com.lorromex.PlayImageContainerNoSwing;
import com.lorromex.TextImageHelper.Positioning;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.DelayedRunner;
import com.lorromex.common.FontUtils;
import com.lorromex.common.FormUtils;
import com.lorromex.common.HotKeyFormatter;
import com.lorromex.common.HtmlDialog;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.Pair;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.StateStore;
import com.lorromex.common.TmpDir;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.CaptureFrame;
import com.lorromex.display.ColorPicker;
import com.lorromex.display.DisplayListener;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.DraggableFrameListener;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.MenuControl;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.display.ToolTipService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;

/**
 * Image container for drawing annotations and zooming over a captured image.
 */
public class AnnotationPlayImageContainer extends PlayImageContainerNoSwing implements MouseListener, MouseMotionListener {
    
    /**
     * Color for non-text tools when nothing is stored; loadSettings falls back to it for the
     * shared global color key.
     */
    private static final Color defaultColor = Color.RED;

    /**
     * Default for text tools that keep their own per-tool color, which is the case unless a stored
     * flag says otherwise, because text tools default to not using the global color.
     */
    private static final Color defaultTextColor = new Color(0xffd966);

    private static final AnnotationTextStyle defaultTextStyle = new AnnotationTextStyle();

    /**
     * Last pointer position in image coordinates. Freehand drags advance it after each segment,
     * while shape tools leave it at the press point so every drag segment is measured from the
     * same origin.
     */
    Point prevPt;
    /**
     * Point of the previous press, compared with the next press to detect a double click;
     * mouseMoved also measures distance from it while the dot timer is pending.
     */
    private Point pressedPt;
    /**
     * Time of the previous press in milliseconds; a new press within 500 ms of it may count as a
     * double click.
     */
    private long pressedTime;
    /**
     * Button of the press in progress, cleared on release; drags made with any button other than
     * BUTTON1 are ignored.
     */
    Integer pressedButton;
    /**
     * One-shot 500 ms timer started by a plain freehand press. A drag or a new press stops it
     * silently, while moving more than 3 pixels from the press point stops it and runs its action
     * at once.
     */
    private Timer dotTimer;
    /**
     * Action held by the dot timer, kept so mouseMoved can run it directly when it stops the
     * timer.
     */
    private ActionListener dotTimerAction;
    /**
     * Pending 200 ms task for a plain left click with the text area tool; a later release that is
     * not such a click stops it before it runs.
     */
    Timer startSingleClickTextAreaTimer;
    /**
     * Unannotated source image. setImage with it wipes all drawing, and its width is the reference
     * for zoom scale calculations.
     */
    BufferedImage m_currentImage;
    /**
     * Marks keyed by playback time, each holding a raw List of Annotation objects recorded at that
     * time in the order they happened.
     */
    MarkPositions m_drawPositions;
    PlaybackControl m_positionService;
    /**
     * Selected drawing tool; null stands for freehand drawing.
     */
    Type m_shapeDraw;
    /**
     * Tools offered to the user: five shape tools, plus caption and textarea when an options
     * button is defined in the display properties.
     */
    List m_drawTools;
    Color m_drawColor = defaultColor;
    private int m_drawOpacity = 100;
    private int m_drawWidth = 4;
    AnnotationTextStyle m_textStyle;
    private boolean m_drawUseGlobalColor = true;
    /**
     * Current zoom rectangle in source image coordinates, or null while fully zoomed out.
     */
    Rectangle m_zoom;
    /**
     * Timer that steps the zoom animation; null when no animation is running.
     */
    Timer m_zoomTimer;
    /**
     * Final rectangle of the zoom animation in progress. New zooms start from it rather than from
     * m_zoom so a quick second zoom composes with the first instead of with an intermediate frame.
     */
    Rectangle m_zoomDestination;
    /**
     * Queue of interpolated zoom marks waiting to be applied by the zoom timer; animateZoom
     * appends to it.
     */
    List m_zoomsToDo = new ArrayList();
    /**
     * True once the current press has produced at least one drag segment; on release it decides
     * between ending a shape and treating the press as a click.
     */
    private boolean m_drew = false;
    /**
     * True when the current press was classified as a double click; drags are ignored while it
     * holds.
     */
    private boolean m_doubleClick = false;
    ScreencastFrameDisplay m_screencastFrameDisplay;
    
    /**
     * Named settings store holding per-tool color, width, opacity, text style, the selected tool
     * and the capture-mouse choice.
     */
    StateStore m_annotatingState;

    /**
     * State store opened for the file in the temporary directory. Text annotation states are set
     * into it, and commitAnnotations flushes it.
     */
    StateStore m_currentState;

    /**
     * Set while the help dialog is shown.
     */
    boolean m_showingHelp;
    ImageSyncListener m_callback;
    
    Frame m_parent;
    Cursor m_cursor;
    JPopupMenu m_popup;
    boolean m_popupExit;
    Timer m_popupExitTimer;
    /**
     * When false, MouseInputTracker is suppressed while the pointer moves over the image.
     */
    boolean m_captureMouseWhileAnnotating = true;

    /**
     * Time the draw chooser was last closed, starting at zero.
     */
    long m_lastClosedDrawChooser = 0;

    private ToolTipService m_toolTipService;
    
    /**
     * Set by finishAndRun; afterwards showControls and openTextWindow return without opening
     * anything.
     */
    private boolean m_done;

    /**
     * Undo stack. Each snapshot holds the annotations of one step in points and, in shapes, image
     * crops taken before each one was painted.
     */
    List m_undos = new ArrayList();
    /**
     * Redo stack. newUndoStep empties it, so any new action discards redoable steps.
     */
    private List m_redos = new ArrayList();

    /**
     * Snapshot collecting the current drag. Release, and the closing of the text window, set it
     * back to null so the next drag starts a new step.
     */
    AnnotationSnapshot m_currentUndo;

    /**
     * startShape marker added to the current mark at the first drag segment of a shape, cleared
     * when the shape is ended.
     */
    Annotation m_currentShapeStart;

    private ConfigService m_configService;
    FloatingWindow m_controls;
    private EditButton m_colorButton;
    private EditButton m_optionsButton;
    private EditButton m_toolButton;
    EditButton m_cursorButton;
    private DraggableFrameListener m_controlsDragListener;
    /**
     * Text entry window; at most one is open, and openTextWindow returns early while this is set.
     */
    AnnotationTextWindow m_textWindow;
    /**
     * When set, closeTextWindow appends an end marker to the current mark and clears it.
     */
    boolean m_startedTextAreaShape;
    /**
     * Annotation from the latest text-tool drag segment; the next segment copies its state, and on
     * release it places the text window.
     */
    private Annotation m_draggedTextAnnotation = null;
    /**
     * Text annotation that closeTextWindow and commitTextWindow paint and record; reset to null
     * whenever the window closes.
     */
    Annotation m_lastTextAnnotation = null;
    /**
     * Latest text state reported by the text window; closeTextWindow reads its selection and
     * rectangle.
     */
    AnnotationTextState m_lastTextState = null;
    /**
     * Set when the text window closes and read by mouseReleased so the click that closed it does
     * not start a new text area.
     */
    boolean m_textWindowJustClosed;
    Timer m_cursorTimer;
    /**
     * Pairs of Mark and Annotation added while drawing the current text shape, so undoLast can
     * remove exactly those entries from their marks.
     */
    List m_currentTextAnnotations = new ArrayList();
    MenuControl m_menuControl;
    /**
     * Menu type of the menu now open, used to make a second request for the same menu close it.
     */
    String m_menuTypeOpen;
    CaptureFrame m_captureFrame;
    /**
     * True only when pauseCaptureIfRunning paused capture itself, so resume never lifts a pause
     * set elsewhere.
     */
    private boolean m_weDidPause;
    /**
     * AWT event listener installed after construction; finishAndRun removes it from the default
     * toolkit.
     */
    KeyEventDispatcher m_globalKeyListener;
    DisplayListener m_stateListener;
    DraggableFrameListener m_dragListener;

    /**
     * Maps the scroll pane's unitScrollDown and unitScrollUp action names to an action that does
     * nothing, so keystrokes bound to them no longer scroll the pane.
     */
    public static void bindScrollKeys(JScrollPane scroll) {
        ActionMap am = scroll.getActionMap();
        
        AbstractAction noop = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                //noop
            }
        };
        
        am.put("unitScrollDown", noop);
        am.put("unitScrollUp", noop);
    }

    /**
     * Wires the collaborators, builds the tool list, restores the stored tool and its settings,
     * installs mouse and resize listeners, sets a pen cursor and registers state and drag
     * listeners.
     */
    public AnnotationPlayImageContainer(Frame parent, TmpDir tmpDir, String file, CaptureFrame captureFrame, 
            ToolTipService toolTipService, MarkPositions drawPositions, BufferedImage srcImage,
            PlaybackControl positionService, ScreencastFrameDisplay screencastFrameDisplay,
            ConfigService configService, ImageSyncListener callback) {

        m_parent = parent;
        m_captureFrame = captureFrame;
        m_toolTipService = toolTipService;
        m_currentImage = srcImage;
        m_drawPositions = drawPositions;
        m_positionService = positionService;
        m_screencastFrameDisplay = screencastFrameDisplay;
        m_callback = callback;
        m_configService = configService;

        // Base shape tools, kept in a mutable list so the text tools can be appended.
        m_drawTools = new ArrayList(Arrays.asList(new Type[] {
                Type.line,
                Type.arrow,
                Type.box,
                Type.oval,
                Type.highlight,
        }));
        // At this point m_optionsButton is still null, so hasOptionsButton depends only on whether
        // the display defines the options picker.
        if (hasOptionsButton()) {
            m_drawTools.addAll(Arrays.asList(new Type[] {
                    Type.caption,
                    Type.textarea,
            }));
        }

        // Settings shared by all images; it is read before loadSettings so the stored tool decides
        // which per-tool keys are loaded.
        m_annotatingState = StateStore.open("annotating");
        // Per-file state in which annotation states are stored.
        m_currentState = Annotation.open(tmpDir, file);
        
        // A stored null, or no stored value, leaves freehand selected.
        m_shapeDraw = (Type) m_annotatingState.get("drawTool");
        
        // Must run after m_shapeDraw is set because every setting key is suffixed with the tool
        // name. Here the buttons and text window do not exist yet, so its refresh and close steps
        // do nothing.
        loadSettings();

        addMouseListener(this);
        addMouseMotionListener(this);
        addComponentListener(new ResizeReplayListener(this));

        // Crosshair is the fallback when no cursor image is provided or the platform offers no
        // custom cursor size.
        m_cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

        // Optional cursor image from the display theme.
        BufferedImage cursorImage = m_screencastFrameDisplay.getImageResource("drawzoom", "cursor");
        if (cursorImage != null) {
            // getBestCursorSize reports 0 by 0 when custom cursors are unsupported, in which case
            // the crosshair stays.
            Dimension size = getToolkit().getBestCursorSize(cursorImage.getWidth(), cursorImage.getHeight());
            if (size.width != 0 && size.height != 0) {
                // Only the width is compared; a differing width triggers scaling to the full best
                // size.
                if (size.width != cursorImage.getWidth(null)) {
                    cursorImage = ImageUtils.scaleToSize(cursorImage, size);
                }
                // Hotspot at the bottom-left pixel, the tip of the pen image.
                m_cursor = getToolkit().createCustomCursor(cursorImage, new Point(0, size.height - 1), "pen");
            }
        }
        setCursor(m_cursor);

        // Border color and thickness come from the theme, thickness defaulting to 1.
        setBorderColor(m_screencastFrameDisplay.getColor("drawzoom.border", "color"));
        setBorderThickness(m_screencastFrameDisplay.getInt("drawzoom.border", "thickness", 1));
        setDecorator(new ZoomImageRenderer(this));

        // Key listener installation is deferred onto the event queue.
        EventQueue.invokeLater(new KeyListenerInstaller(this));
        
        // Listener references are kept so finishAndRun can remove exactly these instances.
        m_screencastFrameDisplay.addStateListener(m_stateListener = new ContainerStateListener(this));
        m_captureFrame.addDragListener(m_dragListener = new ContainerFrameListener(this));
    }

    /**
     * Lazily loads the source image the first time the off-screen buffer is built, before the
     * superclass renders it.
     */
    @Override
    protected synchronized void updateOffScreen() {
        if (m_image == null) {
            if (m_currentImage != null) {
                setImage(m_currentImage);
            }
        }

        super.updateOffScreen();
    }

    /**
     * Writes the recorded marks and flushes the per-file state so annotations and their text
     * states are saved together.
     */
    public void commitAnnotations() {
        m_drawPositions.save();
        m_currentState.flush(true);
    }

    /**
     * Numeric keypad add, plus, and equals (the unshifted plus key on common layouts) all zoom in.
     */
    boolean isZoomInKey(KeyEvent ke) {
        return ke.getKeyCode() == KeyEvent.VK_ADD 
            || ke.getKeyCode() == KeyEvent.VK_PLUS
            || ke.getKeyCode() == KeyEvent.VK_EQUALS;
    }

    boolean isZoomOutKey(KeyEvent ke) {
        return ke.getKeyCode() == KeyEvent.VK_MINUS;
    }

    /**
     * Command on macOS, Control elsewhere; a modified left click zooms out and modified presses
     * never draw dots.
     */
    boolean isModifierDown(InputEvent evt) {
        return PlatformUtils.isMac() ? evt.isMetaDown() : evt.isControlDown();
    }

    /**
     * Create the floating window that displays when the user is in draw/zoom mode.
     */
    final void showControls() {
        // Does nothing after finishAndRun or while the controls window already exists.
        if (m_done || m_controls != null) {
            return;
        }

        JPanel p = FormUtils.newPanel();
        int padX = m_screencastFrameDisplay.getInt("drawzoom.controls", "padding.x", 10);
        int padY = m_screencastFrameDisplay.getInt("drawzoom.controls", "padding.y", 10);
        p.setLayout(new FlowLayout(FlowLayout.LEFT, padX, padY));

        // Title label is optional and only added when the theme defines it.
        EditButton label = EditButton.createIfDefined(m_screencastFrameDisplay, "drawzoom.controls.title");

        m_colorButton = new EditButton(m_screencastFrameDisplay, "drawzoom.controls.colorpicker", colorOptions(), new ShowColorPickerAction(this));
        // Optional; when the theme lacks the options picker, width, text size and opacity cannot
        // be changed through the buttons.
        m_optionsButton = EditButton.createIfDefinedWithReplacements(m_screencastFrameDisplay, "drawzoom.controls.optionspicker", optionValues(), new PlayImageShapeAction(this));
        // The TYPE replacement shows the selected tool, using free for freehand.
        m_toolButton = new EditButton(m_screencastFrameDisplay, "drawzoom.controls.toolpicker", FormUtils.mapOf("TYPE", (m_shapeDraw == null ? Type.free : m_shapeDraw)), new ShowToolPickerAction(this));
        // Optional button whose selected state mirrors whether the mouse is captured while
        // annotating.
        m_cursorButton = EditButton.createIfDefinedWithListener(m_screencastFrameDisplay, "drawzoom.controls.capturecursorpicker", new ShowCursorPickerAction(this));
        if (m_cursorButton != null) {
            m_cursorButton.setSelected(m_captureMouseWhileAnnotating);
        }
        EditButton clear = new EditButton(m_screencastFrameDisplay, "drawzoom.controls.clear", new ClearAllAction(this)); 
        
        EditButton help = new EditButton(m_screencastFrameDisplay,"drawzoom.controls.help", new ContainerButtonListener(this));
        
        if (label != null) {
            p.add(label);
        }
        p.add(m_toolButton);
        p.add(m_colorButton);
        if (m_optionsButton != null) {
            p.add(m_optionsButton);
        }
        if (m_cursorButton != null) {
            p.add(m_cursorButton);
        }
        p.add(clear);
        p.add(help);

        p.setFocusable(true);

        // Floating window whose position is recomputed from the capture frame rather than from the
        // empty rectangle passed in.
        m_controls = new FloatingWindow(m_parent, p, m_screencastFrameDisplay, "drawzoom.controls.window", new Rectangle()) {
            @Override
            protected Point computePosition(Dimension size) {
                Rectangle bounds = m_captureFrame.getBounds();

                int y = bounds.y;
                // On macOS, a frame top within one default line height of the screen top would put
                // the controls under the menu bar, so they are pushed down to that line height.
                if (PlatformUtils.isMac()) {
                    // make sure we don't go under the mac menu bar
                    if (y >= 0 && y < PlatformUtils.getDefaultLineHeight()) {
                        y = PlatformUtils.getDefaultLineHeight();
                    }
                }

                // Centers the window over the frame's top edge; frame x 100 and width 800 with a
                // 200 wide window give x = 100 + 400 - 100 = 400.
                return new Point(bounds.x + bounds.width / 2 - size.width / 2, y);
            }
        };

        m_controls.pack();
        m_controls.setVisible(true);

        // Registers the listener that hideControls removes again.
        m_captureFrame.addDragListener(m_controlsDragListener = new FrameResetListener(this));
    }

    /**
     * After a text-tool drag, opens the text window over the dragged annotation, converting its
     * component coordinates to screen coordinates by adding the capture frame's origin.
     */
    private void repositionDraggedText() {
        // convert from component to screen coords
        Point start = new Point(m_draggedTextAnnotation.getBounds().getLocation());
        start.translate(m_captureFrame.getBounds().x, m_captureFrame.getBounds().y);

        Rectangle frameBounds;
        // A caption gets a container stretched toward the side it is anchored to; a text area is
        // confined to its own dragged rectangle.
        if (m_draggedTextAnnotation.getType() == Type.caption) {
            frameBounds = computeCaptionBounds(start);
        } else {
            frameBounds = new Rectangle(start, m_draggedTextAnnotation.getBounds().getSize());
        }

        Align align;
        // Captions with vertical positioning align at the top center, all other captions at the
        // top left, while text areas follow the text style's alignment.
        if (m_draggedTextAnnotation.getType() == Type.caption) {
            Positioning pos = m_draggedTextAnnotation.getPositioning();
            if (pos != null && pos.isVertical()) {
                align = Align.top_center;
            } else {
                align = Align.top_left;
            }
        } else {
            align = m_textStyle.align;
        }

        // Only text areas get a resizable window.
        openTextWindow(start, m_draggedTextAnnotation.getBounds().getSize(), frameBounds, align, m_draggedTextAnnotation.getType() == Type.textarea);
    }

    /**
     * Open an AnnotationTextWindow at specified component coordinates
     */
    void openTextWindowAt(Point pt) {
        // Converts the click to screen coordinates and picks an alignment so text near either edge
        // grows inward.
        Point screen = new Point(pt);
        screen.translate(m_captureFrame.getBounds().x, m_captureFrame.getBounds().y);

        Dimension s = m_captureFrame.getSize();

        // Checks run in order, so the left rule wins when both match: with a frame 150 wide and x
        // = 80, x > 50 first selects top_right, then x <= 100 replaces it with top_left.
        Align a = Align.top_center;
        if (pt.x > s.width - 100) {
            a = Align.top_right;
        }
        if (pt.x <= 100) {
            a = Align.top_left;
        }

        // Starts with zero size, bounded by the whole capture frame, and is not resizable.
        openTextWindow(screen, new Dimension(), m_captureFrame.getBounds(), a, false);
    }

    /**
     * Open the AnnotationTextWindow
     */
    private void openTextWindow(Point start, Dimension origSize, Rectangle containerBounds, Align align, boolean resizable) {
        // Only one text window at a time, and none after finishAndRun.
        if (m_done || m_textWindow != null) {
            return;
        }

        // A zero or negative container, as a collapsed frame would give, opens nothing.
        if (containerBounds.width <= 0 || containerBounds.height <= 0) {
            return;
        }
        
        // The window shares the live text style object, so size and font changes reach it through
        // updateLayout.
        m_textWindow = new AnnotationTextWindow(m_textStyle, new KeyHandler(this));
        // Only the text area tool makes the window movable.
        m_textWindow.setMovable(m_shapeDraw == Type.textarea);
        m_textWindow.setCallback(new TextAnnotationListener(this));
        // The draw color serves as the text background color.
        m_textWindow.setBackground(m_drawColor);
        // Receives whether a zoom is active and the frame bounds in addition to the placement.
        m_textWindow.open(
                this, start, origSize, containerBounds, 
                resizable,
                align, m_zoom != null, m_captureFrame.getBounds());
    }

    /**
     * Starts from the whole frame and, by the caption's positioning, cuts it to the span between
     * the caption and the opposite frame edge; null positioning keeps the whole frame.
     */
    private Rectangle computeCaptionBounds(Point start) {
        // compute rectangle to center text to
        Rectangle area = new Rectangle(m_captureFrame.getBounds());
        Rectangle input = new Rectangle(start, m_draggedTextAnnotation.getBounds().getSize());

        Positioning position = m_draggedTextAnnotation.getPositioning();
        if (position != null) {
            int xOver = area.x + area.width - input.x;
            int inputOverX = input.x - area.x + input.width;
            int yOver = area.y + area.height - input.y;
            int inputOverY = input.y - area.y + input.height;

            // Example with frame x 0, width 1000 and caption x 300, width 200: left gives x 300
            // and width 700, reaching the right frame edge; right gives width 500, from the
            // frame's left edge to the caption's right edge; top and bottom work the same
            // vertically.
            switch (position) {
            case top:
                area.y = input.y;
                area.height = yOver;
                break;

            case left:
                area.x = input.x;
                area.width = xOver;
                break;

            case bottom:
                area.height = inputOverY;
                break;

            case right:
                area.width = inputOverX;
                break;
            }
        }
        return area;
    }

    /**
     * Does nothing when no window is open; otherwise commits or merges the text, handles empty
     * results, saves the marks and releases all text-window state.
     */
    final void closeTextWindow() {
        if (m_textWindow == null) {
            return;
        }

        // Ends the drag snapshot so the next drag starts a new undo step.
        m_currentUndo = null;

        // The cursor timer is stopped and dropped with the window.
        if (m_cursorTimer != null) {
            m_cursorTimer.stop();
            m_cursorTimer = null;
        }
        
        // When not zoomed and the last text state has a selection (start differs from end), a copy
        // with the selection reset to 0 is appended to the current mark as a new text annotation
        // and becomes the one to paint.
        if (m_zoom == null && m_lastTextState != null) {
            if (m_lastTextState.startSelection != m_lastTextState.endSelection) {
                AnnotationTextState newState = new AnnotationTextState(m_lastTextState);
                newState.endSelection = 0;
                newState.startSelection = 0;
                Annotation an = Annotation.newText(m_drawColor, newState.rect.getLocation());
                an.setState(m_currentState, newState);
                ((List) currentMark().obj).add(an);
                m_lastTextAnnotation = an;
            }
        }
        
        // Flags the window as just closed; TextWindowClosedTask runs 500 ms later.
        m_textWindowJustClosed = true;
        DelayedRunner.runAfterDelay(500, new TextWindowClosedTask(this));
        
        // Unzoomed, the text is painted into the image as its own undo step; zoomed, the text's
        // snapshot is merged with the earlier caption or text area step.
        if (m_zoom == null) {
            commitTextWindow();
        } else {
            mergeTextUndo();
        }
        
        // A started text area shape is closed with an end marker so its annotations are bracketed
        // in the mark.
        if (m_startedTextAreaShape) {
            m_startedTextAreaShape = false;
            m_currentShapeStart = null;
            ((List) currentMark().obj).add(Annotation.endMarker());
        }
        
        if (!m_textWindow.hasText() && m_shapeDraw == Type.textarea && m_lastTextAnnotation != null) {
            // it's empty, so lose it, don't even allow redo
            undo();
            // The undo just pushed this empty text area onto the redo stack; removing that entry
            // means it cannot come back.
            if (!m_redos.isEmpty()) {
                m_redos.remove(m_redos.size() - 1);
            }
        }

        // Saves marks after all the above changes, before the window goes away.
        m_drawPositions.save();

        // Closes the window and clears the per-window fields; the next text shape starts with an
        // empty list of text annotations.
        m_textWindow.close();
        m_textWindow = null;
        m_lastTextAnnotation = null;
        m_lastTextState = null;
        m_currentTextAnnotations.clear();
    }

    /**
     * Undoes the most recent operation
     */
    private void undoLast() {
        // Pops the newest step and draws its crops back, unlike undo recording no undoTo marker
        // and no redo entry. The stack must not be empty, since removing from an empty list throws
        // IndexOutOfBoundsException.
        AnnotationSnapshot last = (AnnotationSnapshot) m_undos.remove(m_undos.size() - 1);
        redrawStep(last);
        
        // Removes this text shape's annotations from the marks they were added to, comparing by
        // equality as List.remove does.
        for (Iterator i = m_currentTextAnnotations.iterator(); i.hasNext();) {
            Pair p = (Pair) i.next();
            ((List) ((Mark) p.first()).obj).remove(p.second());
            // A mark left with no annotations is dropped from the positions entirely.
            if (((List) ((Mark) p.first()).obj).isEmpty()) {
                m_drawPositions.getMarks().remove(p.first());
            }
        }
        // Saves the marks, then forgets the removed pairs so a later undo cannot remove them
        // twice.
        m_drawPositions.save();
        m_currentTextAnnotations.clear();
        
        // Forces a full redraw because the image pixels were restored directly.
        m_needsFullDraw = true;
        repaint();
    }

    /**
     * Commit the current text window.  Crop the part of the image that the window offset, so that we can undo it later.
     * Then paint over the region with the standard painting code.
     */
    private void commitTextWindow() {
        // Empty text with the caption tool, or with no text annotation recorded, counts as nothing
        // entered; only a newest step made by this same tool is rolled back, so an unrelated
        // earlier step is never undone.
        if (!m_textWindow.hasText() && (m_shapeDraw == Type.caption || m_lastTextAnnotation == null)) {
            // caption is empty, undo it

            if (isLastAnnotationType(m_shapeDraw)) {
                // only undo if the last step belongs to this tool
                undoLast();
            }
        } else {
            // paint the text
            if (m_lastTextAnnotation != null) {
                // The annotation type computes the area its painted text will cover, which is
                // cropped before painting.
                Rectangle bounds = new Rectangle();
                m_lastTextAnnotation.getType().updateBounds(m_lastTextAnnotation, m_currentState, bounds, null);

                // Reuses the newest step when zoomed or when it already belongs to this tool;
                // otherwise a new step is pushed.
                AnnotationSnapshot s = currentUndoStep();
                
                // A transparent text area replacing a text area at the end of the same step: the
                // old crop is drawn back to erase the previous text, keeping only one text area in
                // the step.
                if (m_textStyle.noBackground && m_shapeDraw == Type.textarea) {
                    if (!s.points.isEmpty() && ((Annotation) s.points.get(s.points.size() - 1)).getType() == Type.textarea) {
                        // only 1 undo, this erases the prev text area
                        s.points.remove(s.points.size() - 1);
                        ImageCursorPair p = (ImageCursorPair) s.shapes.remove(s.shapes.size() - 1);
                        m_image.createGraphics().drawImage(p.image, p.location.x, p.location.y, null);
                    }
                }
                
                // Recording the annotation together with the crop of its bounds taken before
                // painting lets undo restore exactly those pixels.
                s.points.add(m_lastTextAnnotation);
                s.shapes.add(new ImageCursorPair(ImageUtils.cropImage(m_image, bounds.x, bounds.y, bounds.width, bounds.height), bounds.getLocation()));

                // Paints without the cursor, since the text window is closing.
                drawAnnotation(m_lastTextAnnotation, false);
            }

            m_drawPositions.save();
        }
    }

    /**
     * While zoomed, merges the last text undo step with a previous caption/text area step.
     */
    private void mergeTextUndo() {
        // Nothing to merge when no steps exist.
        if (m_undos.isEmpty()) {
            return;
        }
        // The newest step, holding the text that was just typed while zoomed.
        AnnotationSnapshot last = (AnnotationSnapshot) m_undos.get(m_undos.size() - 1);

        // Merges only when the step below the newest begins with a text area or caption
        // annotation.
        if (m_undos.size() >= 2 
                && (((Annotation) ((AnnotationSnapshot) m_undos.get(m_undos.size() - 2)).points.get(0)).getType() == Type.textarea
                    || ((Annotation) ((AnnotationSnapshot) m_undos.get(m_undos.size() - 2)).points.get(0)).getType() == Type.caption)) {
            AnnotationSnapshot prev = (AnnotationSnapshot) m_undos.get(m_undos.size() - 2);
            
            // Transparent text: the older step's crops are drawn back and the step is dropped,
            // leaving only the newest step's text.
            if (m_textStyle.noBackground) {
                // restore the image saved by the previous step
                redrawStep(prev);
                
                // and then remove it from undo stack
                m_undos.remove(m_undos.size() - 2);
            } else {
                // Opaque text: the newest step's annotations and crops are appended to the older
                // step, so one undo removes both.
                m_undos.remove(m_undos.size() - 1);
                
                // merge the last step into the previous one
                prev.points.addAll(last.points);
                prev.shapes.addAll(last.shapes);
            }
        }

        // After merging, empty text is rolled back when a text state was reported or the newest
        // step belongs to this tool; otherwise the newest step's crops are drawn back and its
        // first annotation is repainted on top.
        if (!m_textWindow.hasText()) {
            if (m_lastTextState != null || isLastAnnotationType(m_shapeDraw)) {
                undoLast();
            }
        } else {
            // paint the text
            redrawStep(last);
            drawAnnotation((Annotation) last.points.get(0), false);
        }
    }

    /**
     * Chooses the snapshot that committed text joins: the newest step while zoomed or when it
     * belongs to the same tool, otherwise a fresh step.
     */
    private AnnotationSnapshot currentUndoStep() {
        if (m_zoom != null || isLastAnnotationType(m_shapeDraw)) {
            return (AnnotationSnapshot) m_undos.get(m_undos.size() - 1);
        }

        return newUndoStep();
    }

    /**
     * True when the newest step's last annotation has the given type; false for a null type or an
     * empty stack.
     */
    private boolean isLastAnnotationType(Type type) {
        return type != null && !m_undos.isEmpty() && ((Annotation) ((AnnotationSnapshot) m_undos.get(m_undos.size() - 1)).points.get(((AnnotationSnapshot) m_undos.get(m_undos.size() - 1)).points.size() - 1)).getType() == type;
    }


    /**
     * Sets the zoom area and records it at the current position
     */
    public void setZoom(Rectangle zoom) {
        // Stores the rectangle and appends a zoom annotation to the current mark, which is how
        // loadState later recovers the zoom.
        m_zoom = zoom;
        
        ((List) currentMark().obj).add(Annotation.zoom(m_zoom));
    }

    /**
     * Return list of draw/and/zoom positions
     */
    public MarkPositions getDrawPositions() {
        return m_drawPositions;
    }

    /**
     * Replaces the marks and optionally the image, stops any zoom animation, recovers the zoom
     * from the marks and clears both undo stacks, because their crops belong to the image being
     * replaced.
     */
    public void loadState(MarkPositions drawPositions, BufferedImage image) {
        // A null image keeps the current pixels.
        if (image != null) {
            m_image = image;
        }
        // Clears the zoom and any animation target before the marks are scanned.
        m_zoom = null;
        m_zoomDestination = null;
        if (m_zoomTimer != null) {
            m_zoomTimer.stop();
            m_zoomTimer = null;
        }
        
        m_drawPositions = drawPositions;
        // A mark whose last annotation is a zoom sets m_zoom, and later marks override earlier
        // ones, so the last such mark wins.
        for (Iterator i = m_drawPositions.getMarks().iterator(); i.hasNext();) {
            Mark mark = (Mark) i.next();
            if (((Annotation) ((List) mark.obj).get(((List) mark.obj).size() - 1)).getType() == Type.zoom) {
                m_zoom = ((Annotation) ((List) mark.obj).get(((List) mark.obj).size() - 1)).getZoomRect();
            }
        }
        m_undos.clear();
        m_redos.clear();

        // Full redraw reflects the loaded image and zoom.
        m_needsFullDraw = true;
        repaint();
    }

    @Override
    public void repaint() {
        // Rebuilds the off-screen buffer before asking Swing to repaint this component and its
        // parent.
        updateOffScreen();
        super.repaint();
        getParent().repaint();
    }

    public void clearAll() {
        // An open text window is committed first so its text lands before the clear.
        closeTextWindow();

        Annotation m;
        ((List) currentMark().obj).add(m = Annotation.clearMarker());
        
        // The clear marker is saved before the undo step is built around it.
        m_drawPositions.save();
        // The step records the clear marker with a full copy of the image at the origin, so undo
        // restores every pixel.
        AnnotationSnapshot undo = newUndoStep();

        undo.points.add(m);
        undo.shapes.add(new ImageCursorPair(ImageUtils.copyImage(m_image), new Point()));

        // Replaces the image with the unannotated source.
        setImage(m_currentImage);

        repaint();
    }

    /**
     * Hides the controls and commits any open text window.
     */
    public void closeOverlays() {
        hideControls();
        closeTextWindow();
    }

    public void finishAndRun(Runnable runner) {
        // Setting done first stops showControls and openTextWindow from opening anything while
        // teardown proceeds.
        m_done = true;

        // Removes the listeners registered by the constructor and after it.
        Toolkit.getDefaultToolkit().removeAWTEventListener(m_globalKeyListener);
        m_screencastFrameDisplay.removeStateListener(m_stateListener);
        m_captureFrame.removeDragListener(m_dragListener);
        
        // Overlays go first so pending text is committed before the final marker.
        hideControls();
        closeTextWindow();

        // zoom out upon exit
        if (m_zoom != null) {
            // Animates back to the full image, passing the runner to the task given to the zoom
            // animation.
            animateZoom(new Rectangle(m_currentImage.getWidth(), m_currentImage.getHeight()), new DrawPositionsTask(this, runner));
        } else {
            ((List) currentMark().obj).add(Annotation.clearMarker());

            // transitions completed, save the positions
            m_drawPositions.save();
            
            // Unzoomed, a clear marker ends the recording, the marks are saved and the runner runs
            // immediately.
            runner.run();
        }
    }

    /**
     * Does nothing when the controls are not shown; otherwise detaches their drag listener, then
     * hides and destroys the window.
     */
    private void hideControls() {
        if (m_controls == null) {
            return;
        }

        m_captureFrame.removeDragListener(m_controlsDragListener);

        m_controls.setVisible(false);
        m_controls.destroy();
        m_controls = null;
        m_controlsDragListener = null;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // A plain left release with the text area tool that is not a double click and not right
        // after the text window closed is a text-area click.
        boolean textMouseUp = !m_textWindowJustClosed && m_shapeDraw == Type.textarea && e.getButton() == MouseEvent.BUTTON1 && !isModifierDown(e) && !m_doubleClick;

        // Re-shows the controls hidden during the press and raises the callback flag.
        setCapturePaused(true);
        
        // Any release other than a text-area click cancels a pending single-click task.
        if (textMouseUp == false && startSingleClickTextAreaTimer != null) {
            // cancel any left click pending
            startSingleClickTextAreaTimer.stop();
            startSingleClickTextAreaTimer = null;
        }

        // The drag's snapshot ends here; the next drag starts a new step.
        m_currentUndo = null;
        
        // After a drag with a shape tool other than text area, an end marker closes the shape
        // begun at the first drag segment; text tools also remember it for undoLast.
        if (m_shapeDraw != null && m_drew && m_shapeDraw != Type.textarea) {
            m_currentShapeStart = null;
            
            Annotation an = Annotation.endMarker();
            Mark mark = currentMark();
            ((List) mark.obj).add(an);
            
            if (m_shapeDraw.isText()) {
                m_currentTextAnnotations.add(new Pair(mark, an));
            }
        }

        // A drag saves the marks and, for text tools, opens the text window over the dragged
        // shape. A text-area click with nothing pending instead schedules DelayedMouseClickTask in
        // 200 ms.
        if (m_drew) {
            m_drawPositions.save();

            if (isTextTool()) {
                repositionDraggedText();
            }
        } else {
            if (textMouseUp && startSingleClickTextAreaTimer == null) {
                startSingleClickTextAreaTimer = DelayedRunner.runAfterDelay(200, new DelayedMouseClickTask(this, e));
            }
        }

        // Popup triggers are checked on both press and release because platforms report them on
        // different events.
        if (e.isPopupTrigger()) {
            showPopupMenu(e);
            return;
        }

        // While a popup is open, state is left as is.
        if (m_popup != null) {
            return; // next mouse event will remove it
        }

        // A release without a recorded press has nothing to finish.
        if (pressedPt == null) {
            return;
        }

        // A double click zooms in centered on the point, at most half the current width.
        if (m_doubleClick && e.getButton() == MouseEvent.BUTTON1) {
            centerZoomOn(prevPt, true);
        }

        // A modified left click zooms fully out, centered on the point.
        if (isModifierDown(e) && e.getButton() == MouseEvent.BUTTON1) {
            centerZoomOn(prevPt, false);
        }

        // Resets per-press state for the next press.
        m_drew = false;
        m_doubleClick = false;
        m_draggedTextAnnotation = null;

        pressedButton = null;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Pressing commits any open text window before anything new starts.
        closeTextWindow();

        // A new press cancels any pending dot.
        if (dotTimer != null) {
            dotTimer.stop();
            dotTimer = null;
        }

        // A popup trigger on press skips all drawing state.
        if (e.isPopupTrigger()) {
            showPopupMenu(e);
            return;
        }

        m_drew = false;
        m_draggedTextAnnotation = null;
        // Component coordinates are divided by the view scale to get image coordinates.
        prevPt = new Point(toImageCoord(e.getX()), toImageCoord(e.getY()));

        // Example: a previous press at (100,100) 300 ms ago and this one at (101,101), about 1.4
        // pixels away, count as a double click.
        m_doubleClick = System.currentTimeMillis() - pressedTime <= 500 && pressedPt != null && pressedPt.distance(prevPt) < 3.0d;

        pressedPt = new Point(prevPt);
        pressedTime = System.currentTimeMillis();
        pressedButton = e.getButton();

        // Double clicks are only recognized in fullscreen.
        if (!m_configService.isFullscreen()) {
            m_doubleClick = false;
        }
        
        // when free drawing, a press held without moving draws a dot
        if (!m_doubleClick && !isModifierDown(e)) {
            // Only freehand drawing starts the dot timer; its action is MouseDragTimerAction built
            // from this press event.
            if (m_shapeDraw == null) {
                dotTimer = new Timer(500, dotTimerAction = new MouseDragTimerAction(this, e));
                dotTimer.setRepeats(false);
                dotTimer.start();
            }
        }

        // Hides the controls while the button is held and clears the callback flag.
        setCapturePaused(false);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Converts the drag position to image coordinates before any checks.
        Point current = new Point(toImageCoord(e.getX()), toImageCoord(e.getY()));

        if (dotTimer != null) {
            dotTimer.stop();
            dotTimer = null;
        }

        // Only left-button drags draw.
        if ((pressedButton != null && pressedButton.intValue() != MouseEvent.BUTTON1)) {
            return;
        }
            
        if (m_doubleClick) {
            // user must place pen down and up with no movement for double click, otherwise double-click is a drag
            return;
        }

        // No press point means there is nothing to draw from.
        if (prevPt == null) {
            return;
        }

        // The first segment of a shape opens it with a start marker; for text tools the list of
        // text annotations restarts with that marker.
        if (m_shapeDraw != null && !m_drew) {
            m_currentShapeStart = Annotation.startShape();
            
            Mark mark = currentMark(); 
            ((List) mark.obj).add(m_currentShapeStart);
            
            if (m_shapeDraw.isText()) {
                m_currentTextAnnotations.clear();
                m_currentTextAnnotations.add(new Pair(mark, m_currentShapeStart));
            }
        }
        
        // Each new shape segment draws back the previous segment's crops and drops its snapshot,
        // so only the latest shape remains on the image; freehand keeps adding to one snapshot.
        if (m_shapeDraw != null && m_currentUndo != null) {
            redrawStep(m_currentUndo);
            m_undos.remove(m_undos.size() - 1);
            m_currentUndo = null;
        }

        // Marks the press as a drag so release ends the shape.
        m_drew = true;

        Point currScaled = new Point(current);
        // Both points are shifted by the view offsets m_scaleX and m_scaleY, then mapped through
        // the zoom into source image space.
        currScaled.translate(-m_scaleX, -m_scaleY);

        Point prevScaled = new Point(prevPt);
        prevScaled.translate(-m_scaleX, -m_scaleY);

        Point currZoomedScaled = zoomToImagePoint(currScaled);
        Point prevZoomedScaled = zoomToImagePoint(prevScaled);

        Mark mark = currentMark();
        // Without a selected tool the segment is freehand.
        Type type = Type.free;
        if (m_shapeDraw != null) {
            type = m_shapeDraw;
        }

        Annotation annotation;
        // Opacity percent becomes alpha; 40 gives 0.4.
        float alpha = (float) m_drawOpacity / 100.0f;
        // Lines snap to horizontal or vertical within 10 pixels: from (100,100) to (400,106), the
        // 6 pixel vertical difference snaps y to 100.
        if (type == Type.line) {
            if (Math.abs(prevZoomedScaled.x - currZoomedScaled.x) < 10) {
                currZoomedScaled.x = prevZoomedScaled.x;
            }
            if (Math.abs(prevZoomedScaled.y - currZoomedScaled.y) < 10) {
                currZoomedScaled.y = prevZoomedScaled.y;
            }
        }
        
        annotation = Annotation.create(type, m_drawColor, m_drawWidth, alpha, prevZoomedScaled, currZoomedScaled);
        
        // Text tools give the first segment a new caption state from the text style; later
        // segments copy the previous segment's state so the text survives the drag.
        if (isTextTool()) {
            if (m_draggedTextAnnotation == null) {
                AnnotationCaptionState state = new AnnotationCaptionState(m_textStyle);
                annotation.setState(m_currentState, state);
            } else {
                annotation.copyState(m_draggedTextAnnotation.getState());
            }

            m_draggedTextAnnotation = annotation;

            // Every text segment is also listed so undoLast can remove it from the mark.
            m_currentTextAnnotations.add(new Pair(mark, annotation));
        }
        
        ((List) mark.obj).add(annotation);

        // Starts from the rectangle spanned by the two points, then lets the shape type extend it
        // within the frame bounds.
        Rectangle bounds = new Rectangle(prevZoomedScaled.x, prevZoomedScaled.y, 0, 0);
        bounds.add(currZoomedScaled.x, currZoomedScaled.y);
        if (m_shapeDraw != null) {
            m_shapeDraw.updateBounds(annotation, m_currentState, bounds, m_captureFrame.getBounds());
        } else {
            // free draw - extend bounds to allow for larger widths
            bounds.x -= m_drawWidth;
            // Freehand pads each side by the stroke width: width 4 and points (10,10) and (20,30)
            // give bounds (6,6,18,28).
            bounds.y -= m_drawWidth;
            bounds.width += m_drawWidth * 2;
            bounds.height += m_drawWidth * 2;
        }

        // Clamps the bounds to the image so the crop stays inside it.
        if (bounds.x < 0) bounds.x = 0;
        if (bounds.y < 0) bounds.y = 0;
        if (bounds.width + bounds.x > m_image.getWidth()) bounds.width = m_image.getWidth() - bounds.x;
        if (bounds.height + bounds.y > m_image.getHeight()) bounds.height = m_image.getHeight() - bounds.y;

        // An area empty after clamping is neither cropped nor painted.
        if (bounds.width <= 0 || bounds.height <= 0) {
            return;
        }

        // The snapshot is created lazily on the first segment that paints.
        if (m_currentUndo == null) {
            m_currentUndo = newUndoStep();
        }
        
        m_currentUndo.points.add(annotation);
        // The crop is taken before drawing so undo can restore these pixels.
        m_currentUndo.shapes.add(new ImageCursorPair(ImageUtils.cropImage(m_image, bounds.x, bounds.y, bounds.width, bounds.height), bounds.getLocation()));

        // Paints with the cursor while the drag continues.
        drawAnnotation(annotation, true);

        // Freehand chains segments; shapes keep measuring from the press point.
        if (m_shapeDraw == null) {
            prevPt = current;
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        Point current = new Point(toImageCoord(e.getX()), toImageCoord(e.getY()));

        // Moving more than 3 pixels from the press while a dot is pending stops the timer and runs
        // its action immediately with a null event.
        if (dotTimer != null && pressedPt.distance(current) > 3.0d) {
            dotTimer.stop();
            dotTimer = null;

            dotTimerAction.actionPerformed(null);
        }

        // leave the mouse enabled if we popped a menu.
        if (m_menuControl == null) {
            // Otherwise the tracker's suppression follows the capture-mouse setting.
            MouseInputTracker.setSuppressed(!m_captureMouseWhileAnnotating);
        }

        // Reasserts the pen cursor, which dialogs and menus may have changed.
        setCursor(m_cursor);
    }

    /**
     * Divides by the view scale and truncates; with scale 0.5, x = 201 becomes 402.
     */
    int toImageCoord(int x) {
        return (int) (x / m_scale);
    }

    /**
     * Maps a point in the visible zoomed view into source image coordinates; unzoomed, it is
     * returned unchanged.
     */
    Point zoomToImagePoint(Point p) {
        if (m_zoom == null) {
            return p;
        }

        // Example: source width 1000 and zoom (200,100) wide 500 give scale 0.5, so (400,300) maps
        // to (200,150) plus the origin, (400,250).
        float scale = (float) m_zoom.width * 1.0f / (float) m_currentImage.getWidth();
        Point result = new Point((int) (p.x * scale), (int) (p.y * scale));
        result.x += m_zoom.x;
        result.y += m_zoom.y;

        return result;
    }

    /**
     * Zooms with no completion task.
     */
    private void zoomTo(Rectangle area) {
        animateZoom(area, null);
    }

    private void animateZoom(Rectangle area, Runnable task) {
        // Animation lasts 800 ms at one frame per 100 ms.
        int time = 800;
        int frameRate = 100;

        // Interpolates from the running animation's target, or the current zoom, to the new area.
        MarkPositions result = AnimationUtils.computeMarkPositions(m_zoomDestination != null ? m_zoomDestination : m_zoom, area, time, frameRate);
        // A final mark at the full duration ensures the animation ends exactly on the requested
        // area.
        result.getMarks().add(new Mark(time, 0, area));
        
        // Frames are queued behind any still pending, so a running timer carries on into them.
        m_zoomsToDo.addAll(result.getMarks());
        m_zoomDestination = area;

        // A completion task forces a fresh timer so that timer carries the task; without a task an
        // existing timer is reused.
        if (m_zoomTimer != null && task != null) {
            m_zoomTimer.stop();
            m_zoomTimer = null;
        }
        if (m_zoomTimer == null) {
            m_zoomTimer = new Timer(frameRate, new ZoomTimerAction(this, task));
            m_zoomTimer.start();
        }
    }

    /**
     * Every recording goes through this method: it returns the mark starting exactly at the
     * playback position, creating and registering one with an empty annotation list when none
     * exists.
     */
    final Mark currentMark() {
        long time = m_positionService.getPosition();
        Mark mark = m_drawPositions.findMarkStartingAt(time);
        if (mark == null) {
            mark = new Mark(time, 0, new ArrayList());
            m_drawPositions.addMark(mark);
        }
        return mark;
    }

    final void showColorPicker() {
        // Text tools get a two-part picker for text and background colors.
        if (isTextTool()) {
            showTextColorPicker();
            return;
        }
        
        // Single color picker for strokes, wrapped in a border panel with 10 pixels of padding.
        JPanel menu = ColorPicker.createPanel(m_screencastFrameDisplay, m_drawColor, m_toolTipService, false, new DrawColorListener(this));
        
        JComponent p = FormUtils.newBorderPanel();
        p.add(menu, BorderLayout.CENTER);
        
        menu = FormUtils.wrapWithPadding(p, 10);
        
        // Opens as the colorpicker menu anchored to the color button.
        openMenu(m_colorButton, menu, "colorpicker", null, null);
    }

    private void showTextColorPicker() {
        // The color before editing is handed to the background listener.
        Color prevDrawColor = m_drawColor;
        
        JPanel bgMenu = ColorPicker.createPanel(m_screencastFrameDisplay, m_drawColor, m_toolTipService, false, new AnnotationColorListener(this, prevDrawColor));
        // Text color comes from the style's integer RGB value.
        JPanel textMenu = ColorPicker.createPanel(m_screencastFrameDisplay, new Color(m_textStyle.color), m_toolTipService, false, new TextColorListener(this));
        
        JComponent topPanel = FormUtils.newPanel();

        JComponent textSection = buildColorSection("text", textMenu, false, null);
        // The background header is named after the tool, shown selected while the background is
        // drawn, and toggled by its listener.
        JComponent backgroundSection = buildColorSection("background." + this.m_shapeDraw.name(), bgMenu, !m_textStyle.noBackground, new BackgroundToggleListener(this));

        topPanel.add(textSection);
        topPanel.add(FormUtils.wrapWithMargin(backgroundSection, 0, 0, 0, 10));

        // Both sections sit side by side, separated by a 10 pixel margin and wrapped with 10
        // pixels of padding.
        JPanel menu = FormUtils.wrapWithPadding(topPanel, 10);

        openMenu(m_colorButton, menu, "colorpicker", null, null);
    }

    /**
     * Builds a header button above a color picker; the header can be clicked only when a listener
     * is supplied.
     */
    private JComponent buildColorSection(String name, JPanel picker, boolean selected, ActivationListener l) {
        JPanel panel = FormUtils.newBorderPanel();

        EditButton label = new EditButton(m_screencastFrameDisplay, "drawzoom.controls.colorpicker.header." + name, l);
        label.setEnabled(l != null);
        label.setSelected(selected);
        
        panel.add(label, BorderLayout.NORTH);
        panel.add(FormUtils.wrapWithMargin(picker, 5, 0, 0, 0), BorderLayout.CENTER);
        
        return panel;
    }

    void centerZoomOn(Point zoomCenter, boolean check) {
        // Starts from the full image when no zoom is active.
        if (m_zoom == null) {
            // we're zoomed out, let's establish initial zoom area
            m_zoom = new Rectangle(m_currentImage.getWidth(), m_currentImage.getHeight());
        }

        // Works from the running animation's target so repeated zooms compound.
        Rectangle orig = new Rectangle(m_zoomDestination != null ? m_zoomDestination : m_zoom);

        // Converts the view point to image coordinates through the zoom, as zoomToImagePoint does.
        float scale = (float) orig.width * 1.0f / (float) m_currentImage.getWidth();
        Point center = new Point((int) (zoomCenter.x * scale), (int) (zoomCenter.y * scale));
        center.x += orig.x;
        center.y += orig.y;

        // take 50%
        int maxWidth = (int) (orig.width * 0.5);
        
        // Half the width, with the height kept in the image's aspect ratio.
        int maxHeight = maxWidth * m_currentImage.getHeight() / m_currentImage.getWidth();

        int width;
        int height;
        // check zooms in by half with a 200 pixel minimum width; otherwise the area becomes the
        // whole image, which zooms out.
        if (check) {
            width = maxWidth;
            height = maxHeight;
            
            // make sure we are not zooming less than x pixels in
            int min = 200;
            // Example: a 300 wide zoom halves to 150, below 200, so width becomes 200 and height
            // follows the aspect ratio.
            if (width < min) {
                width = min;
                height = width * m_currentImage.getHeight() / m_currentImage.getWidth();
            }

            // keep the zoom area inside the image
            if (center.x < width / 2) {
                // Keeps the centre far enough from the edges; image 1600 by 900 with centre
                // (1500,100) and area 800 by 450 moves the centre to (1200,225), giving area
                // (800,0,800,450).
                center.x = width / 2;
            } else if (center.x + width / 2 > m_currentImage.getWidth()) {
                center.x = m_currentImage.getWidth() - width / 2;
            }

            if (center.y < height / 2) {
                center.y = height / 2;
            } else if (center.y + height / 2 > m_currentImage.getHeight()) {
                center.y = m_currentImage.getHeight() - height / 2;
            }
        } else {
            width = m_currentImage.getWidth();
            height = m_currentImage.getHeight();
        }

        // Positions the area around the centre, then pushes it back inside the image.
        orig.x = center.x - width / 2;
        orig.y = center.y - height / 2;
        orig.width = width;
        orig.height = height;

        if (orig.x < 0) {
            orig.width = width;
            orig.x = 0;
        }

        if (orig.y < 0) {
            orig.height = height;
            orig.y = 0;
        }

        // For a full-image zoom out this moves x back to 0; centre x 1200 with width 1600 first
        // gives x 400, then 1600 - 1600 = 0.
        if (orig.x + orig.width > m_currentImage.getWidth()) {
            orig.x = m_currentImage.getWidth() - width;
        }

        if (orig.y + orig.height > m_currentImage.getHeight()) {
            orig.y = m_currentImage.getHeight() - height;
        }

        zoomTo(orig);
    }

    /**
     * Pauses capture only in capture state and remembers whether it did.
     */
    private void pauseCaptureIfRunning() {
        m_weDidPause = false;

        if (m_screencastFrameDisplay.getState() == State.capture) {
            m_callback.setPaused(true);

            m_weDidPause = true;
        }
    }

    /**
     * Undoes only a pause made by pauseCaptureIfRunning.
     */
    private void resumeCaptureIfPaused() {
        if (m_weDidPause) {
            m_callback.setPaused(false);

            m_weDidPause = false;
        }
    }

    final void undo() {
        if (m_undos.isEmpty()) {
            return;
        }

        // Pops the newest step and draws its crops back over the image.
        AnnotationSnapshot last = (AnnotationSnapshot) m_undos.remove(m_undos.size() - 1);
        redrawStep(last);

        // undo to index
        int idx = indexOfAnnotation(last.currentShape != null ? last.currentShape : (Annotation) last.points.get(0)) - 1;
        ((List) currentMark().obj).add(Annotation.undoTo(idx));

        // The undoTo marker holds the flattened index just before the step's first annotation, or
        // its current shape; with marks [a,b] and [c,d] and first annotation c, the index is 1.
        m_drawPositions.save();

        // The step, crops included, moves to the redo stack.
        m_redos.add(last);

        m_needsFullDraw = true;

        repaint();
    }

    /**
     * Counts annotations across all marks in order and returns the position of this exact object,
     * compared by identity.
     */
    private int indexOfAnnotation(Annotation s) {
        int idx = 0;
        for (Iterator i = m_drawPositions.getMarks().iterator(); i.hasNext();) {
            for (Iterator j = ((List) ((Mark) i.next()).obj).iterator(); j.hasNext(); ) {
                Annotation a = (Annotation) j.next();
                if (a == s) {
                    return idx;
                }
                idx++;
            }
        }

        // Throws when the annotation is not in any mark.
        throw new RuntimeException("Failed to find annotation for redraw: " + s);
    }

    /**
     * Restores a step's pixels without clipping.
     */
    void redrawStep(AnnotationSnapshot last) {
        redrawStepInRegion(last, null);
    }

    private void redrawStepInRegion(AnnotationSnapshot last, Rectangle area) {
        Graphics2D g2 = m_image.createGraphics();
        // An optional clip limits restoration to an area.
        if (area != null) {
            g2.setClip(area);
        }

        // restore the old image in reverse-order
        for (int i = last.shapes.size() - 1; i >= 0; i--) {
            // Crops are drawn newest first, so the oldest crop, taken before any of the step was
            // painted, lands last and wins where crops overlap.
            ImageCursorPair entry = (ImageCursorPair) last.shapes.get(i);

            g2.drawImage(entry.image, entry.location.x, entry.location.y, null);
        }
        g2.dispose();
    }

    final AnnotationSnapshot newUndoStep() {
        AnnotationSnapshot undo = new AnnotationSnapshot(this);
        m_undos.add(undo);

        // A new step ends any redo chain.
        m_redos.clear();

        return undo;
    }

    final void redo() {
        if (m_redos.isEmpty()) {
            return;
        }

        // Pops the newest undone step.
        AnnotationSnapshot redo = (AnnotationSnapshot) m_redos.remove(m_redos.size() - 1);

        // Redo repaints the annotations rather than drawing crops back; the step keeps its crops
        // for a later undo.
        redrawAnnotations(redo);

        // The marker points at the step's last annotation, so it is included.
        int idx = indexOfAnnotation((Annotation) redo.points.get(redo.points.size() - 1));
        ((List) currentMark().obj).add(Annotation.undoTo(idx));

        m_drawPositions.save();

        // The step returns to the undo stack.
        m_undos.add(redo);

        m_needsFullDraw = true;

        repaint();
    }

    void redrawAnnotations(AnnotationSnapshot last) {
        Graphics2D g2 = m_image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        for (Iterator shapes = last.points.iterator(); shapes.hasNext();) {
            Annotation draw = (Annotation) shapes.next();

            // A clear annotation resets the image to the source; every other annotation paints
            // itself using the per-file state.
            if (draw.getType() == Type.clear) {
                setImage(m_currentImage);
            } else {
                draw.draw(g2, m_currentState);
            }
        }
        g2.dispose();
    }

    final void showHelp() {
        // Pauses capture for the dialog if it is running.
        pauseCaptureIfRunning();

        // Hides the controls and clears the callback flag while help is shown.
        setCapturePaused(false);

        String title = m_screencastFrameDisplay.formatText("drawzoom", "help.title");
        String html = HotKeyFormatter.format(m_screencastFrameDisplay.formatText("drawzoom", "help.html"));

        HtmlDialog dialog = new HtmlDialog(m_parent, html);
        dialog.setTitle(title);

        // Marked before showing; HelpHideTask is scheduled 1 second later.
        m_showingHelp = true;
        dialog.showAt(new Rectangle(getLocationOnScreen(), getSize()));

        DelayedRunner.runAfterDelay(1000, new HelpHideTask(this));

        // set the cursor back since the dialog will change the cursor
        setCursor(m_cursor);

        // Resumes capture only if this method paused it, then re-shows the controls.
        resumeCaptureIfPaused();

        setCapturePaused(true);
    }

    private void showPopupMenu(MouseEvent mouseEvent) {
        // Suppresses mouse tracking while the popup is open.
        MouseInputTracker.setSuppressed(true);

        m_popup = new JPopupMenu();
        m_popup.add(createMenuItem("Erase Drawings", true, KeyStroke.getKeyStroke(KeyEvent.VK_E, 0), new ContainerUpdateAction(this)));

        m_popup.addSeparator();
        // Zoom In stays enabled while unzoomed or while the zoom is wider than 200 pixels, the
        // minimum centerZoomOn enforces.
        m_popup.add(createMenuItem("Zoom In", m_zoom == null || m_zoom.width > 200, KeyStroke.getKeyStroke(KeyEvent.VK_I, 0), new PrevPointStartAction(this)));
        m_popup.add(createMenuItem("Zoom Out", m_zoom != null, KeyStroke.getKeyStroke(KeyEvent.VK_O, 0), new PrevPointEndAction(this)));

        m_popup.addSeparator();
        // Undo and Redo are enabled by their stacks; the shortcut uses Command on macOS and
        // Control elsewhere.
        m_popup.add(createMenuItem("Undo", !m_undos.isEmpty(), KeyStroke.getKeyStroke(KeyEvent.VK_Z, PlatformUtils.isMac() ? InputEvent.META_MASK : InputEvent.CTRL_MASK), new ContainerTickAction(this)));
        m_popup.add(createMenuItem("Redo", !m_redos.isEmpty(), KeyStroke.getKeyStroke(KeyEvent.VK_Y, PlatformUtils.isMac() ? InputEvent.META_MASK : InputEvent.CTRL_MASK), new PlayImageShowListener(this)));

        m_popup.addSeparator();
        
        m_popup.add(createMenuItem("Help", true, KeyStroke.getKeyStroke(KeyEvent.VK_H, 0), new PlayImageHideListener(this)));

        m_popup.addSeparator();
        m_popup.add(createMenuItem("Exit", true, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), new PopupExitStartListener(this)));

        m_popup.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());

        // The listener is added after the popup is shown.
        m_popup.addPopupMenuListener(new PopupMenuCursorListener(this));
    }

    /**
     * Passes the selected tool's name, free for freehand, as the current value.
     */
    final void showToolPicker() {
        openMenu(m_toolButton, null, "toolpicker", m_shapeDraw == null ? Type.free.name() : m_shapeDraw.name(), new DrawToolListener(this));
    }

    /**
     * Current value is true or false from the capture-mouse setting.
     */
    final void showCursorPicker() {
        openMenu(m_cursorButton, null, "capturecursorpicker", m_captureMouseWhileAnnotating ? "true" : "false", new CaptureMouseListener(this));
    }

    /**
     * Current width as the menu's numeric value.
     */
    final void showWidthPicker() {
        openMenu(m_optionsButton, null, "widthpicker", String.valueOf(m_drawWidth), new ZoomInputListener(this));
    }

    /**
     * Current opacity percent as the menu's numeric value.
     */
    final void showOpacityPicker() {
        openMenu(m_optionsButton, null, "opacitypicker", String.valueOf(m_drawOpacity), new SpinnerInputListener(this));
    }

    /**
     * Supplies font, size and alignment label as replacements, with TEXT_ALIGN_SKIP set to true.
     */
    final void showFontPicker() {
        Map value = FormUtils.mapOf("TEXT_FONT_VALUE", m_textStyle.fontName,
                "TEXT_SIZE_VALUE", String.valueOf(m_textStyle.size),
                "TEXT_ALIGN_VALUE", alignLabel(m_textStyle.align),
                "TEXT_ALIGN_SKIP", "true");

        openMenuWithOptions(m_optionsButton, null, "fontpicker", null, value, new IntInputListener(this));
        // When the request only closed an already open font menu, no control exists to listen to.
        if (m_menuControl == null) {
            return;
        }

        m_menuControl.addHideListener(new SubmenuAction(this));
    }

    /**
     * Font list marking the style's current font, reporting picks through FontPanelAction.
     */
    final JComponent createFontPanel() {
        return createFontList(m_screencastFrameDisplay, m_textStyle.fontName, new FontPanelAction(this));
    }

    /**
     * Label text looked up per alignment name from the display properties.
     */
    String alignLabel(Align align) {
        return m_screencastFrameDisplay.getText("drawzoom.text.align." + align.name(), "text");
    }

    /**
     * The size keys adjust opacity for highlight, font size for text tools and stroke width
     * otherwise; nothing changes without an options button.
     */
    final void increaseSize() {
        if (!hasOptionsButton()) {
            return;
        }

        if (m_shapeDraw == Type.highlight) {
            increaseOpacity();
        } else if (isTextTool()) {
            increaseTextSize();
        } else {
            increaseWidth();
        }
    }

    final void decreaseSize() {
        if (!hasOptionsButton()) {
            return;
        }

        if (m_shapeDraw == Type.highlight) {
            decreaseOpacity();
        } else if (isTextTool()) {
            decreaseTextSize();
        } else {
            decreaseWidth();
        }
    }

    /**
     * Ignores unchanged or non-positive sizes, so decreasing by 2 from 2 would give 0 and is
     * ignored.
     */
    void setTextSize(int size) {
        if (m_textStyle.size == size || size <= 0) {
            return;
        }
        m_textStyle.size = size;

        // An open text window relays out to the new size.
        if (m_textWindow != null) {
            m_textWindow.updateLayout();
        }

        // Shows the value on the options button and persists it.
        refreshOptionsButton();
        saveSettings();
    }

    /**
     * Same flow as setTextSize for the font family.
     */
    void setFontName(String name) {
        if (m_textStyle.fontName.equals(name)) {
            return;
        }

        m_textStyle.fontName = name;

        if (m_textWindow != null) {
            m_textWindow.updateLayout();
        }
 
        refreshOptionsButton();
        saveSettings();
    }
    
    /**
     * Text size moves in steps of 2.
     */
    final void increaseTextSize() {
        setTextSize(m_textStyle.size + 2);
    }

    final void decreaseTextSize() {
        setTextSize(m_textStyle.size - 2);
    }

    /**
     * Stores any width without bounds checks; decreaseWidth keeps it at least 1.
     */
    void setDrawWidth(int width) {
        if (m_drawWidth == width) {
            return;
        }

        m_drawWidth = width;

        refreshOptionsButton();
        
        saveSettings();
    }

    final void increaseWidth() {
        setDrawWidth(m_drawWidth + 1);
    }

    /**
     * Width never goes below 1.
     */
    final void decreaseWidth() {
        setDrawWidth(m_drawWidth == 1 ? 1 : m_drawWidth - 1);
    }

    /**
     * Stores the opacity percent, refreshes the button and persists.
     */
    final void setOpacity(int a) {
        if (m_drawOpacity == a) {
            return;
        }

        m_drawOpacity = a;

        refreshOptionsButton();
        
        saveSettings();
    }

    /**
     * Opacity stays between 1 and 100 in steps of 1.
     */
    final void increaseOpacity() {
        setOpacity(Math.min(100, m_drawOpacity + 1));
    }

    final void decreaseOpacity() {
        setOpacity(Math.max(1, m_drawOpacity - 1));
    }

    /**
     * For text tools, the text color and then the background color (or "clear"), separated by '/'.
     */
    private Map colorOptions() {
        // Colors are written as signed ARGB integers from getRGB; opaque red gives -65536.
        if (!isTextTool()) {
            return FormUtils.mapOf("COLOR", String.format("%d", m_drawColor.getRGB()));
        } else {
            // Example for text: text color, a slash, then the background color or clear.
            String colors = String.format("%d", m_textStyle.color) + "/";
            colors += m_textStyle.noBackground ? "clear" : String.format("%d", m_drawColor.getRGB());
            
            return FormUtils.mapOf("COLOR", colors);
        }
    }

    /**
     * Before showControls there is no button to update.
     */
    final void refreshColorButton() {
        if (m_colorButton == null) {
            return;
        }

        m_colorButton.setReplacements(colorOptions()); 
    }

    /**
     * Safe to call when the options button was never defined.
     */
    private void refreshOptionsButton() {
        if (m_optionsButton == null) {
            return;
        }

        m_optionsButton.setReplacements(optionValues());
    }

    /**
     * Highlight shows opacity with a percent sign, such as 40%, other tools show width; text tools
     * override either with font size.
     */
    private Map optionValues() {
        Object value;
        if (m_shapeDraw == Type.highlight) {
            value = m_drawOpacity + "%";
        } else {
            value = m_drawWidth;
        }

        if (isTextTool()) {
            value = m_textStyle.size;
        }

        return FormUtils.mapOf("VALUE", value);
    }

    /**
     * Clicks are derived from press and release timing instead.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
    
    /**
     * Builds a menu item with its enabled state, listener and displayed accelerator.
     */
    private JMenuItem createMenuItem(String label, boolean enabled, KeyStroke k, ActionListener al) {
        JMenuItem mi = new JMenuItem(label);
        mi.setEnabled(enabled);
        mi.addActionListener(al);
        
        if (k != null) {
            mi.setAccelerator(k);
        }
        
        return mi;
    }

    /**
     * True when the button exists or the display defines its HTML.
     */
    private boolean hasOptionsButton() {
        return m_optionsButton != null || EditButton.hasEditButtonHtml(m_screencastFrameDisplay, "drawzoom.controls.optionspicker");
    }

    /**
     * Key suffix for settings; freehand is stored under freehand, while the UI uses the name free.
     */
    private String currentToolName() {
        return m_shapeDraw == null ? "freehand" : m_shapeDraw.name();
    }

    /**
     * Reads the settings for the selected tool, falling back to defaults, and refreshes the
     * buttons.
     */
    final void loadSettings() {
        String u = currentToolName();
        // Text tools default to their own color, other tools to the shared global color.
        m_drawUseGlobalColor = (Boolean) m_annotatingState.getOr("drawUseGlobalColor-" + u, !isTextTool());

        if (m_drawUseGlobalColor) {
            m_drawColor = (Color) m_annotatingState.getOr("drawColor", defaultColor);
        } else {
            // A text tool with no stored color gets the default text color; other tools keep the
            // current color.
            m_drawColor = (Color) m_annotatingState.getOr("drawColor-" + u, isTextTool() ? defaultTextColor : m_drawColor);
        }

        // default width is 4
        m_drawWidth = (Integer) m_annotatingState.getOr("drawWidth-" + u, 4);
        // Text tools get a new style built from the stored one or a default; other tools leave
        // m_textStyle unchanged.
        if (isTextTool()) {
            m_textStyle = new AnnotationTextStyle((AnnotationTextStyle) m_annotatingState.getOr("drawTextStyle-" + u, new AnnotationTextStyle()));
        }

        // default opacity is 40 for highlight
        m_drawOpacity = (Integer) m_annotatingState.getOr("drawOpacity-" + u, m_shapeDraw == Type.highlight ? 40 : 100);

        // The capture-mouse choice is global, not per tool, and is applied to the tracker at once.
        m_captureMouseWhileAnnotating = (Boolean) m_annotatingState.getOr("drawCaptureMouse", m_captureMouseWhileAnnotating);
        MouseInputTracker.setSuppressed(!m_captureMouseWhileAnnotating);

        // Buttons exist only after showControls; before that these updates do nothing.
        if (m_toolButton != null) {
            m_toolButton.setReplacements(FormUtils.mapOf("TYPE", m_shapeDraw == null ? Type.free : m_shapeDraw));
        }

        refreshColorButton();
        refreshOptionsButton();

        // Any open text window is committed and closed when settings reload.
        closeTextWindow();

        // The controls window is repacked because button contents may change size.
        if (m_controls != null) {
            m_controls.pack();
        }
    }

    /**
     * Stores the current tool settings in the annotating state.
     */
    final void saveSettings() {
        // Writes the current tool's settings under the same keys loadSettings reads.
        String u = currentToolName();
        
        // Color goes to the shared key or the tool's own key, matching the flag loaded for this
        // tool.
        if (m_drawUseGlobalColor) {
            m_annotatingState.put("drawColor", m_drawColor);
        } else {
            m_annotatingState.put("drawColor-" + u, m_drawColor);
        }
        
        // Width and the capture-mouse choice are written for every tool.
        m_annotatingState.put("drawWidth-" + u, m_drawWidth);
        m_annotatingState.put("drawCaptureMouse", m_captureMouseWhileAnnotating);
        
        // A new style object built from the current one is stored, not the live one.
        if (isTextTool()) {
            m_annotatingState.put("drawTextStyle-" + u, new AnnotationTextStyle(m_textStyle));
        }
        
        // With an options button, non-text tools also store width again, or, for highlight,
        // opacity, which is the only place opacity is written.
        if (!isTextTool() && hasOptionsButton()) {
            if (m_shapeDraw != Type.highlight) {
                m_annotatingState.put("drawWidth-" + u, m_drawWidth);
            } else {
                m_annotatingState.put("drawOpacity-" + u, m_drawOpacity);
            }
        }
        
        // Flushes immediately so settings persist.
        m_annotatingState.flush(true);
    }

    /**
     * Opens a menu with no extra replacement options.
     */
    private void openMenu(EditButton buttonToClose, JComponent panel, String menuType, String numericValue, ResultCallback callback) {
        openMenuWithOptions(buttonToClose, panel, menuType, numericValue, Collections.emptyMap(), callback);
    }

    /**
     * Opens a menu of the given type, closing any open one first; asking again for the type that
     * still shows only closes it.
     */
    private void openMenuWithOptions(EditButton buttonToClose, JComponent panel, String menuType, String numericValue, Map options, ResultCallback callback) {
        // An open menu is hidden before anything else.
        if (m_menuControl != null) {
            boolean openSame = m_menuTypeOpen != null && m_menuTypeOpen.equals(menuType);

            // hideMenu tells whether the menu still showed: one a pick or a click outside closed is opened again.
            openSame &= m_menuControl.hideMenu();
            // The old control is forgotten whether or not the same type is reopened.
            m_menuControl = null;
            m_menuTypeOpen = null;

            if (openSame) {
                return;
            }
        }

        // Suppresses mouse tracking while a menu is open; mouseMoved leaves the tracker alone
        // while m_menuControl is set.
        MouseInputTracker.setSuppressed(true);
        // Remembered so a repeated request for this type toggles the menu closed.
        m_menuTypeOpen = menuType;
        
        MenuCloseAction handler = new MenuCloseAction(this);
        
        // Menu key is drawzoom plus the type plus menu, such as drawzoom.toolpicker.menu; picks go
        // through MenuEntryAction to the callback.
        Frame f = PlatformUtils.asFrame(m_parent);
        m_menuControl = MenuControl.createMenuWithType(buttonToClose, m_screencastFrameDisplay, f, "drawzoom." + menuType + ".menu", "drawzoom", panel, numericValue, options, new MenuEntryAction(this, callback), handler);
        
        // Requires the control just created.
        configureMenu();
    }

    /**
     * Assumes m_menuControl is set; submenus open only on request and use the drawzoom.submenu
     * type.
     */
    final void configureMenu() {
        m_menuControl.setAutoOpenSubmenus(false);
        m_menuControl.setSubmenuType("drawzoom.submenu");
        // The menu window is kept always on top.
        m_menuControl.getMenuWindow().setAlwaysOnTop(true);

        // Repositions after the settings above are applied.
        m_menuControl.reposition();

        // Submenu contents are built by MenuPanelFactory.
        m_menuControl.setSubmenuListener(new MenuPanelFactory(this));
    }

    /**
     * Freehand, represented by null, is not a text tool.
     */
    final boolean isTextTool() {
        return m_shapeDraw != null && m_shapeDraw.isText();
    }

    private Point copyPoint(Point p) {
        return new Point(p);
    }

    /**
     * Paints the specified annotation
     */
    void drawAnnotation(Annotation draw, boolean useCursor) {
        // Paints directly onto the working image with antialiasing.
        Graphics2D g2 = m_image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The cursor flag is passed through to the annotation's own drawing.
        draw.draw(g2, m_currentState, useCursor);
        g2.dispose();

        // Forces a full redraw of the changed image.
        m_needsFullDraw = true;
        repaint();
    }

    /**
     * Builds a scrolling list of font families as grouped buttons, scrolled to the selected font.
     */
    private JComponent createFontList(DisplayProperties props, String font, ResultCallback callback) {
        JPanel fontPanel = new JPanel();
        fontPanel.setLayout(new BoxLayout(fontPanel, BoxLayout.Y_AXIS));
        fontPanel.setOpaque(false);

        // Installed font families from FontUtils.
        List fontNames = FontUtils.listFamilies();

        // always have one selected, use first
        if (!fontNames.contains(font)) {
            font = (String) fontNames.get(0);
        }

        // Button for the selected font, used to sync the group and set the initial scroll.
        EditButton initialScroll = null;

        // Shared group so the entries behave as one selection group.
        HashSet group = new HashSet();
        for (Iterator i = fontNames.iterator(); i.hasNext();) {
            final String f = (String) i.next();
            // A family whose button fails to build is logged and skipped, leaving the rest.
            try {
                EditButton button = new EditButton(props, "drawzoomtextfont.fontbox.entry", group, FormUtils.mapOf("TITLE", f), new FontEntryAction(this, callback, f));
                if (f.equals(font)) {
                    initialScroll = button;
                }

                fontPanel.add(button);
            } catch (Exception ex) {
                Logger3.warn("Failed to add value: " + f, ex);
            }
        }

        // Syncs the group so the chosen font shows as selected.
        if (initialScroll != null) {
            initialScroll.syncTabGroup();
        }

        // Theme size, or 300 by 500 when undefined.
        Dimension size = props.getSize("drawzoomtextfont.fontbox");
        if (size == null) {
            size = new Dimension(300, 500);
        }

        JScrollPane scroll = new JScrollPane(fontPanel);
        scroll.setOpaque(false);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setPreferredSize(size);

        // Lays the panel out now so the selected button's y is known.
        fontPanel.setSize(fontPanel.getPreferredSize());
        fontPanel.doLayout();
        int y = initialScroll != null ? initialScroll.getY() : 0;
        // The scroll offset is applied later on the event queue, after the pane is shown.
        EventQueue.invokeLater(new ScrollRestorer(this, scroll, y));

        scroll.setWheelScrollingEnabled(true);
        scroll.getVerticalScrollBar().setUnitIncrement(16);
        // Wheel events are forwarded globally to this scroll pane; the unit increment is 16
        // pixels.
        FormUtils.setGlobalMouseWheelListener(new ScrollWheelForwarder(this, scroll));

        return scroll;
    }

    /**
     * Shows the controls when paused is true, hides them when false, and always passes the flag to
     * the callback.
     */
    void setCapturePaused(boolean paused) {
        if (m_controls != null) {
            m_controls.setVisibleDirect(paused);
        }

        m_callback.setFlag(paused);
    }
}
