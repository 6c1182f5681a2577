/*
 * Declares an empty class with no members or behaviour.
 */
package com.lorromex.capture;

class EmptyHolder {
}
