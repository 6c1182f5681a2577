package com.lorromex.common.geom;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Locale;

/**
 * Reads and writes path data in the SVG path syntax: the commands M, L, H, V, C, S, Q, T and Z,
 * upper case for absolute and lower case for relative coordinates.
 */
public class SvgPathParser {
	public static GeneralPath parsePath(String data) {
		GeneralPath path = new GeneralPath();
		Tokens t = new Tokens(data);
		char cmd = 0;
		double x = 0, y = 0, startX = 0, startY = 0;
		double lastCx = 0, lastCy = 0;
		char last = 0;
		while (t.more()) {
			if (t.nextIsCommand())
				cmd = t.command();
			else if (cmd == 0)
				throw new IllegalArgumentException("Path data must start with a command: " + data);
			boolean rel = Character.isLowerCase(cmd);
			double ox = rel ? x : 0, oy = rel ? y : 0;
			switch (Character.toUpperCase(cmd)) {
			case 'M':
				x = ox + t.number();
				y = oy + t.number();
				path.moveTo(x, y);
				startX = x;
				startY = y;
				// Further pairs after a moveto are linetos.
				cmd = rel ? 'l' : 'L';
				last = 'M';
				continue;
			case 'L':
				x = ox + t.number();
				y = oy + t.number();
				path.lineTo(x, y);
				break;
			case 'H':
				x = ox + t.number();
				path.lineTo(x, y);
				break;
			case 'V':
				y = oy + t.number();
				path.lineTo(x, y);
				break;
			case 'C': {
				double x1 = ox + t.number(), y1 = oy + t.number();
				lastCx = ox + t.number();
				lastCy = oy + t.number();
				x = ox + t.number();
				y = oy + t.number();
				path.curveTo(x1, y1, lastCx, lastCy, x, y);
				last = 'C';
				continue;
			}
			case 'S': {
				// The first control point mirrors the previous curve's second one.
				double x1 = last == 'C' ? 2 * x - lastCx : x, y1 = last == 'C' ? 2 * y - lastCy : y;
				lastCx = ox + t.number();
				lastCy = oy + t.number();
				x = ox + t.number();
				y = oy + t.number();
				path.curveTo(x1, y1, lastCx, lastCy, x, y);
				last = 'C';
				continue;
			}
			case 'Q':
				lastCx = ox + t.number();
				lastCy = oy + t.number();
				x = ox + t.number();
				y = oy + t.number();
				path.quadTo(lastCx, lastCy, x, y);
				last = 'Q';
				continue;
			case 'T':
				lastCx = last == 'Q' ? 2 * x - lastCx : x;
				lastCy = last == 'Q' ? 2 * y - lastCy : y;
				x = ox + t.number();
				y = oy + t.number();
				path.quadTo(lastCx, lastCy, x, y);
				last = 'Q';
				continue;
			case 'Z':
				path.closePath();
				x = startX;
				y = startY;
				cmd = 0;
				break;
			default:
				throw new IllegalArgumentException("Unsupported path command " + cmd + " in: " + data);
			}
			last = Character.toUpperCase(cmd);
		}
		return path;
	}

	/**
	 * The shape's outline as path data with absolute coordinates.
	 */
	public static String toPathString(Shape shape) {
		StringBuilder sb = new StringBuilder();
		double[] c = new double[6];
		for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
			int type = it.currentSegment(c);
			if (sb.length() > 0)
				sb.append(' ');
			switch (type) {
			case PathIterator.SEG_MOVETO:
				sb.append('M').append(' ').append(num(c[0])).append(' ').append(num(c[1]));
				break;
			case PathIterator.SEG_LINETO:
				sb.append('L').append(' ').append(num(c[0])).append(' ').append(num(c[1]));
				break;
			case PathIterator.SEG_QUADTO:
				sb.append('Q');
				for (int i = 0; i < 4; i++)
					sb.append(' ').append(num(c[i]));
				break;
			case PathIterator.SEG_CUBICTO:
				sb.append('C');
				for (int i = 0; i < 6; i++)
					sb.append(' ').append(num(c[i]));
				break;
			default:
				sb.append('Z');
			}
		}
		return sb.toString();
	}

	private static String num(double d) {
		if (d == Math.rint(d) && Math.abs(d) < 1e15)
			return String.valueOf((long) d);
		String s = String.format(Locale.ROOT, "%.3f", d);
		s = s.replaceAll("0+$", "");
		return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
	}

	/**
	 * Splits path data into commands and numbers.
	 */
	private static class Tokens {
		final String s;
		int pos;

		Tokens(String s) {
			this.s = s;
		}

		private void skip() {
			while (pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ','))
				pos++;
		}

		boolean more() {
			skip();
			return pos < s.length();
		}

		boolean nextIsCommand() {
			skip();
			char ch = s.charAt(pos);
			return Character.isLetter(ch) && ch != 'e' && ch != 'E';
		}

		char command() {
			skip();
			return s.charAt(pos++);
		}

		double number() {
			skip();
			int start = pos;
			if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+'))
				pos++;
			boolean dot = false;
			while (pos < s.length()) {
				char ch = s.charAt(pos);
				if (Character.isDigit(ch)) {
					pos++;
				} else if (ch == '.' && !dot) {
					dot = true;
					pos++;
				} else if ((ch == 'e' || ch == 'E') && pos > start) {
					pos++;
					if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+'))
						pos++;
				} else {
					break;
				}
			}
			if (start == pos)
				throw new IllegalArgumentException("Number expected at " + pos + " in: " + s);
			return Double.parseDouble(s.substring(start, pos));
		}
	}
}
