/*
 * A named parameter with a map of values; PostBodyWriter reads only the name.
 */
package com.lorromex.cloud;

import java.util.Map;

public interface RequestParam {
    String getName();

    Map getValues();
}
