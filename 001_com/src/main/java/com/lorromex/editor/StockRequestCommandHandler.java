/*
 * Handles a command-server request naming stock content. It parses the query after the first
 * question mark, requires id and type parameters, and asks StockRequester for the content as an
 * internal request. A missing query, id or type is logged, clears the alerts and returns error. A
 * failed request is logged and returns error without clearing alerts.
 */
package com.lorromex.editor;

import com.lorromex.common.CommandServer;
import com.lorromex.common.FormUtils;

import java.util.Map;

final class StockRequestCommandHandler implements CommandServer.CommandHandler {
    @Override
    public CommandServer.CommandHandler.Result handle(String request) {
        // The request must contain "?"; without it alerts are cleared and an error is returned.
        String[] parts = request.split("\\?", 2);
        // For example, stock?id=42&type=photo splits into stock and id=42&type=photo; the limit of
        // 2 keeps any later question marks inside the query.
        if(parts.length < 2) {
            StockRequester.log.info((Object) ("Failed to find query in request: " + request));
            StockRequester.clearAlerts();
            return CommandServer.CommandHandler.Result.error;
        }
        Map params = FormUtils.parseQuery(parts[1]);
        String id = (String)params.get("id");
        if(id == null) {
            StockRequester.log.info((Object) ("Failed to find id in request: " + request));
            StockRequester.clearAlerts();
            return CommandServer.CommandHandler.Result.error;
        } else {
            String type = (String)params.get("type");
            if(type == null) {
                StockRequester.log.info((Object) ("Failed to find type in request: " + request));
                StockRequester.clearAlerts();
                return CommandServer.CommandHandler.Result.error;
            } else {
                try {
                    // valueOf throws when type does not exactly match a StockRequester.Type
                    // constant name, and the catch turns that into an error result.
                    StockRequester.requestStock(id, StockRequester.Type.valueOf(type), StockRequester.RequestType.internal);
                    return CommandServer.CommandHandler.Result.ok;
                } catch (Exception e) {
                    StockRequester.log.error("Failed to handle request.", e);
                    return CommandServer.CommandHandler.Result.error;
                }
            }
        }
    }
}
