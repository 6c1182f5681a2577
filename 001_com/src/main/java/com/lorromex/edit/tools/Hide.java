/*
 * Hide tool: it hides one overlay (screen, webcam or mouse) over a span by writing hide values
 * into that overlay's edits, instead of adding a selection. attach takes the type from the
 * description and looks for the first overlayed selection whose first active overlay has that
 * kind; if none matches, it queues HideApplier on the event thread. refreshSpan clears and
 * remembers the hide values of edits inside the span, then writes hidden at the span start and
 * shown at its end, recording what each write did. resetPendingEdits undoes those writes and puts
 * back the remembered values, and createSelection saves the result to the selections.
 */
package com.lorromex.edit.tools;

import com.lorromex.ExportConfig;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.ImageValueType;
import com.lorromex.edit.value.type.MouseValueType;
import com.lorromex.modify.ModSelections;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

public class Hide extends ModEditToolBase {
  OverlayedSelection overlaySelection;
  private Hide.Type hideType;
  Overlay overlay;
  /**
   * What setValueAt did at the span start and end, as an UpdateType paired with the touched
   * ValueStore (or null), kept so that undoPair can reverse it.
   */
  Pair startPair, endPair;
  /**
   * Each edit cleared by collectPairs, paired with its former hidden flag, so that
   * restoreCollected can write it back.
   */
  List collectedPairs = new ArrayList();

  @Override
  public void attach(EditController editor, TimeSpan targetSpan) {
    // The user text the body hands the tool must name a Hide.Type constant, or valueOf throws.
    this.hideType = Hide.Type.valueOf(description);

    for (OverlayedSelection overlaySelection : (List<OverlayedSelection>) editor.getOverlayedSelections()) {
      // Only the first active overlay of each selection is compared with the wanted kind.
      Overlay overlay = overlaySelection.getActiveOverlays().iterator().next();
      if (overlay.getType() != hideType.getOverlayKind())
        continue;
      this.overlaySelection = overlaySelection;
      this.overlay = overlay;
      break;
    }

    if (this.overlaySelection == null) {
      Logger3.warn((Object) ("We didn't find OverlaySelection for type so ignoring: " + hideType));
      EventQueue.invokeLater(new HideApplier(this));
    }
  }

  @Override
  public ExportConfig asExportConfig(EditController editor, TimeSpan targetSpan) {
    refreshSpan(targetSpan);
    // The hide values are applied to the live overlay edits, and the editor itself is returned as
    // the export config.
    return editor;
  }

  @Override
  public void refresh() {
    resetPendingEdits();
  }

  @Override
  public boolean createSelection(ModSelections selections, String typeName, TimeSpan targetSpan) {
    refreshSpan(targetSpan);
    overlaySelection.saveTo(selections);

    return true;
  }

  private void refreshSpan(TimeSpan targetSpan) {
    collectPairs(targetSpan);
    // The start gets hidden and the end gets shown; for example, start 2000 and length 1000 set
    // hidden at 2000 and shown at 3000.
    startPair = setValueAt(targetSpan.getStart(), true);
    endPair = setValueAt(targetSpan.getStart() + targetSpan.getEnd(), false);
  }

  private void resetPendingEdits() {
    // The writes are undone before the collected values are restored. A store cleared by
    // collectPairs can be reused by setValueAt as addedValue, and clearing it after the restore
    // would lose its original value.
    undoPair(startPair, true);
    undoPair(endPair, false);
    restoreCollected();
    startPair = null;
    endPair = null;
    collectedPairs.clear();
  }

  private void collectPairs(TimeSpan targetSpan) {
    collectedPairs.clear();
    List values = overlaySelection.getEdits(overlay, hideType.getKey().getType());
    SpanHolder spanQuery = new SpanHolder(targetSpan);
    for (Object obj : values) {
      ValueStore valueStore = (ValueStore) obj;
      // Only edits lying inside the span are cleared, and those without a numeric hide value are
      // left alone.
      if (!spanQuery.containsSpan(valueStore))
        continue;
      Boolean collected = hideType.toBoolean(valueStore.getValue(hideType.getKey()));
      if (collected == null)
        continue;
      valueStore.clearValue(hideType.getKey());
      collectedPairs.add(new Pair(valueStore, collected));
    }
  }

  private void restoreCollected() {
    for (Object obj : collectedPairs) {
      Pair pair = (Pair) obj;

      ((ValueStore) pair.getFirst()).setValue(hideType.getKey(), hideType.fromBoolean((Boolean) pair.getSecond()));
    }
  }

  private Pair setValueAt(long atTime, final boolean isStart) {
    if (hasValueAt(atTime, isStart)) {
      // There is already a value of appropriate type at the time,
      // so we shouldn't overwrite it.
      return new Pair(Hide.UpdateType.nothing, null);
    }
    ValueStore valueStore = findValueAt(atTime);
    if (valueStore != null) {
      Boolean collected = hideType.toBoolean(valueStore.getValue(hideType.getKey()));
      valueStore.setValue(hideType.getKey(), hideType.fromBoolean(Boolean.valueOf(isStart)));
      // addedValue means the store had no hide value and replacedValue means it had one, so
      // undoPair knows whether to clear the value or flip it back.
      return new Pair((collected == null) ? Hide.UpdateType.addedValue : Hide.UpdateType.replacedValue, valueStore);
    }
    else {
      ValueStore newValueStore = overlaySelection.addEdit(overlay, hideType.getKey().getType(), new SpanHolder(atTime, 0L));
      newValueStore.setValue(hideType.getKey(), hideType.fromBoolean(Boolean.valueOf(isStart)));
      return new Pair(Hide.UpdateType.addedEdit, newValueStore);
    }
  }

  private void undoPair(Pair pair, boolean isStart) {
    if (pair == null)
      return;
    if (pair.getFirst() == Hide.UpdateType.nothing)
      return;
    if (pair.getFirst() == Hide.UpdateType.addedValue) {
      ((ValueStore) pair.getSecond()).clearValue(hideType.getKey());
      return;
    }
    else if (pair.getFirst() == Hide.UpdateType.replacedValue) {

      ((ValueStore) pair.getSecond()).setValue(hideType.getKey(), hideType.fromBoolean(Boolean.valueOf(!isStart)));
      return;
    }
    else {
      // An addedEdit is undone by removing the whole point edit that setValueAt created.
      overlaySelection.removeEdit((ValueStore) pair.getSecond());
    }
  }

  private boolean hasValueAt(long atTime, final boolean expected) {
    Boolean value = hideType.toBoolean(overlaySelection.getValue(overlay, hideType.getKey(), atTime));
    return value.booleanValue() == expected;
  }

  private ValueStore findValueAt(long atTime) {
    List values = overlaySelection.getEdits(overlay, hideType.getKey().getType());
    for (Object obj : values) {
      ValueStore valueStore = (ValueStore) obj;
      SpanHolder holder = new SpanHolder(valueStore);
      // The first edit whose span holds the time is reused instead of creating a new point edit.
      if (holder.contains3(atTime))
        return valueStore;
    }
    return null;
  }

    /**
     * How setValueAt changed the overlay: a new edit, a value added to an existing edit, a value
     * overwritten, or nothing.
     */
    static enum UpdateType {
      addedEdit, addedValue, replacedValue, nothing
    }

    /**
     * What the tool hides: an overlay type and its hide value, 1 for shown and 0 for hidden.
     */
    static enum Type {
      screen(Overlay.Type.screen, ImageValueType.hide),
      webcam(Overlay.Type.webcam, ImageValueType.hide),
      mouse(Overlay.Type.mouse, MouseValueType.hide);

      private final Overlay.Type overlayKind;
      private final EditValueType key;

      Type(Overlay.Type overlayKind, EditValueType key) {
        this.overlayKind = overlayKind;
        this.key = key;
      }

      Overlay.Type getOverlayKind() {
        return overlayKind;
      }

      EditValueType getKey() {
        return key;
      }

      /**
       * True for a hidden value, false for a shown one, null when the value is not a hide value.
       */
      Boolean toBoolean(Object value) {
        if (!(value instanceof Number)) {
          return null;
        }
        // For example, 0.0 gives true, while 1.0 or 0.5 gives false.
        return Boolean.valueOf(((Number) value).floatValue() == 0f);
      }

      Float fromBoolean(Boolean hidden) {
        // This is the inverse of toBoolean: hidden writes 0 and shown writes 1; a null argument
        // throws NullPointerException on unboxing.
        return hidden.booleanValue() ? 0f : 1f;
      }
    }
}
