/*
 * Remote step that runRequest calls with the length returned by writeAndGetLength.
 */
package com.lorromex.cloud;

import java.io.IOException;

public interface RemoteAction
{
    void run( long size ) throws IOException, InterruptedException;
}
