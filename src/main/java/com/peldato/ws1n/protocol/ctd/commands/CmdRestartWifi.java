/*
 * Builds the request to restart the WiFi module and recognises its acknowledgement; the request
 * takes no arguments. receiveAndCheck needs only one field, and when that field equals getOrder it
 * notifies the listener with no data.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 重启WIFI模块
 */
public class CmdRestartWifi implements CtdCommand {
	private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();
	private OnCTDDataListener onCTDDataListener;
	
	/**
	 * 重新启动WIFI模块请求
	 *
	 * @param ctdPwd 小脑控制台的密码
	 */
	public CmdRestartWifi(String ctdPwd) {
		// Password 1234 gives 1234#<code>#.
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d#",
				ctdPwd, getOrder()).getBytes());
	}
	
	@Override
	public ConcurrentHashMap<String, Object> getSendMap() {
		return concurrentHashMap;
	}
	
	/**
	 * Extra fields after the code are ignored. A null or empty array returns -1, and a non-numeric
	 * code throws NumberFormatException.
	 */
	@Override
	public int receiveAndCheck(byte[][] data) {
		if(data != null && data.length >= 1) {
			if(Integer.parseInt(new String(data[0])) == getOrder()) {
				if(onCTDDataListener != null) {
					onCTDDataListener.onCTDReceiveRestartWifi();
				}
				return 0;
			}
		}
		return -1;
	}
	
	public CmdRestartWifi setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
		this.onCTDDataListener = onCTDDataListener;
		return this;
	}
	
	@Override
	public int getOrder() {
		return CtdCode.RestartWifi;
	}
	
	public interface OnCTDDataListener {
		/**
		 * 收到重新启动WIFI模块请求
		 */
		void onCTDReceiveRestartWifi();
	}
	
	/**
	 * Has no state to reset, so it returns this.
	 */
	@Override
	public CtdCommand reset() {
		return this;
	}
}
