/*
 * Forwards capture-session progress events to the applet's JS callback, tagging each call with the
 * callback id given at construction. Each call passes that id and a string array: a status becomes
 * {"starting", state}, elapsed seconds become {"pausing", n}, position seconds become
 * {"capturing", n}, a save becomes {"done", result, outputRef} and a failure becomes {"error",
 * "-1"}. Numbers are sent as decimal text, so 12 seconds arrives as "12".
 */
package com.lorromex.capture;

import com.lorromex.capture.session.SessionProgressListener;

    final class CaptureStateReporter
        implements SessionProgressListener
    {

        @Override
        public void onStatus(String state)
        {
        	applet.getJsCallBack().call(sessionId, new String[] {
                "starting", state
            });
        }

        @Override
        public void onElapsedSeconds(int state)
        {
        	applet.getJsCallBack().call(sessionId, new String[] {
                "pausing", String.valueOf(state)
            });
        }

        @Override
        public void onPositionSeconds(int state)
        {
        	applet.getJsCallBack().call(sessionId, new String[] {
                "capturing", String.valueOf(state)
            });
        }

        @Override
        public void onSaved(int result, String outputRef)
        {
        	applet.getJsCallBack().call(sessionId, new String[] {
                "done", String.valueOf(result), outputRef
            });
        }

        @Override
        public void onFailure()
        {
        	applet.getJsCallBack().call(sessionId, new String[] {
                "error", "-1"
            });
        }

        final CaptureApplet applet;
        final String sessionId;

        CaptureStateReporter(CaptureApplet capApplet, String callBackId)
        {
            applet = capApplet;
            sessionId = callBackId;
        }
    }
