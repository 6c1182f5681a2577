/*
 * Interface for supplying a list of values.
 */
package com.lorromex.edit.value.handler;

import java.util.List;

public interface ValueListProvider {
   List getValues();
}
