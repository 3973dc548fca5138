/*
 * Builds the request to delete a zone by its number and reads back the reply. The password, the
 * command code and a two-digit zone number are framed into bytes stored under CtdProtocol.DataKey.
 * receiveAndCheck matches the reply code against getOrder and reports the second field as the
 * removed zone's number.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 删除区域
 */
public class CmdRemoveZone implements CtdCommand {
	private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();
	private OnCTDDataListener onCTDDataListener;
	
	/**
	 * 删除区域请求
	 *
	 * @param ctdPwd  小脑控制台的密码
	 * @param zoneNum 区域的编号
	 */
	public CmdRemoveZone(String ctdPwd, int zoneNum) {
		// Zone 9 with password 1234 gives 1234#<code>*09#.
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%02d#",
				ctdPwd, getOrder(), zoneNum).getBytes());
	}
	
	@Override
	public ConcurrentHashMap<String, Object> getSendMap() {
		return concurrentHashMap;
	}
	
	/**
	 * The reported zone number comes from the reply; a reply with fewer than two fields, or with
	 * another command code, returns -1 without a callback.
	 */
	@Override
	public int receiveAndCheck(byte[][] data) {
		if(data != null && data.length >= 2) {
			if(Integer.parseInt(new String(data[0])) == getOrder()) {
				if(onCTDDataListener != null) {
					onCTDDataListener.onCTDReceiveRemoveZone(Integer.parseInt(new String(data[1])));
				}
				return 0;
			}
		}
		return -1;
	}
	
	public CmdRemoveZone setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
		this.onCTDDataListener = onCTDDataListener;
		return this;
	}
	
	@Override
	public int getOrder() {
		return CtdCode.RemoveZone;
	}
	
	public interface OnCTDDataListener {
		/**
		 * 收到删除区域请求
		 *
		 * @param zoneNum 被删除区域的编号
		 */
		void onCTDReceiveRemoveZone(int zoneNum);
	}
	
	/**
	 * Has nothing to clear, so it returns itself.
	 */
	@Override
	public CtdCommand reset() {
		return this;
	}
}
