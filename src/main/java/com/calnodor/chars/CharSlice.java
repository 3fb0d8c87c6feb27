package com.calnodor.chars;

/** A view on a region of a char array.
 */
public class CharSlice implements CharSequence {	
	/** Array containing the characters */
	protected char[] data;
	
	/** Offset */
	protected int offset;
	
	/** Number of slice characters */
	protected int count;

	/** Setup a new CharSlice */
	public CharSlice() {
		;
	}

	/** Setup a new CharSlice */
	public CharSlice(char[] array, int offset, int count) {
		// Keeps the caller's array itself, so later writes to it show through this slice.
		this.data = array;
		this.offset = offset;
		this.count = count;
	}

	/** Sets the array */
	public void setArray(char[] array, int offset, int count) {
		this.data = array;
		this.offset = offset;
		this.count = count;
	}

	/** Return number of characters */
	public int length() {
		return count;
	}

	/** Return number of characters */
	public int getCount() {
		return count;
	}

	/** Return offset */
	public int getOffset() {
		return offset;
	}

	/** Return specified char */
	public char charAt(int index) {
		// The index is relative to offset: with offset 5, charAt(0) reads data[5].
		if (index >= 0 && count > index)
			return data[index+offset];
		throw new IndexOutOfBoundsException();
	}

	/** Return last char */
	public char last() {
		if (count == 0)
			throw new IndexOutOfBoundsException();
		return data[offset + count - 1];
	}

	/** Return the internal array */
	public char[] getData() {
		return data;
	}

	/** Copy to an array */
	public void copyTo(int start, int end, char[] dstData, int dstOffset) {
		// start and end are slice positions, shifted by offset to index the array.
		start += offset;
		end += offset;
		char[] sdata = data;
		while (start < end)
			dstData[dstOffset++] = sdata[start++];
	}

	/** Create new string */
	public String substring(int start) {
		if (count < start || start < 0)
			throw new StringIndexOutOfBoundsException();
		return new String(data, offset + start, count - start);
	}

	/** Create new string */
	public String substring(int start, int end) {
		if (count < start || start < 0 || end < start)
			throw new StringIndexOutOfBoundsException();
		return new String(data, offset + start, end - start);
	}

	/** Create new string */
	public CharSequence subSequence(int start, int end) {
		if (count < start || start < 0 || end < start)
			throw new StringIndexOutOfBoundsException();
		// Returns a String copy, not a slice sharing this array.
		return new String(data, offset + start, end - start);
	}
	
	/** Find char */
	public int indexOf(char ch) {
		return indexOf(ch, 0);
	}

	/** Find char (from start). */
	public final int indexOf(char ch, int fromIndex) {
		// A negative start counts as 0, and the result is relative to the slice. With offset 5, a
		// match at data[8] returns 3.
		if (fromIndex < 0)
			fromIndex = 0;
		int end = offset + count;
		int i = fromIndex + offset;
		char[] sdata = data;
		for (; i < end; i++)
			if (sdata[i] == ch)
				return i - offset;
		return -1;
	}

	/** Find last char */
	public final int lastIndexOf(char ch) {
		return lastIndexOf(ch, count - 1);
	}

	/** Find last char (from endIndex) */
	public final int lastIndexOf(char ch, int endIndex) {
		// An endIndex past the end is cut back to the last char. A negative one, or an empty
		// slice, gives -1 without scanning.
		if (count <= endIndex)
			endIndex = count - 1;
		char[] sdata = data;
		int soffset = offset;
		for (int i = endIndex; i >= 0; i--)
			if (sdata[i + soffset] == ch)
				return i;
		return -1;
	}

	/** Find substring */
	public int indexOf(String str) {
		return indexOf(str, 0);
	}
	
	/** Find substring (from start) */
	public int indexOf(String str, int fromIndex) {
		int len = str.length();
		if (fromIndex < 0)
			fromIndex = 0;
		// This is the last start position that leaves room for len chars: count 10 and len 3 scan
		// starts 0 to 7. An empty str matches at fromIndex when fromIndex <= count.
		int end = offset + count - len + 1;
		int i = fromIndex + offset;
		char[] sdata = data;
		for (; i < end; i++) {
			int j;
			for (j = 0; j < len; j++)
				if (sdata[i + j] != str.charAt(j))
					break;
			if (j == len)
				return i - offset;
		}
		return -1;
	}

	/** Generate hash code */
	public int hashCode() {
		// The formula differs from String.hashCode(). One char 'a' (97) gives 97 * 251 + 1021 =
		// 25368, an empty slice gives 0, and overflow wraps.
		int h = 0;
		char[] sdata = data;
		for (int i = offset, end = offset + count; i < end;) {
			h = h * 65521 + (sdata[i++] * 251 + 1021);
		}
		return h;
	}

	/** Compares these two slices */
	public final boolean equals(Object b) {
		if (this == b)
			return true;
		if (b instanceof CharSlice) {
			CharSlice other = (CharSlice) b;
			int n = count;
			if (n != other.count)
				return false;
			char[] aval = data;
			char[] bval = other.data;
			int i = offset;
			int j = other.offset;
			// Compares from the last char backwards, applying both slices' offsets.
			while (--n >= 0)
				if (aval[i + n] != bval[j + n])
					return false;
			return true;
		}
		// Any other CharSequence, a String included, is compared by content through charAt().
		if (b instanceof CharSequence) {
			CharSequence other = (CharSequence) b;
			int n = other.length();
			if (count != n)
				return false;
			while (--n >= 0)
				if (data[offset + n] != other.charAt(n))
					return false;
			return true;
		}
		return false;
	}

	/** Compares these two slices */
	public boolean equalsSlice(CharSlice other) {
		int n = count;
		if (n != other.count)
			return false;
		char[] aval = data;
		char[] bval = other.data;
		int i = offset;
		int j = other.offset;
		while (--n >= 0)
			if (aval[i + n] != bval[j + n])
				return false;
		return true;
	}

	/** Compares the slices with the given array */
	public final boolean equalsChars(char[] chars, int count) {
		// Only the first count chars of chars are read, so the array may be longer.
		if (count != this.count)
			return false;
		int i = offset;
		char[] charsn = data;
		int n = this.count;
		while (--n >= 0)
			if (charsn[i + n] != chars[n])
				return false;
		return true;
	}
	
	/** Compares the slices with the given string ignoring case */
	public final boolean equalsIgnoreCase(String astr) {
		int n = astr.length();
		if (count != n)
			return false;
		int i = offset;
		char[] charsn = data;
		for (int j = 0; j < n; j++) {
			char a = charsn[i + j];
			char b = astr.charAt(j);
			// Case is folded per char with Character.toLowerCase, so no locale rules or multi-char
			// mappings apply.
			if (a != b && Character.toLowerCase(a) != Character.toLowerCase(b))
				return false;
		}
		return true;
	}

	/** Compares the slices ignoring case */
	public final boolean equalsIgnoreCase(CharSlice other) {
		int n = count;
		if (n != other.count)
			return false;
		char[] aval = data;
		char[] bval = other.data;
		int i = offset;
		int j = other.offset;
		while (--n >= 0) {
			char a = aval[i + n];
			char b = bval[j + n];
			if (a != b && Character.toLowerCase(a) != Character.toLowerCase(b))
				return false;
		}
		return true;
	}

	/** Compares the content with a CharSlice or a String */
	public final boolean contentEquals(Object cs) {
		// Only CharSlice and String are compared; any other type, null included, gives false.
		if (cs instanceof CharSlice) {
			CharSlice other = (CharSlice) cs;
			if (count != other.count)
				return false;
			int i = offset;
			int j = other.offset;
			char[] adata = data;
			char[] bdata = other.data;
			int n = count;
			while (--n >= 0)
				if (adata[i + n] != bdata[j + n])
					return false;
			return true;
		}
		else if (cs instanceof String) {
			String str = (String) cs;
			if (count != str.length())
				return false;
			int i = offset;
			char[] adata = data;
			for (int n = count; --n >= 0; )
				if (adata[n + i] != str.charAt(n))
					return false;
			return true;
		}
		else {
			return false;
		}
	}
	
	/** Compares the content with the given string */
	public boolean contentEquals(String b) {
		if (count != b.length())
			return false;
		char[] aval = data;
		int i = offset;
		for (int n = count; --n >= 0; )
			if (data[i+n] != b.charAt(n))
				return false;
		return true;
	}

	/** Compares the slices with the given string ignoring case */
	public boolean matchesIgnoreCase(String b) {
		if (count != b.length())
			return false;
		char[] aval = data;
		int i = offset;
		for (int n = count; --n >= 0; ) {
			char a = aval[i + n];
			char bch = b.charAt(n);
			if (a != bch && Character.toLowerCase(a) != Character.toLowerCase(bch))
				return false;
		}
		return true;
	}

	/** Compares a region of the slices */
	public boolean regionMatches(int toffset, CharSlice other, int ooffset, int len) {
		// A region reaching past either end gives false rather than an exception.
		if (count < toffset + len || other.count < ooffset + len)
			return false;
		char[] aval = data;
		char[] bval = other.data;
		for (int j = len; --j >= 0; )
			if (aval[offset + toffset + j] != bval[other.offset + ooffset + j])
				return false;
		return true;
	}

	/** Compares a region of the slices */
	public boolean regionMatches(int toffset, String other, int ooffset, int len) {
		if (count < toffset + len || other.length() < ooffset + len)
			return false;
		char[] aval = data;
		for (int j = 0; j < len; j++)
			if (aval[offset + toffset + j] != other.charAt(ooffset + j))
				return false;
		return true;
	}

	/** Compares a region of the slices */
	public boolean regionMatchesIgnoreCase(int toffset, CharSlice other, int ooffset, int len) {
		if (count < toffset + len || other.count < ooffset + len)
			return false;
		char[] aval = data;
		char[] bval = other.data;
		for (int j = len; --j >= 0; )
			if (Character.toLowerCase(aval[offset + toffset + j]) != Character.toLowerCase(bval[other.offset + ooffset + j]))
				return false;
		return true;
	}

	/** Does this 'this' start with the other String */
	public boolean startsWith(String other) {
		// null gives false, and an empty string gives true.
		if (other == null)
			return false;
		int il = other.length();
		if (count < il)
			return false;
		char[] adata = data;
		int aoffset = offset;
		while (--il >= 0)
			if (adata[aoffset + il] != other.charAt(il))
				return false;
		return true;
	}

	/** Does this 'this' end with the other String */
	public boolean endsWith(String other) {
		if (other == null)
			return false;
		int il = other.length();
		if (count < il)
			return false;
		char[] adata = data;
		// Points at the last il chars of this slice, so the two are compared end-aligned.
		int aoffset = offset + count - il;
		while (--il >= 0)
			if (adata[aoffset + il] != other.charAt(il))
				return false;
		return true;
	}

	/** Does this 'this' end with the other slice */
	public boolean endsWith(CharSlice other) {
		if (other == null)
			return false;
		int il = other.count;
		if (count < il)
			return false;
		char[] adata = data;
		int aoffset = offset + count - il;
		char[] bdata = other.data;
		int boffset = other.offset;
		while (--il >= 0)
			if (adata[aoffset + il] != bdata[boffset + il])
				return false;
		return true;
	}

	/** Overwrites this slice with a lower-case version */
	public CharSlice toLowerCase() {
		char[] adata = data;
		int i = count;
		int aoffset = offset;
		// Writes into the shared array in place, so every slice or builder over the same chars
		// sees the change.
		while (--i >= 0)
			adata[aoffset + i] = Character.toLowerCase(adata[aoffset + i]);
		return this;
	}

	/** Return string from this slice */
	public String toString() {
		return new String(data, offset, count);
	}
}
