/*
 * Creates the display button that stands for one given object value.
 */
package com.lorromex.userdata;

import com.lorromex.display.EditButton;

public interface ButtonFactory {

    EditButton createButton(Object forValue);
}
