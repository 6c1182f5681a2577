/*
 * Empty package-private class declaring no fields or methods.
 */
package com.lorromex.editor;

class PlaceholderOne {
}
