package com.lorromex;

import com.lorromex.common.AppletContextAdapter;

/** An applet that takes the page's script bridge from the loader (see EventHandler). */
public interface AppletContextAware {
    void setJsCallBack(AppletContextAdapter callBack);
}
