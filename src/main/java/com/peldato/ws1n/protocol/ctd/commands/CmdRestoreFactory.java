/*
 * Builds the factory-reset request and recognises its acknowledgement. Unlike the neighbouring
 * commands, the frame puts a fixed long literal in the code position instead of getOrder.
 * receiveAndCheck compares the reply's first field with that same literal using Long.parseLong,
 * while getOrder still returns CtdCode.IntRestoreFactory.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 恢复出厂设置
 */
public class CmdRestoreFactory implements CtdCommand {
	private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();
	private OnCTDDataListener onCTDDataListener;
	
	/**
	 * 恢复出厂设置请求
	 *
	 * @param ctdPwd 小脑控制台的密码
	 */
	public CmdRestoreFactory(String ctdPwd) {
		// The literal exceeds the int range, so it is formatted from a long; the frame is the
		// password, '#', the literal and '#'.
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d#",
				ctdPwd, 95175308246L).getBytes());
	}
	
	@Override
	public ConcurrentHashMap<String, Object> getSendMap() {
		return concurrentHashMap;
	}
	
	@Override
	public int receiveAndCheck(byte[][] data) {
		if(data != null && data.length >= 1) {
			// Long.parseLong is used because the literal does not fit in an int, and
			// Integer.parseInt would throw NumberFormatException on it.
			if(Long.parseLong(new String(data[0])) == 95175308246L) {
				if(onCTDDataListener != null) {
					onCTDDataListener.onCTDReceiveRestoreFactory();
				}
				return 0;
			}
		}
		return -1;
	}
	
	public CmdRestoreFactory setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
		this.onCTDDataListener = onCTDDataListener;
		return this;
	}
	
	/**
	 * This value is used in neither the frame nor the reply check here.
	 */
	@Override
	public int getOrder() {
		return CtdCode.IntRestoreFactory;
	}
	
	public interface OnCTDDataListener {
		/**
		 * 收到恢复出厂设置请求
		 */
		void onCTDReceiveRestoreFactory();
	}
	
	@Override
	public CtdCommand reset() {
		return this;
	}
}
