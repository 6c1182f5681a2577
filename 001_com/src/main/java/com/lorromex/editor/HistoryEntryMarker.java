/*
 * Declares no fields or methods, so it carries no state.
 */
package com.lorromex.editor;

class HistoryEntryMarker {
}
