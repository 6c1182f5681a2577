/*
 * Empty package-private class with no members or behavior.
 */
package com.lorromex.modify;

class ModPlaceholder {
}
