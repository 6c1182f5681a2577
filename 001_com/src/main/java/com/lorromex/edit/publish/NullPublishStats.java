/*
 * Session stats whose post(boolean) does nothing; PublishTask2 uses it for customUpload so those
 * stats are never posted.
 */
package com.lorromex.edit.publish;

import com.lorromex.SessionStats;

class NullPublishStats extends SessionStats {

    final PublishTask2 task;

    NullPublishStats(PublishTask2 task, String subType) {
        super(subType);
        this.task = task;
    }
    
    @Override
    public void post(boolean asynch) {
    }

}
