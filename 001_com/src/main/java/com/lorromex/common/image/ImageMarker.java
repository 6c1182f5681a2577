/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.lorromex.common.image;

class ImageMarker {}
