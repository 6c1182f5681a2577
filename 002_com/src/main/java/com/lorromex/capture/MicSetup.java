/*
 * A modal dialog for checking and setting a microphone's volume and for a test recording. The
 * constructor builds the layout, looks up the named mic's native id and current volume, then
 * attaches the slider listener and starts a MicLevelMonitor thread that reports to a
 * MicLevelListener. Helper classes share the package-visible fields: AutoVolumeAdjuster reads
 * m_currentMaxLevel and moves volumeSlider, and MicVolumeListener writes each slider value to the
 * native volume. Both cancel paths stop the level thread and any playback line, then dispose the
 * dialog; only cancelAndRestore puts back the volume read at opening.
 */
package com.lorromex.capture;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.Native;
import com.lorromex.common.HtmlUtils;
import com.lorromex.common.ThreadUtils;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.SourceDataLine;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

public class MicSetup extends JDialog {
  private JPanel contentPane;
  private JButton buttonOK;
  private JButton buttonCancel;

  private String m_currentMic = null;
  /**
   * Stays -1 when no native device matches the name; applyMic and cancelAndRestore check for it.
   */
  long m_currentMicNativeId = -1;
  /**
   * The volume read when the dialog opened, which cancelAndRestore writes back.
   */
  private int m_preAdjustLevel;

  /**
   * Index 0 is the default text, and AutoVolumeAdjuster uses indexes 2, 3 and 4, so at least five
   * entries are needed.
   */
  String[] m_volumeDescriptionHtmls;
  /**
   * Only index 0 is read here.
   */
  String[] m_recordDescriptionHtmls;
  /**
   * Index 0 becomes the record button's first label.
   */
  String[] m_recordButtonLabels;

  JSlider volumeSlider;
  JButton autoAdjustVolumeButton;
  JButton recordAndPlaybackButton;
  JTextPane volumeDescription;
  JTextPane testDescription;
  JPanel levelPanel;
  /**
   * Started in the constructor and stopped by either cancel path.
   */
  private Thread m_recThread;

  /**
   * Initialise GUI
   */
  private void createLevelPanel() {
    // The level panel gets the dialog itself.
    this.levelPanel = new MicLevelPanel(this);

    // Only the preferred height of 20 is fixed; -1 leaves the width to the layout.
    this.levelPanel.setPreferredSize(new Dimension(-1, 20));
  }

  private void buildUi() {
    createLevelPanel();
    contentPane = new JPanel();
    // Two rows: the volume and test groups on top, and the OK and Cancel row below.
    contentPane.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1));
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
    // GridConstraints arguments are row, column, row span, column span, anchor, fill, horizontal
    // and vertical size policy, minimum, preferred and maximum size, indent, and the parent-layout
    // flag.
    contentPane.add(panel1, new GridConstraints(1, 0, 1, 1, 0, 3, 3,
        1, null, null, null, 0, false));
    // A spacer that wants to grow fills column 0 and pushes the button pair to the right.
    panel1.add(new Spacer(), new GridConstraints(0, 0, 1, 1, 0, 1, 4,
        1, null, null, null, 0, false));
    final JPanel panel2 = new JPanel();
    // The trailing true makes the columns the same width, so OK and Cancel match.
    panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, true, false));
    panel1.add(panel2,
        new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
    buttonOK = new JButton();
    buttonOK.setText("OK");
    panel2.add(buttonOK, new GridConstraints(0, 0, 1, 1, 0, 1, 3,
        GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    buttonCancel = new JButton();
    buttonCancel.setText("Cancel");
    panel2.add(buttonCancel, new GridConstraints(0, 1, 1, 1, 0, 1, 3,
        GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    final JPanel panel3 = new JPanel();
    panel3.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
    // The preferred width of 300 sets the dialog's base width.
    contentPane.add(panel3, new GridConstraints(0, 0, 1, 1, 0, 3, 3,
        3, null, new Dimension(300, -1), null, 0, false));
    final JPanel panel4 = new JPanel();
    // Five rows: description, level panel, slider, the 0 and 100 labels, and the auto-adjust
    // button row.
    panel4.setLayout(new GridLayoutManager(5, 1, new Insets(10, 10, 10, 10), -1, -1));
    panel3.add(panel4, new GridConstraints(0, 0, 1, 1, 0, 3, 3,
        3, null, null, null, 0, false));
    // The title font copies the panel's own font name, style and size.
    panel4.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Microphone Volume", TitledBorder.DEFAULT_JUSTIFICATION,
        TitledBorder.DEFAULT_POSITION, new Font(panel4.getFont().getName(), panel4.getFont().getStyle(), panel4.getFont().getSize())));
    volumeSlider = new JSlider();
    volumeSlider.setMinorTickSpacing(10);
    volumeSlider.setPaintLabels(true);
    volumeSlider.setPaintTicks(true);
    volumeSlider.setValueIsAdjusting(false);
    panel4.add(volumeSlider, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        3, GridConstraints.SIZEPOLICY_WANT_GROW, 0, null, null, null, 0, false));
    final JPanel panel5 = new JPanel();
    panel5.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
    panel4.add(panel5, new GridConstraints(4, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
    autoAdjustVolumeButton = new JButton();
    autoAdjustVolumeButton.setText("Auto Adjust Volume");
    panel5.add(autoAdjustVolumeButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3,
        GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    panel5.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0,
        1, 4, 1, null, null, null, 0, false));
    panel4.add(levelPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3,
        3, null, null, null, 0, false));
    volumeDescription = new JTextPane();
    volumeDescription.setContentType("text/html");
    // An empty HTML page; the constructor replaces it with the first volume description.
    volumeDescription.setText("<html>\r\n  <head>\r\n\r\n  </head>\r\n  <body>\r\n    <p style=\"margin-top: 0\">\r\n      \r\n    </p>\r\n  </body>\r\n</html>\r\n");
    panel4.add(volumeDescription, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
        3, 4, GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, 50), null, 0, false));
    final JPanel panel6 = new JPanel();
    // The left inset of 5 shifts the 0 and 100 labels under the slider's track.
    panel6.setLayout(new GridLayoutManager(1, 2, new Insets(0, 5, 0, 0), -1, -1));
    panel4.add(panel6, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
    final JLabel label1 = new JLabel();
    label1.setText("0");
    panel6.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, 0, 0, 0, null, null, null, 0, false));
    final JLabel label2 = new JLabel();
    label2.setText("100");
    panel6.add(label2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_EAST, 0, 0, 0, null, null, null, 0, false));
    final JPanel panel7 = new JPanel();
    // Two rows: the test description, then the record button row.
    panel7.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1));
    panel3.add(panel7, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
    panel7.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Test Playback", TitledBorder.DEFAULT_JUSTIFICATION,
        TitledBorder.DEFAULT_POSITION, new Font(panel7.getFont().getName(), panel7.getFont().getStyle(), panel7.getFont().getSize())));
    final JPanel panel8 = new JPanel();
    panel8.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
    panel7.add(panel8, new GridConstraints(1, 0, 1, 1, 0, 3, 3,
        3, null, null, null, 0, false));
    recordAndPlaybackButton = new JButton();
    recordAndPlaybackButton.setText("Record");
    panel8.add(recordAndPlaybackButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3,
        GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    panel8.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0,
        1, 4, 1, null, null, null, 0, false));
    testDescription = new JTextPane();
    testDescription.setContentType("text/html");
    panel7.add(testDescription, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
        3, 4, GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, 50), null, 0, false));
  }

  public MicSetup(Frame parent, String title, String autoAdjustLabel, String[] recordButtonLabels,
      String[] volumeDescriptionHtmls, String[] recordDescriptionHtmls, AudioDeviceManager audioDevices,
      String micName) {
    // The dialog is owned by parent.
    super(parent);
    m_recordButtonLabels = recordButtonLabels;
    m_volumeDescriptionHtmls = volumeDescriptionHtmls;
    m_recordDescriptionHtmls = recordDescriptionHtmls;
    // Must run first, because every step below uses components that it creates.
    buildUi();
    setTitle(title);
    setContentPane(contentPane);
    setModal(true);
    // Enter in the dialog activates OK.
    getRootPane().setDefaultButton(buttonOK);

    buttonOK.addActionListener(new MicAutoAdjustListener(this));
    buttonCancel.addActionListener(new MicSetupActionListener(this));

    // Closing the window does nothing by itself; MicSetupWindowListener handles it instead.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new MicSetupWindowListener(this));
    // Escape runs CancelKeyListener wherever focus is inside the content pane.
    contentPane.registerKeyboardAction(new CancelKeyListener(this),
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    // Needs the first entry of both description arrays.
    HtmlUtils.setHtml(volumeDescription, this.m_volumeDescriptionHtmls[0]);
    HtmlUtils.setHtml(testDescription, this.m_recordDescriptionHtmls[0]);
    // Runs before the change listener is added, so setting the slider to the current volume does
    // not write it back to the device.
    applyMic(micName);
    volumeSlider.addChangeListener(new MicVolumeListener(this));
    autoAdjustVolumeButton.setText(autoAdjustLabel);
    autoAdjustVolumeButton.addActionListener(new MicAutoAdjustStarter(this));
    recordAndPlaybackButton.setText(recordButtonLabels[0]);
    recordAndPlaybackButton.addActionListener(new RecordButtonListener(this));

    // The monitor gets the name and native id that applyMic has just set, so applyMic must come
    // first.
    m_recThread = new Thread(new com.lorromex.capture.tasks.MicLevelMonitor(
            m_currentMic, audioDevices, new MicLevelListener(this))
        .setNativeMicId(m_currentMicNativeId)
        .setSampleSeconds(100));
    // The thread starts before the dialog is shown.
    m_recThread.start();

    pack();
    setResizable(false);
  }

  private void applyMic(String name) {
    // The id is looked up before the name is stored. An id of -1 returns early, which leaves the
    // slider at its default value and m_preAdjustLevel at 0.
    m_currentMicNativeId = Native.findMicNativeId(name);
    m_currentMic = name;
    if (m_currentMicNativeId == -1) return;
    m_preAdjustLevel = Native.getMicVolumeLevel(m_currentMicNativeId);
    volumeSlider.setValue(m_preAdjustLevel);
  }

  /**
   * Cleared by both cancel paths before the level thread is stopped.
   */
  boolean m_record = true;

  final void cancel() {
    // Leaves the device volume as the slider last set it.
    m_record = false;
    ThreadUtils.stopThread(m_recThread, "MicSetupRecThread", true);
    // Stopping and then flushing ends playback and discards the audio still buffered.
    if (m_sourceDataLine != null) {
      m_sourceDataLine.stop();
      m_sourceDataLine.flush();
    }

    dispose();
  }

  final void cancelAndRestore() {
    m_record = false;
    ThreadUtils.stopThread(m_recThread, "MicSetupRecThread", true);
    if (m_sourceDataLine != null) {
      m_sourceDataLine.stop();
      m_sourceDataLine.flush();
    }
    // Skipped when no native device was found.
    if (m_currentMicNativeId != -1) Native.setMicVolumeLevel(m_currentMicNativeId, m_preAdjustLevel);

    dispose();
  }

  /**
   * The peak level that AutoVolumeAdjuster reads to decide each step.
   */
  float m_currentMaxLevel;
  SourceDataLine m_sourceDataLine = null;
  /**
   * AutoVolumeAdjuster sets this to null when it finishes.
   */
  AudioDataListener m_recordedCallBack;

  AudioFormat m_audioFormat;

  /**
   * Posts the change to the event thread, so audio threads may call it.
   */
  final void setHtmlText(JTextPane volumeDescription, String text) {
    EventQueue.invokeLater(new HtmlSetter(this, volumeDescription, text));
  }

  /**
   * Set when an auto adjustment finishes; the next slider change clears it and restores the first
   * volume description.
   */
  boolean m_showingAutoAdjustResult = false;
}
