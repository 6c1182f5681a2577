/*
 * Creates an applet instance from a class given by name or as a Class object, wires it to an event
 * listener and a capture stub, and drives its lifecycle. Each constructor chains down to the
 * three-argument one. That constructor instantiates the class by name, hands the listener to
 * context-aware applets, installs the stub and stores the session id as the tmpDir parameter.
 * Callers then use startApplet and later stopApplet.
 */
package com.lorromex.editor;

import com.lorromex.AppletContextAware;
import com.lorromex.common.AppletContextAdapter;
import com.lorromex.common.AppletEventListener;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Logger;

import java.applet.Applet;

public class AppletLoader
{
    /**
     * Turns a missing class into an unchecked exception so the name-based constructor can call it
     * inline while chaining.
     */
    private static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new RuntimeException("Failed to find applet class with name: " + className, e);
        }        
    }
    
    public AppletLoader(AppletParams params, String className)
    {
        this(params, loadClass(className));
    }
    
    public AppletLoader(AppletParams params, Class clazz)
    {
        // When no listener is given, a new ScriptCommandRouter is used.
        this(params, clazz, new ScriptCommandRouter());
    }
    
    public AppletLoader(AppletParams params, Class clazz, AppletEventListener listener)
    {
        Logger.info("--- Loading applet class: " + clazz.getName());
        try
        {
            applet = (Applet) EditorController.instantiateClass(clazz.getName());
            // Only applets that implement AppletContextAware get the callback; other applets run
            // without one.
            if (applet instanceof AppletContextAware)
                ((AppletContextAware) applet).setJsCallBack(new AppletContextAdapter(listener));
            applet.setStub(new CaptureAppletStub(this, params));

            Logger.info("Setting tmp dir in applet params since none set yet: " + EditorSessionHolder.getSessionId());
            params.setParam(AppletParamNames.tmpDir, EditorSessionHolder.getSessionId());
        }
        catch (Exception e)
        {
            // Any failure, including a class that is not an Applet and so fails the cast, surfaces
            // as an unchecked exception.
            throw new RuntimeException(e);
        }        
    }
    
    public Applet getApplet()
    {
        return applet;
    }

    public void startApplet()
    {
        // init runs before start; stopApplet calls stop and then destroy, in that order.
        applet.init();
        applet.start();
    }
    
    public void stopApplet()
    {
        applet.stop();
        applet.destroy();
    }
    
    private Applet applet;
}
