/*
 * Holds a key's unshifted and shifted captions; select(true) returns the shifted one.
 */
package com.lorromex.doc;

class KeyLabel {
  String plain;
  String shifted;

  public KeyLabel(String plain, String shifted) {
    this.plain = plain;
    this.shifted = shifted;
  }

  public String select(boolean on) {
    return on ? shifted : plain;
  }
}
