/*
 * Plain holder pairing a map of values with a result callback.
 */
package com.lorromex.display;

import com.lorromex.common.ResultCallback;

import java.util.Map;

public class PromptOptions {
    public Map values;
    public ResultCallback options;
}
