/*
 * Defines what the controller can ask of an editor panel: dirty tracking, commit and reset,
 * selection checks, visibility and focus, busy and read-only states, undo, line insertion and
 * caption-track wiring.
 */
package com.lorromex.editor.gui;

import com.lorromex.captions.ResultListener;

/**
 * Actions that present UI components must support.
 */
public interface EditorPanelActions {
  public boolean isDirty();
  public void reset();
  public void commit();
  public boolean canSelect(int selectedIndex);
  public void setTitle(String title);
  public void hide();
  public void show();
  public void focus();
  public void refresh();
  public void clear();
  public void close();
  public void setBusy(boolean busy);
  public void undo();
  public void insertLines(String[] lines, int caretPosition, int changeStart);
  public void setReadOnly(boolean readOnly);
  public void markModified();
  public boolean hasSelection();
  void setCaptionTrack(ResultListener captionTrackListener);
}
