/*
 * Value, display text and screen origin of a slider; the setValue flag marks interim updates sent
 * while dragging.
 */
package com.lorromex.edit;

import java.awt.Point;

public interface SliderModel {
    int getValue();

    String getValueText();

    void setValue(int value, boolean interim);

    Point getOrigin();
}
