/*
 * An empty package-private class with no fields or methods.
 */
package com.lorromex.modify;

class PlaceholderClassTwo {
}
