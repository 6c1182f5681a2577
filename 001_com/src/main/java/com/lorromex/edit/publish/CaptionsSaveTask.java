/*
 * Saves the caption choices from the publish options panel. It first records the ids of all ticked
 * caption controls as publisher state. When captions are enabled, it also closes the active panel
 * and sets the session caption from the given entry. It then queues a refresh and commit on the
 * event thread.
 */
package com.lorromex.edit.publish;

import com.lorromex.edit.display.PublishOptions;
import com.lorromex.edit.display.PublishOptionsPanel;
import com.lorromex.edit.display.ValueModel;
import com.lorromex.modify.ModCaptions;

import java.awt.EventQueue;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

class CaptionsSaveTask implements Runnable {
  final BasePublisher publisher;
  final boolean captionsEnabled;
  final PublishOptions options;
  /**
   * One caption control: the key is a ModCaptions and the value is a ValueModel holding a Boolean
   * tick.
   */
  final Map.Entry entry;

  CaptionsSaveTask(BasePublisher publisher, boolean capEnabled,
      PublishOptions panel, Map.Entry current) {
    this.publisher = publisher;
    this.captionsEnabled = capEnabled;
    this.options = panel;
    this.entry = current;
  }

  @Override
  public void run() {
    collectSelectedCaptions();
    if (captionsEnabled) {
      ((PublishOptionsPanel)options).closeActive();
      // If the entry's tick is true the session gets that caption's id; otherwise it gets null,
      // meaning no caption.
      publisher.session.setCaptions(((Boolean)((ValueModel)entry.getValue()).getDragFrame()).booleanValue() ? ((ModCaptions)entry.getKey()).getId() : null);
      EventQueue.invokeLater(new CaptionsFinishTask(this));
    }
  }

  /**
   * Collects the ids of controls whose value is true and stores them under BaseStateName.captions.
   * If every control is ticked, the set is replaced by the single id of allCaptions. For example,
   * three ticked out of three stores only allCaptions, while two out of three stores those two
   * ids. With no controls at all, both sizes are zero, so allCaptions is stored too.
   */
  private void collectSelectedCaptions() {
    HashSet<Object> captionsToUse = new HashSet<Object>();
    Map.Entry<ModCaptions, ValueModel> next;
    for (Iterator<Map.Entry<ModCaptions, ValueModel>> it = publisher.captionControls
        .entrySet().iterator(); it.hasNext();) {
      next = it.next();
      if ((Boolean) next.getValue().getDragFrame()) {
        captionsToUse.add(next.getKey().getId());
      }
    }

    // convert to all if all are selected
    if (captionsToUse.size() == publisher.captionControls.size()) {
      captionsToUse.clear();
      captionsToUse.add(BasePublisher.allCaptions.getId());
    }
    publisher.setState(BasePublisher.BaseStateName.captions, captionsToUse);
  }
}
