/*
 * Opens the browser at the site's gopro page, appending the query unchanged and then a callback
 * URL that the local server gives for gopro-v3.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.LocalServer;

final class OpenGoProTask implements Runnable 
  {
      final String query;
      final LocalServer server;
      
      OpenGoProTask(String query, LocalServer server){
          this.query = query;
          this.server = server;
      }
      
      public void run()
      {
    	LaunchBrowser.openUrl(AppConstants.siteUrl + "/gopro?"  + query + "&callback=" + server.getUrl("gopro-v3"));
      }		  
  }
