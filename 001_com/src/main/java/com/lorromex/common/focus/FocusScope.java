/*
 * Walks up from the given container to the first one reporting a focus traversal policy; if the
 * root is reached without one, the root is kept with a null policy.
 */
package com.lorromex.common.focus;

import java.awt.Container;
import java.awt.FocusTraversalPolicy;

class FocusScope {
	public FocusTraversalPolicy policy;
	public Container container;
	public FocusScope(Container aChild) {
		Container fmc = aChild;
		while (true) {
			FocusTraversalPolicy policy = fmc.getFocusTraversalPolicy();
			if (policy != null) {
				container = fmc;
				this.policy = policy;
				return;
			}
			if (fmc.getParent() == null) {
				container = fmc;
				this.policy = policy;
				return;
			}
			fmc = fmc.getParent();
		}
	}
}
