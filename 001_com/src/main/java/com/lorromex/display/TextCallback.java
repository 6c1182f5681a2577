/*
 * Single-method callback that accepts one String value.
 */
package com.lorromex.display;

public interface TextCallback
{
    public void accept(String resource);
}
