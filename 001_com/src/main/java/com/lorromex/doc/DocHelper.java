/*
 * Empty package-private class; it declares no fields or methods.
 */
package com.lorromex.doc;

class DocHelper
{
}
