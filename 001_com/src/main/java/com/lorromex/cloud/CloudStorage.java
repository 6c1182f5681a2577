package com.lorromex.cloud;

import java.util.List;

/**
 * All calls return nothing. Results arrive through the requests passed in.
 */
public interface CloudStorage {
    void list(AccessRequest request);

    void deleteObject(CloudRequest request);

    void deleteObjects(List list);

    void get(CloudRequest request);

    void putObject(String str, CloudRequest request);

    void putObjects(List list);
}
