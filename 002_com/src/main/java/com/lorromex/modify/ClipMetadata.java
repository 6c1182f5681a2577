/*
 * Holds a clip's name, text, start and end milliseconds, and nullable fade flags.
 */
package com.lorromex.modify;

public class ClipMetadata {
    String name, text;

    long startMS, endMS;
    Boolean fadeInFlag, fadeOutFlag;
}
