/*
 * Filters and handles publish menu entries for the preview body. With a custom publisher, accepts
 * allows every entry, or only customSaveVideo when save-video-only is set. Otherwise it maps the
 * action to a PublishType and checks the endpoint set, the single-type case, the upgraded flag and
 * finally the publisher's availability. An unavailable type sets pendingAccount and the shared
 * blocked flag, which in turn lets the addaccount entry through. visitEntry queues the chosen
 * action on the event thread.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppSettings;
import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuEntry;
import com.lorromex.display.MenuEntryFilter;
import com.lorromex.edit.publish.CustomPublisher;
import com.lorromex.edit.publish.PublishType;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.PublishEndpoints;

import java.awt.EventQueue;
import java.util.concurrent.atomic.AtomicBoolean;

class PublishMenuListener implements MenuEntryFilter {
    final Edit2PreviewBody owner;
    final PublishEndpoints checker;
    final AtomicBoolean blockedFlag;
    boolean pendingAccount;
    final String typeName;

    PublishMenuListener(Edit2PreviewBody owner, PublishEndpoints checker, AtomicBoolean blockedFlag, String typeName) {
        this.owner = owner;
        this.checker = checker;
        this.blockedFlag = blockedFlag;
        this.typeName = typeName;
        pendingAccount = false;
    }

    @Override
    public boolean accepts(MenuEntry entry) {
        String action = entry.getAction();
        if (action.equals("addaccount")) {
            // This entry is accepted only once an earlier call has found an unavailable type, so
            // its visibility depends on the order in which entries are checked.
            return pendingAccount;
        }
        if (CustomPublisher.isCustomPublisherAvailable()) {
            return AppSettings.isOfferSaveVideoOnly()
                    ? action.equalsIgnoreCase("customSaveVideo")
                    : true;
        } else {
            // valueOf throws IllegalArgumentException for an action that names no PublishType.
            PublishType type = PublishType.valueOf(action);
            if (!checker.contains(type)) {
                return false;
            }
            if (checker.isSingleType()) {
                return true;
            }
            if (owner.upgraded) {
                return true;
            }
            boolean available = type.createPublisher().isAvailable();
            if (!available) {
                pendingAccount = true;
                blockedFlag.set(true);
            }
            return available;
        }
    }

    @Override
    public void visitEntry(MenuControl control, MenuEntry entry) {
        if (entry.getAction().equals("addaccount")) {
            EventQueue.invokeLater(new AddAccountRunnable(this));
            return;
        }
        PublishType type = PublishType.valueOf(entry.getAction());
        // Sharing types are published only once scheduling has loaded, unless a custom publisher
        // is available; non-sharing types go ahead at once.
        if (EditorDisplayProperties.scheduleLoadComplete()
                || !type.supportsSharing() || CustomPublisher.isCustomPublisherAvailable()) {
            EventQueue.invokeLater(new PublishRunnable(this, type));
        }
    }
}
