/*
 * Holds the editor's single JFrame in static state. showMainFrame sets the look and feel, creates
 * and centers the frame and registers the editor's handlers and listeners. It then initializes
 * EditorManager into the frame's content pane and shows the frame unless the editor is in the
 * recorder state. BringFrameToFrontTask reads the same frame field, and exit() hides the frame and
 * ends the process. quitHandlerEnabled gates the width toggle queued on state changes.
 */
package com.lorromex.editor;

import com.lorromex.common.WindowUtils;
import com.lorromex.common.Logger;
import com.lorromex.common.AppQuitManager;
import com.lorromex.common.TmpDir;
import com.lorromex.common.Util;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class MainFrame2 {
  static boolean initialized = false;
  /**
   * Null until showMainFrame runs; BringFrameToFrontTask checks for null, while exit() uses the
   * frame directly.
   */
  static JFrame frame;
  /**
   * True when Util.isMac() is true and Util.isRestricted() is false. disableQuitHandling clears it
   * with no way to set it again, and runIfEnabled reads it.
   */
  private static boolean quitHandlerEnabled = Util.isMac()
      && !Util.isRestricted();

  public static void disableQuitHandling() {
    quitHandlerEnabled = false;
  }

  public static void disableClose() {
    disableQuitHandling();
  }

  public static JFrame getFrame() {
    return frame;
  }

  public static void showMainFrame(EditorDisplayProperties props) throws ClassNotFoundException,
      IllegalAccessException, InstantiationException, UnsupportedLookAndFeelException {
    showMainFrame(props, false);
  }

  public static void showMainFrame(EditorDisplayProperties props, boolean maxWhenReady)
      throws ClassNotFoundException, IllegalAccessException, InstantiationException,
      UnsupportedLookAndFeelException {
    // The look and feel is set before any component is created here, so the frame picks it up.
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    // The library's keyboard handling reads keys through this focus manager.
    com.lorromex.common.focus.SOMKeyboardFocusManager.install();
    frame = new JFrame();
    frame.setSize(1114, 771);
    frame.setTitle(EditorFrameManager.frameTitle(props));
    frame.setIconImage(props.getImage("frame", "icon"));
    if (maxWhenReady) {
      // maximized both horizontally and vertically
      frame.setExtendedState(6);
    }
    if (Util.isMac()) {
      WindowUtils.setDockIcon(props.getImage("frame", "icon"));
      AppQuitManager.addQuitCheck(new MacQuitHandler());
    }
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers the 1114x771 frame: on a 1920x1080 screen it lands at x = 960 - 557 = 403 and y =
    // 540 - 385 = 155.
    frame.setLocation(screenSize.width / 2 - frame.getWidth() / 2, screenSize.height
        / 2 - frame.getHeight() / 2);
    DialogHost.setHost(new ModalOverlay());
    // The editor's alerts (the library's) show over this frame, and bringing it to front reads
    // its state.
    EditorFrameManager.frame = frame;
    EditorFrameManager.disp = props;
    Alerts.setContext(new AlertPanelController(props));
    CloseManager.setExitHandler(new EditorCloseAction());
    MainFrameStateListener frameControl = new MainFrameStateListener();
    EditorControl.setHandler(frameControl);
    com.lorromex.common.AppContext.setFrameVisibilityHandler(frameControl);
    EditorManager.initialize(frame.getContentPane(), props);
    EditorNotifier.addListener(new CaptureDoneHandler(props));
    EventRouterRegistry.register("exit", new ExitFrameHandler());
    if (Util.isMac()) {
      props.addStateListener(new RecorderStateListener());
    }
    // 0 is DO_NOTHING_ON_CLOSE, so closing the window does only what EditorWindowCloseListener
    // decides.
    frame.setDefaultCloseOperation(0);
    frame.addWindowListener(new EditorWindowCloseListener());
    if (props.getState() != EditorDisplayProperties.State.recorder && !frame.isVisible()) {
      frame.setVisible(true);
      Logger.info((Object) (
          "UNHIDING main frame during state change. (loc:"
              + frame.getLocationOnScreen() + " size:" + frame.getSize() + ")"));
    }
  }

  /**
   * The body view closes and the frame hides before deleted recordings are purged, and
   * System.exit(0) does not return.
   */
  public static void exit() {
    Logger.info((Object) "Telling editor we are finished.");
    EditorManager.closeBodyView();
    if (frame.isVisible()) {
      Logger.info((Object) (
          "HIDING main frame for exit. (loc:"
              + frame.getLocationOnScreen() + " size:" + frame.getSize() + ")"));
      frame.setVisible(false);
    }
    Logger.info((Object) "Editor going away so clearing out any deleted recordings.");
    com.lorromex.common.CaptureTmpDir.purgeDeleted();
    Logger.info((Object) "Done so calling system exit now!");
    System.exit(0);
  }

  /**
   * Can be called from any thread; the raising runs later on the event dispatch thread.
   */
  public static void bringToFront() {
    EventQueue.invokeLater(new BringFrameToFrontTask());
  }

  public static void showDeferred() {
    bringToFront();
  }

  public static void exitEditor() {
    exit();
  }

  /**
   * RecorderStateListener calls this on each state change it receives.
   */
  static void runIfEnabled() {
    if (!quitHandlerEnabled) {
      return;
    }
    EventQueue.invokeLater(new WindowWidthToggle());
  }
}
