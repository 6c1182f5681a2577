package com.lorromex.cloud;

import com.lorromex.common.ProgressListener;
import com.lorromex.common.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudTasks {
    // Wraps each request so the callback fires once all have finished, with true only if all succeeded.
    static List runAll(List requests, ResultCallback callback) {
        // An empty list fires the callback synchronously with true and is returned as is.
        if (requests.isEmpty()) {
            callback.onResult(true);
            return requests;
        }
        List ret = new ArrayList(requests.size());
        AtomicInteger finishedCount = new AtomicInteger(requests.size());
        AtomicInteger allSucceeded = new AtomicInteger(requests.size());
        for (CloudRequest req : (List<CloudRequest>) requests) {
            ret.add(new CountdownTask(req, allSucceeded, finishedCount, callback));
        }
        return ret;
    }

    // Wraps each task to report progress; startPercent is counted as tasks already done.
    static List runWithProgress(List tasks, int startPercent, ProgressListener listener) {
        // Without a listener, the tasks are returned unwrapped.
        if (listener == null) {
            return tasks;
        }
        // Example: 3 tasks with startPercent 1 give numTasks 4, so progress starts at 25 and each
        // success adds 25.
        int numTasks = tasks.size() + startPercent;
        List ret = new ArrayList();
        AtomicInteger finishedCount = new AtomicInteger(startPercent);
        if (startPercent > 0) {
            listener.onProgress(startPercent * 100 / numTasks);
        }
        for (CloudRequest t : (List<CloudRequest>) tasks) {
            ret.add(new ProgressTask(t, listener, finishedCount, numTasks));
        }
        return ret;
    }
}
