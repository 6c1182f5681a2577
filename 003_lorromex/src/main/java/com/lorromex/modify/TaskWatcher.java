package com.lorromex.modify;

/**
 * Keeps whether the task being watched reported success.
 */
class TaskWatcher {
    volatile boolean succeeded;
}
