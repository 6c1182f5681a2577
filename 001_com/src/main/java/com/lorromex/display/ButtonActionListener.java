package com.lorromex.display;

/**
 * Hears a button being activated (the activation listener under the name the editor's bodies use).
 */
public interface ButtonActionListener extends ActivationListener {
}
