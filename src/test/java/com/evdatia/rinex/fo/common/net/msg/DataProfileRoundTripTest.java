/*
 * Round-trip test, driven by reflection, for the binary data profiles of several protocol
 * generations. For each profile it finds every public write method that takes a record and a
 * buffer, and pairs it with the get method of the same name that reads from a ByteBuffer. It fills
 * a fresh record with distinct values through fill, writes it, and reads it back. It then demands
 * that no bytes are left in the buffer and that compare finds every read value equal to the
 * written one. A writer that throws UnsupportedOperationException is skipped.
 */
package com.evdatia.rinex.fo.common.net.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.common.net.msg.data.DataProfileBase;
import com.evdatia.rinex.fo.common.net.msg.data041400.DataProfileSysImpl041400;
import com.evdatia.rinex.fo.common.net.msg.data042000.DataProfileSysImpl042000;
import com.evdatia.rinex.fo.common.net.msg.data042000.DataProfileTpImpl042000;
import com.evdatia.rinex.fo.common.net.msg.data042002.DataProfileSysImpl042002;
import com.evdatia.rinex.fo.common.net.msg.data042002.DataProfileTsImpl042002;
import com.evdatia.rinex.fo.common.net.msg.data042200.DataProfileMt4Impl042200;
import com.evdatia.rinex.fo.common.net.msg.data042200.DataProfileSysImpl042200;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.Test;

/** Every record each profile writes into a buffer reads back with the same values. */
public class DataProfileRoundTripTest {

	/**
	 * Counter shared by all fill calls in a test, so no two fields get the same value and a reader
	 * that puts a value in the wrong field fails the comparison.
	 */
	private int seq;

	@Test
	public void everyProfileReadsBackWhatItWrites() throws Exception {
		DataProfileBase[] profiles = {new DataProfileSysImpl041400(), new DataProfileSysImpl042000(), new DataProfileTpImpl042000(),
				new DataProfileSysImpl042002(), new DataProfileTsImpl042002(), new DataProfileSysImpl042200(), new DataProfileMt4Impl042200()};
		for (DataProfileBase profile : profiles) {
			int pairs = 0;
			for (Method write : profile.getClass().getMethods()) {
				Class<?>[] p = write.getParameterTypes();
				// Only writers with exactly two parameters whose first is not an array are paired.
				if (!write.getName().startsWith("write") || p.length != 2 || p[0].isArray()) {
					continue;
				}
				// the 04.14.00 base names the token writer "writel..."
				String name = write.getName().substring(5).replaceFirst("^lQuote", "Quote");
				// getMethod throws NoSuchMethodException when a writer has no matching reader,
				// which fails the test.
				Method read = profile.getClass().getMethod("get" + name, ByteBuffer.class);
				Object vo = fill(p[0]);
				// A write past 8192 bytes throws inside invoke, and its cause is not
				// UnsupportedOperationException, so the assert below fails.
				ByteBuffer buf = ByteBuffer.allocate(8192);
				try {
					write.invoke(profile, vo, buf);
				} catch (InvocationTargetException e) {
					assertTrue(e.getCause() instanceof UnsupportedOperationException);
					continue;
				}
				// flip makes the written bytes readable from position 0, so the reader starts
				// where the writer did.
				buf.flip();
				Object back = read.invoke(profile, buf);
				assertEquals(profile.getClass().getSimpleName() + "." + write.getName() + " leaves bytes", 0, buf.remaining());
				compare(profile.getClass().getSimpleName() + "." + write.getName(), vo, back);
				pairs++;
			}
			// Each profile must round-trip more than 3 pairs, so a profile whose writers are
			// nearly all skipped fails.
			assertTrue(pairs > 3);
		}
	}

	/** A record with a distinct value in every field it can set. */
	private Object fill(final Class<?> type) throws Exception {
		Object vo = type.newInstance();
		for (Method m : type.getMethods()) {
			if (!m.getName().startsWith("set") || m.getParameterTypes().length != 1) {
				continue;
			}
			Class<?> t = m.getParameterTypes()[0];
			int n = ++seq;
			// Example: with seq at 6, a BigDecimal setter gets 7.25 and a String setter gets its
			// own name plus 7 (setCont gives Cont7); Booleans alternate with odd and even n; a
			// type not listed here stays unset.
			Object v = t == String.class ? m.getName().substring(3) + n : t == BigDecimal.class ? new BigDecimal(n + ".25")
					: t == Short.class ? Short.valueOf((short) n) : t == Integer.class ? Integer.valueOf(n * 1000)
					: t == Long.class ? Long.valueOf(n * 100000L) : t == Boolean.class ? Boolean.valueOf(n % 2 == 0)
					: t == Date.class ? new Date(n * 86400123L) : t == byte[].class ? ("b" + n).getBytes(StandardCharsets.UTF_8) : null;
			if (v != null) {
				m.invoke(vo, v);
			}
		}
		return vo;
	}

	/** Every value the reader set equals the one written. */
	private static void compare(final String where, final Object vo, final Object back) throws Exception {
		for (Method g : vo.getClass().getMethods()) {
			// Getters declared on Object, such as getClass, are skipped.
			if (!g.getName().startsWith("get") || g.getParameterTypes().length != 0 || g.getDeclaringClass() == Object.class) {
				continue;
			}
			Object got = g.invoke(back);
			if (got instanceof byte[]) {
				assertArrayEquals(where + " " + g.getName(), (byte[]) g.invoke(vo), (byte[]) got);
			} else if (got != null && !got.getClass().isArray()) {
				assertEquals(where + " " + g.getName(), g.invoke(vo), got);
			}
		}
	}
}
