/*
 * Keeps a growable char array plus a used-length count for building text in place, inheriting the
 * offset-based search and compare methods of CharSlice, whose offset this class never sets and so
 * stays 0. Every append, insert and replace first calls grow() when the array is too small, then
 * moves the tail and writes the new chars. drain(), toString(), substring() and the input stream
 * read the same array and count directly.
 */
package com.calnodor.chars;

import java.io.InputStream;

/** Mutable String-like object, similar to StringBuffer.
 */
public final class CharBuilder extends CharSlice {
	/** Default capacity of a new CharBuilder (if none is specified) */
	private static final int DEFAULT_CAPACITY = 64;

	/** Setup a new CharBuilder */
	public CharBuilder() {
		this.data = new char[DEFAULT_CAPACITY];
		this.count = 0;
	}

	/** Setup a new CharBuilder with the specified capacity */
	public CharBuilder(int capacity) {
		if (capacity < 0)
			throw new IllegalArgumentException();
		// Requests below 64 are raised to 64, so capacity(0) and capacity(10) both start with a
		// 64-char array.
		if (capacity < DEFAULT_CAPACITY)
			capacity = DEFAULT_CAPACITY;
		this.data = new char[capacity];
		this.count = 0;
	}

	/** Setup a new CharBuilder with the specified content */
	public CharBuilder(String string) {
		int len = string.length();
		// The array gets 64 spare slots beyond the string, so the first appends need no
		// reallocation.
		int capacity = len + DEFAULT_CAPACITY;
		this.data = new char[capacity];
		this.count = len;
		string.getChars(0, len, data, 0);
	}

	/** Setup a new CharBuilder with the specified content */
	public CharBuilder(String string, int start, int end) {
		// The array is sized from end, not end - start, so slots past the copied length are spare
		// room.
		int capacity = end;
		if (capacity < DEFAULT_CAPACITY)
			capacity = DEFAULT_CAPACITY;
		this.data = new char[capacity];
		this.count = end - start;
		string.getChars(start, end, data, 0);
	}

	/** Creates a new CharBuilder */
	public static CharBuilder create() {
		return new CharBuilder();
	}

	/** Hook called by drain() after the content has been taken. */
	public void onFlush() {
		// Does nothing here, so drain() leaves the content in place.
		;
	}

	/** Returns this buffer length */
	public int length() {
		return count;
	}

	/** Returns this buffer length */
	public int getCount() {
		return count;
	}

	/** Return capacity */
	public int capacity() {
		return data.length;
	}

	/** Return buffer length (max capacity of this builder) */
	public int bufferLength() {
		return data.length;
	}

	/** Check if we have capacity for newSize characters, and allocate more if necessary */
	public final void ensureCapacity(int newSize) {
		if (newSize <= data.length)
			return;
		grow(newSize);
	}

	/** Grow buffer to newSize */
	private final void grow(int newSize) {
		int oldSize = data.length;
		// Doubles the array but never goes below the requested size: with 64 slots, a request of
		// 100 gives 128 and a request of 200 gives 200. If doubling overflows int, the size is
		// capped at Integer.MAX_VALUE.
		int size = oldSize * 2;
		if (size < 0)
			size = Integer.MAX_VALUE;
		else if (size < newSize)
			size = newSize;
		char[] newData = new char[size];
		System.arraycopy(data, 0, newData, 0, oldSize);
		data = newData;
	}

	/** Empty buffer (does not change internal buffer capacity) */
	public final void reset() {
		// The old chars stay in the array and are overwritten by later appends.
		count = 0;
	}
	
	/** Changes length (if larger then growing internal buffer) */
	public final void setLength(int newLength) {
		if (newLength < 0)
			throw new IndexOutOfBoundsException("illegal argument");
		if (data.length < newLength)
			grow(newLength);
		// When growing, the new positions hold whatever the array already held there; a freshly
		// grown region holds zero chars.
		count = newLength;
	}

	/** Return specified char */
	public char charAt(int index) {
		if (index >= 0 && count > index)
			return data[index];
		throw new IndexOutOfBoundsException();
	}

	/** Return last char */
	public char last() {
		if (count == 0)
			throw new IndexOutOfBoundsException();
		return data[count - 1];
	}

	/** Return the internal array. This is a dangerous method, since the array might
	 * change if the builder grows.
	 */
	public final char[] getData() {
		return data;
	}

	/** Copy to an array */
	public void copyTo(int start, int end, char[] dstData, int dstOffset) {
		// Indexes are raw array positions with no check against count, so reading up to capacity()
		// is possible.
		char[] sdata = data;
		while (start < end)
			dstData[dstOffset++] = sdata[start++];
	}

	/** Sets char at specified position */
	public void setCharAt(int index, char ch) {
		if (index >= 0 && count > index)
			data[index] = ch;
		else
			throw new IndexOutOfBoundsException();
	}

	public CharBuilder append(Object obj) {
		return append(String.valueOf(obj));
	}

	public CharBuilder append(CharBuilder other) {
		return append(other.data, 0, other.count);
	}

	public CharBuilder append(String str) {
		if (str == null)
			str = "null";
		int len = str.length();
		int newSize = count + len;
		int oldCount = this.count;
		int oldSize = data.length;
		// Uses <= and not <, so an append that would fill the array exactly still grows it.
		if (oldSize <= newSize)
			grow(newSize);
		str.getChars(0, len, data, oldCount);
		this.count = newSize;
		return this;
	}

	public CharBuilder append(String str, int offset, int len) {
		if (data.length <= len + count)
			grow(len + count);
		str.getChars(offset, offset + len, data, count);
		count += len;
		return this;
	}

	public CharBuilder append(char[] str) {
		return append(str, 0, str.length);
	}

	public CharBuilder append(char[] str, int offset, int len) {
		if (data.length < count + len)
			grow(count + len);
		System.arraycopy(str, offset, data, count, len);
		count += len;
		return this;
	}

	public final CharBuilder append(boolean b) {
		return append(String.valueOf(b));
	}

	public final CharBuilder append(char c) {
		if (data.length <= count)
			grow(count + 1);
		data[count++] = c;
		return this;
	}
	
	public CharBuilder append(int i) {
		// Handled as a literal because -Integer.MIN_VALUE overflows back to a negative number,
		// which the digit loop would not handle.
		if (i == Integer.MIN_VALUE)
			return append("-2147483648");
		int oldCount = count;
		// Reserves 16 slots, more than the 11 chars of the longest int.
		if (data.length <= oldCount + 16)
			grow(oldCount + 16);
		char[] cs = data;
		if (i < 0) {
			i = -i;
			cs[oldCount++] = '-';
		}
		else if (i == 0) {
			// Zero skips the digit loop, which writes nothing for 0.
			cs[count++] = '0';
			return this;
		}
		// digits are written in reverse order, then swapped into place
		int j = oldCount;
		while (i > 0) {
			cs[oldCount++] = (char) ('0' + (i % 10));
			i = i / 10;
		}
		// k is half the digit count, and each step swaps a pair of digits from the outside in. For
		// -305 on an empty builder, '-' goes at 0 and the digits 5,0,3 land at 1..3. Then
		// oldCount=4, j=1 and k=1, so cs[3] and cs[1] are swapped, giving "-305".
		int k = (oldCount - j) / 2;
		while (k > 0) {
			char c = cs[oldCount - k];
			cs[oldCount - k] = cs[j + k - 1];
			cs[j + k - 1] = c;
			k--;
		}
		count = oldCount;
		return this;
	}
	
	public CharBuilder append(long lng) {
		// Same overflow reason as for int: -Long.MIN_VALUE is still negative.
		if (lng == Long.MIN_VALUE)
			return append("-9223372036854775808");
		int oldCount = count;
		// The 32 reserved slots cover the 20 chars of the longest long.
		if (data.length < oldCount + 32)
			grow(oldCount + 32);
		char[] cs = data;
		if (lng < 0) {
			lng = -lng;
			cs[oldCount++] = '-';
		}
		else if (lng == 0) {
			cs[count++] = '0';
			return this;
		}
		// digits are written in reverse order, then swapped into place
		int j = oldCount;
		while (lng > 0) {
			cs[oldCount++] = (char) ('0' + (lng % 10));
			lng = lng / 10;
		}
		int k = (oldCount - j) / 2;
		while (k > 0) {
			char c = cs[oldCount - k];
			cs[oldCount - k] = cs[j + k - 1];
			cs[j + k - 1] = c;
			k--;
		}
		count = oldCount;
		return this;
	}
	
	public CharBuilder append(float f) {
		return append(String.valueOf(f));
	}
	public CharBuilder append(double d) {
		return append(String.valueOf(d));
	}
	
	/** Appends bytes, each taken as one char */
	public final CharBuilder append(byte[] bs, int offset, int cnt) {
		int oldCount = count;
		if (data.length < count + cnt)
			grow(count + cnt);
		char[] ds = data;
		while (cnt > 0) {
			ds[oldCount++] = (char) (bs[offset++] & 0xff);
			cnt--;
		}
		count = oldCount;
		return this;
	}
	
	public CharBuilder delete(int start, int end) {
		// An end past count is clamped. For example, on "abcdef", delete(1,3) copies "def" left to
		// positions 1..3, giving "adef" with count 4.
		if (start < 0 || end < start || count < start)
			throw new StringIndexOutOfBoundsException();
		if (count < end)
			end = count;
		int n = count - end;
		char[] adata = data;
		for (int i = 0; i < n; i++)
			adata[start + i] = adata[end + i];
		count -= (end - start);
		return this;
	}

	public CharBuilder deleteCharAt(int index) {
		if (index < 0 || count < index)
			throw new StringIndexOutOfBoundsException();
		// index == count is allowed and removes nothing.
		if (index == count)
			return this;
		int n = count - index - 1;
		char[] adata = data;
		for (int i = 0; i < n; i++)
			adata[index + i] = adata[index + i + 1];
		count--;
		return this;
	}

	public CharBuilder replace(int start, int end, String str) {
		if (start < 0 || end < start || count < start)
			throw new StringIndexOutOfBoundsException();
		int strLen = str.length();
		int oldCount = count;
		if (data.length < strLen + oldCount - (end - start))
			grow(strLen + oldCount - (end - start));
		char[] adata = data;
		// Moves the tail after end to its new start. A shorter replacement shifts left, copying
		// ascending; otherwise the tail shifts right, copying descending so overlapping chars are
		// read before being overwritten. On "abcdef", replace(1,2,"XYZ") moves "cdef" from 2..5 to
		// 4..7 and then writes XYZ at 1, giving "aXYZcdef".
		if (strLen < end - start)
			for (int i = 0, n = oldCount - end; i < n; i++)
				adata[start + strLen + i] = adata[end + i];
		else
			for (int i = oldCount - end - 1; i >= 0; i--)
				adata[start + strLen + i] = adata[end + i];
		str.getChars(0, strLen, adata, start);
		count = oldCount + strLen - (end - start);
		return this;
	}

	public CharBuilder replace(int start, int end, char[] str, int offset, int len) {
		if (start < 0 || end < start || count < start)
			throw new StringIndexOutOfBoundsException();
		int oldCount = count;
		if (data.length < len + oldCount - (end - start))
			grow(len + oldCount - (end - start));
		char[] dst = data;
		// Same tail move as the String version, sized by len instead of the string length.
		if (len < end - start)
			for (int i = 0, n = oldCount - end; i < n; i++)
				dst[start + len + i] = dst[end + i];
		else
			for (int i = oldCount - end - 1; i >= 0; i--)
				dst[start + len + i] = dst[end + i];
		System.arraycopy(str, offset, dst, start, len);
		count += len - (end - start);
		return this;
	}

	public String substring(int start) {
		if (count < start || start < 0)
			throw new StringIndexOutOfBoundsException();
		return new String(data, start, count - start);
	}

	public String substring(int start, int end) {
		if (count < start || start < 0 || end < start)
			throw new StringIndexOutOfBoundsException();
		return new String(data, start, end - start);
	}

	public CharBuilder insert(int index, String str) {
		if (str == null)
			str = "null";
		if (index < 0 || count < index)
			throw new StringIndexOutOfBoundsException();
		int len = str.length();
		if (data.length < count + len)
			grow(len + count);
		int n = count - index;
		char[] adata = data;
		// Copies from the last tail char backwards, because the destination overlaps the source
		// further right.
		for (int i = n - 1; i >= 0; i--)
			adata[index + len + i] = adata[index + i];
		str.getChars(0, len, adata, index);
		count += len;
		return this;
	}
	public CharBuilder insert(int index, char[] str, int offset, int len) {
		if (index < 0 || count < index)
			throw new StringIndexOutOfBoundsException();
		if (data.length < len + count)
			grow(len + count);
		int n = count - index;
		char[] adata = data;
		// Shifts the tail right by len, copying backwards for the same overlap reason as the
		// String insert.
		for (int i = n - 1; i >= 0; i--)
			adata[index + len + i] = adata[index + i];
		System.arraycopy(str, offset, adata, index, len);
		count += len;
		return this;
	}
	/**
	 * These overloads convert the value to a String and delegate, so a null Object is inserted as
	 * "null".
	 */
	public CharBuilder insert(int offset, Object obj) {
		return insert(offset, String.valueOf(obj));
	}
	public CharBuilder insert(int offset, char ch) {
		return insert(offset, String.valueOf(ch));
	}
	public CharBuilder insert(int offset, int i) {
		return insert(offset, String.valueOf(i));
	}
	public CharBuilder insert(int offset, long l) {
		return insert(offset, String.valueOf(l));
	}
	public CharBuilder insert(int offset, float f) {
		return insert(offset, String.valueOf(f));
	}
	public CharBuilder insert(int offset, double d) {
		return insert(offset, String.valueOf(d));
	}
	
	/** Return first location of ch. */
	public int indexOf(char ch) {
		// Delegates to the inherited search, which adds offset; offset is always 0 here, so the
		// result is a position in the array.
		return indexOf(ch, 0);
	}
	
	public Object clone() {
		// Starts from the default capacity; setLength grows the array when count exceeds it, and
		// only the used chars are copied.
		CharBuilder res = new CharBuilder();
		res.setLength(count);
		System.arraycopy(data, 0, res.data, 0, count);
		return res;
	}

	public String toString() {
		return new String(data, 0, count);
	}

	/** Return string and call onFlush() */
	public String drain() {
		// The string is built before onFlush() runs, so a subclass hook that clears the buffer
		// does not affect the returned value.
		String res = new String(data, 0, count);
		onFlush();
		return res;
	}

	/**
	 * Inner class that reads the enclosing builder's current data and count on every call. Chars
	 * appended after the stream is created are therefore still returned, and reset() ends the
	 * stream early.
	 */
	class CharBuilderInputStream extends InputStream {
		int position;
		
		CharBuilderInputStream() {
			position = 0;
		}

		public int read() {
			if (count <= position)
				return -1;
			// Only the low 8 bits of each char are returned, so chars above 255 lose their high
			// byte.
			return data[position++] & 0xff;
		}
	}

	/** Return an input stream, backed by this buffer */
	public InputStream getInputStream() {
		return new CharBuilderInputStream();
	}
}
