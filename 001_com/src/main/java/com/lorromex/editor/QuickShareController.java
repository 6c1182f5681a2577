/*
 * Drives a small undecorated, always-on-top window that lists recording uploads. enqueueUpload
 * hands each Recording to a single-thread executor, whose task builds a QuickShareEntry and then,
 * on the Swing event thread, either builds the window around the first entry or animates a new row
 * in at the top. Hover listeners pause the close timer while the pointer is over the window.
 * closeWindow asks before cancelling unfinished uploads, stops timers, disposes the window, may
 * delete completed recordings and, unless the user declined, calls onClosed. The helper classes
 * read and change the package-private fields directly.
 */
package com.lorromex.editor;

import com.lorromex.common.AnimationUtils;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.display.TiledBackground;
import com.lorromex.display.ToolTipService;
import com.lorromex.editor.Editor.TaskStatus.Status;
import com.lorromex.userdata.Recording;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class QuickShareController {
  // This executor lets multiple tasks queue up instead of running all in parallel at once.
  ExecutorService executor = Executors.newFixedThreadPool(1);
  /**
   * Source of every margin, image, colour, text and setting key used to build the window.
   */
  EditorDisplayProperties displayProperties;
  MouseAdapter hoverListener = new QuickShareHoverListener(this);
  /**
   * Entries in the order they were added; closeWindow, disposeWindow and deleteCompletedTasks walk
   * this list.
   */
  List<QuickShareEntry> tasks = new ArrayList<>();
  DoneCallbacks uploadManager;
  /**
   * pauseCloseTimer, resumeCloseTimer and disposeWindow all allow this to be null.
   */
  Timer closeTimer;
  private Timer introTimer;
  JPanel contentPanel;
  JFrame window;
  boolean dismissed = false;
  /**
   * Created lazily by getDisplayHelper from the current window.
   */
  ToolTipService displayHelper;

  public QuickShareController(EditorDisplayProperties displayProperties, DoneCallbacks uploadManager) {
    this.displayProperties = displayProperties;
    this.uploadManager = uploadManager;
  }

  public void enqueueUpload(Recording request) {
    // The task only builds the entry and posts it to the event thread, so entries are built one at
    // a time, in submit order.
    executor.submit(new QuickShareUploadTask(this, request));
  }

  /**
   * Sets the frame to its normal state, which brings it back from being iconified.
   */
  public void minimizeWindow() {
    window.setState(Frame.NORMAL);
  }

  public void shutdownExecutor() {
    // shutdownNow interrupts a running task and drops recordings that have not started.
    executor.shutdownNow();
  }

  void addTaskRow(QuickShareEntry task) {
    // Brings the window back from being iconified so the new row is seen.
    window.setState(Frame.NORMAL);
    for (QuickShareEntry row : tasks) {
      row.resetAction.run();
    }
    JPanel panel = FormUtils.withMargin(task.createPanel(false), displayProperties.getMargin("quickshare.row"));
    // Height of the current top row. The spacer grows from 0 to this height and the window grows
    // by the same amount from originalHeight, so the final size assumes the new row is as tall as
    // the current top row.
    int fromHeight = contentPanel.getComponent(0).getSize().height;
    int originalHeight = window.getHeight();
    AnimationUtils.startIntAnimation(300, 30, 0, fromHeight, new QuickShareSpacerAnimator(this, originalHeight, panel, fromHeight));
  }

  final void buildContent(QuickShareEntry first) {
    // Each button reads its images, text and border from properties under "quickshare." plus the
    // given name.
    JButton minimize = createButton("minimize", new QuickShareMinimizeAction(this));
    JButton close = createButton("close", new QuickShareCloseAction(this));
    JButton show = createButton("expand", new QuickShareExpandAction(this));
    JPanel titleLabels = FormUtils.horizontalPanel(new Component[] {FormUtils.withMargin(minimize, displayProperties.getMargin("quickshare.minimize")),
        FormUtils.withMargin(show, displayProperties.getMargin("quickshare.expand")), FormUtils.withMargin(close, displayProperties.getMargin("quickshare.close"))});
    JLabel title = new JLabel(new ImageIcon(displayProperties.getImageResource("quickshare.title", "icon")));
    title.setVerticalTextPosition(SwingConstants.CENTER);
    title.setText("<html>" + displayProperties.formatText("quickshare.title", "name") + "</html>");
    JPanel titlePanel = FormUtils.borderPanel();
    titlePanel.add(title, BorderLayout.WEST);
    titlePanel.add(titleLabels, BorderLayout.EAST);
    JButton goToCas = createButton("launchrecorder", new QuickShareRecorderAction(this));
    JPanel casLinkPanel = FormUtils.borderPanel();
    casLinkPanel.add(goToCas, BorderLayout.CENTER);
    // contentPanel holds only task rows. The first entry's panel is built with createPanel(true),
    // and later rows are built with false.
    contentPanel = FormUtils.verticalPanel(new Component[] {FormUtils.withMargin(first.createPanel(true), displayProperties.getMargin("quickshare.row"))});
    // Stacks the title bar, the rows and the bottom recorder link, each with its own margin key.
    JComponent content = FormUtils.verticalPanel(new Component[] {FormUtils.withMargin(titlePanel, displayProperties.getMargin("quickshare.top")), contentPanel, FormUtils.withMargin(casLinkPanel, displayProperties.getMargin("quickshare.bottom"))});
    content = FormUtils.withMargin(content, displayProperties.getMargin("quickshare.body"));
    // createWindow assigns window, which makeDraggable and the listeners below need, so it must
    // run first.
    createWindow(content);
    // Dragging the window, title or title panel moves the window and runs QuickShareRefreshTask on
    // each drag step.
    makeDraggable(new QuickShareRefreshTask(this), title, titlePanel);
    show.addMouseListener(hoverListener);
    title.addMouseListener(hoverListener);
    titlePanel.addMouseListener(hoverListener);
    goToCas.addMouseListener(hoverListener);
    window.addMouseListener(hoverListener);
    // A repeating 500 ms Swing timer that keeps firing until disposeWindow stops it.
    introTimer = new Timer(500, new QuickShareStatusListener(this, show));
    introTimer.start();
  }

  final boolean shouldShowIntro() {
    // Converts days to milliseconds, and 0 (the default) turns the intro off. Widening to long
    // before multiplying keeps 30 days at 2,592,000,000 ms instead of overflowing an int.
    long showIntroPeriodMS = (long) displayProperties.getInt("quickshare", "intro.maxDaysBeforeShowingAgain", 0) * 24 * 60 * 60 * 1000;
    if (showIntroPeriodMS == 0) {
      return false;
    }
    // With nothing stored, the elapsed time is counted from the epoch, so the intro shows.
    long maxLastShowMS = (Long) Editor.getPrefs().get("QUICKSHARE_LAST_SHOWN", 0L);
    // Stores and saves the current time on every call, before the decision, so each check restarts
    // the waiting period whether or not the intro is shown.
    Editor.getPrefs().put("QUICKSHARE_LAST_SHOWN", System.currentTimeMillis()).save();
    return (System.currentTimeMillis() - maxLastShowMS) > showIntroPeriodMS;
  }

  final void pauseCloseTimer() {
    if (closeTimer != null && closeTimer.isRunning()) {
      Logger3.info("Stopping close timer.");
      closeTimer.stop();
    }
  }

  final void resumeCloseTimer() {
    if (closeTimer != null && !closeTimer.isRunning()) {
      Logger3.info("Restarting close timer.");
      // restart begins again from the timer's initial delay, so the full wait starts over each
      // time the pointer leaves.
      closeTimer.restart();
    }
  }

  private void createWindow(JComponent content) {
    window = new JFrame();
    window.setTitle(displayProperties.formatText("quickshare", "parent.title"));
    window.setIconImage(displayProperties.getImageResource("quickshare", "parent.icon"));
    window.setUndecorated(true);
    window.setResizable(false);
    window.setUndecorated(true);
    window.setAlwaysOnTop(true);
    // A fully transparent background lets the content pane's painting define what is seen. Swing
    // accepts this only because setUndecorated(true) ran first.
    window.setBackground(new Color(0, 0, 0, 0));
    if (PlatformUtils.isMac()) {
      // On macOS this client property turns off the window shadow.
      window.getRootPane().putClientProperty("Window.shadow", Boolean.FALSE);
    }
    TiledBackground background = displayProperties.getBackground("quickshare.window");
    JPanel panel = new QuickSharePanel(this, true, background);
    panel.add(content, BorderLayout.CENTER);
    window.setContentPane(panel);
    window.addWindowListener(new QuickShareWindowCloseListener(this));
    // pack sizes the frame to its content before QuickShareWindowPlacer reads getSize.
    window.pack();
    // Placing and showing are deferred to the event queue, after the frame is packed.
    EventQueue.invokeLater(new QuickShareWindowPlacer(this));
  }

  private void makeDraggable(Runnable onClick, Component... toListenFor) {
    QuickShareDragListener dragListener = new QuickShareDragListener(this, onClick);
    window.addMouseListener(dragListener);
    window.addMouseMotionListener(dragListener);
    for (Component c : toListenFor) {
      c.addMouseListener(dragListener);
      c.addMouseMotionListener(dragListener);
    }
  }

  final void deleteCompletedTasks() {
    // Deleting defaults to on when the property is missing, and only entries whose current status
    // is completed are deleted.
    if (displayProperties.getBoolean("quickshare.onsuccess", "delete", true)) {
      for (QuickShareEntry d : tasks) {
        if (d.currentStatus() == Status.completed) {
          Editor.deleteRecordingAndRefresh(d.recording, false);
        }
      }
    }
  }

  final void closeWindow() {
    try {
      // Unfinished uploads are looked for only when the upload manager asks for confirmation.
      // refreshStatus is called on each entry until the first one that is not completed.
      if (uploadManager.needsConfirmation()) {
        boolean allDone = true;
        for (QuickShareEntry task : tasks) {
          if (task.refreshStatus() != Status.completed) {
            allDone = false;
            break;
          }
        }
        if (!allDone) {
          String message = displayProperties.getText("quickshare.cancel.prompt", "message");
          String title = displayProperties.getText("quickshare.cancel.prompt", "title");
          // Any answer other than Yes, including dismissing the dialog, keeps the window open and
          // skips onClosed.
          if (JOptionPane.showConfirmDialog(this.window, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
            Logger3.info("==== NOT closing since there are uploads in progress and they confirmed not to...");
            return;
          }
          Logger3.info("==== User is closing and cancelling uploads in progress!");
          uploadManager.cancelUploads();
        }
      }
      // The window is disposed before completed recordings are deleted.
      disposeWindow();
      deleteCompletedTasks();
    } catch (Exception ex) {
      // The exception is logged and onClosed still runs, though the window may still be open if
      // disposeWindow did not finish.
      Logger3.error("Failed while preparing to close window but will close anyway!", ex);
    }
    uploadManager.onClosed();
  }

  final void disposeWindow() {
    // Stops and clears every timer, including each entry's copy timer, so none fires after the
    // window is disposed.
    if (introTimer != null) {
      introTimer.stop();
      introTimer = null;
    }
    if (closeTimer != null) {
      closeTimer.stop();
      closeTimer = null;
    }
    for (QuickShareEntry entry : tasks) {
      if (entry.copyTimer != null) {
        entry.copyTimer.stop();
        entry.copyTimer = null;
      }
    }
    // Hidden first, then disposed, which frees the frame's native resources.
    window.setVisible(false);
    window.dispose();
  }

  JButton createButton(String name, ResultCallback onClick) {
    // Every lookup uses the prefix quickshare. plus the name; for example, "close" reads
    // quickshare.close with keys normal, hover and html.
    String prefix = "quickshare." + name;
    BufferedImage normal = displayProperties.getImageResource(prefix, "normal");
    BufferedImage hover = displayProperties.getImageResource(prefix, "hover");
    Color hoverColor = displayProperties.getColor(prefix, "hover.color");
    String html = displayProperties.formatText(prefix, "html");
    String tooltip = displayProperties.formatText(prefix, "tooltip.html");
    // A radius of -1, the default, means no rounded border; insets default to 3 and the border
    // colour to black.
    int radius = displayProperties.getInt(prefix, "border.radius", -1);
    int insets = displayProperties.getInt(prefix, "border.insets", 3);
    Color borderColor = displayProperties.getColorOr(prefix, "border.color", Color.black);
    JButton button = new QuickShareButton(this, hoverColor, radius);
    button.setAction(new QuickShareButtonAction(this, onClick, button));
    button.addMouseListener(new QuickShareTooltipListener(this, tooltip, button));
    // Each image and the text are optional, and a missing one leaves that part of the button
    // unset.
    if (normal != null) {
      button.setIcon(new ImageIcon(normal));
    }
    if (hover != null) {
      button.setRolloverEnabled(true);
      button.setRolloverIcon(new ImageIcon(hover));
    }
    if (html != null) {
      button.setText("<html>" + html + "</html>");
    }
    button.setOpaque(false);
    button.setContentAreaFilled(false);
    // A non-negative radius gets a RoundedBorder; otherwise the border is neither painted nor
    // given any space.
    if (radius >= 0) {
      button.setBorder(new RoundedBorder(radius, insets, borderColor));
    } else {
      button.setBorderPainted(false);
      button.setBorder(new EmptyBorder(0, 0, 0, 0));
    }
    return button;
  }

  final ToolTipService getDisplayHelper() {
    // Built on the first call with whatever window is current, then reused.
    if (displayHelper == null) {
      displayHelper = new ToolTipService(window, displayProperties);
    }
    return displayHelper;
  }
}
