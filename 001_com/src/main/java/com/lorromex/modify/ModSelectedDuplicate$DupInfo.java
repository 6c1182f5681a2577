package com.lorromex.modify;

import java.io.Serializable;

/**
 * Stored under the "dupInfo" key. The fixed serialVersionUID keeps saved copies readable.
 */
public class ModSelectedDuplicate$DupInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public long dupStartMS;
	public long dupLenMS;
	public long insertStartMS;
}
