/*
 * Package-private class that has no fields and no methods.
 */
package com.lorromex.editor;

class EditorPlaceholder {
}
