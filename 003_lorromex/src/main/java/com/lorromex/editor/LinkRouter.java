package com.lorromex.editor;

import com.lorromex.common.ColonLinkHandler;

/**
 * The editor's handler for the link types that the global link listener does not handle itself
 * (e.g. record, pause-recorder, history-detail).
 */
final class LinkRouter {
    private static ColonLinkHandler handler;

    private LinkRouter() {
    }

    static void setHandler(ColonLinkHandler linkHandler) {
        handler = linkHandler;
    }

    static void route(String type, String arg) {
        if (handler != null)
            handler.onLink(null, type, arg);
    }
}
