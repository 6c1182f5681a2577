/*
 * Modal dialog for setting a microphone's volume and testing it. It looks up the named mic's
 * native id and current volume, shows that volume on a slider, and starts a background
 * MicLevelChecker thread, while a custom level bar paints from m_currentLevel and m_maxLevel. Text
 * panes are changed through setPaneText, which posts to the event queue so background threads can
 * call it. closeDialog keeps the adjusted volume and cancel restores the level read at startup;
 * both stop the thread and any playback line before dispose. When no native id is found, the
 * volume controls are hidden.
 */
package com.lorromex.capture;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.Native;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;
import com.lorromex.capture.session.MicLevelChecker;
import com.lorromex.display.DialogFooter;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.SourceDataLine;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextPane;

public class MicSetup extends JDialog {
	private JPanel contentPane;
	JSlider volumeSlider;
	JButton autoAdjustVolumeButton;
	JButton recordAndPlaybackButton;
	private String m_currentMic = null;
	/**
	 * -1 means Native.findMicNativeId found no mic; the constructor then hides the volume controls
	 * and cancel skips the restore.
	 */
	long m_currentMicNativeId = -1;
	/**
	 * Volume read when the dialog opened; cancel writes it back.
	 */
	private int m_preAdjustLevel;
	/**
	 * Stays -1 when no mic was found; otherwise starts at the opening volume and is reset to it by
	 * cancel.
	 */
	int m_lastAdjustLevel = -1;
	JTextPane volumeDescription;
	JTextPane testDescription;
	JPanel levelPanel;
	String m_volumeDescriptionHtmls[];
	String m_recordDescriptionHtmls[];
	String m_recordButtonLabels[];
	private Thread m_recThread;
	private JPanel autoadjPanel;
	private JPanel sliderlabelPanel;
	AudioFormat m_audioFormat;
	/**
	 * Cleared by closeDialog and cancel before they join the recording thread.
	 */
	boolean m_record = true;
	/**
	 * The level bar fills m_currentLevel / m_maxLevel of its inner width.
	 */
	int m_currentLevel;
	int m_maxLevel;
	private boolean m_cancelled;
	/**
	 * Null-checked in closeDialog and cancel, so both work when no playback line was assigned.
	 */
	SourceDataLine m_sourceDataLine = null;
	AudioDataListener m_recordedCallBack;
	/** The level the other part's listeners keep: the last block's level as they read it. */
	float m_currentMaxLevel;
	private DialogFooter dialogFooter1;
	/**
	 * Must run before the layout code adds dialogFooter1 and levelPanel; builds an OK/Cancel
	 * footer where Escape triggers cancel, and the custom-painted level bar.
	 */
	private void createFooterAndLevelPanel() {

		dialogFooter1 = DialogFooter.create(new ScreencastFrameDisplay(), DialogFooter.OK_CANCEL, DialogFooter.EscapeKeyBehavior.TRIGGERS_CANCEL);

		levelPanel = new JPanel() {
			// Peak fill width in pixels; -1 means none recorded since the last reset.
			int maxFill = -1;
			long lastMaxFillReset = 0;
			@Override
			protected void paintComponent(Graphics g) {

				int offsetX = 5;
				// Example: a 110-pixel-wide panel gives a 100-pixel level area between two 5-pixel
				// margins.
				int levelWidth = getWidth()-(2*offsetX);
				long l = System.currentTimeMillis();
				// reset the peak marker every 3 seconds
				if (l-lastMaxFillReset>3000) {
					maxFill = -1;
					lastMaxFillReset = l;
				}
				g.setColor(getBackground());
				g.fillRect(0,0,offsetX,getHeight());
				g.fillRect(offsetX+levelWidth, 0,getWidth()-offsetX-levelWidth,getHeight());
				g.setColor(Color.BLACK);
				g.fillRect(offsetX,0,levelWidth,getHeight());
				g.setColor(Color.GREEN);
				// One pixel of inset on each side; in the example barWidth is 98, and level 50 of
				// max 100 fills 49 pixels.
				int barWidth = levelWidth - 2;
				int fillWidth = (int) (barWidth * (m_currentLevel*1.0f/m_maxLevel));
				g.fillRect(offsetX + 1, 1, fillWidth, getHeight()-2);
				// The peak only grows between resets and is capped at barWidth-2, 96 in the
				// example.
				maxFill = Math.max(maxFill,fillWidth);
				maxFill = Math.min(maxFill,barWidth-2);
				// The 2-pixel marker is drawn at x = maxFill and only once the peak passes 5, so a
				// reset or empty peak draws nothing.
				if (maxFill > offsetX) {
					g.fillRect(maxFill, 1, 2, getHeight()-2);
				}
			}
		};
		levelPanel.setPreferredSize(new Dimension(-1,20));
	}

	/**
	 * Builds the dialog's components and layout.
	 */
	private void $$$setupUI$$$() {
		// Called first so dialogFooter1 and levelPanel exist when the grid adds them below.
		createFooterAndLevelPanel();
		contentPane = new JPanel();
		contentPane.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1));
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
		// GridConstraints arguments run row, column, row span, column span, anchor, fill,
		// horizontal and vertical size policy, minimum, preferred and maximum size, indent, and
		// parent-layout flag; this top cell prefers 300 pixels wide.
		contentPane.add(panel1, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, new Dimension(300, -1), null, 0, false));
		final JPanel panel2 = new JPanel();
		// Five rows, top to bottom: description, level bar, slider, 0 and 100 labels, auto-adjust
		// button.
		panel2.setLayout(new GridLayoutManager(5, 1, new Insets(10, 10, 10, 10), -1, -1));
		panel1.add(panel2, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		// The title font is a copy of the panel's own font, since $$$getFont$$$ gets no overrides.
		panel2.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Microphone Volume", 0, 0, $$$getFont$$$(null, -1, -1, panel2.getFont())));
		volumeSlider = new JSlider();
		volumeSlider.setMinorTickSpacing(10);
		volumeSlider.setPaintLabels(true);
		volumeSlider.setPaintTicks(true);
		volumeSlider.setValueIsAdjusting(false);
		panel2.add(volumeSlider, new GridConstraints(2, 0, 1, 1, 8, 1, 4, 0, null, null, null, 0, false));
		autoadjPanel = new JPanel();
		autoadjPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
		panel2.add(autoadjPanel, new GridConstraints(4, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		autoAdjustVolumeButton = new JButton();
		autoAdjustVolumeButton.setText("Auto Adjust Volume");
		autoadjPanel.add(autoAdjustVolumeButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		final Spacer spacer1 = new Spacer();
		autoadjPanel.add(spacer1, new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
		panel2.add(levelPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		volumeDescription = new JTextPane();
		volumeDescription.setContentType("text/html");
		// Starts as an empty page; the constructor sets the real text through
		// FormUtils.setHtmlText.
		volumeDescription.setText("<html>\r\n  <head>\r\n    \r\n  </head>\r\n  <body>\r\n  </body>\r\n</html>\r\n");
		panel2.add(volumeDescription, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(150, 50), null, 0, false));
		sliderlabelPanel = new JPanel();
		sliderlabelPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 5, 0, 0), -1, -1));
		panel2.add(sliderlabelPanel, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		final JLabel label1 = new JLabel();
		label1.setText("0");
		sliderlabelPanel.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
		final JLabel label2 = new JLabel();
		label2.setText("100");
		sliderlabelPanel.add(label2, new GridConstraints(0, 1, 1, 1, 4, 0, 0, 0, null, null, null, 0, false));
		final JPanel panel4 = new JPanel();
		// Two rows: the test description above the record button row.
		panel4.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1));
		panel1.add(panel4, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		panel4.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Test Playback", 0, 0, $$$getFont$$$(null, -1, -1, panel4.getFont())));
		final JPanel panel5 = new JPanel();
		panel5.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
		panel4.add(panel5, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
		recordAndPlaybackButton = new JButton();
		recordAndPlaybackButton.setText("Record");
		panel5.add(recordAndPlaybackButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
		final Spacer spacer2 = new Spacer();
		panel5.add(spacer2, new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
		testDescription = new JTextPane();
		testDescription.setContentType("text/html");
		panel4.add(testDescription, new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, new Dimension(150, 50), null, 0, false));
		// The footer takes row 1, under both titled groups.
		contentPane.add(dialogFooter1, new GridConstraints(1, 0, 1, 1, 0, 1, 4, 0, null, null, null, 0, false));
	}

	/**
	 * Returns null when currentFont is null. A requested fontName is used only if that font can
	 * show 'a' and '1', else the current name is kept; negative style or size keep the current
	 * ones, so (null, -1, -1, f) gives f's name, style and size.
	 */
	private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
		if(currentFont==null) return null;
		String resultName;
		if(fontName==null) {
			resultName = currentFont.getName();
		} else {
			Font testFont = new Font(fontName, Font.PLAIN, 10);
			if(testFont.canDisplay('a') && testFont.canDisplay('1')) {
				resultName = fontName;
			} else {
				resultName = currentFont.getName();
			}
		}
		return new Font(resultName, style>=0?style:currentFont.getStyle(), size>=0?size:currentFont.getSize());
	}

	boolean m_showingAutoAdjustResult = false;

	/**
	 * volumeDescriptions needs at least six entries (0 and 5 are read), the other two arrays at
	 * least one each. The dialog is built but not shown; being modal, a caller's setVisible(true)
	 * blocks until dispose.
	 */
	public MicSetup(Frame parent,String title, String autoAdjLabel, String[] recordButtonLabels, String[] volumeDescriptions, String[] recordDescriptions,
									MicLineManager lineManager, String selectedInputDeviceName) {
		super(parent);
		m_recordButtonLabels = recordButtonLabels;
		m_volumeDescriptionHtmls = volumeDescriptions;
		m_recordDescriptionHtmls = recordDescriptions;
		// Builds every component before the lines below touch them.
		$$$setupUI$$$();
		setTitle(title);
		setContentPane(contentPane);
		setModal(true);

		dialogFooter1.getButton(DialogFooter.OK).addActionListener(new MicSetupEventListener(this));
		dialogFooter1.getButton(DialogFooter.CANCEL).addActionListener(new MicSetupCloseListener(this));

		// Window closing is left to the MicSetupWindowCloser added next instead of hiding the
		// dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new MicSetupWindowCloser(this));
		FormUtils.setHtmlText(volumeDescription,m_volumeDescriptionHtmls[0]);
		FormUtils.setHtmlText(testDescription,m_recordDescriptionHtmls[0]);
		// Runs before the slider's change listener is added, so setting the slider to the current
		// volume does not reach VolumeSliderListener; it also sets the mic name and id the level
		// thread is built with.
		initMic(selectedInputDeviceName);

		volumeSlider.addChangeListener(new VolumeSliderListener(this));
		autoAdjustVolumeButton.setText(autoAdjLabel);
		autoAdjustVolumeButton.addActionListener(new AutoAdjustButtonListener(this));

		recordAndPlaybackButton.setText(recordButtonLabels[0]);
		recordAndPlaybackButton.addActionListener(new RecordPlaybackButtonListener(this));


    // The checker gets the mic name, native id and a 100 ms buffer setting, with MicAudioCallback
    // as its callback.
    m_recThread = new Thread(
				new MicLevelChecker(m_currentMic, lineManager, new MicAudioCallback(this)).
						setNativeId(m_currentMicNativeId).setBufferMs(100));
		m_recThread.start();
		// Hidden before pack, so the packed size leaves out the volume controls; description 5
		// replaces description 0.
		if (m_currentMicNativeId == -1) {
			autoadjPanel.setVisible(false);
			volumeSlider.setVisible(false);
			sliderlabelPanel.setVisible(false);
			FormUtils.setHtmlText(volumeDescription,m_volumeDescriptionHtmls[5]);
		}
		pack();
		setResizable(false);
	}

	public boolean isCancelled() {
		return m_cancelled;
	}

	/** The mic the dialog was set up with. */
	public String getSelectedMic() {
		return m_currentMic;
	}

	/**
	 * Returns -1 when no mic was found; after cancel it is the opening volume.
	 */
	public int getLastAdjustLevel() {
		return m_lastAdjustLevel;
	}

	private void initMic(String micName) {
    // -1 here means no mic by that name; the name is stored either way.
    m_currentMicNativeId = Native.findMicNativeId(micName);
		m_currentMic = micName;
		if (m_currentMicNativeId == -1) {
			return ;
		}
    m_preAdjustLevel = Native.getMicVolumeLevel(m_currentMicNativeId);
    m_lastAdjustLevel = m_preAdjustLevel;
		// The native level goes straight into the slider, whose default range is 0 to 100.
		volumeSlider.setValue(m_preAdjustLevel);
	}

	/**
	 * Ends the dialog keeping the current volume: clear the flag, join m_recThread through
	 * ThreadUtils with its interrupt flag set, stop and flush any playback line, then dispose.
	 */
	final void closeDialog() {
		m_record = false;
		ThreadUtils.joinNamedThreadOptionallyInterrupting(m_recThread, "MicSetupRecThread", true);
		if (m_sourceDataLine != null) {
			m_sourceDataLine.stop();
			m_sourceDataLine.flush();
		}
		dispose();
	}

	final void cancel() {
		// The finally makes dispose run even if stopping the line or restoring the volume throws;
		// a failed join is only logged so the restore still runs.
		try {
		// Set first so isCancelled reports true even if a later step throws.
		m_cancelled = true;
		m_record = false;
			try {
				ThreadUtils.joinNamedThreadOptionallyInterrupting(m_recThread, "MicSetupRecThread", true);
			}
			catch (Exception ex) {
				Logger3.error("Failed to stop mic thread!", ex);
			}
			if (m_sourceDataLine != null) {
				m_sourceDataLine.stop();
				m_sourceDataLine.flush();
			}
      // restore the volume level the microphone had before adjusting
      if (m_currentMicNativeId != -1) {
        Native.setMicVolumeLevel(m_currentMicNativeId, m_preAdjustLevel);
        m_lastAdjustLevel = m_preAdjustLevel;
      }
		}
		finally {
			dispose();
		}
	}

	/**
	 * Posts the update to the event queue so it can be called from the recording thread; updates
	 * apply later, in call order.
	 */
	final void setPaneText(JTextPane pane, String text) {
		EventQueue.invokeLater(new TextPaneUpdateRunnable(this, pane, text)) ;
	}

	/** setPaneText under the name the other part's listeners call. */
	final void setHtmlText(JTextPane pane, String text) {
		setPaneText(pane, text);
	}
}
