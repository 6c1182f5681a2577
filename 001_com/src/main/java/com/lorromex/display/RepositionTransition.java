/*
 * Chooses how a repositioned window moves: none jumps immediately; slide animates over ten timer
 * steps.
 */
package com.lorromex.display;

enum RepositionTransition
{
    none,
    slide;
}
