package com.lorromex.modify;

import com.lorromex.CaptureResult;

/**
 * Finds the recorded result stored under a section path.
 */
public interface ActionLookup {

    CaptureResult findAction(String path);
}
