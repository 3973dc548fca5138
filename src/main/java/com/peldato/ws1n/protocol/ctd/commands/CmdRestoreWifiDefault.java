/*
 * Builds the request that restores the WiFi settings to their defaults and recognises the
 * acknowledgement. The frame carries only the password and getOrder. receiveAndCheck needs one
 * field equal to that code and then calls the listener with no data.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reply carries no payload, so only its code is checked.
 */
public class CmdRestoreWifiDefault implements CtdCommand {
	private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();
	private OnCTDDataListener onCTDDataListener;
	
	/**
	 * 请求恢复WIFI到默认设置
	 *
	 * @param ctdPwd 小脑控制台的密码
	 */
	public CmdRestoreWifiDefault(String ctdPwd) {
		// Password 1234 gives 1234#<code>#.
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d#",
				ctdPwd, getOrder()).getBytes());
	}
	
	@Override
	public ConcurrentHashMap<String, Object> getSendMap() {
		return concurrentHashMap;
	}
	
	/**
	 * Returns 0 for a matching code even when no listener is set. A null or empty array returns
	 * -1, and a non-numeric code throws NumberFormatException.
	 */
	@Override
	public int receiveAndCheck(byte[][] data) {
		if(data != null && data.length >= 1) {
			if(Integer.parseInt(new String(data[0])) == getOrder()) {
				if(onCTDDataListener != null) {
					onCTDDataListener.onCTDReceiveRestoreWifiDefault();
				}
				return 0;
			}
		}
		return -1;
	}
	
	public CmdRestoreWifiDefault setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
		this.onCTDDataListener = onCTDDataListener;
		return this;
	}
	
	@Override
	public int getOrder() {
		return CtdCode.RestoreWifiDefault;
	}
	
	public interface OnCTDDataListener {
		/**
		 * 收到恢复WIFI到默认设置请求
		 */
		void onCTDReceiveRestoreWifiDefault();
	}
	
	/**
	 * Has no per-request state, so it returns the same instance.
	 */
	@Override
	public CtdCommand reset() {
		return this;
	}
}
