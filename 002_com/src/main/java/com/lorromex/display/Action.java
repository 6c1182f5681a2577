package com.lorromex.display;

/**
 * What a ButtonItem does when it is clicked.
 */
public interface Action {
    void invoke(ButtonItem item);
}
