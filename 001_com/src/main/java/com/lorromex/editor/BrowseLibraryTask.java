/*
 * Opens the stock library in the system browser. The address comes from a display-property
 * template filled with the command server's base URL, the requested content type and the site URL.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.FormUtils;
import com.lorromex.common.LaunchBrowser;

final class BrowseLibraryTask implements Runnable {
    final StockRequester.Type type;

    BrowseLibraryTask(StockRequester.Type type) {
        this.type = type;
    }

    @Override
    public void run() {
        String url = StockRequester.displayProperties.getFormattedValue(StockRequester.propertySection, "browselibrary.url",
                FormUtils.mapOf("IMGSRC", StockRequester.commandServer.getUrl(""), "TYPE", this.type, "DEFAULTHOST", AppConstants.siteUrl));
        StockRequester.log.info((Object) ("Opening url: " + url));
        LaunchBrowser.openUrl(url);
    }
}
