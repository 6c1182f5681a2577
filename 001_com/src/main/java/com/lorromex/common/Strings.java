/*
 * Small text helpers: joining with a separator, indenting each line and upper-casing a first
 * letter.
 */
package com.lorromex.common;

public class Strings {

	/**
	 * The separator goes only between items: join(", ", "a", "b") gives "a, b", and no items give
	 * an empty string.
	 */
	public static String join(String join, String ... stringsToJoin) {
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<stringsToJoin.length;i++) {
			if(i > 0)
				sb.append(join);
			sb.append(stringsToJoin[i]);
		}
		String joined = sb.toString();
		return joined;
	}
	
	public static String indent(int indent, String text) {
		StringBuilder buffer = new StringBuilder(indent);
		for(int i=0;i<indent;i++)
			buffer.append(" ");
		String indentText = buffer.toString();
		// Splits on \n or \r\n; split drops trailing empty strings, so a final newline in text is
		// not kept.
		String lines[] = text.split("(\n)|(\r\n)");
		buffer = new StringBuilder(text.length()+(lines.length*indent)+(lines.length*System.lineSeparator().length()));
		for(String line : lines) {
			buffer.append(indentText);
			buffer.append(line);
			buffer.append(System.lineSeparator());
		}
		// Removes the separator added after the last line, so indent(2, "a\nb") gives two spaces
		// and a, a separator, then two spaces and b.
		int idxLastSep = buffer.lastIndexOf(System.lineSeparator());
		buffer.delete(idxLastSep,buffer.length());
		return buffer.toString();
	}
	
	/**
	 * An empty word throws StringIndexOutOfBoundsException at substring(0, 1).
	 */
	public static String capitalize(String word) {
		String firstLetter = word.substring(0, 1).toUpperCase();
		String remainingLetters = word.substring(1);
		String sentence = firstLetter + remainingLetters;
		return sentence;
	}

}
