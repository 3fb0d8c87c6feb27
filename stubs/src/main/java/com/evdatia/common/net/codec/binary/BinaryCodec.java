package com.evdatia.common.net.codec.binary;

import java.io.DataInputStream;
import java.io.IOException;

/** Stand-in for outside code (the evdatia network library): binary frames, each a 4-byte length and its bytes. */
public class BinaryCodec {

	/** Reads one frame and returns its bytes. */
	public byte[] decode(final DataInputStream in) throws IOException {
		final byte[] frame = new byte[in.readInt()];
		in.readFully(frame);
		return frame;
	}
}
