package com.lorromex.edit;

import com.lorromex.modify.VersionedSelectionAudio;

import java.util.HashMap;

/**
 * Stores edit properties under a key built from the edit's own selection index and target id.
 */
class ChangePropertySink implements EditPropertySink {

  final VersionedSelectionAudio state;
  final String key;
  final OverlayedSelection selection;

  ChangePropertySink(OverlayedSelection selection, VersionedSelectionAudio state, String key) {
    this.selection = selection;
    this.state = state;
    this.key = key;
  }

  @Override
  public void onPropertiesChanged(SelectionEdit edit, HashMap props) {
    state.putState(
        key,
        selection.getEditKey(
            edit.getIndex(),
            edit.getTime(),
            "typesToEditsMap"),
        props);
  }
}
