/*
 * Sends custom publish log lines to Logger3, with a "CustomPublish: " prefix added so they can be
 * told apart.
 */
package com.lorromex.edit.publish;

import com.lorromex.CustomPublish;
import com.lorromex.common.Logger3;

class CustomPublishLogger implements CustomPublish.Logger {
    final CustomPublishApplication owner;
    
    CustomPublishLogger(CustomPublishApplication owner) {
        this.owner = owner;
    }

    @Override
    public void info(String message) {
        Logger3.info("CustomPublish: "+message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        Logger3.error("CustomPublish: "+message, throwable);
    }
}
