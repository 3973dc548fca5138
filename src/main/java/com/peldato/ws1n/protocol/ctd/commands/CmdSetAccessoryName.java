/*
 * Builds the request that renames an accessory and recognises its reply. The frame carries the
 * password, the command code, a two-digit accessory number and the new name, stored under
 * CtdProtocol.DataKey. receiveAndCheck matches the reply code against getOrder and reports only
 * the accessory number back to the listener.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对配件改名
 */
public class CmdSetAccessoryName implements CtdCommand {
	private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();
	private OnCTDDataListener onCTDDataListener;
	
	/**
	 * 配件改名请求
	 *
	 * @param ctdPwd        小脑控制台的密码
	 * @param accessoryNum 配件号
	 * @param accessoryName 配件名
	 */
	public CmdSetAccessoryName(String ctdPwd, int accessoryNum, String accessoryName) {
		// The name is inserted as-is through %s. Accessory 4 named Door gives
		// 1234#<code>*04*Door#, and a name containing '*' or '#' lands verbatim inside the frame.
		// getBytes encodes non-ASCII characters with the platform default charset.
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%02d*%s#",
				ctdPwd, getOrder(), accessoryNum, accessoryName).getBytes());
	}
	
	@Override
	public ConcurrentHashMap<String, Object> getSendMap() {
		return concurrentHashMap;
	}
	
	/**
	 * Only the accessory number is read back; the reply is not checked for the name.
	 */
	@Override
	public int receiveAndCheck(byte[][] data) {
		if(data != null && data.length >= 2) {
			if(Integer.parseInt(new String(data[0])) == getOrder()) {
				if(onCTDDataListener != null) {
					onCTDDataListener.onCTDReceiveSetAccessoryName(Integer.parseInt(new String(data[1])));
				}
				return 0;
			}
		}
		return -1;
	}
	
	public CmdSetAccessoryName setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
		this.onCTDDataListener = onCTDDataListener;
		return this;
	}
	
	@Override
	public int getOrder() {
		return CtdCode.SetAccessoryName;
	}
	
	public interface OnCTDDataListener {
		/**
		 * 收到配件改名请求
		 *
		 * @param accessoryNum 配件号
		 */
		void onCTDReceiveSetAccessoryName(int accessoryNum);
	}
	
	/**
	 * Has no state to reset, so it returns itself.
	 */
	@Override
	public CtdCommand reset() {
		return this;
	}
}
