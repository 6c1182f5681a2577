/*
 * Validator that also supplies a results map, which CompletionTask formats for display.
 */
package com.lorromex.edit;

import com.lorromex.common.FileChosenValidator;

import java.util.Map;

public interface EditResultSource extends FileChosenValidator {

	public Map getResults();
}
