/*
 * Contract for components that can be started and stopped.
 */
package com.lorromex;

public interface Lifecycle {
    public void start();
    public void stop();
}
