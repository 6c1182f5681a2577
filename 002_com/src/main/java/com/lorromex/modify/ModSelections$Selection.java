/*
 * Serializable record of one time range: start and length in milliseconds and a
 * ModSelections$Type, plus a hide flag. The constructor sets start, length and type; only hide has
 * a setter, and toString prints all four.
 */
package com.lorromex.modify;

import java.io.Serializable;

public class ModSelections$Selection implements Serializable {
    private static final long serialVersionUID = 1L;

    public ModSelections$Selection(long startMS, long lenMS, ModSelections$Type type) {
    	this.startMS = startMS;
    	this.lenMS = lenMS;
    	this.type = type;
    }

    /**
     * Package-private, so classes in this package can read or change them without the getters.
     */
    long startMS;
    long lenMS;
    private ModSelections$Type type;
    
    /** Whether this selection is hidden. */
    private boolean hide;


		public long getStartMS() 	{ return startMS; }
		public long getLenMS() 		{ return lenMS; }
		public ModSelections$Type getType() 		{ return type; }
		public boolean isHide() 	{ return hide; }
		public void setHide(boolean hide) 	{ this.hide = hide; }

		@Override public String toString() {
			return "Selection Mod {" +
					"startMS: " + startMS + " lenMS: " + lenMS +
	    		" type: " + type + " hide: " + hide + "}";
	    }
  }
