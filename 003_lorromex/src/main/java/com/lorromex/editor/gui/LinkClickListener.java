package com.lorromex.editor.gui;

import com.lorromex.common.HyperlinkDispatcher;

import java.awt.Component;

/**
 * The folder chooser's "refresh" link: asks for the folder list again.
 */
class LinkClickListener extends HyperlinkDispatcher {
  final ChooseGoogleDocFolder owner;

  LinkClickListener(ChooseGoogleDocFolder owner) {
    this.owner = owner;
  }

  @Override
  protected void onLinkActivated(Component context, String link) {
    if (link.equals("refresh")) {
      owner.requestFolders();
    }
  }
}
