/*
 * Formats zone-identification requests in three shapes and decodes the device's numeric reply.
 * Each constructor writes one frame's bytes under CtdProtocol.DataKey. receiveAndCheck checks
 * field 0 against getOrder() and passes field 1, parsed as an int, to the listener.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import android.util.Log;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 区域识别
 */
public class CmdCodeZone implements CtdCommand {
	private ConcurrentHashMap<String, Object> concurrentHashMap;

	private OnCTDDataListener onCTDDataListener;

	/**
	 * Single-value form; a null code becomes empty, giving "ID#<order>*#".
	 */
	public CmdCodeZone(String identityCode, String code) {
		if(code == null){
			code = "";
		}
		// The same formatted text is logged before it is encoded, so the log shows exactly what is
		// sent.
		Log.e("ddd","发送的指令：" + String.format(Locale.ROOT, "%s#%d*%s#", identityCode, getOrder(), code));
		concurrentHashMap = new ConcurrentHashMap<>();
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%s#", identityCode, getOrder(), code).getBytes());
	}
	/**
	 * Area-plus-code form, so area "2" and code "5" give "ID#<order>*2*5#"; only areaNumber is
	 * defaulted, and a null code is formatted as the text null.
	 */
	public CmdCodeZone(String identityCode, String areaNumber,String code) {
		if(areaNumber == null){
			areaNumber = "";
		}
		Log.e("ddd","发送的指令：" + String.format(Locale.ROOT, "%s#%d*%s*%s#", identityCode, getOrder(),areaNumber, code));
		concurrentHashMap = new ConcurrentHashMap<>();
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%s*%s#", identityCode, getOrder(),areaNumber, code).getBytes());
	}

	/**
	 * Query form with no value fields.
	 */
	public CmdCodeZone(String identityCode) {
		concurrentHashMap = new ConcurrentHashMap<>();
		concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d#", identityCode, getOrder()).getBytes());
	}

	@Override
	public ConcurrentHashMap<String, Object> getSendMap() {
		return concurrentHashMap;
	}

	@Override
	public int receiveAndCheck(byte[][] data) {
		// With fewer than two fields there is no value to report, so the reply is rejected.
		if(data == null || data.length < 2) {
			return -1;
		}
		int command = Integer.parseInt(new String(data[0]));
		if(command != getOrder()) {
			return -1;
		}
		if(onCTDDataListener != null){
			// Field 1 must be a decimal integer; other text throws NumberFormatException to the
			// caller.
			onCTDDataListener.onCTDReceiveCodeZone(Integer.parseInt(new String(data[1])));
		}
		return 0;
	}

	@Override
	public CtdCommand reset(){
		return this;
	}

	@Override
	public int getOrder() {
		return CtdCode.CodeZone;
	}

	public CmdCodeZone setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
		this.onCTDDataListener = onCTDDataListener;
		return this;
	}

	public interface OnCTDDataListener {

		void onCTDReceiveCodeZone(int code);
	}
}
