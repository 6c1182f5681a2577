/*
 * Path selector model backed by the editor's location list. It reports the current location path
 * and all known locations. On selection it adds the path as a location, then passes that path to
 * the callback.
 */
package com.lorromex.editor;

import com.lorromex.common.ResultCallback;

import java.util.List;

final class LocationSelectionStore implements PathSelectorModel {
   final ResultCallback callback;

   LocationSelectionStore(final ResultCallback callback) {
      this.callback = callback;
   }

   @Override
   public String getCurrentPath() {
      return Editor.getCurrentLocationPath();
   }

   @Override
   public List getPaths() {
      return Editor.getLocations();
   }

   @Override
   public void setCurrentPath(final String path) {
      Editor.addLocation(path);
      this.callback.onResult(path);
   }
}
