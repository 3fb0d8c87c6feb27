package com.evdatia.common.net.codec.message;

import com.evdatia.rinex.chart.common.msg.ce.CeArchivedHistoricDataResMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeArchivedTickDataReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeArchivedTickDataResMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeGetFrozenHistoricDataReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeGetFrozenHistoricDataResMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeGetInitHistoricDataReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeGetInitHistoricDataResMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeInitDataEndAckMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeInitDataEndSynMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeLoginReqMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeLoginResMsg;
import com.evdatia.rinex.fo.common.msg.BaseMsg1;
import com.evdatia.rinex.fo.common.msg.session.HeartbeatReqMsg;
import com.evdatia.rinex.fo.common.msg.session.HeartbeatResMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for outside code (the evdatia network library): the frames of the chart engine's binary socket. A frame
 * is a 4-byte length and the message: its 4-byte id, then its fields.
 */
public class MessageCodec {

	/** Writes the message, as its buffer holds it, in one frame. */
	public void encode(final ByteBuffer message, final DataOutputStream out) throws IOException {
		final ByteBuffer body = message.duplicate();
		final byte[] bytes = new byte[body.remaining()];
		body.get(bytes);
		out.writeInt(bytes.length);
		out.write(bytes);
		out.flush();
	}

	/** Reads one frame and the message in it; an id the protocol does not know gives an IOException. */
	public BaseMsg1 decode(final DataInputStream in) throws IOException {
		final byte[] frame = new byte[in.readInt()];
		in.readFully(frame);
		final ByteBuffer body = ByteBuffer.wrap(frame);
		final int id = body.getInt();
		switch (id) {
		case CeLoginReqMsg.ID:
			return new CeLoginReqMsg(body);
		case CeLoginResMsg.ID:
			return new CeLoginResMsg(body);
		case CeArchivedTickDataReqMsg.ID:
			return new CeArchivedTickDataReqMsg(body);
		case CeArchivedTickDataResMsg.ID:
			return new CeArchivedTickDataResMsg(body);
		case CeArchivedHistoricDataResMsg.ID:
			return new CeArchivedHistoricDataResMsg(body);
		case CeInitDataEndSynMsg.ID:
			return new CeInitDataEndSynMsg(body);
		case CeInitDataEndAckMsg.ID:
			return new CeInitDataEndAckMsg(body);
		case CeGetInitHistoricDataReqMsg.ID:
			return new CeGetInitHistoricDataReqMsg(body);
		case CeGetInitHistoricDataResMsg.ID:
			return new CeGetInitHistoricDataResMsg(body);
		case CeGetFrozenHistoricDataReqMsg.ID:
			return new CeGetFrozenHistoricDataReqMsg(body);
		case CeGetFrozenHistoricDataResMsg.ID:
			return new CeGetFrozenHistoricDataResMsg(body);
		case HeartbeatReqMsg.ID:
			return new HeartbeatReqMsg(body);
		case HeartbeatResMsg.ID:
			return new HeartbeatResMsg(body);
		default:
			throw new IOException("Unknown message id " + id);
		}
	}
}
