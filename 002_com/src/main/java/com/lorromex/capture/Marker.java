/*
 * An empty class with no fields or methods.
 */
package com.lorromex.capture;

class Marker {
}
