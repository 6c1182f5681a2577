/*
 * Prints a tab-separated line to stdout and returns null. For example, print("k", "a", "b") prints
 * "CALLBACK\tk\ta\tb".
 */
package com.lorromex.common;

public class ConsoleCallback
  implements CallbackHandler
{
  public Object print(String logKey, String... moreTokens) {
    StringBuffer result = new StringBuffer();
    result.append("CALLBACK");
    result.append("\t");
    result.append(logKey);
    if (moreTokens.length > 0) {
      for (String token : moreTokens) {
        result.append("\t").append(token);
      }
    }
    System.out.println(result.toString());

    return null;
  }
}
