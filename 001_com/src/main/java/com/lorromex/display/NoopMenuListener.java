/*
 * Entry visitor that ignores every entry. It is passed to the narration menu factories where a
 * visitor argument is required.
 */
package com.lorromex.display;

class NoopMenuListener implements MenuEntryVisitor {
    final NarrationMenuOpener owner;

    NoopMenuListener(final NarrationMenuOpener owner) {
        this.owner = owner;
    }

    @Override
    public void visitEntry(final MenuControl menuControl, final MenuEntry entry) {
    }
}
