package com.zentaria.textrenderer;

import com.zentaria.util.classes.bj;
import com.zentaria.util.methods.FlLocale;

/**
 * Holds Parse information.
 * OK if there is no errorType.
 */
public class TextRendererErrorInfo 
{
	private final String parseError;
	private final int position;
	private final String parseErrorMessage;
	private final int type;
	private final String text;

	public TextRendererErrorInfo(String parseError, int position, String parseErrorMessage, int type, String text)
	{
		this.parseError = parseError;
		this.position = position;
		this.parseErrorMessage = parseErrorMessage;
		this.type = type;
		this.text = text;
	}

	@Override 
	public String toString()
	{
		String typeString = (type == TextRenderer.ERROR_LEVEL_WARNING) ? "Parse_warning" : "Parse_error";
		bj location = location();
		// Rows are counted from 0 in location, so 1 is added for display.
		int r = 1 + location.a;
		int c = location.b;
		String numberedText = numberLines(text);
		// The detail message is shown only when native code supplied a non-empty one.
		if (parseErrorMessage.length() != 0)
		{
			return String.format("%s : %s   ---  %s  ---    %s %s:%n-----------------------------------------------%n%s%n-----------------------------------------------%n", //
					FlLocale.getErrorString(typeString), //
					FlLocale.getErrorString(parseError), //
					parseErrorMessage, //
					FlLocale.getErrorString("around_line_X_column_Y#" + r + "#" + c), //
					FlLocale.getErrorString("from"), //
					numberedText);
		}
		else
		{
			return String.format("%s : %s %s %s:%n-----------------------------------------------%n%s%n-----------------------------------------------%n", //
					FlLocale.getErrorString(typeString), //
					FlLocale.getErrorString(parseError), //
					FlLocale.getErrorString("around_line_X_column_Y#" + r + "#" + c), //
					FlLocale.getErrorString("from"), //
					numberedText);
		}
	}

	public String getParseError() 
	{
		return parseError;
	}
	
	public int getErrorType()
	{
		return type;
	}
	
	public int getRow() {
		return 1 + location().a;
	}
	
	public int getColumn() {
		return location().b;
	}
	
	/**
	 * @param s string to split into numbered rows.
	 * @return A string displaying line numbers and the rows of s.
	 */
	private String numberLines(String s)
	{
		int lineCount = 1;
		// Prefixes each line with its number, e.g. "a\nb" gives "1>a\n2>b".
		StringBuilder numbered = new StringBuilder(lineCount++ + ">" + s);
		int pos = numbered.indexOf("\n", 0);
		// A trailing newline gets no number, since nothing follows it.
		while (pos != -1 && pos < numbered.length()-1)
		{
			numbered.insert(pos+1, lineCount++ + ">");
			pos = numbered.indexOf("\n", pos+1);
		}
		return numbered.toString();
	}
	
	/**
	 * Calculate row and column of the error position in the text.
	 */
	private bj location()
	{
		int r = 0;
		int c = 0;
		int prevPos = -1;
		int pos = text.indexOf('\n', 0);
		// Counts newlines before the error position; prevPos ends on the last of them.
		while(pos != -1 && pos < position)
		{
			r++;
			prevPos = pos;
			pos = text.indexOf('\n', pos+1);
		}

		// Example: text "ab\ncd", position 4 gives row 1, column 4-2-1=1. With no newline prevPos
		// stays -1, so column is the position itself.
		c = position - prevPos - 1;
		return new bj(r, c);
	}
}
