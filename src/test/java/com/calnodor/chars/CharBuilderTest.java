/*
 * Tests of CharBuilder that append values of several types and edit the text in place. They also
 * build from part of a string, grow past the starting capacity and check that indexes outside the
 * text throw.
 */
package com.calnodor.chars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Building text with CharBuilder. */
public class CharBuilderTest {

	@Test
	public void buildsTextWithAppendInsertDeleteAndSetLength() {
		CharBuilder b = new CharBuilder();
		b.append("rate ").append(-1205).append(' ').append(9876543210L).append(' ')
				.append(true).append(' ').append(new char[] { 'x', 'y' }).append(' ').append(0);
		assertEquals("rate -1205 9876543210 true xy 0", b.toString());

		// Traced: inserting "EUR " at 5 gives "rate EUR -1205…", deleting 0 to 5 drops "rate ",
		// and replacing 0 to 3 swaps "EUR" for "USD".
		b.insert(5, "EUR ").delete(0, 5).replace(0, 3, "USD");
		assertEquals("USD -1205 9876543210 true xy 0", b.toString());

		b.setLength(3);
		// drain returns the text, and the next assertion shows the length is still 3 afterwards.
		assertEquals("USD", b.drain());
		assertEquals(3, b.length());
	}

	@Test
	public void copiesOnlyTheRequestedPartOfAString() {
		CharBuilder b = new CharBuilder("GBPUSD", 3, 6);
		assertEquals("USD", b.toString());
		assertEquals(3, b.length());
	}

	@Test
	public void growsPastItsCapacityAndKeepsItsContent() {
		CharBuilder b = new CharBuilder(1);
		// A requested capacity of 1 is reported as 64, so the loop of 100 numbers (190 digits)
		// must grow the buffer several times.
		assertEquals(64, b.capacity());
		StringBuilder expected = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			b.append(i);
			expected.append(i);
		}
		assertEquals(expected.toString(), b.toString());
		// The most negative int and long have no positive counterpart of the same type, so their
		// digits are checked against string concatenation.
		assertEquals(Integer.MIN_VALUE + "" + Long.MIN_VALUE,
				new CharBuilder().append(Integer.MIN_VALUE).append(Long.MIN_VALUE).toString());
	}

	@Test
	public void refusesIndexesOutsideTheText() {
		CharBuilder b = new CharBuilder("abc");
		try {
			b.charAt(3);
			fail("charAt past the end");
		} catch (IndexOutOfBoundsException expected) {
		}
		try {
			// The text has three characters, so index 4 lies past its end.
			b.insert(4, "x");
			fail("insert past the end");
		} catch (StringIndexOutOfBoundsException expected) {
		}
		try {
			b.setLength(-1);
			fail("negative length");
		} catch (IndexOutOfBoundsException expected) {
		}
	}
}
