package com.lorromex.common;

/**
 * Holds no members. It groups the Command and StateKey enums.
 */
public class TrayConstants {
}
