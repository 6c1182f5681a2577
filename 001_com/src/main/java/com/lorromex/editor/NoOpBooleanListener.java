/*
 * Result handler that ignores the boolean value it is given.
 */
package com.lorromex.editor;

final class NoOpBooleanListener implements ResultHandler {
    @Override
    public void handleResult(boolean value) {
    }
}
