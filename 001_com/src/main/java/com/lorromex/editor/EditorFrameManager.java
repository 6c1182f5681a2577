/*
 * Static controller for the editor's single main JFrame and for the flags that tasks in this
 * package read and write. launch must run first. It records the display properties, sets the look
 * and feel, builds, sizes and places the frame, wires the alert, dim, exit, visibility and close
 * handlers, initializes Editor in the content pane, and then either iconifies or shows the frame.
 * Later show, hide and nudge requests go to small Runnable tasks on the event thread, which act on
 * the shared frame, startupHidden, appHidden and nudgeToggle fields. exitEditor shuts the editor
 * down and ends the JVM.
 */
package com.lorromex.editor;

import com.lorromex.Native;
import com.lorromex.common.AppContext;
import com.lorromex.common.AppQuitManager;
import com.lorromex.common.AppSettings;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.VersionManager;
import com.lorromex.common.WindowUtils;
import com.lorromex.common.focus.EligibleFocusTraversalPolicy;
import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.display.MenuControl;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * App controller for running, showing, and finishing the editor.
 */
public class EditorFrameManager {

    // -- Setup --------------------------------------------------------------------------------

    static {
        // Runs once when the class loads, before launch builds any component, so the custom focus
        // manager is already active for the frame.
        SOMKeyboardFocusManager.install();
    }

    /**
     * True only on Mac with the Java versions that isJava15Or16 accepts; nudgeWidth returns early
     * otherwise.
     */
    private static boolean isMac = PlatformUtils.isMac() && PlatformUtils.isJava15Or16();
    /**
     * Null until launch runs. FrameVisibilityHandler, HideFrameTask and the panel tasks use it
     * without a null check.
     */
    static JFrame frame;
    static EditorDisplayProperties disp;
    /**
     * NudgeWidthTask flips this on each nudge, so the width changes alternate: the first is -1,
     * the next +1.
     */
    static boolean nudgeToggle;

    /**
     * Set by launch(disp, true) and cleared by the first BringToFrontTask. While it is set,
     * AlertPanelController skips bringing the frame forward.
     */
    static boolean startupHidden = false;
    /**
     * Tracks whether the app is hidden, so HideFrameTask and BringToFrontTask call the native Mac
     * hide or show only when the state changes.
     */
    static boolean appHidden = false;

    /** The frame's title: VERSION is the current version; without one, the title.noversion text. */
    static String frameTitle(EditorDisplayProperties disp) {
        // The version is looked up only while VersionManager is not ready. Once it is ready,
        // version stays null and the title.noversion text is used if it is configured.
        String version = null;
        if (!VersionManager.isReady()) {
            try {
                if (VersionManager.hasVersionFile()) {
                    version = VersionManager.readCurrentVersion();
                } else {
                    version = VersionManager.getCurrentVersion();
                    // The jar list marker means there is no real version, so it is treated as a
                    // missing one.
                    if (version.equals(VersionManager.jarListMarker)) {
                        version = null;
                    }
                }
            } catch (Exception e) {
                // Every failure path leaves version null, so the title falls back as if no version
                // existed.
                Logger3.error("Failed to get current version.", e);
            }
        }
        // When title.noversion is absent, the plain title is used with VERSION replaced by
        // version, even when version is null.
        String title =
                version == null && disp.formatText("frame", "title.noversion") != null ?
                        disp.formatText("frame", "title.noversion") :
                        disp.getTextOr("frame", "title", "", FormUtils.replaceVariable("VERSION", version));
        return title;
    }

    public static JFrame getFrame() {
        return frame;
    }

    // -- Launch Control -------------------------------------------------------------------------

    public static void launch(EditorDisplayProperties disp)
    throws
            ClassNotFoundException,
            IllegalAccessException,
            InstantiationException,
            UnsupportedLookAndFeelException
    {
        launch(disp, false);
    }

    /**
     * Must run before any member that uses frame or disp. A hidden start also hides the app
     * natively on Mac before any window exists.
     */
    public static void launch(EditorDisplayProperties disp, boolean startHidden)
    throws
            ClassNotFoundException,
            IllegalAccessException,
            InstantiationException,
            UnsupportedLookAndFeelException
    {
        EditorFrameManager.disp = disp;
        startupHidden = startHidden;
        appHidden = startHidden;
        if (PlatformUtils.isMac() && startupHidden) {
            // Start the app hidden on Mac
            Native.macHideApp();
        }

        // Setup environment
        AppSettings.initialize(disp);
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        // Init frame
        Dimension d = disp.getDimension("frame", "startsize", new Dimension(1150, 771));
        boolean avoidMenu = false;
        int frameWidth = d.width;
        int frameHeight = d.height;
        int useableScreenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
        // Screens shorter than 821 pixels get a frame 50 pixels shorter than the screen, placed at
        // the top. For example, a 768-pixel screen gives a 718-pixel frame at y=0, or at y=20 on
        // Mac. The width is not changed.
        if (useableScreenHeight < 821) {
            avoidMenu = true;
            frameHeight = useableScreenHeight - 50;
        }
        String title = frameTitle(disp);
        frame =
                new JFrame();
        frame.setSize(frameWidth, frameHeight);
        frame.setMinimumSize(new Dimension(830, 450));
        frame.setTitle(title);
        frame.setFocusTraversalPolicy(new EligibleFocusTraversalPolicy(frame.getFocusTraversalPolicy()));
        // Mac dock icon
        try {
            // The dock icon is set only once VersionManager is ready. Any failure is logged and
            // launch continues.
            if (VersionManager.isReady() && PlatformUtils.isMac()) {
                WindowUtils.setDockIcon(disp.getImageResource("frame", "icon"));
            }
        } catch (Exception e) {
            Logger3.error("Failed to setup mac dock icon.", e);
        }

        // Frame icon
        try {
            frame.setIconImage(disp.getImageResource("frame", "icon"));
        } catch (Exception e) {
            Logger3.error("Failed to set frame icon for app!", e);
        }

        // Listen for global quit requests
        if (PlatformUtils.isMac()) {
            AppQuitManager.addQuitCheck(new MacQuitHandler());
        }

        // Center the frame, or place it at the top when the screen height is limited
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centering uses the frame's size as set above. For example, a 1920x1080 screen and a
        // 1150x771 frame place the frame at (385, 155).
        int startX = (screenSize.width / 2) - (frame.getWidth() / 2);
        int startY = (screenSize.height / 2) - (frame.getHeight() / 2);
        if (avoidMenu) {
            startY = PlatformUtils.isMac() ? 20 : 0;
        }
        frame.setLocation(startX, startY);

        // ----- Configure ----------------------------------------------------------------------

        // Set alert listener for editor sections
        Alerts.setContext(new AlertPanelController(disp));

        // Set editor handlers for dim/hide
        MenuControl.setDimBehindHandler(new DisplayListener());

        // Set the editor exit handler
        CloseManager.setExitHandler(new ExitListener());

        // Listen for frame visibility changes
        AppContext.setFrameVisibilityHandler(new FrameVisibilityHandler());

        // Set up the editor in the frame
        Editor.initialize(frame.getContentPane(), disp);

        // Add listeners for close requests
        PrefixHandlerRegistry.addPrefixListener("exit", new CloseEditorListener());
        if (PlatformUtils.isMac())
            disp.addListener(new EditorStateListener());

        // Handle closing ourselves and set the initial frame visibility
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowCloseAdapter());
        // Starting hidden or in the recorder state leaves the frame iconified and not shown; a
        // later BringToFrontTask de-iconifies and shows it.
        if (startHidden || disp.getState() == EditorDisplayProperties.State.recorder) {
            if (frame.isVisible()) {
                // HIDE
                frame.setVisible(false);
                Logger3.warn("Editor frame was suppose to be hidden at start up but is visible so rehiding");
            }
            // ICONIFY
            frame.setState(JFrame.ICONIFIED);
        } else if (!frame.isVisible()) {
            // SHOW
            frame.setVisible(true);
            Logger3.info("UNHIDING main frame during startup. (loc:" + frame.getLocationOnScreen() +
                    " size:" + frame.getSize() + ")");
        }
    }

    /**
     * Hide the main editor frame.
     */
    public static void hideFrame() {
        runHideFrame(false);
    }

    /**
     * Hide the main editor frame.
     */
    public static void hideFrameNow() {
        runHideFrame(true);
    }

    private static void runHideFrame(boolean beforePressingStart) {
        ThreadUtils.runOnEventThread(new HideFrameTask());
    }

    public static void bringToFront() {
        // invokeLater always queues the task, even when called on the event thread, so it runs
        // after the events already pending.
        EventQueue.invokeLater(new BringToFrontTask());
    }


    // -- Frame State Control -----------------------------------------------------------------------------

    /**
     * Tell the editor that we have finished, hide the frame and exit the app.
     */
    public static void exitEditor() {
        Logger3.info("Telling editor we are finished.");
        // A failure in Editor.shutdown is only logged, so the frame is still hidden and
        // System.exit(0) still runs.
        try {
            Editor.shutdown();
        } catch (Exception e) {
            Logger3.error("Failed to tell Editor we are finished but exiting anyway.", e);
        }
        if (frame.isVisible()) {
            // HIDE
            Logger3.info("HIDING main frame for exit. (loc:" + frame.getLocationOnScreen() +
                    " size:" + frame.getSize() + ")");
            frame.setVisible(false);
        }
        Logger3.info("Done so calling system exit now!");
        System.exit(0);
    }

    // -- Main State Helpers -----------------------------------------------------------------------

    static void nudgeWidth() {
        // Only done on Mac with the matching Java versions
        if (!isMac)
            return;

        // Each call queues one NudgeWidthTask, which changes the width by one pixel in the
        // alternating direction.
        EventQueue.invokeLater(new NudgeWidthTask());
    }

}
