/*
 * Decides whether a given location object matches a caller's condition.
 */
package com.lorromex.userdata;

public interface LocationPredicate {

    boolean matches(LocationObject locationObject);
}
