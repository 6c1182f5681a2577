/*
 * Reads applet parameters keyed by an enum constant's name and converts the raw text to an
 * integer, boolean, string or list. When the parameter is absent, each getter returns the supplied
 * default instead, except getRequiredString, which fails.
 */
package com.lorromex.common;

import java.applet.Applet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppletParams {
    Applet applet;

    public AppletParams(Applet applet) {
        this.applet = applet;
    }

    public Integer getInteger(Enum param, Integer defaultVal) {
        String valStr = applet.getParameter(param.name());
        // Integer.valueOf throws NumberFormatException for text that is not a decimal integer;
        // only an absent parameter yields the default.
        return valStr != null ? Integer.valueOf(valStr) : defaultVal;
    }

    public String getString(Enum param, String defaultVal) {
        String valStr = applet.getParameter(param.name());
        return valStr != null ? valStr : defaultVal;
    }

    public boolean getBoolean(Enum param, boolean defaultVal) {
        String valStr = applet.getParameter(param.name());
        // Only "true" or "1", in any letter case, give true; any other present value, such as
        // "yes", gives false.
        return valStr != null ? (valStr.equalsIgnoreCase("true") || valStr.equalsIgnoreCase("1")) : defaultVal;
    }

    public String getString(Enum param) {
        return getString(param, (String) null);
    }

    public String getRequiredString(Enum param) {
        String valStr = getString(param);
        if (valStr == null) {
            Log.info((Object) ("ERROR you must set " + param.name()));
            throw new RuntimeException("Error you must set " + param.name());
        }
        return valStr;
    }

    // looks for parameters of the form params1, params2 etc
    // this is used to pass multiple string values to the applet
    public List getStringList(Enum param) {
        List paramList = new ArrayList();
        String valStr;

        // check for multiple
        while ((valStr = applet.getParameter(param.name() + (paramList.size() + 1))) != null)
            paramList.add(valStr);


        // check for single
        if (paramList.isEmpty() && (valStr = getString(param)) != null)
            paramList = Arrays.asList(valStr.split("\\s*,\\s*")); // split by , (ignoring spaces)


        return paramList;
    }

}
