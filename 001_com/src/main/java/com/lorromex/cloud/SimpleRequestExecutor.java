/*
 * Executor base whose executeFor ignores the request and just calls execute with the task.
 */
package com.lorromex.cloud;

public abstract class SimpleRequestExecutor implements RequestExecutor
{
    @Override
    public void executeFor( CloudRequest request, Runnable task )
    {
        execute( task );
    }
}
