/*
 * Builds the request to delete one accessory by its number and recognises the reply. The
 * constructor frames the password, the command code and a two-digit accessory number into bytes
 * under CtdProtocol.DataKey. receiveAndCheck checks the reply's first field against getOrder and
 * hands the second field to the listener as the deleted accessory's number.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 删除配件
 */
public class CmdRemoveAccessory implements CtdCommand {
	private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();
	private OnCTDDataListener onCTDDataListener;
	
	/**
	 * 请求删除配件
	 *
	 * @param ctdPwd 小脑控制台的密码
	 * @param accessoryNum  配件的编号
	 */
	public CmdRemoveAccessory(String ctdPwd, int accessoryNum) {
		// %02d pads to at least two digits, so accessory 7 becomes 07 and the frame is
		// 1234#<code>*07#. The value 123 stays three digits.
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%02d#",
				ctdPwd, getOrder(), accessoryNum).getBytes());
	}
	
	@Override
	public ConcurrentHashMap<String, Object> getSendMap() {
		return concurrentHashMap;
	}
	
	/**
	 * The number reported comes from the reply, not from the constructor argument, and the two are
	 * not compared.
	 */
	@Override
	public int receiveAndCheck(byte[][] data) {
		if(data != null && data.length >= 2) {
			if(Integer.parseInt(new String(data[0])) == getOrder()) {
				if(onCTDDataListener != null) {
					onCTDDataListener.onCTDReceiveRemoveAccessory(Integer.parseInt(new String(data[1])));
				}
				return 0;
			}
		}
		return -1;
	}
	
	public CmdRemoveAccessory setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
		this.onCTDDataListener = onCTDDataListener;
		return this;
	}
	
	@Override
	public int getOrder() {
		return CtdCode.RemoveAccessory;
	}
	
	public interface OnCTDDataListener {
		/**
		 * 收到删除配件请求指令
		 *
		 * @param accessoryNum 被删除配件的编号
		 */
		void onCTDReceiveRemoveAccessory(int accessoryNum);
	}
	
	@Override
	public CtdCommand reset() {
		return this;
	}
}
