/*
 * Empty package-private class with no members or behaviour.
 */
package com.lorromex;

class EmptyHolder3 {
}
