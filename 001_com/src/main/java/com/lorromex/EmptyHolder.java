/*
 * Declares an empty class with no fields or methods.
 */
package com.lorromex;

class EmptyHolder {
}
