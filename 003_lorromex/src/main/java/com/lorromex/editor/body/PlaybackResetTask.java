/*
 * Resets the document view to playback. It stops and waits for any document worker, puts the
 * player back as the sole center component, clears the selection and shows the current item. Then
 * it goes back if returnAfter was set.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.Action;
import com.lorromex.editor.EditorManager;

class PlaybackResetTask implements Action {
  final DocRefreshRunnable owner;

  PlaybackResetTask(DocRefreshRunnable owner) {
    this.owner = owner;
  }

  @Override
  public void perform() {
    // The worker is interrupted and awaited before it is cleared, so it has stopped before the
    // container is rebuilt.
    if (owner.body.worker != null) {
      owner.body.worker.interrupt();
      ThreadUtils.awaitThread(owner.body.worker,
          "DocWorker");
      owner.body.worker = null;
    }
    owner.body.player.putClientProperty("doPlayback", true);
    owner.body.container.removeAll();
    owner.body.container.add(owner.body.player, "Center");
    owner.body.selection = null;
    owner.body.show(owner.body.current());

    if (owner.body.returnAfter) {
      EditorManager.goBack();
    }
    // The flag is cleared after every run, so a later reset goes back only if it is set again.
    owner.body.returnAfter = false;
  }
}
