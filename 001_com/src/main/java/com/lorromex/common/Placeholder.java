/*
 * An empty package-private class with no members.
 */
package com.lorromex.common;

class Placeholder {
}
