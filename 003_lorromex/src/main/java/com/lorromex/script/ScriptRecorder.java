/*
 * Runs a modal dialog that takes the user through picking a microphone, recording a silence
 * sample, and then recording or playing back each script section held in DemoSections. updateHtml
 * is the hub. It looks at the mic name, whether the mic is available and the silence sample
 * (section -100) to choose a State. It then fills an HTML template from DisplayProperties and
 * decides which buttons show. Hyperlink, button, key and timer listeners call the package-private
 * methods, which change recording or playback and then call refreshView to redraw. A null
 * m_captureAudio or m_playAudio means that activity is idle.
 */
package com.lorromex.script;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.AudioCapture;
import com.lorromex.AudioPlayback;
import com.lorromex.DemoSections;
import com.lorromex.capture.MicService;
import com.lorromex.capture.MicSetupSettings;
import com.lorromex.common.HtmlPanes;
import com.lorromex.common.Logger;
import com.lorromex.common.TimeFormat;
import com.lorromex.common.WindowHelper;
import com.lorromex.display.DisplayProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.sound.sampled.TargetDataLine;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.Timer;

public class ScriptRecorder extends JDialog {
    /**
     * Prefix under which every HTML template and string for this dialog is looked up in
     * DisplayProperties.
     */
    static String resourcePrefix = "scripteditor.recorder";
    private JPanel contentPane;
    JButton buttonOK;
    private JButton buttonCancel;
    JTextPane m_htmlTextPane;
    JTextPane m_resetMicHtmlTextPane;
    private JButton m_doneButton;

    DisplayProperties m_dp;
    DemoSections m_demoSections;
    int m_currentSection;
    JComboBox m_micSelect;
    private MicService m_micService;
    private TargetDataLine m_targetDataLine;
    /**
     * Null until the mic list is first requested; an empty list after that means no microphone was
     * found, which selects the NoMicsFound page.
     */
    List m_micNames;
    /**
     * Becomes true once the stored mic is found available, after which updateHtml stops asking the
     * mic service; it stays false while the mic is missing, so each redraw checks again.
     */
    private boolean m_checkedMicExists;
    private AudioCapture m_captureAudio;
    private AudioPlayback m_playAudio;
    /**
     * Fires every 750 ms; nextSection, previousSection and restartSection stop and restart it
     * around a section change.
     */
    Timer m_updateTimer;
    /**
     * While true, the controls show the "starting" template instead of a capture position;
     * nextSection and previousSection set it to resume recording on an empty section.
     */
    boolean m_startRecordingOnTimer;
    boolean m_restartAllAudioOnLostMic;
    private KeyListener m_recorderKeyListener;
    /**
     * Result of the last silence step, shown once by updateHtml and then cleared to null there.
     */
    SilenceState m_silenceState;
    State m_state;
    /**
     * Section passed to the last startRecording call; -1 when none, -100 for the silence sample.
     */
    private int recordingSection;

    /**
     * Builds a two-row grid. The top row holds the main HTML pane. The bottom row holds the
     * reset-mic HTML pane, a spacer that takes the spare width, and the OK, Cancel and Done
     * buttons side by side.
     */
    private void setupUI() {
        contentPane = new JPanel();
        contentPane.setLayout(new GridLayoutManager(2, 1, new Insets(15, 15, 15, 15), -1, -1));
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        contentPane.add(panel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        panel.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), 5, -1));
        panel.add(panel1, new GridConstraints(0, 2, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        buttonOK = new JButton();
        buttonOK.setText("   OK   ");
        panel1.add(buttonOK, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        buttonCancel = new JButton();
        buttonCancel.setText("Cancel");
        panel1.add(buttonCancel, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        m_doneButton = new JButton();
        m_doneButton.setText("Done");
        panel1.add(m_doneButton, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        m_resetMicHtmlTextPane = new JTextPane();
        panel.add(m_resetMicHtmlTextPane,
                new GridConstraints(0, 0, 1, 1, 2, 1, 4, 4, null, null, null, 0, false));
        JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        contentPane.add(panel2, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        m_htmlTextPane = new JTextPane();
        panel2.add(m_htmlTextPane,
                new GridConstraints(0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false));
    }

    public ScriptRecorder(DemoSections demoSections, int currentSection, DisplayProperties dp) {
        setupUI();
        // -1 marks that no section is being recorded.
        recordingSection = -1;
        setContentPane(contentPane);
        setModal(true);
        getRootPane().setDefaultButton(this.buttonOK);

        this.m_dp = dp;
        this.m_demoSections = demoSections;
        this.m_currentSection = currentSection;
        // MicSetupSettings serves as the MicService used to list, check, open and close microphone
        // lines.
        this.m_micService = new MicSetupSettings();

        this.m_resetMicHtmlTextPane.addHyperlinkListener(new ResetEventHandler(this));

        this.buttonOK.addActionListener(new RecorderOkListener(this));
        this.buttonCancel.addActionListener(new RecorderCancelListener(this));
        this.m_doneButton.addActionListener(new RecorderDoneListener(this));
        // Closing the window is left to RecorderWindowListener instead of disposing directly.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new RecorderWindowListener(this));
        m_updateTimer = new Timer(750, new RecorderTimerListener(this));
        m_htmlTextPane.addHyperlinkListener(new ScriptRecorderControlListener(this));
        // One listener is added through the whole component tree, so keys are caught whichever
        // child has focus.
        m_recorderKeyListener = new RecordKeyHandler(this);
        addKeyListenerRecursive(contentPane, m_recorderKeyListener);
    }

    /**
     * Adds the listener to the container and then walks its children depth first. Every Swing
     * component is a Container, so the else branch is reached only by plain AWT components.
     */
    private void addKeyListenerRecursive(final Container theContainer, KeyListener keyListener) {
        theContainer.addKeyListener(keyListener);
        for (Component component : theContainer.getComponents()) {
            if (component instanceof Container) {
                addKeyListenerRecursive((Container)component, keyListener);
            } else {
                component.addKeyListener(keyListener);
            }
        }
    }

    /**
     * Locks the window helper and builds the first page at once so the dialog has content. It then
     * shows the dialog through a task queued on the event thread, handing that task rect and
     * onClose.
     */
    public void showRecorder(Rectangle rect, Runnable onClose) {
        WindowHelper.lock(this);
        this.updateHtml();
        EventQueue.invokeLater(new ShowRecorderTask(this, rect, onClose));
    }

    /**
     * Any capture or playback is stopped first so the line is released before the page changes.
     * ChooseMic saves the chosen mic and redraws. NeedSilence redraws, so a finished silence
     * sample moves on to the sections. MissingMic clears the mic name so the next redraw returns
     * to ChooseMic. Any other state unlocks and closes the dialog.
     */
    final void onOkClicked() {
        if (this.isRecording()) {
            this.stopRecording();
        } else if (this.isPlaying()) {
            this.stopPlayback();
        }

        if (this.m_state == State.ChooseMic) {
            // The combo box index is used as an index into m_micNames, so the box must list names
            // in the same order as that list, the order the HTML entries were built in.
            String micName = (String)this.m_micNames.get(this.m_micSelect.getSelectedIndex());
            this.m_demoSections.setMicName(micName);
            this.m_demoSections.saveSections();
            this.refreshView();
        } else if (this.m_state == State.NeedSilence) {
            this.refreshView();
        } else if (this.m_state == State.MissingMic) {
            // updateHtml sets this flag to false each time it builds the MissingMic page, so audio
            // restarts only if something sets it afterwards.
            if (this.m_restartAllAudioOnLostMic) {
                this.m_demoSections.restartAudio();
            }

            this.m_demoSections.setMicName(null);
            this.m_demoSections.saveSections();
            this.refreshView();
        } else {
            WindowHelper.unlock(this);
            this.dispose();
        }

    }

    /**
     * Stops any capture or playback before unlocking and disposing, so no line stays open after
     * the dialog closes.
     */
    final void onCancelClicked() {
        if (this.isRecording()) {
            this.stopRecording();
        } else if (this.isPlaying()) {
            this.stopPlayback();
        }

        WindowHelper.unlock(this);
        this.dispose();
    }

    /**
     * The size is copied before pack resizes the dialog. The recenter task gets that old size and
     * is queued so it runs after the new layout is in place.
     */
    final void refreshView() {
        Dimension oldSize = new Dimension(this.getSize());
        this.updateHtml();
        this.pack();
        EventQueue.invokeLater(new RecenterRecorderTask(this, oldSize));
    }

    /**
     * Loads every template up front, then picks one page through the if-chain. No mic name gives
     * ChooseMic or NoMicsFound; an unavailable mic gives MissingMic; a silence sample with no
     * pending silence state gives RecordSection; anything else gives NeedSilence. Placeholders
     * such as NAME, ENTRIES, CONTROLS and SCRIPT are filled by plain string replacement. Button
     * visibility and the reset pane are set last from the flags each branch leaves.
     */
    private void updateHtml() {
        String loadingmics = this.m_dp.getHtml(resourcePrefix, "loadingmics.html");
        String choosemic = this.m_dp.getHtml(resourcePrefix, "choosemic.html");
        String choosemicentry = this.m_dp.getHtml(resourcePrefix, "choosemicentry.html");
        String nomics = this.m_dp.getHtml(resourcePrefix, "nomics.html");
        String missingmic = this.m_dp.getHtml(resourcePrefix, "missingmic.html");
        String recordsection = this.m_dp.getHtml(resourcePrefix, "recordsection.html");
        String controlsNoAudio = this.m_dp.getHtml(resourcePrefix, "recordsection.controls.noaudio.html");
        String controlsWithAudio = this.m_dp.getHtml(resourcePrefix, "recordsection.controls.withaudio.html");
        String controlsRecording = this.m_dp.getHtml(resourcePrefix, "recordsection.controls.recording.html");
        String controlsStarting = this.m_dp.getHtml(resourcePrefix, "recordsection.controls.recording.starting.html");
        String controlsPlaying = this.m_dp.getHtml(resourcePrefix, "recordsection.controls.playing.html");
        String needsilence = this.m_dp.getHtml(resourcePrefix, "needsilence.html");
        String startdisplay = this.m_dp.getHtml(resourcePrefix, "needsilence.html.startdisplay");
        String checkingdisplay = this.m_dp.getHtml(resourcePrefix, "needsilence.html.checkdisplay");
        String recordingdisplay = this.m_dp.getHtml(resourcePrefix, "needsilence.html.recordingdisplay");
        String playingdisplay = this.m_dp.getHtml(resourcePrefix, "needsilence.html.playingdisplay");
        String errordisplay = this.m_dp.getHtml(resourcePrefix, "needsilence.html.errordisplay");
        boolean okEnabled = true;
        boolean cancelEnabled = true;
        boolean resetEnabled = true;
        String html;
        String silenceDisplay;
        boolean doneEnabled = false;
        if (this.m_demoSections.getMicName() == null) {
            resetEnabled = false;
            this.m_state = State.ChooseMic;
            // On the first visit the loading page shows with OK disabled, and a listener is
            // registered to receive the mic list. The new empty list stops this branch from
            // running again.
            if (this.m_micNames == null) {
                html = loadingmics;
                okEnabled = false;
                this.m_micNames = new ArrayList();
                this.m_micService.addListener(new RecorderMicListener(this));
            } else if (!this.m_micNames.isEmpty()) {
                // silenceDisplay is reused here to gather one filled entry per mic name. The
                // for-update appends each entry after it is built, so two mics give two entries in
                // list order.
                silenceDisplay = "";

                String name;
                String entry;
                for (Iterator iterator = this.m_micNames.iterator(); iterator.hasNext(); silenceDisplay = silenceDisplay + entry) {
                    name = (String)iterator.next();
                    entry = choosemicentry.replace("NAME", name);
                }

                html = choosemic.replace("ENTRIES", silenceDisplay);
                // Queued so it runs after setHtml below has built the combo box and check button
                // it looks up.
                EventQueue.invokeLater(new ScriptRecorderInitTask(this));
            } else {
                html = nomics;
                this.m_state = State.NoMicsFound;
            }
        } else if (!this.m_checkedMicExists && !(this.m_checkedMicExists = this.m_micService.isMicAvailable(this.m_demoSections.getMicName()))) {
            html = missingmic.replace("PREV_MIC_NAME", this.m_demoSections.getMicName());
            this.m_state = State.MissingMic;
            this.m_restartAllAudioOnLostMic = false;
            okEnabled = false;
            resetEnabled = false;
            EventQueue.invokeLater(new MissingMicTask(this));
        } else if (this.m_demoSections.hasAudio(-100) && this.m_silenceState == null) {
            // Example: with 4 sections and m_currentSection 3, next is disabled; with
            // m_currentSection 0, prev is disabled.
            boolean nextEnabled = this.m_currentSection < this.m_demoSections.getSectionCount() - 1;
            boolean prevEnabled = this.m_currentSection > 0;
            silenceDisplay = controlsNoAudio;
            if (!this.isRecording() && !this.m_startRecordingOnTimer) {
                if (this.isPlaying()) {
                    long dur = this.m_demoSections.getDuration(this.m_currentSection);
                    // A finished playback is treated as position -1, so the position is shown as
                    // the full duration.
                    long pos = this.m_playAudio.isDone() ? -1L : this.m_playAudio.getPosition();
                    if (pos == -1L) {
                        pos = dur;
                    }

                    silenceDisplay = controlsPlaying.replace("AUDIO_DURATION", TimeFormat.format(dur)).replace("AUDIO_POS", TimeFormat.format(pos));
                } else if (this.m_demoSections.hasAudio(this.m_currentSection)) {
                    silenceDisplay = controlsWithAudio.replace("AUDIO_DURATION", TimeFormat.format(this.m_demoSections.getDuration(this.m_currentSection)));
                }
            } else {
                String pos = this.m_startRecordingOnTimer ? controlsStarting : TimeFormat.format(this.m_captureAudio.getPosition());
                // While recording, next is dimmed if the next section already has audio.
                if (nextEnabled && this.m_demoSections.hasAudio(this.m_currentSection + 1)) {
                    nextEnabled = false;
                }

                silenceDisplay = controlsRecording.replace("AUDIO_DURATION", pos);
            }

            // Disabled navigation is drawn at 50 opacity rather than hidden. CURRENT_SECTION is
            // shown one-based, so index 0 reads as 1.
            html = recordsection.replace("CONTROLS", silenceDisplay.replace("PREV_OPACITY", prevEnabled ? "100" : "50").replace("NEXT_OPACITY", nextEnabled ? "100" : "50")).replace("SCRIPT", this.m_demoSections.getSectionText(this.m_currentSection)).replace("CURRENT_SECTION", String.valueOf(this.m_currentSection + 1)).replace("TOTAL_SECTIONS", String.valueOf(this.m_demoSections.getSectionCount()));
            this.m_state = State.RecordSection;
            doneEnabled = true;
        } else {
            silenceDisplay = startdisplay;
            if (this.m_silenceState == SilenceState.Recording) {
                silenceDisplay = recordingdisplay;
            } else if (this.m_silenceState == SilenceState.Checking) {
                silenceDisplay = checkingdisplay;
            } else if (this.m_silenceState == SilenceState.Playing) {
                silenceDisplay = playingdisplay;
            } else if (this.m_silenceState == SilenceState.Error) {
                silenceDisplay = errordisplay;
            }

            // OK becomes usable once a silence sample exists and nothing is recording or playing,
            // so onOkClicked can move on.
            if (this.m_demoSections.hasAudio(-100) && this.m_silenceState != SilenceState.Recording && this.m_silenceState != SilenceState.Playing) {
                okEnabled = true;
            } else {
                okEnabled = false;
            }

            cancelEnabled = this.m_silenceState != SilenceState.Recording && this.m_silenceState != SilenceState.Playing;
            resetEnabled = cancelEnabled;
            // Cleared after use, so the next redraw shows the start display unless another state
            // is set before it.
            this.m_silenceState = null;
            html = needsilence.replace("SILENCE_DISPLAY", silenceDisplay);
            this.m_state = State.NeedSilence;
            EventQueue.invokeLater(new NeedSilenceTask(this));
        }

        this.buttonCancel.setEnabled(cancelEnabled);
        this.buttonOK.setEnabled(okEnabled);
        // On the record page only Done is shown; OK is also hidden when no mic was found.
        this.buttonOK.setVisible(this.m_state != State.NoMicsFound && !doneEnabled);
        this.buttonCancel.setVisible(!doneEnabled);
        this.m_doneButton.setVisible(doneEnabled);
        if (doneEnabled) {
            this.m_doneButton.requestFocusInWindow();
        }

        HtmlPanes.setHtml(this.m_htmlTextPane, html);
        // The reset pane is hidden on pages where changing the mic is not offered; otherwise focus
        // is set in a queued task after the page is in place.
        if (!resetEnabled) {
            this.m_resetMicHtmlTextPane.setVisible(false);
        } else {
            EventQueue.invokeLater(new RecorderFocusTask(this));
        }

    }

    /**
     * Gathers the icon and label strings under the ".checkmic" prefix. It hands them, with the
     * chosen mic name, to a setup task run later on the event thread; the three arrays keep the
     * order given here.
     */
    final void checkMic(String selectedMicName) {
        String prefix = resourcePrefix + ".checkmic";
        Image icon = this.m_dp.getImage(prefix, "icon");
        String adjustButton = this.m_dp.getString(prefix, "button.adjust");
        String[] levelDesc = new String[]{this.m_dp.getString(prefix, "level.desc.start"), this.m_dp.getString(prefix, "level.desc.adjusting"), this.m_dp.getString(prefix, "level.desc.done"), this.m_dp.getString(prefix, "level.desc.toolow"), this.m_dp.getString(prefix, "level.desc.toohigh"), this.m_dp.getString(prefix, "level.desc.disabled")};
        String[] testButtons = new String[]{this.m_dp.getString(prefix, "button.test.rec"), this.m_dp.getString(prefix, "button.test.play"), this.m_dp.getString(prefix, "button.test.stop")};
        String[] testDesc = new String[]{this.m_dp.getString(prefix, "test.desc.start"), this.m_dp.getString(prefix, "test.desc.recording"), this.m_dp.getString(prefix, "test.desc.playing")};
        EventQueue.invokeLater(new MicSetupTask(this, icon, selectedMicName, adjustButton, testButtons, levelDesc, testDesc));
    }

    /**
     * Returns false without starting capture if one is already running or the mic line cannot be
     * opened. Otherwise it takes the section's stream from DemoSections in the line's own audio
     * format and starts capture from position 0.
     */
    boolean startRecording(int section) {
        this.recordingSection = section;

        if (m_captureAudio != null) {
            Logger.warn("Already capturing audio so not starting for section: " + section);
            return false;
        }

        m_targetDataLine = m_micService.openLine(m_demoSections.getMicName());
        if (m_targetDataLine == null) {
            Logger.warn("Failed to get line for mic: " + m_demoSections.getMicName());
            return false;
        }

        this.m_captureAudio = new AudioCapture(this.m_targetDataLine, 0L, this.m_demoSections.getRecordingStream(section, this.m_targetDataLine.getFormat()));
        this.m_captureAudio.start();
        return true;
    }

    /**
     * A live AudioCapture is the only record that capture is running; stopRecording sets it back
     * to null.
     */
    final boolean isRecording() {
        return this.m_captureAudio != null;
    }

    /**
     * The silence sample is usable once it holds some audio; the page then moves on to the
     * sections, else it shows the error.
     */
    final void checkSilence() {
        if (this.m_demoSections.hasAudio(-100) && this.m_demoSections.getDuration(-100) > 0) {
            this.m_silenceState = null;
        } else {
            this.m_silenceState = SilenceState.Error;
        }
        this.refreshView();
    }

    /**
     * Stops the capture and closes its line. It then shortens the section just recorded by 200 of
     * getDuration's units, e.g. 5000 becomes 4800, to drop the tail the log message ties to a
     * click. An exception from that trim is logged, not thrown. recordingSection goes back to -1
     * at the end.
     */
    final void stopRecording() {
        if (m_captureAudio != null) {
            m_captureAudio.stop();
            m_captureAudio = null;
            m_micService.closeLine(m_targetDataLine);
            m_targetDataLine = null;
        }

        // section -100 is the silence sample and is left untrimmed
        if (recordingSection != -100) {
            try {
                long current = m_demoSections.getDuration(recordingSection);
                m_demoSections.setDuration(recordingSection, current - 200L);
            } catch (Exception e) {
                Logger.error("Failed to truncate end of audio to remove click.", e);
            }
        }

        recordingSection = -1;
    }

    /**
     * Refuses to start a second playback; otherwise streams the section from position 0.
     */
    private boolean startPlayback(int section) {
        if (this.m_playAudio != null) {
            Logger.warn("Already playing audio so not starting for section: " + section);
            return false;
        }

        this.m_playAudio = new AudioPlayback(this.m_demoSections.getPlaybackStream(section, 0L), 0L);
        this.m_playAudio.start();
        return true;
    }

    final boolean isPlaying() {
        return this.m_playAudio != null;
    }

    /**
     * Setting the field to null after stop lets isPlaying report idle and lets a new playback
     * start.
     */
    final void stopPlayback() {
        if (m_playAudio != null) {
            m_playAudio.stop();
            m_playAudio = null;
        }
    }

    /**
     * Moves to the next section and carries the current activity over. Recording stops, and
     * resumes on the new section only if it has no audio yet, by setting m_startRecordingOnTimer
     * and restarting the timer. Playback restarts on the new section only if it has audio. On the
     * last section the call only stops a running recording.
     */
    final void nextSection() {
        if (this.m_currentSection < this.m_demoSections.getSectionCount() - 1) {
            ++this.m_currentSection;
            if (this.isRecording()) {
                this.m_updateTimer.stop();
                this.stopRecording();
                if (!this.m_demoSections.hasAudio(this.m_currentSection)) {
                    this.m_startRecordingOnTimer = true;
                    this.m_updateTimer.restart();
                }
            } else if (this.isPlaying()) {
                this.stopPlayback();
                if (this.m_demoSections.hasAudio(this.m_currentSection)) {
                    this.startPlayback(this.m_currentSection);
                }
            }

            this.refreshView();
        } else if (this.isRecording()) {
            this.m_updateTimer.stop();
            this.stopRecording();
            this.refreshView();
        }

    }

    /**
     * Mirror of nextSection going back, except that at section 0 it does nothing, even while
     * recording.
     */
    final void previousSection() {
        if (this.m_currentSection > 0) {
            --this.m_currentSection;
            if (this.isRecording()) {
                this.m_updateTimer.stop();
                this.stopRecording();
                if (!this.m_demoSections.hasAudio(this.m_currentSection)) {
                    this.m_startRecordingOnTimer = true;
                    this.m_updateTimer.restart();
                }
            } else if (this.isPlaying()) {
                this.stopPlayback();
                if (this.m_demoSections.hasAudio(this.m_currentSection)) {
                    this.startPlayback(this.m_currentSection);
                }
            }

            this.refreshView();
        }

    }

    /**
     * Recording is not opened here. The flag and timer defer it, and the page shows the starting
     * controls in the meantime.
     */
    final void recordSection() {
        this.m_startRecordingOnTimer = true;
        this.m_updateTimer.start();
        this.refreshView();
    }

    /**
     * Starts playback of the current section, then the timer, and redraws; a false result from
     * startPlayback is ignored.
     */
    final void playSection() {
        this.startPlayback(this.m_currentSection);
        this.m_updateTimer.start();
        this.refreshView();
    }

    /**
     * Stops whichever of capture or playback is running, plus the timer.
     */
    final void pauseSection() {
        if (this.isRecording()) {
            this.stopRecording();
        } else if (this.isPlaying()) {
            this.stopPlayback();
        }

        this.m_updateTimer.stop();
        this.refreshView();
    }

    /**
     * Calls clearSection on the current section and redraws; running capture or playback is not
     * stopped here.
     */
    final void redoSection() {
        this.m_demoSections.clearSection(this.m_currentSection);
        this.refreshView();
    }

    /**
     * Stops the timer before the recording, clears the section, then re-arms deferred recording so
     * the section is taken again.
     */
    final void restartSection() {
        this.m_updateTimer.stop();
        this.stopRecording();
        this.m_demoSections.clearSection(this.m_currentSection);
        this.m_startRecordingOnTimer = true;
        this.m_updateTimer.restart();
        this.refreshView();
    }


    /**
     * One value per page that updateHtml can build; onOkClicked branches on it.
     */
    enum State {
        ChooseMic,
        NoMicsFound,
        MissingMic,
        NeedSilence,
        RecordSection
    }

    /**
     * Outcome of the silence step; null means none is pending.
     */
    enum SilenceState {
        Recording,
        Playing,
        Checking,
        Error
    }
}
