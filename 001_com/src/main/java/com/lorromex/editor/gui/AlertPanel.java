/*
 * Builds an overlay: a root panel filled with black at fadeAlpha, with a centred box inside. The
 * box holds an optional header, a message or given component, up to three buttons and a close
 * button. Each constructor builds the nested grid layout and fills the message area. It then calls
 * initialize, which adds the close button, registers a global key listener and attaches mouse,
 * key, resize and ancestor listeners to the root. Each button gets an AlertPanelButtonAction
 * carrying its CloseType. The first paint starts a fade-in animation, and close starts one back
 * down to zero. Helper listener classes share fadeAlpha, paintOffsetY and fadeDistance with the
 * painting.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppContext;
import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.display.DisplayLayer;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.display.PaintedPanel;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.PanelBody;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.KeyListener;
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

/**
 * Overlay panel that fades in a dark backdrop and shows a message with optional buttons.
 */
public class AlertPanel implements PanelBody {

  /**
   * Which control closed the alert; close passes it to the fade-out listener.
   */
  public enum CloseType {
    left, right, middle, close;
  }

  JPanel                 rootPanel;
  JPanel                 contentPanel;
  private JPanel         wrapperPanel;
  private JPanel         buttonBar;
  private JPanel         closeButtonPanel;
  private JPanel         leftButtonPanel;
  private JPanel         rightButtonPanel;
  private JPanel         middleButtonPanel;
  private JPanel         highlightPanel;
  private JPanel         messagePanel;
  private JPanel         bodyPanel;
  JPanel                 headerPanel;

  EditorDisplayProperties displayProperties;

  /**
   * Registered in initialize and removed and nulled by clear.
   */
  private KeyListener         keyListener;

  /**
   * When null, initialize adds no close button.
   */
  ResultCallback              closeCallback;

  /**
   * Backdrop opacity for rootPanel's paint; AlphaComposite requires 0 to 1. close scales it to a
   * start value, so 0.8 gives 80.
   */
  float                       fadeAlpha     = 0.0f;
  /**
   * Top edge of the painted backdrop; rows of rootPanel above it stay unpainted.
   */
  int                         paintOffsetY  = 0;
  /**
   * End value of the fade-in animation started on first paint.
   */
  int                         fadeDistance  = 80;

  CloseType                   closeType     = CloseType.close;

  /**
   * rootPanel holds wrapperPanel, whose 3x3 grid places highlightPanel in the middle cell.
   * highlightPanel holds contentPanel: row 0 is the close-button strip, row 1 is bodyPanel with
   * header, message and button-bar rows. createPanels must run first, because it creates the
   * panels with paint and size overrides.
   */
  private void buildLayout() {
    createPanels();

    rootPanel.setLayout(
        new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
    rootPanel.setOpaque(false);

    // ---- wrapperPanel ----
    wrapperPanel = new JPanel();
    // Bottom inset 36 and right inset 14 shift the centred box up and to the left of the true
    // centre.
    wrapperPanel.setLayout(
        new GridLayoutManager(3, 3, new Insets(0, 0, 36, 14), -1, -1));
    wrapperPanel.setOpaque(false);
    rootPanel.add(wrapperPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null,
        null, 0, false));

    // ---- spacer3 ----
    Spacer spacer3 = new Spacer();
    // Spacers above, below, left and right of the middle cell keep highlightPanel centred.
    wrapperPanel.add(spacer3, new GridConstraints(2, 1, 1, 1, 0, 2, 1, 4, null, null,
        null, 0, false));

    // ---- spacer4 ----
    Spacer spacer4 = new Spacer();
    wrapperPanel.add(spacer4, new GridConstraints(0, 1, 1, 1, 0, 2, 1, 4, null, null,
        null, 0, false));

    // ---- spacer5 ----
    Spacer spacer5 = new Spacer();
    wrapperPanel.add(spacer5, new GridConstraints(1, 2, 1, 1, 0, 1, 4, 1, null, null,
        null, 0, false));

    // ---- spacer6 ----
    Spacer spacer6 = new Spacer();
    wrapperPanel.add(spacer6, new GridConstraints(1, 0, 1, 1, 0, 1, 4, 1, null, null,
        null, 0, false));

    // ======== highlightPanel ========
    highlightPanel.setLayout(new GridLayoutManager(1, 1, new Insets(
        0, 0, 0, 0), -1, -1));
    highlightPanel.setOpaque(false);
    wrapperPanel.add(highlightPanel, new GridConstraints(1, 1, 1, 1, 0, 0, 3, 3,
        null, null, null, 0, false));

    // ======== contentPanel ========
    contentPanel.setLayout(new GridLayoutManager(2, 1, new Insets(
        0, 0, 0, 0), 0, 0));
    contentPanel.setOpaque(false);
    // Size policies 0 (fixed) hold contentPanel at its preferred size, which createPanels caps to
    // the frame.
    highlightPanel.add(contentPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 0, 0,
        null, null, null, 0, false));

    // ======== bodyPanel ========
    bodyPanel = new JPanel();
    bodyPanel.setLayout(
        new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
    bodyPanel.setOpaque(false);
    contentPanel.add(bodyPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null,
        null, null, 0, false));

    // ======== messagePanel ========
    messagePanel.setOpaque(false);
    // Policies 5 (can shrink plus wants to grow) give the message area the spare height in
    // bodyPanel.
    bodyPanel.add(messagePanel, new GridConstraints(1, 0, 1, 1, 0, 3, 5, 5, null,
        null, null, 0, false));

    // ======== buttonBar ========
    buttonBar = new JPanel();
    // Five columns: left button, spacer, middle button, spacer, right button. The spacers push the
    // outer buttons to the edges and centre the middle one.
    buttonBar.setLayout(
        new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), -1,
        -1));
    buttonBar.setOpaque(false);
    bodyPanel.add(buttonBar, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 0, null,
        null, null, 0, false));

    // ======== leftButtonPanel ========
    leftButtonPanel = new JPanel();
    leftButtonPanel.setLayout(
        new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
    leftButtonPanel.setOpaque(false);
    buttonBar.add(leftButtonPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null,
        null, null, 0, false));

    // ======== rightButtonPanel ========
    rightButtonPanel = new JPanel();
    rightButtonPanel.setLayout(
        new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
    rightButtonPanel.setOpaque(false);
    buttonBar.add(rightButtonPanel, new GridConstraints(0, 4, 1, 1, 0, 3, 3, 3,
        null, null, null, 0, false));

    // ======== middleButtonPanel ========
    middleButtonPanel = new JPanel();
    middleButtonPanel.setLayout(
        new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
    middleButtonPanel.setOpaque(false);
    buttonBar.add(middleButtonPanel, new GridConstraints(0, 2, 1, 1, 0, 3, 3, 3,
        null, null, null, 0, false));

    // ---- spacer2 ----
    Spacer spacer2 = new Spacer();
    buttonBar.add(spacer2, new GridConstraints(0, 3, 1, 1, 0, 1, 4, 1, null, null,
        null, 0, false));

    // ---- spacer1 ----
    Spacer spacer1 = new Spacer();
    buttonBar.add(spacer1, new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null,
        null, 0, false));

    // ======== headerPanel ========
    headerPanel = new JPanel();
    headerPanel.setLayout(
        new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
    headerPanel.setOpaque(false);
    // Hidden until setMessage fills it, which also switches the box's paint layer.
    headerPanel.setVisible(false);
    bodyPanel.add(headerPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, null,
        null, null, 0, false));

    // ======== panel3 ========
    JPanel panel3 = new JPanel();
    panel3.setLayout(
        new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
    panel3.setOpaque(false);
    // In this row a spacer in column 0 pushes the close button to the right edge.
    contentPanel.add(panel3, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 0, null,
        null, null, 0, false));

    // ======== closeButtonPanel ========
    closeButtonPanel = new JPanel();
    closeButtonPanel.setLayout(
        new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
    closeButtonPanel.setOpaque(false);
    panel3.add(closeButtonPanel, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null,
        null, null, 0, false));

    // ---- spacer7 ----
    Spacer spacer7 = new Spacer();
    panel3.add(spacer7, new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null,
        null, 0, false));
  }

  /**
   * The runnable is wrapped in an AlertCloseListener, so a close button is always added. With
   * closeable false it is disabled.
   */
  public AlertPanel(EditorDisplayProperties _properties, JPanel w, boolean closeable, Runnable r) {
    displayProperties = _properties;

    closeCallback = new AlertCloseListener(this, r);
    buildLayout();

    FormUtils.setContent(messagePanel, w);

    initialize(closeable);
  }

  public AlertPanel(EditorDisplayProperties displayProperties, String message) {
    this(displayProperties, message, null);
  }

  /**
   * A null message hides the whole box, leaving only the backdrop; a null callback means no close
   * button.
   */
  public AlertPanel(EditorDisplayProperties _properties, String message, ResultCallback r) {
    displayProperties = _properties;

    closeCallback = r;
    buildLayout();

    if( message != null ) {
      JTextPane descriptionArea = FormUtils.createTextPane(message);
      FormUtils.setContent(messagePanel, descriptionArea);
    } else {
      highlightPanel.setVisible(false);
    }

    initialize(true);
  }

  // The forms the 002 editor controller uses: its display properties, an OK button (and a cancel
  // button once shown) that close the alert and run the given runnable; isConfirmed tells whether
  // OK closed it.

  /** Set by the close of an alert built with a runnable: true only when OK closed it. */
  boolean confirmed;
  private String okText = "OK";
  private String cancelText = "Cancel";
  private EditButton okButton;

  public AlertPanel(String message) {
    this(message, null);
  }

  /** A null runnable leaves the alert without buttons. */
  public AlertPanel(String message, Runnable r) {
    this(EditorController.getResources(), message, r == null ? null : new AlertConfirmCallback(r));
    // The callback is made before this panel exists, so its panel field is set here. The bar must
    // be shown after the chained constructor, because initialize hides it.
    if (r != null) {
      ((AlertConfirmCallback) closeCallback).panel = this;
      okButton = createButton(rightButtonPanel, okText, "ok", CloseType.right);
      buttonBar.setVisible(true);
    }
  }

  /** The content alone; it cannot be closed by the user. */
  public AlertPanel(JPanel content) {
    // An empty runnable makes the close button exist, while closeable false keeps it disabled.
    this(EditorController.getResources(), content, false, () -> { });
  }

  /**
   * A new OK button is built only when one already exists; otherwise only the stored label
   * changes.
   */
  public void setOkText(String label) {
    okText = label;
    if (okButton != null) {
      okButton = createButton(rightButtonPanel, okText, "ok", CloseType.right);
    }
  }

  /**
   * Applies to a later showCancel call.
   */
  public void setCancelText(String label) {
    cancelText = label;
  }

  /**
   * Cancel takes the left slot, so it closes with CloseType.left.
   */
  public void showCancel() {
    showLeftButton(cancelText, "cancel");
  }

  public boolean isConfirmed() {
    return confirmed;
  }

  /**
   * Takes effect only if set before the first paint, which starts the fade-in.
   */
  public void setFadeDistance(int distance) {
    fadeDistance = distance;
  }

  public void setPaintOffsetY(int y) {
    paintOffsetY = y;
  }

  public void setCloseType(CloseType type) {
    closeType = type;
  }

  /**
   * m forms the display key alertpanel.header.<m> for the header button; null leaves the header
   * hidden.
   */
  @Override
  public void setMessage(String m) {
    if( m == null ) {
      return;
    }

    EditButton editButton = new EditButton(displayProperties, "alertpanel.header." + m);

    FormUtils.setContent(headerPanel, editButton);
    headerPanel.setVisible(true);
  }

  /**
   * A second call finds the field null and does nothing.
   */
  @Override
  public void clear() {
    if( keyListener != null ) {
      AwtGlobalState.removeKeyListener(keyListener);
    }
    keyListener = null;
  }

  /**
   * Last step of every constructor chain. It needs buildLayout done first, since it uses
   * bodyPanel, closeButtonPanel, buttonBar and rootPanel.
   */
  private void initialize(boolean closeable) {
    DisplayProperties.Margin m = displayProperties.getMargin("alertpanel");
    bodyPanel.setBorder(new EmptyBorder(m.getTop(), m.getLeft(), m.getBottom(), m.getRight()));

    if( closeCallback != null ) {
      // When not closeable the button is still shown but disabled, unfocusable and given an empty
      // shortcut set.
      EditButton isConfirm = createButton(closeButtonPanel, "", "close", CloseType.close);

      if( !closeable ) {
        isConfirm.setEnabled(false);
        isConfirm.setFocusable(false);
        isConfirm.setShortcuts(new HashSet());
      }
    }

    // Stays registered until clear, which close calls first.
    keyListener = new AlertPanelKeyHandler(this);
    AwtGlobalState.addKeyListener(keyListener);

    // Starts hidden; each show...Button call and the OK-button constructor make it visible.
    buttonBar.setVisible(false);
    rootPanel.addMouseListener(new AlertPanelMouseListener(this));
    rootPanel.addMouseMotionListener(new AlertPanelMouseMotionListener(this));
    rootPanel.addKeyListener(new AlertPanelKeyListener(this));

    rootPanel.addComponentListener(new AlertPanelResizeListener(this));
    rootPanel.addAncestorListener(new AlertPanelAncestorListener(this));

  }

  /**
   * The fade-out starts from the current opacity scaled to 0–100 and truncated, so 0.799 gives 79,
   * and runs down to 0. clear runs first, so the global key listener is gone before the fade.
   */
  void close(final CloseType type) {
    clear();

    highlightPanel.setVisible(false);

    int start = (int) (fadeAlpha * 100.0f), end = 0;
    AlertPanelProgressListener l = new AlertPanelProgressListener(this, type);

    AnimationUtils.startIntAnimation(300, 50, start, end, l);
  }

  public void showLeftButton(String title, String key) {
    buttonBar.setVisible(true);
    createButton(leftButtonPanel, title, key, CloseType.left);
  }

  public void showRightButton(String title, String key) {
    buttonBar.setVisible(true);
    createButton(rightButtonPanel, title, key, CloseType.right);
  }

  public void showMiddleButton(String title, String key) {
    buttonBar.setVisible(true);
    createButton(middleButtonPanel, title, key, CloseType.middle);
  }

  @Override
  public JPanel getPanel() {
    return rootPanel;
  }

  /**
   * The key selects the display entry alertpanel.<key>, and the title fills its TITLE placeholder.
   */
  private EditButton createButton(JPanel p, String title, String key, CloseType ct) {
    EditButton b = new EditButton(displayProperties, "alertpanel." + key,
        FormUtils.mapOf("TITLE", title), new AlertPanelButtonAction(this, ct));
    FormUtils.setContent(p, b);

    return b;
  }

  private void createPanels() {

    // The backdrop layer switches to alertpanel.withheader whenever the header is visible.
    highlightPanel = new PaintedPanel(true) {

      Image highlight = displayProperties.getImage("alertpanel", "highlight");

      @Override
      protected DisplayLayer createPaintSource() {
        if( headerPanel.isVisible() ) {
          return displayProperties.getLayer("alertpanel.withheader");
        }

        return displayProperties.getLayer("alertpanel");
      }

      /*
       * If there is room, paint a small graphic at top.
       */
      @Override
      protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Drawn centred at the top only when the panel is taller than the image. For a panel 400
        // wide and an image 100 wide, x = 150.
        if( getHeight() > highlight.getHeight(null) ) {
          g.drawImage(highlight, getWidth() / 2 - highlight.getWidth(null) / 2, 0, null);
        }
      }
    };

    messagePanel = new JPanel();

    // Caps the preferred size at 50 pixels less than the frame on each axis. A 900x700 request in
    // an 800x600 frame becomes 750x550.
    contentPanel = new JPanel() {
      @Override
      public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        Dimension dim = AppContext.getFrame().getSize();

        return new Dimension(Math.min(d.width, dim.width - 50), Math.min(d.height, dim.height - 50));
      }
    };
    // The first paint starts the fade-in; didFade keeps later repaints from restarting it.
    rootPanel = new JPanel() {
      boolean didFade = false;

      @Override
      protected void paintComponent(Graphics g) {
        if( !didFade ) {
          didFade = true;

          AnimationUtils.startIntAnimation(300, 30, 0, fadeDistance, new ProgressSliderListener(
              AlertPanel.this));
        }

        // The saved composite is restored so that later painting is not drawn at fadeAlpha.
        Graphics2D g2 = (Graphics2D) g;
        Composite composite = g2.getComposite();

        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fadeAlpha));
        g2.setColor(Color.BLACK);
        g2.fillRect(0, paintOffsetY, getWidth(), getHeight());
        g2.setComposite(composite);
      }
    };
  }

}
