/*
 * Callback that treats its result as a String path and opens that location in the editor; any
 * other result type fails the cast.
 */
package com.lorromex.editor;

import com.lorromex.common.ResultCallback;

final class LocationNameCallback implements ResultCallback {
   public void selectLocation(final String path) {
      Editor.openLocationPath(path);
   }

   @Override
   public void onResult(final Object o) {
      this.selectLocation((String)o);
   }
}
