package com.lorromex.editor;

/**
 * The name by which the 002 files know GlobalLinkListener: the handler of the app-wide link
 * actions in HTML panes.
 */
class LinkClickHandler extends GlobalLinkListener {
}
