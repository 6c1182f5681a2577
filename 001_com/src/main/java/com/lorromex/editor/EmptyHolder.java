/*
 * Declares a class with no fields or methods.
 */
package com.lorromex.editor;

class EmptyHolder {
}
