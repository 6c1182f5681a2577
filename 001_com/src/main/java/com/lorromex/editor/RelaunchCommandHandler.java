/*
 * Handles relaunch requests sent from the browser as a path with a query string. Parameters are
 * checked in order. A stock id and type retry a stock request. A relaunchId different from the
 * stored one makes this instance exit so a new one can start. Otherwise the parameters go to the
 * listener, but only when settings allow relaunching. The stored relaunchId is read from the
 * shared Properties on each request, so markers written by the reset listeners take effect
 * immediately.
 */
package com.lorromex.editor;

import com.lorromex.common.AppSettings;
import com.lorromex.common.CommandServer;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.UrlQueryUtils;

import java.util.Map;
import java.util.Properties;

class RelaunchCommandHandler implements CommandServer.CommandHandler {

    final Properties properties;
    final ResultCallback listener;
    final StartAppMain main;

    RelaunchCommandHandler(StartAppMain main, Properties properties, ResultCallback listener) {
        this.main = main;
        this.properties = properties;
        this.listener = listener;
    }

    @Override
    public CommandServer.CommandHandler.Result handle(String request) {
        Logger3.info("==== Received request from browser to relaunch: " + request);
        final String currentId = properties.getProperty("relaunchId");
        Logger3.info("Current relaunchId for app: " + currentId);

        // Only the first '?' splits, so parts[1] is the whole query even if it contains more
        // question marks.
        final String[] parts = request.split("\\?", 2);
        final Map params = UrlQueryUtils.parseQueryString(parts[1]);
        final String stockId = (String) params.get("requestStockId");
        final String stockType = (String) params.get("requestStockType");
        // Both stock parameters must be present; a stock request returns ok before any relaunchId
        // check.
        if ((null != stockId) && (null != stockType)) {
            Logger3.info("Handling stock request from relaunch.");
            StockRequester.retryRequest(stockId, stockType);
            return CommandServer.CommandHandler.Result.ok;
        }

        final String requestedId = (String) params.get("relaunchId");
        // A missing relaunchId skips this check; for example, stored "RESET_SESSION" and requested
        // "a1" makes the instance exit.
        if ((null != requestedId) && !requestedId.equals(currentId)) {
            Logger3.info("Our relaunchId doesn't match requested id so exiting to restart.\n  local:"
                    + currentId + "\n  requested:" + requestedId);
            main.exitForRelaunch();
            return CommandServer.CommandHandler.Result.error;
        }

        if (!AppSettings.isRelaunchable()) {
            Logger3.info("We are NOT relaunchable so ignoring request: " + request);
            return CommandServer.CommandHandler.Result.error;
        }

        // The whole parameter map is passed on unchanged.
        listener.onEvent(params);
        return CommandServer.CommandHandler.Result.ok;
    }

}
