/*
 * Builds and shows the proxy failure alert on the event thread, after queuing the busy reset.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.ProxyChecker;

class ProxyFailedMessage implements Runnable {
    final ProxyCheckListener listener;
    
    ProxyFailedMessage(ProxyCheckListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        // The custom/proxyfailed text, or the built-in default, has its PROXY placeholder filled
        // with the current proxy setting.
        String message = listener.owner.displayProperties.resolveValue(
                "custom", "proxyfailed", "Failed to access network for upload.<br>(Proxy: PROXY)", 
                FormUtils.param("PROXY", ProxyChecker.getProxy()));
        Logger3.info("CUSTOM proxy check failed so showing message: "+message);

        listener.reportFailure();
        Alerts.showAlert(message);
    }
}
