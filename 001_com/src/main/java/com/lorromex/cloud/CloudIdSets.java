/*
 * Supplies an untyped set of ids and a separate set of deleted ids.
 */
package com.lorromex.cloud;

import java.util.Set;

public interface CloudIdSets {

    Set getDeletedIds();

    Set getIds();
}
