/*
 * Runs backend tasks; executeFor also receives the request the task serves.
 */
package com.lorromex.cloud;

public interface RequestExecutor
{
    void execute( Runnable runnable );
    void executeFor( CloudRequest request, Runnable task );
}
