package com.lorromex.edit;

import com.lorromex.modify.VersionedSelectionAudio;

import java.util.HashMap;

/**
 * Stores edit properties under the selection's own index, with the STYLE entry left out of what is
 * stored.
 */
class StartPropertySink implements EditPropertySink {

  final VersionedSelectionAudio state;
  final String key;
  final OverlayedSelection selection;

  StartPropertySink(OverlayedSelection selection, VersionedSelectionAudio state, String key) {
    this.selection = selection;
    this.state = state;
    this.key = key;
  }

  @Override
  public void onPropertiesChanged(SelectionEdit edit, HashMap props) {
    // The style entry is kept out of the stored state and put back afterwards.
    HashMap styleProps = (HashMap) props.get("STYLE");
    props.remove("STYLE");
    // The key uses this selection's index, not the edit's.
    state.putState(
        key,
        selection.getEditKey(
            selection.m_selectionIndex,
            edit.getTime(),
            "typesToEditsMap"),
        props);
    if (styleProps != null) {
      // A missing or null style is not put back, so the map ends without STYLE.
      props.put("STYLE", styleProps);
    }
  }
}
