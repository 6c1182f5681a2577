/*
 * Describes a copy for a later paste: either a time span, or an overlay taken from a selection.
 * Each copy is tagged with the edit's name and the undo point current at copy time. A single
 * static clipboard holds the latest copy. setClipboard also writes it under the id "cb" in the
 * application temp directory, and load and save address StateStore files by id plus ".pi".
 */
package com.lorromex.modify;

import com.lorromex.common.AppTmpDir;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.TmpDir;

import java.awt.EventQueue;
import java.io.Serializable;

public class PasteInfo implements Serializable {
  static PasteInfo clipboard;
  static {
    EventQueue.invokeLater(new ClipboardInitializer());
  }

  private static final long serialVersionUID = 1L;
  public String id;
  public long undoId;
  public long startMS;
  public long lenMS;
  public String copyOverlayType;
  public int copyOverlaySelectionIndex;
  public long copyOverlaySelectionLen;

  public static PasteInfo getClipboard() {
    return clipboard;
  }

  public static void setClipboard(PasteInfo clipboard) {
    Logger3.log((Object) ("Saving PASTEINFO for clipboard: " + clipboard));
    PasteInfo.clipboard = clipboard;
    save(AppTmpDir.getTmpDir(), "cb", clipboard);
  }

  public static PasteInfo load(TmpDir tmpDir, String id) {
    StateStore store = new StateStore(tmpDir, id + ".pi");
    return (PasteInfo) store.read("pasteInfo");
  }

  public static void save(TmpDir tmpDir, String id, PasteInfo pasteInfo) {
    StateStore store = new StateStore(tmpDir, id + ".pi");
    store.write("pasteInfo", pasteInfo);
    store.save();
  }

  public PasteInfo(ModSelections selections, TimeSpan span) {
    this.id = selections.getName3();
    this.undoId = selections.getCurrentUndoPoint().getId();
    this.startMS = span.getStart();
    // The span's end value is stored as the length, as with PublishedSpan and ScriptSection, whose
    // getEnd also returns a length.
    this.lenMS = span.getEnd();
  }

  public PasteInfo(ModSelections selections, String copyOverlayType, int copyOverlaySelectionIndex, long copyOverlayDuration) {
    this.id = selections.getName3();
    this.undoId = selections.getCurrentUndoPoint().getId();
    this.copyOverlayType = copyOverlayType;
    this.copyOverlaySelectionIndex = copyOverlaySelectionIndex;
    this.copyOverlaySelectionLen = copyOverlayDuration;
  }

  /**
   * True only for a positive length; the overlay constructor leaves lenMS at 0.
   */
  public boolean hasLength() {
    return lenMS > 0;
  }

  /**
   * Index 0 counts as no overlay copy; only indices above 0 report one.
   */
  public boolean hasCopyOverlay() {
    return copyOverlaySelectionIndex > 0;
  }

  @Override
  public String toString() {
    return "PasteInfo{" +
         "id='" + id + '\'' +
         ", version=" + undoId +
         ", startMS=" + startMS +
         ", lenMS=" + lenMS +
         ", copyOverlaySelectionIndex=" + copyOverlaySelectionIndex +
         '}';
  }
}
