/*
 * Freeze tool: it freezes a span and shows a floating window with a start/end choice and a cursor
 * checkbox. attach records the recording duration and opens the window. configure loads the edited
 * selection's two freeze flags and marks its key frozen, and reset destroys the window and
 * unfreezes the key. asExportConfig hides the window and previews a freeze selection.
 * createSelection either rewrites the edited selection's flags and size or adds a new freeze
 * selection. Saved copies of the flags let isChanged detect toggles, and seek and refresh events
 * show, hide or move the window.
 */
package com.lorromex.edit.tools;

import com.lorromex.ExportConfig;
import com.lorromex.common.AppContext;
import com.lorromex.common.AudioPeak;
import com.lorromex.common.FormUtils;
import com.lorromex.common.TimeSpan;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.edit.EditController;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.modify.ModSelectedFreeze;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSelections.Type;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class Freeze extends ModEditToolBase {
  /**
   * Flag values as loaded by configure; isChanged compares the live flags against these saved
   * copies.
   */
  private boolean savedFreezeAtStart = true;
  boolean freezeAtStart = true;
  private boolean savedFreezeAtEnd = true;
  boolean freezeAtEnd = true;
  FloatingWindow window;
  /**
   * Editor duration read in attach; computeEnd uses it so that a lengthened freeze does not run
   * past the recording.
   */
  private long recordingEnd;

  public Freeze() {
  }

  @Override
  protected long getCurrentTime() {
    return editContext.getCurrentSpan().getEnd();
  }

  @Override
  public AudioPeak getPeak(long width, long totalDuration) {
    if (span != null)
      return new AudioPeak(span, true, false);
    else
      return super.getPeak(width, totalDuration);
  }

  @Override
  public void attach(EditController editor, TimeSpan targetSpan) {
    super.attach(editor, targetSpan);
    // This must be set before any span is computed, because computeEnd caps the end against it.
    recordingEnd = editor.getDuration();
    showControls();
  }

  @Override
  public void configure(int i, ModSelections.Selection selection, String typeName, TimeSpan targetSpan) {
    super.configure(i, selection, typeName, targetSpan);
    // Both flags and their saved copies come from the selection being edited, so the flags start
    // out unchanged.
    freezeAtStart = ModSelectedFreeze.hasStartFreeze(selection);
    savedFreezeAtStart = freezeAtStart;
    freezeAtEnd = ModSelectedFreeze.hasCursorFreeze(selection);
    savedFreezeAtEnd = freezeAtEnd;
    // The key stays frozen until reset clears it.
    ModSelectedFreeze.setFrozen(key, true);
  }

  private void showControls() {
    JPanel panel = FormUtils.createPanel(new Component[0]);
    panel.add(new EditButton(properties, this.name + ".controls.header"));
    // The window reads freezeAtStart and freezeAtEnd once, when it is built.
    panel.add(createStartEndPanel(properties, freezeAtStart, new FreezeToggleTask(this)));
    panel.add(createChooseCursorPanel(freezeAtEnd, new FreezeAtEndToggleTask(this)));

    window = new FloatingWindow(AppContext.getMainWindow(), panel, properties, this.name + ".controls", popupBounds(), FloatingWindow.nullArea);
    window.showWindowAndRestoreFocus(false, new FreezeApplier(this));
  }

  final Rectangle popupBounds() {
    // Anchors a 1x1 rectangle 5 px right of the timeline cursor point, e.g. origin (110,250)
    // gives (115,250).
    Point origin = editContext.getOrigin();
    return new Rectangle(origin.x + 5, origin.y, 1, 1);
  }

  @Override
  public void reset() {
    super.reset();
    // The window is destroyed on reset, while asExportConfig and refresh only hide and show it.
    if (window != null)
      window.destroy();
    ModSelectedFreeze.setFrozen(key, false);
  }

  @Override
  public ExportConfig asExportConfig(EditController editor, TimeSpan targetSpan) {
    if (window != null) {
      // The window is hidden while the preview is built, and refresh shows it again.
      window.setVisible(false);
    }
    audioSource = new FreezeSelectionState(this, editor.getSelections());
    selection = new ModSelections.Selection(targetSpan.getStart(), computeEnd(targetSpan), ModSelections.Type.freeze, 0, 0);
    return editor.previewSelection(selection, audioSource, editContext.getOverlayTrack(), editContext.getStyleService());
  }

  @Override
  public void refresh() {
    if (window != null)
      window.setVisible(true);
  }

  @Override
  public void onSpanChanged(TimeSpan targetSpan) {
    super.onSpanChanged(targetSpan);
    // The span is editable only while its start or computed end, or either flag, differs from what
    // was loaded.
    editContext.setEditable(isChanged(targetSpan));
  }

  @Override
  public boolean isModified() {
    // A new selection counts as modified unless there is an error; an edited one counts only if it
    // changed.
    return (editedSelection == null || isChanged(editContext.getCurrentSpan())) && !hasError();
  }

  private boolean isChanged(TimeSpan targetSpan) {
    if (freezeAtStart != savedFreezeAtStart)
      return true;
    if (freezeAtEnd != savedFreezeAtEnd)
      return true;
    // The end is compared after computeEnd, so the lengthening applied without a start freeze is
    // not taken as a change.
    return (editedSelection == null ||
        targetSpan.getStart() != editedSelection.getStartMS() ||
        computeEnd(targetSpan) != editedSelection.getLengthMS());
  }

  @Override
  public boolean createSelection(ModSelections selections, String typeName, TimeSpan targetSpan) {
    if (editedSelection != null) {
      // For an edited selection, both flags are written before the selection is resized, at the
      // tool's index, to the computed end.
      ModSelectedFreeze.setStartFreeze(selections, editedSelection, freezeAtStart);
      ModSelectedFreeze.setCursorFreeze(selections, editedSelection, freezeAtEnd);
      selections.resizeSelection(index, targetSpan.getStart(), computeEnd(targetSpan), 0);
      return true;
    }
    else {
      // A zero-length span adds no new freeze.
      if (targetSpan.getEnd() == 0)
        return false;
      long flags = ModSelectedFreeze.freezeFlags(freezeAtStart, freezeAtEnd);
      // Both toggles are packed into the selection's flags by ModSelectedFreeze.freezeFlags.
      this.currentSelection = new ModSelections.Selection(targetSpan.getStart(), computeEnd(targetSpan), ModSelections.Type.freeze, 0, 0, flags);
      selections.addSelection(currentSelection);
      return true;
    }
  }

  // Without a freeze at the start the span is lengthened, but never past the recording end.
  private long computeEnd(TimeSpan targetSpan) {
    long end = targetSpan.getEnd();
    if (!freezeAtStart) {
      // For example, with length 1000, frame duration 40, start 9500 and recordingEnd 10500,
      // min(1040, 1000) gives 1000.
      end = Math.min(end + editContext.getOverlayTrack().getFrameDuration(), recordingEnd - targetSpan.getStart());
    }
    return end;
  }

  private JComponent createStartEndPanel(EditorDisplayProperties properties, boolean startFrozen, Runnable onChange) {
    HashSet buttons = new HashSet();
    String baseKey = "edit2.tool.freeze";
    FreezeButtonAction freezeAction = new FreezeButtonAction(this, onChange);
    EditButton startButton = new EditButton(properties, baseKey + ".start", buttons, null, freezeAction);
    EditButton endButton = new EditButton(properties, baseKey + ".end", buttons, null, freezeAction);
    // The start button is selected when freezing at the start; otherwise the end button is
    // selected.
    if (startFrozen) {
      startButton.select();
    } else {
      endButton.select();
    }
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    panel.setOpaque(false);

    panel.add(startButton);
    panel.add(endButton);
    return panel;
  }

  private JComponent createChooseCursorPanel(boolean frozen, Runnable onChange) {
    return FormUtils.withHint(new EditButton(properties,
        this.name + ".controls.choose",
        FormUtils.toParams("TITLE", properties.getText(this.name + ".controls.choose.cursor", "title")),
        new FreezeReleaseAction(this, onChange)).setChecked(frozen),
        properties.getText(this.name + ".controls.choose.cursor", "hint"));
  }

  private void setPopupVisible(boolean visible) {
    if (this.window != null) {
      this.window.setVisible(visible);
    }
  }

  private void repositionPopup() {
    if (this.window != null) {
      this.window.pointAt(popupBounds());
    }
  }

  public void onSeekStart(long time, boolean dragging) {
    super.onSeekStart(time, dragging);
    // During a drag the window is hidden; on a plain seek it is moved to the new cursor point.
    if (dragging) {
      setPopupVisible(false);
    } else {
      repositionPopup();
    }
  }

  public void onRefresh(boolean scrollLeftOnRefresh) {
    // The window is shown unless the refresh scrolls left.
    setPopupVisible(!scrollLeftOnRefresh);
  }

  public void onSeekEnd(long time, boolean dragging) {
    super.onSeekEnd(time, dragging);
    // The window reappears only after a seek that is neither a drag nor made during playback.
    // After a drag it stays hidden, and during playback without a drag its visibility is left as
    // it was.
    if (!this.editContext.isPlaying() && !dragging) {
      setPopupVisible(true);
    } else if (dragging) {
      setPopupVisible(false);
    }
  }
}
