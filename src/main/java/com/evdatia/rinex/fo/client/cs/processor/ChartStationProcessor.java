/*
 * Routes incoming chart station messages into one queue per key, where the key comes from the
 * message ID and, for archived historic data, its time scale code. A single worker thread polls
 * the queues every 10 ms and handles at most one message per ready key on each pass. A key is
 * ready when its wait set in waitingBits is empty, and handling a message clears its own key as a
 * bit from every wait set. This is how login, then the init-end acknowledgement, and then the
 * connection-ready event are forced into order. A timer sends a heartbeat through the connection
 * every 10 seconds.
 */
package com.evdatia.rinex.fo.client.cs.processor;

import com.evdatia.common.io.buffer.codec.ByteBufferCodec;
import com.evdatia.common.queue.MessageQueue;
import com.evdatia.rinex.chart.common.msg.ce.CeArchivedHistoricDataResMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeArchivedTickDataResMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeGetFrozenHistoricDataResMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeGetInitHistoricDataResMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeInitDataEndAckMsg;
import com.evdatia.rinex.chart.common.msg.ce.CeLoginResMsg;
import com.evdatia.rinex.fo.client.cs.listener.ChartStationListener;
import com.evdatia.rinex.fo.client.cs.service.TickDataStore;
import com.evdatia.rinex.fo.client.cs.service.ChartConnection;
import com.evdatia.rinex.fo.client.cs.data.general.FrozenHistoricData;
import com.evdatia.rinex.fo.client.cs.util.codec.historic.FrozenHistoricDataCodec;
import com.evdatia.rinex.fo.client.cs.vo.TickDataVo;
import com.evdatia.rinex.fo.common.msg.BaseMsg1;
import com.evdatia.rinex.fo.common.msg.session.HeartbeatResMsg;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Processes chart station messages in per-key queues.
 *
 */
public class ChartStationProcessor implements ChartStationListener {

	private static final Log log = LogFactory.getLog(ChartStationProcessor.class);

	/**
	 * Queue keys, which also serve as the bit indices stored in wait sets; KEY_NONE marks a
	 * message that gets no queue.
	 */
	private final static int
		KEY_NONE = -1,
		KEY_LOGIN = 0,
		KEY_ARCHIVED_TICK = 10,
		KEY_TIMESCALE_NULL = 11,
		KEY_M01 = 12,
		KEY_M05 = 13,
		KEY_M15 = 14,
		KEY_M30 = 15,
		KEY_H01 = 16,
		KEY_H02 = 17,
		KEY_H04 = 18,
		KEY_H08 = 19,
		KEY_D01 = 20,
		KEY_W01 = 21,
		KEY_MN1 = 22,
		KEY_INIT_END = 30,
		KEY_INIT_HISTORIC = 31,
		KEY_FROZEN_HISTORIC = 40,
		KEY_CONNECTION = 888,
		KEY_HEARTBEAT_RES = 9999;
	
	/**
	 * Created once by getInstance and never replaced, so the connection passed to later calls is
	 * ignored.
	 */
	private static ChartStationProcessor instance;
	
	/**
	 * Guards the bit sets, waitingBits and reconnectRequested; the worker thread holds it for a
	 * whole pass, so enqueue blocks until the pass ends.
	 */
	private final Object lock = new Object();
	/**
	 * Keys whose queue the worker may poll; bits are set on a key's first message and cleared only
	 * by reset.
	 */
	private final BitSet pendingKeys = new BitSet();
	/**
	 * Keys whose queue already exists, so later messages for the same key reuse it instead of
	 * replacing it.
	 */
	private final BitSet preparedKeys = new BitSet();
	/**
	 * Makes the connection-ready event fire once per reset rather than on every pass.
	 */
	private boolean reconnectRequested = false;
	private final Map<Integer, MessageQueue> queues = new ConcurrentHashMap<Integer, MessageQueue>();
	/**
	 * Maps a key to the bits it waits for; a key with no entry counts as ready.
	 */
	private final Map<Integer, BitSet> waitingBits = new HashMap<Integer, BitSet>();
	private final ChartConnection connection;
	private TickDataStore tickDataStore = TickDataStore.getInstance();

	/**
	 * Starts the worker thread and the heartbeat timer (first run after 10 s, then every 10 s).
	 * Both keep running for the life of the process.
	 */
	private ChartStationProcessor(ChartConnection connection) {
		super();
		this.connection = connection;
		this.clearBitSets();
		// start the processor to handle the messages
		Thread processorThread = new Thread(new QueueProcessor());
		processorThread.setName("ChartStationProcessor-InternalDefaultProcessor");
		processorThread.start();
		// start heartbeat
		Timer t = new Timer("ChartStationProcessor-HeartbeatSender");
		t.scheduleAtFixedRate(new HeartbeatTask(), 10000, 10000);
	}
	
	public synchronized static ChartStationProcessor getInstance(
			ChartConnection connection) {
		if (instance == null) {
			instance = new ChartStationProcessor(connection);
		}
		return instance;
	}

	private void clearBitSets() {
		this.preparedKeys.clear();
		this.pendingKeys.clear();
	}

	/**
	 * Reset the waiting bits.
	 */
	public void reset(boolean reconnect) {
		synchronized (lock) {
			reconnectRequested = false;
			preparedKeys.clear();
			pendingKeys.clear();
			waitingBits.clear();
			setWaitBit(KEY_INIT_END, KEY_LOGIN);
			setWaitBit(KEY_CONNECTION, KEY_INIT_END);
		}
	}

	/**
	 * Adds bit to the wait set of key, creating the set on first use; calling it twice with the
	 * same pair changes nothing.
	 */
	public final void setWaitBit(int key, int bit) {
		synchronized (lock) {
			BitSet bitSet = this.waitingBits.get(key);
			if (bitSet == null) {
				bitSet = new BitSet();
			}
			bitSet.set(bit);
			this.waitingBits.put(key, bitSet);
		}
	}

	public final boolean isReady(int key) {
		synchronized (lock) {
			BitSet bitSet = this.waitingBits.get(key);
			if (bitSet != null) {
				return bitSet.isEmpty();
			}
			return true;
		}
	}
	
	/**
	 * Clears the bit from every key's wait set. For example, after reset, clearWaitBit(0) empties
	 * key 30's set, so queued init-end messages become processable on the next pass.
	 */
	public final void clearWaitBit(int bit) {
		synchronized (lock) {
			Set<Integer> keySet = this.waitingBits.keySet();
			for (Integer key : keySet) {
				BitSet bitSet = this.waitingBits.get(key);
				if (bitSet != null) {
					bitSet.clear(bit);
				}
			}
		}
	}

    /**
     * Append a message in the specified queue
     * @param msg message
     */
	public final void enqueue(BaseMsg1 msg) {
		synchronized (lock) {
			int key = this.toKey(msg);
			if (key != KEY_NONE && !this.preparedKeys.get(key)) {
				// the queue for this key is not prepared,
				// so create the queue and set it up
				MessageQueue queue = new MessageQueue();
				this.queues.put(key, queue);
				this.preparedKeys.set(key);
				this.pendingKeys.set(key);
			}
			MessageQueue queue = this.queues.get(key);
			if (queue != null) {
				queue.add(msg);
				if (log.isDebugEnabled()) {
					log.debug("Message [" + msg + "] is enqueued. Queue size: " + queue.size());
				}
				if (log.isTraceEnabled()) {
					log.trace("Number of queues of all different keys: " + this.queues.size());
				}
				if (queue.size() > 50)
					log.info(" [" + key + "] queue size: " + queue.size());
			} else {
				log.warn("Queue for [" + key + "] is not prepared.");
			}
		}
	}

	/**
	 * Determine the key for the message in order to correctly decide which queue to append
	 * @param msg message for determine the queue  
	 * @return the identified queue key
	 */
	private int toKey(BaseMsg1 msg) {
		int key = KEY_NONE;
		switch (msg.getId()) {
		case 19102:
			key = KEY_LOGIN;
			break;
		case 19002:
			key = KEY_ARCHIVED_TICK;
			break;
		case 19006:
			key = KEY_INIT_END;
			break;
		case 19012:
			key = KEY_INIT_HISTORIC;
			break;
		case 10022:
			key = KEY_HEARTBEAT_RES;
			break;
		case 19004:
			// For ID 19004 the message must be a CeArchivedHistoricDataResMsg, or the cast throws.
			// A null code gets its own queue. Any non-null code not listed here leaves the key as
			// KEY_NONE.
			String scaleCode = ((CeArchivedHistoricDataResMsg) msg).getTimeScaleCode();
			if (scaleCode == null)
				key = KEY_TIMESCALE_NULL;
			else if ("M01".equals(scaleCode))
				key = KEY_M01;
			else if ("M05".equals(scaleCode))
				key = KEY_M05;
			else if ("M15".equals(scaleCode))
				key = KEY_M15;
			else if ("M30".equals(scaleCode))
				key = KEY_M30;
			else if ("H01".equals(scaleCode))
				key = KEY_H01;
			else if ("H02".equals(scaleCode))
				key = KEY_H02;
			else if ("H04".equals(scaleCode))
				key = KEY_H04;
			else if ("H08".equals(scaleCode))
				key = KEY_H08;
			else if ("D01".equals(scaleCode))
				key = KEY_D01;
			else if ("W01".equals(scaleCode))
				key = KEY_W01;
			else if ("MN1".equals(scaleCode))
				key = KEY_MN1;
			break;
		case 19022:
			key = KEY_FROZEN_HISTORIC;
			break;
		default:
			log.warn("Not handled message ID: " + msg.getId());
		}
		if (log.isTraceEnabled()) {
			log.trace("Message ID: " + msg.getId() + "-> Key: " + key + ".");
		}
		return key;
	}
	
	/**
	 * Calls reconnect only when the connection reports itself lost, and logs any failure instead
	 * of throwing it.
	 */
	private class ConnectionMonitor implements Runnable {

		@Override
		public void run() {
			try {
				if (connection.isConnectionLost()) {
					connection.reconnect();
				}
			} catch (Exception e) {
				log.error("Error in check the connection in connection monitor.", e);
			}
		}
		
	}
	
	/**
	 * Queue processor.
	 * It is responsible for the message queue processing as the worker thread.
	 *
	 */
	private class QueueProcessor implements Runnable {

		/**
		 * Takes the next message of each queue whose key is ready and pending,
		 * then processes it according to its message ID.
		 */
		@Override
		public void run() {
			// Runs forever: each pass locks, walks all queue keys, then sleeps 10 ms outside the
			// lock so enqueue can get in.
			while (true) {
				try {
					synchronized (lock) {
						Set<Integer> queueKeys = queues.keySet();
						for (Integer key : queueKeys) {
							// Checked inside the key loop, so nothing fires while no queue exists.
							// Before the first reset, CONNECTION has no wait set and counts as
							// ready at once.
							if (isReady(KEY_CONNECTION) && !reconnectRequested) {
								connection.fireEvent(2);
								reconnectRequested = true;
							}
							if (isReady(key) && pendingKeys.get(key)) {
								MessageQueue queue = queues.get(key);
								if (queue != null && !queue.isEmpty()) {
									BaseMsg1 msg = (BaseMsg1) queue.poll();
									if (msg != null) {
										// A failing message, such as one with a bad cast, is
										// logged and dropped, and the other keys are still served
										// in the same pass.
										try {
											switch (msg.getId()) {
											case 19102:
												CeLoginResMsg clr = (CeLoginResMsg) msg;
												clearWaitBit(KEY_LOGIN);
												if (log.isTraceEnabled()) {
													log.trace("Processed CE_LOGIN_RES: " + clr);
												}
												break;
											case 19002:
												CeArchivedTickDataResMsg catr = (CeArchivedTickDataResMsg) msg;
												storeTickData(catr);
												clearWaitBit(KEY_ARCHIVED_TICK);
												connection.fireEvent(210);
												if (log.isTraceEnabled()) {
													log.trace("Processing CE_ARCHIVED_TICK_DATA_RES: " + catr);
												}
												break;
											case 19006:
												CeInitDataEndAckMsg cidea = (CeInitDataEndAckMsg) msg;
												// Clearing INIT_END empties CONNECTION's wait set
												// after a reset, so the connection-ready event fires
												// on this same pass or the next.
												clearWaitBit(KEY_INIT_END);
												connection.fireEvent(232);
												connection.fireEvent(220);
												if (log.isTraceEnabled()) {
													log.trace("Processed CE_INIT_DATA_END_ACK: " + cidea);
													log.trace("Initialization is READY and all observers notified.");
												}
												break;
											case 19012:
												CeGetInitHistoricDataResMsg giidr = (CeGetInitHistoricDataResMsg) msg;
												connection.handleInitHistoric(giidr);
												if (log.isTraceEnabled()) {
													log.trace("Processed CE_GET_INIT_HISTORIC_DATA_RES: " + giidr);
												}
												break;
											case 10022:
												HeartbeatResMsg hbr = (HeartbeatResMsg) msg;
												connection.handleHeartbeat(hbr);
												if (log.isTraceEnabled()) {
													log.trace("Processed CM_HEARTBEAT_RES: " + hbr);
												}
												break;
											case 19022:
												CeGetFrozenHistoricDataResMsg cgfdr = (CeGetFrozenHistoricDataResMsg) msg;
												handleFrozenHistoric(cgfdr);
												// NO clearWaitBit for frozen data
												if (log.isTraceEnabled()) {
													log.trace("Processed CE_GET_FROZEN_HISTORIC_DATA_RES: " + cgfdr);
												}
												break;
											default:
												log.warn("Not handled message ID: " + msg.getId());
											}
										} catch (Exception e) {
											log.error(e, e);
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					log.error(e, e);
				}
				// An interrupt is swallowed, so the worker thread cannot be stopped this way.
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
		}
		
		/**
		 * Decodes consecutive records (rate code, bid, ask, time) until the buffer is used up, and
		 * groups them by rate code in arrival order. Each group is stored in one call. A decode
		 * error part way through is logged, and nothing from that message is stored, because
		 * storing only starts after the loop.
		 */
		private void storeTickData(CeArchivedTickDataResMsg msg) {
			try {
				ByteBuffer buffer = ByteBuffer.wrap(msg.getData());
				Map<String, List<TickDataVo>> map = new HashMap<String, List<TickDataVo>>(0);
				while (buffer.remaining() > 0) {
					TickDataVo tickDataVo = new TickDataVo();
					tickDataVo.setRateCode(ByteBufferCodec.readString(buffer));
					tickDataVo.setBid(ByteBufferCodec.readPrice(buffer));
					tickDataVo.setAsk(ByteBufferCodec.readPrice(buffer));
					tickDataVo.setLastUpdateTime(ByteBufferCodec.readTime(buffer));
					List<TickDataVo> tickList = map.get(tickDataVo.getRateCode());
					if (tickList == null) {
						tickList = new ArrayList<TickDataVo>(0);
						map.put(tickDataVo.getRateCode(), tickList);
					}
					tickList.add(tickDataVo);
				}
				Set<String> rateCodes = map.keySet();
				for (String rateCode : rateCodes) {
					tickDataStore.storeTicks(rateCode, map.get(rateCode));
				}
			} catch (Exception e) {
				log.error(e, e);
			}
		}

		/**
		 * A null or empty payload is only logged. Decode or handler exceptions reach the caller's
		 * per-message catch.
		 */
		private void handleFrozenHistoric(CeGetFrozenHistoricDataResMsg msg) throws Exception {
			byte[] persistentData = msg.getPersistentData();
			if (persistentData != null && persistentData.length > 0) {
				ByteBuffer buffer = ByteBuffer.wrap(persistentData);
				FrozenHistoricData frozen = new FrozenHistoricData(msg.getAckNum());
				FrozenHistoricDataCodec.decode(buffer, frozen);
				connection.handleFrozenHistoricData(frozen);
			} else {
				log.warn("The frozen historic data crawled[id=" + msg.getAckNum() + ", requested frozen record time=" + msg.getFrozenRecordTime() + "] is EMPTY.");
			}
		}

	}
	
	/**
	 * Scheduled by the constructor; the thread running it is created by Timer without the daemon
	 * flag.
	 */
	private class HeartbeatTask extends TimerTask {
		public void run() {
			connection.sendHeartbeat();
		}
	}
}
