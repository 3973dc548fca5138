/*
 * Carries the remote-control siren command in both directions. One constructor builds a bare
 * request, and the other builds a response that carries an on/off flag; each stores the framed
 * bytes under CtdProtocol.DataKey for getSendMap. receiveAndCheck accepts a reply whose first
 * field equals getOrder and reports the second field to the listener as a boolean.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 遥控器鸣笛
 */
public class CmdRemoteSiren implements CtdCommand {
	private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();
	private OnCTDDataListener onCTDDataListener;
	
	/**
	 * 响应遥控器鸣笛请求
	 *
	 * @param ctdPwd 小脑控制台的密码
	 * @param sirenOpen   是否响铃
	 */
	public CmdRemoteSiren(String ctdPwd, boolean sirenOpen) {
		// The flag is sent as one digit: password 1234 with sirenOpen true gives 1234#<code>*1#,
		// and with false gives 1234#<code>*0#.
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%d#",
				ctdPwd, getOrder(), sirenOpen ? 1 : 0).getBytes());
	}
	
	/**
	 * 请求遥控器鸣笛
	 *
	 * @param ctdPwd 小脑控制台的密码
	 */
	public CmdRemoteSiren(String ctdPwd) {
		// Builds the same frame without the '*' argument, which asks the other side to sound the
		// siren.
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d#",
				ctdPwd, getOrder()).getBytes());
	}
	
	@Override
	public ConcurrentHashMap<String, Object> getSendMap() {
		return concurrentHashMap;
	}
	
	/**
	 * Any nonzero second field, not only 1, is reported as siren on. A reply with fewer than two
	 * fields, or with another code, returns -1 without calling the listener.
	 */
	@Override
	public int receiveAndCheck(byte[][] data) {
		if(data != null && data.length >= 2) {
			if(Integer.parseInt(new String(data[0])) == getOrder()) {
				if(onCTDDataListener != null) {
					onCTDDataListener.onCTDRemoteSiren(Integer.parseInt(new String(data[1])) != 0);
				}
				return 0;
			}
		}
		return -1;
	}
	
	/**
	 * Returns this for chaining; if no listener is set, a matching reply still returns 0.
	 */
	public CmdRemoteSiren setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
		this.onCTDDataListener = onCTDDataListener;
		return this;
	}
	
	@Override
	public int getOrder() {
		return CtdCode.RemoteSiren;
	}
	
	public interface OnCTDDataListener {
		/**
		 * 遥控器响铃请求
		 *
		 * @param sirenOpen 是否响铃
		 */
		void onCTDRemoteSiren(boolean sirenOpen);
	}
	
	@Override
	public CtdCommand reset() {
		return this;
	}
}
