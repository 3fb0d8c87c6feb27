/*
 * Tests of CharSlice over a region of a larger char array. Indexes, searches and comparisons count
 * from the region's start, and characters outside the region are never seen.
 */
package com.calnodor.chars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Reading a region of a char array through CharSlice. */
public class CharSliceTest {

	/**
	 * The offset and count choose the region inside the whole string's characters.
	 */
	private static CharSlice slice(String all, int offset, int count) {
		return new CharSlice(all.toCharArray(), offset, count);
	}

	@Test
	public void readsComparesAndSearchesTheRegionOnly() {
		// Offset 2 makes slice index 3 the array's index 5. The 'x' characters lie outside the
		// region, so indexOf('x') gives -1.
		CharSlice s = slice("xxEUR/USDxx", 2, 7);
		assertEquals("EUR/USD", s.toString());
		assertEquals('/', s.charAt(3));
		assertEquals(3, s.indexOf('/'));
		assertEquals(4, s.indexOf("USD"));
		assertEquals(-1, s.indexOf('x'));
		assertEquals(6, s.lastIndexOf('D'));
		assertEquals("USD", s.substring(4));
		assertTrue(s.equals("EUR/USD"));
		assertTrue(s.equalsIgnoreCase("eur/usd"));
		assertTrue(s.startsWith("EUR") && s.endsWith("USD"));
		assertTrue(s.equalsSlice(slice("EUR/USD", 0, 7)));
		// The trailing "xx" is in the array but outside the region, so the contents differ.
		assertFalse(s.contentEquals("EUR/USDxx"));
	}

	@Test
	public void matchesRegionsOfSlicesThatDoNotStartTheArray() {
		CharSlice s = slice("--GBPJPY", 2, 6);
		// Slice position 3 holds "JPY", and so does position 3 of "USDJPY".
		assertTrue(s.regionMatches(3, "USDJPY", 3, 3));
		assertFalse(s.regionMatches(0, "JPY", 0, 3));
		assertTrue(s.regionMatches(0, slice("..GBP", 2, 3), 0, 3));
		assertTrue(s.regionMatchesIgnoreCase(3, slice("..jpy", 2, 3), 0, 3));
		// From position 4 only two characters remain, so a length of 3 cannot match.
		assertFalse(s.regionMatches(4, "JPY", 0, 3));
	}

	@Test(expected = IndexOutOfBoundsException.class)
	public void refusesACharOutsideTheRegion() {
		// The region "bc" has count 2, so index 2 is refused even though the array holds 'd'
		// there.
		slice("abcdef", 1, 2).charAt(2);
	}
}
