package com.lorromex.modify;

/**
 * v1 names data by list index, v2 by data id.
 */
public enum ModSelections$Version {v1, v2}
