/*
 * Path selector model for exports. It keeps the last export directory and a recent list of up to
 * five in editor preferences, both defaulting to the documents folder. Choosing a path updates
 * both entries and starts exporting the selected locations there.
 */
package com.lorromex.editor;

import com.lorromex.common.PlatformUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ExportPathStore implements PathSelectorModel {
   final Runnable callback;

   ExportPathStore(final Runnable callback) {
      this.callback = callback;
   }

   @Override
   public String getCurrentPath() {
      return (String)Editor.getPrefs().getOrDefault("lastExportPath", (Object)PlatformUtils.getDocumentsDir());
   }

   @Override
   public List getPaths() {
      List<String> list = (List<String>)Editor.getPrefs().getOrDefault("lastExportPaths", (Object)new ArrayList(Collections.singletonList(PlatformUtils.getDocumentsDir())));
      // Reads are capped at five as a new copy; e.g. a stored list of 7 returns its first 5.
      if (list.size() > 5) {
         list = new ArrayList<String>(list.subList(0, 5));
      }
      return list;
   }

   @Override
   public void setCurrentPath(final String path) {
      final List paths = this.getPaths();
      // Move the chosen path to the front of the recent list
      paths.remove(path);
      // A path not already in a five-entry list makes six stored entries, and the next getPaths
      // call trims the list back to five.
      paths.add(0, path);
      // Both keys are saved before the export starts, so the choice is kept whatever the export's
      // outcome.
      Editor.getPrefs().put("lastExportPath", path).put("lastExportPaths", (Serializable)paths).save();
      Editor.exportRecordings(Editor.selectedLocations, path, this.callback);
   }
}
