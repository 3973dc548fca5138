/*
 * Builds the request to delete a paired remote control by its number and recognises the reply. The
 * constructor puts the password, the command code and a two-digit remote number into the send map
 * under CtdProtocol.DataKey. On a reply whose first field equals getOrder, receiveAndCheck passes
 * the second field to the listener.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 删除遥控器
 */
public class CmdRemoveRemoteControl implements CtdCommand {
	private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();
	private OnCTDDataListener onCTDDataListener;
	
	/**
	 * 删除遥控器请求
	 *
	 * @param ctdPwd           小脑控制台的密码
	 * @param remoteControlNum 遥控器编号
	 */
	public CmdRemoveRemoteControl(String ctdPwd, int remoteControlNum) {
		// Remote 2 with password 1234 becomes 1234#<code>*02#; numbers of 100 or more print with
		// three digits.
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%02d#",
				ctdPwd, getOrder(), remoteControlNum).getBytes());
	}
	
	@Override
	public ConcurrentHashMap<String, Object> getSendMap() {
		return concurrentHashMap;
	}
	
	/**
	 * Returns 0 only for a reply of at least two fields whose first field parses to this command's
	 * code, and -1 otherwise. A non-numeric field throws NumberFormatException.
	 */
	@Override
	public int receiveAndCheck(byte[][] data) {
		if(data != null && data.length >= 2) {
			if(Integer.parseInt(new String(data[0])) == getOrder()) {
				if(onCTDDataListener != null) {
					onCTDDataListener.onCTDReceiveRemoveRemoteControl(Integer.parseInt(new String(data[1])));
				}
				return 0;
			}
		}
		return -1;
	}
	
	public CmdRemoveRemoteControl setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
		this.onCTDDataListener = onCTDDataListener;
		return this;
	}
	
	/**
	 * Keeps no per-exchange state, so it returns the same instance.
	 */
	@Override
	public CtdCommand reset() {
		return this;
	}
	
	@Override
	public int getOrder() {
		return CtdCode.RemoveRemoteControl;
	}
	
	public interface OnCTDDataListener {
		/**
		 * 收到删除遥控器的请求
		 *
		 * @param remoteControlNum 遥控器编号
		 */
		void onCTDReceiveRemoveRemoteControl(int remoteControlNum);
	}
}
