/*
 * Five constants name how text is delivered during a transition: none, by line, by word, by
 * letter, or by random letter.
 */
package com.lorromex.edit.value;

public enum TextTransitionDeliveryValue {
	none,
	by_line,
	by_word,
	by_letter,
	by_random_letter;
}
