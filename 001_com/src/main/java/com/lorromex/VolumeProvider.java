/*
 * Gives the gain to apply to audio of a given type.
 */
package com.lorromex;

import com.lorromex.modify.AudioType;

/**
 * VolumeProvider
 *
 */
public interface VolumeProvider {
    public float gainFor( AudioType type );
}
