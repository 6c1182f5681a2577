/*
 * Receives a form's action URL and encoded data when a form submits.
 */
package com.lorromex.common;

public interface FormSubmitCallback 
{
	public void submit(String url, String data);
}
