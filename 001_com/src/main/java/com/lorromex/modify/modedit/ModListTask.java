/*
 * Lists the current mods for a name in order. Each one is passed to the callback with its type
 * name, start, end value, size text, source length and hidden flag, and the list ends with
 * onListDone(true). Any Exception ends it with onListDone(false) in place of the remaining calls.
 */
package com.lorromex.modify.modedit;

import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.EditableAudioSource;
import com.lorromex.modify.ModSelectedTransition;
import com.lorromex.modify.ModSelections;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

public class ModListTask implements Runnable {
  private ModListCallback callback;
  private String name;
  private TmpDir tmpDir;

  public ModListTask(TmpDir tmpDir, String name, ModListCallback callback) {
    this.tmpDir = tmpDir;
    this.name = name;
    this.callback = callback;
  }

  public void run() {
    try {
      ModSelections selections = ModSelections.getOrCreate(tmpDir, name);
      selections.discardLastSelection();
      List mods = selections.getSelections();
      int i = 0;
      for (Iterator iter = mods.iterator(); iter.hasNext(); i++) {
        String sizeStr = "";
        ModSelections.Selection selection = (ModSelections.Selection) iter.next();
        EditableAudioSource source = selections.handlerFor(selection.getType());
        String modName = selections.getModName(i);
        long duration = source.getDuration(modName);
        // The size text is the mod's duration unless its handler reports a video size, which
        // replaces it as "widthxheight", e.g. "1280x720".
        sizeStr = String.valueOf(duration);
        Dimension d = source.getVideoSize(modName);
        if (d != null) {
          sizeStr = d.width + "x" + d.height;
        }
        long endMS = selection.getLenMS();
        // The end value is the selection length, plus the mod's duration for types that add time;
        // e.g. 5000 plus 3000 gives 8000.
        if (selection.getType().addsDuration())
          endMS += duration;
        long srcDuration = source.getSourceLength(modName);
        String typeName = selection.getType().name();
        // A transition's type name gets its transition name appended after a dot.
        if (typeName.equals("transition"))
          typeName = typeName + "." + ModSelectedTransition.getTransitionName(tmpDir, modName);
        callback.onModListed(typeName, selection.getStartMS(), endMS, sizeStr, srcDuration, selection.isHidden());
      }
      callback.onListDone(true);
    } catch (Exception e) {
      Logger3.error("Failed to list mods.", e);
      callback.onListDone(false);
    }
  }
}
