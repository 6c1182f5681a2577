/*
 * Hyperlink handler for the progress page that ignores every activated link, so links there have
 * no effect.
 */
package com.lorromex.edit;

import java.awt.Component;

import com.lorromex.common.HyperlinkDispatcher;

class BlockForWorkTextListener extends HyperlinkDispatcher {
    final BlockForWorkRunner owner;

    BlockForWorkTextListener(BlockForWorkRunner owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void onLinkActivated(Component source, String link) {
    }
}
