package com.lorromex.cloud;

import java.util.List;

/**
 * All calls return nothing. Results arrive through the requests passed in. putObject makes a
 * head request; get, putObjects and execute(list) get; deleteObject, deleteObjects,
 * execute(request) and executeAll put.
 */
public interface CloudStorage {
    void requestAccess(AccessRequest request);

    void deleteObject(CloudRequest request);

    void deleteObjects(List list);

    void get(CloudRequest request);

    void putObject(String str, CloudRequest request);

    void putObjects(List list);

    void execute(CloudRequest request);

    void execute(List requests);

    void executeAll(List requests);
}
