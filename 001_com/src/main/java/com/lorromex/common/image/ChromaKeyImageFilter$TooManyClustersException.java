package com.lorromex.common.image;

/**
 * Checked exception from ComponentLabeler.run, which filterImageOn catches.
 */
class ChromaKeyImageFilter$TooManyClustersException extends Exception {
    private static final long serialVersionUID = 1L;
}
