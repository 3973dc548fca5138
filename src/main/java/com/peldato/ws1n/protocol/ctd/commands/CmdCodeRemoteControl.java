/*
 * Formats the remote-control setting request and decodes its reply. A constructor stores the frame
 * bytes under CtdProtocol.DataKey for getSendMap, and receiveAndCheck accepts a reply only when
 * field 0 equals getOrder(), then forwards field 1 to the listener.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 遥控设置
 */
public class CmdCodeRemoteControl implements CtdCommand {
	private ConcurrentHashMap<String, Object> concurrentHashMap;

	private OnCTDDataListener onCTDDataListener;

	/**
	 * A null code is sent as empty text, so for identity "ID" the frame is "ID#<order>*#".
	 */
	public CmdCodeRemoteControl(String identityCode, String code) {
		if(code == null){
			code = "";
		}
		concurrentHashMap = new ConcurrentHashMap<>();
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%s#", identityCode, getOrder(), code).getBytes());
	}

	/**
	 * Query form with no value: "ID#<order>#".
	 */
	public CmdCodeRemoteControl(String identityCode) {
		concurrentHashMap = new ConcurrentHashMap<>();
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d#", identityCode, getOrder()).getBytes());
	}

	@Override
	public ConcurrentHashMap<String, Object> getSendMap() {
		return concurrentHashMap;
	}

	@Override
	public int receiveAndCheck(byte[][] data) {
		if(data == null || data.length < 2) {
			return -1;
		}
		// Field 0 is parsed as a decimal number; non-numeric text throws NumberFormatException out
		// of this method rather than returning -1.
		int command = Integer.parseInt(new String(data[0]));
		if(command != getOrder()) {
			return -1;
		}
		if(onCTDDataListener != null){
			// 6位应答表示旧遥控
			if(new String(data[1]).length() == 6){
				onCTDDataListener.onCTDReceiveCodeOldRemoteControl();
			}else{
				// Any other length is parsed as an integer, so "3" reports code 3; a six-character
				// reply never reaches this parse.
				int code = Integer.parseInt(new String(data[1]));
				onCTDDataListener.onCTDReceiveCodeRemoteControl(code);
			}
		}
		// 0 means the reply matched this command, whether or not a listener was set.
		return 0;
	}

	@Override
	public CtdCommand reset(){
		return this;
	}

	@Override
	public int getOrder() {
		return CtdCode.CodeRemoteControl;
	}

	public CmdCodeRemoteControl setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
		this.onCTDDataListener = onCTDDataListener;
		return this;
	}

	public interface OnCTDDataListener {

		void onCTDReceiveCodeRemoteControl(int code);

		void onCTDReceiveCodeOldRemoteControl();
	}
}
