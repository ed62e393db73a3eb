/*
 * Extracts attribute values from an X.500 name by walking its RFC 2253 text with one shared
 * cursor. getValues copies the name into a char array and then loops. readKeyword reads a type up
 * to '='. readQuotedValue, readHexValue or readToken reads the value, chosen by its first
 * character. A ',', '+' or ';' must follow before the next pair. The readers unescape in place,
 * writing output behind the cursor, so every lookup starts from a fresh copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * Parses an X.500 distinguished name in RFC 2253 form and looks up
 * the values of its attributes by attribute type.
 */
public class DistinguishedNameParser {
	private final String dn;
	private final int length;

	private char[] chars;
	/**
	 * Index of the next unread character; the escape readers instead leave it on the last
	 * character they consumed.
	 */
	private int pos;
	private int tokenEnd;
	private int tokenStart;
	private int lastSpace;

	/*
	 * Takes the distinguished name of the principal in RFC2253 format.
	 */
	public DistinguishedNameParser(X500Principal principal) {
		this.dn = principal.getName(X500Principal.RFC2253);
		this.length = dn.length();
	}

	/**
	 * Decodes the two hex digits at ptr and ptr+1 into 0 to 255, in either letter case; "4f" gives
	 * 4 * 16 + 15 = 79. Any other character, or a pair cut off by the end, throws.
	 */
	private int readHexByte(int ptr) {
		if (ptr + 1 >= length)
			throw new IllegalStateException("Malformed DN: " + dn);

		int b;
		char ch = chars[ptr];
		if (ch >= '0' && ch <= '9') {
			b = ch - '0';
		}
		else if (ch >= 'a' && ch <= 'f') {
			b = ch - 'a' + 10;
		}
		else if (ch >= 'A' && ch <= 'F') {
			b = ch - 'A' + 10;
		}
		else {
			throw new IllegalStateException("Malformed DN: " + dn);
		}

		b <<= 4;
		ch = chars[1 + ptr];

		if (ch >= '0' && ch <= '9') {
			b += ch - '0';
			return b;
		}
		if (ch >= 'a' && ch <= 'f') {
			b += ch - 'a' + 10;
			return b;
		}
		if (ch >= 'A' && ch <= 'F') {
			b += ch - 'A' + 10;
			return b;
		}

		throw new IllegalStateException("Malformed DN: " + dn);
	}

	/**
	 * Reads an unquoted value, copying it down to tokenEnd, which never passes pos because an
	 * escape consumes more input than it outputs. It stops before an unescaped ',', '+' or ';',
	 * leaving that separator for getValues.
	 */
	private String readToken() {
		tokenStart = pos;
		tokenEnd = tokenStart;

		while (pos < length) {
			switch (chars[pos]) {
				case ' ':
					lastSpace = tokenEnd;
					pos++;
					chars[tokenEnd++] = ' ';
					while (pos < length && chars[pos] == ' ') {
						chars[tokenEnd++] = ' ';
						pos++;
					}
					// lastSpace marks where this run of spaces began in the output, so spaces
					// before a separator or the end are cut: "a b  ," yields "a b", while inner
					// spaces are kept.
					if (pos == length || chars[pos] == ',' ||
							chars[pos] == '+' || chars[pos] == ';') {
						return new String(chars, tokenStart, lastSpace - tokenStart);
					}
					continue;
				case '+':
				case ',':
				case ';':
					return new String(chars, tokenStart, tokenEnd - tokenStart);
				case '\\':
					chars[tokenEnd++] = readEscapedChar();
					pos++;
					break;
				default:
					chars[tokenEnd++] = chars[pos++];
			}
		}

		return new String(chars, tokenStart, tokenEnd - tokenStart);
	}

	private char readEscapedChar() {
		pos++;

		if (pos == length)
			throw new IllegalStateException("Unexpected end of DN: " + dn);

		switch (chars[pos]) {
			case ',':
			case '=':
			case '+':
			case '<':
			case '>':
			case ';':
			case '\"':
			case '#':
			case '%':
			case '_':
			case '\\':
			case ' ':
			case '*':
				return chars[pos];
			default:
				return readUtf8Char();
		}
	}

	private char readUtf8Char() {
		int count;
		int b = readHexByte(pos);
		pos++;

		if (b < 128) {
			return (char) b;
		}
		// Lead bytes 192-223, 224-239 and 240-247 announce one, two or three continuation bytes,
		// each a further backslash and hex pair whose top bits must be 10; "\C3\A9" gives ((0xC3 &
		// 0x1F) << 6) + (0xA9 & 0x3F) = 192 + 41 = 233. A broken sequence or any other lead byte
		// yields '?'.
		if (b >= 192 && b <= 247) {
			int mask;
			if (b <= 223) {
				count = 1;
				mask = 0x1F;
			}
			else if (b <= 239) {
				count = 2;
				mask = 0x0F;
			}
			else {
				count = 3;
				mask = 0x07;
			}

			int result = b & mask;

			for (int i = 0; i < count; i++) {
				pos++;
				if (pos == length || chars[pos] != '\\') {
					return '?';
				}

				pos++;
				b = readHexByte(pos);
				pos++;
				if ((b & 0xC0) != 0x80) {
					return '?';
				}

				result <<= 6;
				result += b & 0x3F;
			}

			return (char) result;
		}

		return '?';
	}

	/**
	 * Reads a '#' value up to a separator, a space or the end, lowering A-F in place and checking
	 * every digit pair with readHexByte. It returns the '#' text itself, not the bytes;
	 * "#04024869" has byteCount 9 and four pairs.
	 */
	private String readHexValue() {
		if (pos + 4 >= length)
			throw new IllegalStateException("Unexpected end of DN: " + dn);

		tokenStart = pos;
		pos++;

		while (true) {
			if (pos == length || chars[pos] == '+' || chars[pos] == ',' ||
					chars[pos] == ';') {
				tokenEnd = pos;
				break;
			}

			if (chars[pos] == ' ') {
				tokenEnd = pos;
				pos++;
				while (pos < length && chars[pos] == ' ') {
					pos++;
				}
				break;
			}

			if (chars[pos] >= 'A' && chars[pos] <= 'F') {
				chars[pos] += 32; // Lowercase letter
			}

			pos++;
		}

		int byteCount = tokenEnd - tokenStart;

		// byteCount includes the leading '#', so a valid value has an odd length.
		if (byteCount < 5 || (byteCount & 1) == 0) {
			throw new IllegalStateException("Unexpected end of DN: " + dn);
		}

		byte[] encoded = new byte[byteCount / 2];
		for (int i = 0, p = tokenStart + 1; i < encoded.length; i++) {
			encoded[i] = (byte) readHexByte(p);
			p += 2;
		}

		return new String(chars, tokenStart, byteCount);
	}

	/**
	 * Skips leading spaces and returns null when nothing is left. Otherwise it reads the type up
	 * to '=', allowing spaces on both sides, and leaves pos on the first value character; a
	 * missing '=' throws.
	 */
	private String readKeyword() {
		while (pos < length && chars[pos] == ' ') {
			pos++;
		}

		if (pos == length)
			return null;

		tokenStart = pos;
		pos++;

		while (true) {
			if (pos >= length)
				throw new IllegalStateException("Unexpected end of DN: " + dn);

			if (chars[pos] == '=' || chars[pos] == ' ')
				break;

			pos++;
		}

		tokenEnd = pos;

		if (chars[pos] == ' ') {
			while (pos < length && chars[pos] != '=' && chars[pos] == ' ') {
				pos++;
			}

			if (chars[pos] != '=' || pos == length)
				throw new IllegalStateException("Unexpected end of DN: " + dn);
		}

		pos++;

		while (pos < length && chars[pos] == ' ') {
			pos++;
		}

		if (tokenEnd - tokenStart > 4 && chars[tokenStart + 3] == '.' &&
				(chars[tokenStart] == 'O' || chars[tokenStart] == 'o') &&
				(chars[tokenStart + 1] == 'I' || chars[tokenStart + 1] == 'i') &&
				(chars[tokenStart + 2] == 'D' || chars[tokenStart + 2] == 'd')) {
			tokenStart += 4;
		}

		return new String(chars, tokenStart, tokenEnd - tokenStart);
	}

	/**
	 * Unescapes into place from the first inner character; an unclosed quote throws, and spaces
	 * after the closing quote are skipped.
	 */
	private String readQuotedValue() {
		tokenStart = ++pos;
		tokenEnd = pos;

		while (true) {
			if (pos == length)
				throw new IllegalStateException("Unexpected end of DN: " + dn);

			if (chars[pos] == '"')
				break;

			if (chars[pos] == '\\') {
				chars[tokenEnd] = readEscapedChar();
			}
			else {
				chars[tokenEnd] = chars[pos];
			}

			pos++;
			tokenEnd++;
		}

		pos++;
		while (pos < length && chars[pos] == ' ') {
			pos++;
		}

		return new String(chars, tokenStart, tokenEnd - tokenStart);
	}

	/**
	 * Returns the values of all attributes of the given type.
	 *
	 * @param type the attributeType string to look up
	 * @return the values for the type, or an empty list if the type is not
	 * present in the DN
	 * @throws IllegalStateException if the DN is malformed
	 */
	public List<String> getValues(String type) {
		pos = 0;
		tokenStart = 0;
		tokenEnd = 0;
		lastSpace = 0;
		chars = dn.toCharArray();

		// The shared empty list is returned when nothing matches, and a new list is made on the
		// first match. Matching ignores case and keeps the order of the name, so "CN=a,O=b,CN=c"
		// asked for "cn" gives [a, c].
		List<String> values = Collections.emptyList();
		String keyword = readKeyword();
		if (keyword == null) {
			return values;
		}

		while (true) {
			if (pos >= length) {
				return values;
			}

			String value;
			switch (chars[pos]) {
				case '"':
					value = readQuotedValue();
					break;
				case '#':
					value = readHexValue();
					break;
				case ',':
				case '+':
				case ';':
					value = "";
					break;
				default:
					value = readToken();
			}

			if (type.equalsIgnoreCase(keyword)) {
				if (values.isEmpty()) {
					values = new ArrayList<String>();
				}

				values.add(value);
			}

			if (pos >= length) {
				return values;
			}

			if (chars[pos] == ',' || chars[pos] == ';' || chars[pos] == '+') {
				pos++;
			}
			else {
				throw new IllegalStateException("Malformed DN: " + dn);
			}

			keyword = readKeyword();
			if (keyword == null) {
				throw new IllegalStateException("Malformed DN: " + dn);
			}
		}
	}
}
