package com.lorromex.modify;

/**
 * A section with the part of it that a cut removes.
 */
public interface EditSection {

    long getCutStartMS();

    long getCutLenMS();

    long getTotalMS();
}
