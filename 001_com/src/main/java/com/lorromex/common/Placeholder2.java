/*
 * An empty package-private class with no fields, constructors or methods.
 */
package com.lorromex.common;

class Placeholder2 {

}
