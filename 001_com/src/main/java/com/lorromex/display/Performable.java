/*
 * A single action with no arguments and no result.
 */
package com.lorromex.display;

public interface Performable {

    public void perform();
}
