/*
 * Opens a CloudStorage whose requests run through the given RequestExecutor.
 */
package com.lorromex.cloud.scheduler;

import com.lorromex.cloud.CloudStorage;
import com.lorromex.cloud.RequestExecutor;

public interface CloudChannelFactory {
    CloudStorage open(RequestExecutor executor);
}
