package com.lorromex.common;

import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.text.JTextComponent;

/** Another name for FormUtils, with the names its callers give to the remembered form controls. */
public class HtmlUtils extends FormUtils
{
	public static final List<Component> components = controls;
	public static final List<JTextComponent> textComponents = textInputs;
	public static final Map<String, Component> namedComponents = namedControls;
	public static ConditionEvaluator conditionEvaluator = condition -> hiddenCondition.matches(condition);
}
