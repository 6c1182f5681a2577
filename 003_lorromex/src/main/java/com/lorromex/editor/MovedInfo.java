/*
 * Serializable pair of a new id and a new location path; PublishHistoryLoader uses them in place
 * of an entry's own id and path.
 */
package com.lorromex.editor;

import java.io.Serializable;

public class MovedInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	String newId;
	String newLocationPath;
	
	public MovedInfo(String newId, String newLocationPath) {
		this.newId = newId;
		this.newLocationPath = newLocationPath;
	}
	
	public String getNewId() {
		return newId;
	}
	
	public String getNewLocationPath() {
		return newLocationPath;
	}
	
}
