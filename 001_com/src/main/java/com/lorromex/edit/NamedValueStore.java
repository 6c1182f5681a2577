/*
 * A ValueStore that also exposes a name through getName.
 */
package com.lorromex.edit;

public interface NamedValueStore extends ValueStore {
    String getName();
}
