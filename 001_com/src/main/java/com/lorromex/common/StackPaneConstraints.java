package com.lorromex.common;

import java.awt.Insets;

/** Where a component sits in a StackPane, and its margin there. */
public class StackPaneConstraints
{
	public StackPane.Position position = StackPane.Position.CENTER_CENTER;
	public Insets margin;
}
