/*
 * Posts an error report to the site's feedback page. The throwable's stack trace is printed into a
 * byte stream, then appended after the caller's extra details, the platform, the application jars
 * without list brackets, and the proxy for the site URL. The single-argument form passes empty
 * extra details. Any failure while building or sending only logs the original throwable, not the
 * failure itself.
 */
package com.lorromex;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import com.lorromex.common.AppConstants;
import com.lorromex.common.AppEnvironment;
import com.lorromex.common.HttpUtil;
import com.lorromex.common.Log;

public class ErrorReporter {

    public static void report(Exception e){
        report(e, "");
    }

    public static void report(Throwable e, String extraDetails) {
        try{
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            PrintWriter writer = new PrintWriter(stream);
            e.printStackTrace(writer);
            writer.flush();
            String errorDetails = extraDetails + "\n\nPlatform: " + AppEnvironment.platform;
            errorDetails += "\n\nAppJars: " + AppEnvironment.getAppJars().toString().replace("[", "").replace("]", "");
            errorDetails += "\n\nProxy: " + HttpUtil.getProxy(AppConstants.siteUrl);
            errorDetails += "\n\nError: " + new String(stream.toByteArray());
            WebRequest request = new WebRequest(AppConstants.siteUrl + "/feedback.php");
            request.addParam("email", "error@recorder.example");
            request.addParam("comment", errorDetails);
            request.send();
        }catch(Exception ex) {
            Log.error(e);
        }
    }
}
