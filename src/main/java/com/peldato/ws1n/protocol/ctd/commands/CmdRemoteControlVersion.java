/*
 * Builds the request for the remote control's software version and recognises its reply. The
 * constructor stores the framed request bytes under CtdProtocol.DataKey, and getSendMap hands that
 * map to the sender. When a reply arrives, receiveAndCheck compares its first field with getOrder
 * and passes the second field, parsed as an int, to the listener.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取遥控器的软件版本号
 */
public class CmdRemoteControlVersion implements CtdCommand {
	/**
	 * Holds only the DataKey entry, which the constructor writes once; getSendMap returns this
	 * same map each time.
	 */
	private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();
	private OnCTDDataListener onCTDDataListener;
	
	/**
	 * 请求获取遥控器的软件版本号
	 *
	 * @param ctdPwd 小脑控制台的密码
	 */
	public CmdRemoteControlVersion(String ctdPwd) {
		// The password and the command code are each closed by '#', so password 1234 gives
		// 1234#<code>#. getBytes encodes with the platform default charset.
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d#",
				ctdPwd, getOrder()).getBytes());
	}
	
	@Override
	public ConcurrentHashMap<String, Object> getSendMap() {
		return concurrentHashMap;
	}
	
	/**
	 * Returns 0 when the reply belongs to this command and -1 otherwise, including a null array or
	 * one with a single field. A non-numeric first or second field makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	@Override
	public int receiveAndCheck(byte[][] data) {
		if(data != null && data.length >= 2) {
			if(Integer.parseInt(new String(data[0])) == getOrder()) {
				if(onCTDDataListener != null) {
					onCTDDataListener.onCTDReceiveRemoteControlVersion(Integer.parseInt(new String(data[1])));
				}
				return 0;
			}
		}
		return -1;
	}
	
	/**
	 * Returns this so the listener can be chained onto the constructor call.
	 */
	public CmdRemoteControlVersion setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
		this.onCTDDataListener = onCTDDataListener;
		return this;
	}
	
	@Override
	public int getOrder() {
		return CtdCode.RemoteControlVersion;
	}
	
	public interface OnCTDDataListener {
		/**
		 * 收到查询遥控器软件版本号的请求
		 *
		 * @param version 遥控器软件版本号
		 */
		void onCTDReceiveRemoteControlVersion(int version);
	}
	
	/**
	 * Has no per-request state to clear, so it returns itself unchanged.
	 */
	@Override
	public CtdCommand reset() {
		return this;
	}
}
