/*
 * Builds the request to delete a home function identified by its type and number, and parses the
 * matching reply. The frame carries both values as two-digit fields separated by '*'.
 * receiveAndCheck needs at least three fields; it matches the first against getOrder and reports
 * the second and third as the type and the number.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 删除家居功能
 */
public class CmdRemoveHomeApp implements CtdCommand {
	private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();
	private OnCTDDataListener onCTDDataListener;
	
	/**
	 * 删除家居功能请求
	 *
	 * @param ctdPwd       小脑控制台的密码
	 * @param homeAppType 智能家居的类型
	 * @param homeAppNum  家居功能的编号
	 */
	public CmdRemoveHomeApp(String ctdPwd, int homeAppType, int homeAppNum) {
		// Type 3 and number 12 with password 1234 give 1234#<code>*03*12#. Type comes before
		// number, the same order in which the reply fields are read below.
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%02d*%02d#",
				ctdPwd, getOrder(), homeAppType, homeAppNum).getBytes());
	}
	
	@Override
	public ConcurrentHashMap<String, Object> getSendMap() {
		return concurrentHashMap;
	}
	
	/**
	 * Fields beyond the third are ignored. Fewer than three fields, or a different code, return -1
	 * and the listener is not called.
	 */
	@Override
	public int receiveAndCheck(byte[][] data) {
		if(data != null && data.length >= 3) {
			if(Integer.parseInt(new String(data[0])) == getOrder()) {
				if(onCTDDataListener != null) {
					// Each field is parsed on its own, so a reply field 03 arrives as the int 3.
					onCTDDataListener.onCTDReceiveRemoveHomeApp(Integer.parseInt(new String(data[1])), Integer.parseInt(new String(data[2])));
				}
				return 0;
			}
		}
		return -1;
	}
	
	public CmdRemoveHomeApp setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
		this.onCTDDataListener = onCTDDataListener;
		return this;
	}
	
	@Override
	public int getOrder() {
		return CtdCode.RemoveHomeApp;
	}
	
	public interface OnCTDDataListener {
		/**
		 * 收到删除家居功能的请求
		 *
		 * @param homeAppType 智能家居的类型
		 * @param homeAppNum  家居功能的编号
		 */
		void onCTDReceiveRemoveHomeApp(int homeAppType, int homeAppNum);
	}
	
	@Override
	public CtdCommand reset() {
		return this;
	}
}
