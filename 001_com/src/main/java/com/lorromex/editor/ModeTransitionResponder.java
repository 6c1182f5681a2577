/*
 * Responds to the user's decision on a requested mode transition. The decision is logged with the
 * stored name and mode. If it was allowed, Editor.performModeTransition runs with the first flag,
 * the local and published shot details, false and the last flag. A rejection does nothing beyond
 * the log entry.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.tray.information.LocalShotInfo;
import com.lorromex.tray.information.PublishedShotInfo;

final class ModeTransitionResponder implements ResultHandler {
   final String name;
   final String mode;
   final boolean first;
   final LocalShotInfo detailA;
   final PublishedShotInfo detailB;
   final boolean last;

   ModeTransitionResponder(final String name, final String mode, final boolean first, final LocalShotInfo detailA, final PublishedShotInfo detailB, final boolean last) {
      this.name = name;
      this.mode = mode;
      this.first = first;
      this.detailA = detailA;
      this.detailB = detailB;
      this.last = last;
   }

   @Override
   public void handleResult(final boolean allowed) {
      Logger3.infoFormat("%s %s request mode transition was %s by the user.", this.name, this.mode, allowed ? "allowed" : "rejected");
      if (allowed) {
         Editor.performModeTransition(this.first, this.detailA, this.detailB, false, this.last);
      }
   }
}
