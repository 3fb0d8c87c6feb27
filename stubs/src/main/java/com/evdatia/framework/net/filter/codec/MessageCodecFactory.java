package com.evdatia.framework.net.filter.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stand-in for outside code (the evdatia network framework): the message codec. Each frame is a 4-byte length
 * followed by one Java-serialized message object.
 */
public class MessageCodecFactory {

	public void encode(final Object message, final DataOutputStream out) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final ObjectOutputStream objects = new ObjectOutputStream(bytes);
		objects.writeObject(message);
		objects.close();
		out.writeInt(bytes.size());
		bytes.writeTo(out);
	}

	public Object decode(final DataInputStream in) throws IOException, ClassNotFoundException {
		final byte[] frame = new byte[in.readInt()];
		in.readFully(frame);
		return new ObjectInputStream(new ByteArrayInputStream(frame)).readObject();
	}
}
