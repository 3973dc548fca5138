/*
 * Sets or queries the ring count. The constructor with a count builds a set frame, and the
 * constructor without one builds a query. Both store their bytes under CtdProtocol.DataKey and
 * share one reply handler, which matches the first field against getOrder and reports the second
 * field as the count.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 铃声设置
 */
public class CmdRingCount implements CtdCommand {
	private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();
	private OnCTDDataListener onCTDDataListener;
	
	/**
	 * 设置铃声次数
	 *
	 * @param ctdPwd 小脑控制台的密码
	 * @param count  铃声次数
	 */
	public CmdRingCount(String ctdPwd, int count) {
		// Count 5 with password 1234 gives 1234#<code>*05#, and count 12 gives *12.
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%02d#",
				ctdPwd, getOrder(), count).getBytes());
	}
	
	/**
	 * 获取铃声次数
	 *
	 * @param ctdPwd 小脑控制台的密码
	 */
	public CmdRingCount(String ctdPwd) {
		// Leaving out the '*' argument makes this a query for the current count.
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d#",
				ctdPwd, getOrder()).getBytes());
	}
	
	@Override
	public ConcurrentHashMap<String, Object> getSendMap() {
		return concurrentHashMap;
	}
	
	/**
	 * Replies to a set and to a query are handled alike: the second field is reported as the
	 * count, so the listener cannot tell which constructor made the request.
	 */
	@Override
	public int receiveAndCheck(byte[][] data) {
		if(data != null && data.length >= 2) {
			if(Integer.parseInt(new String(data[0])) == getOrder()) {
				if(onCTDDataListener != null) {
					onCTDDataListener.onCTDReceiveRingCount(Integer.parseInt(new String(data[1])));
				}
				return 0;
			}
		}
		return -1;
	}
	
	public CmdRingCount setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
		this.onCTDDataListener = onCTDDataListener;
		return this;
	}
	
	@Override
	public int getOrder() {
		return CtdCode.RingCount;
	}
	
	public interface OnCTDDataListener {
		/**
		 * 收到设置铃声次数请求
		 *
		 * @param count 铃声次数
		 */
		void onCTDReceiveRingCount(int count);
	}
	
	/**
	 * Nothing is cleared; it returns this.
	 */
	@Override
	public CtdCommand reset() {
		return this;
	}
}
