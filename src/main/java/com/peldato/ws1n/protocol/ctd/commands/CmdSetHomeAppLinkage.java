/*
 * Sets which home functions are linked to a linkage device type, then checks the reply against
 * what was sent. The constructor keeps the type and three parallel arrays and packs them into one
 * frame. receiveAndCheck parses the echoed list back into arrays and tells the listener whether
 * they equal the stored ones index by index. Both reply paths call the listener without a null
 * check, so it must be set before a matching reply is processed.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置家居界面的一类智能家居配件设备的联动
 */
public class CmdSetHomeAppLinkage implements CtdCommand {
	/**
	 * Matches one list entry made of a two-digit type, a two-digit number and a one-digit flag;
	 * 03121 splits into 03, 12 and 1. The anchors reject entries that are longer or shorter.
	 */
	private static final Pattern pattern = Pattern.compile("^(\\d{2})(\\d{2})(\\d)$");
	private ConcurrentHashMap<String, Object> concurrentHashMap;
	/**
	 * Kept so that the reply's second field can be checked against the requested device type.
	 */
	private int mType;
	/**
	 * Together with the two arrays below, stored by reference and compared with the reply; the
	 * three arrays are read in parallel by index.
	 */
	private int[] mHomeAppNums;
	private int[] mHomeAppTypes;
	private boolean[] mIsOpens;
	private OnCTDDataListener onCTDDataListener;
	
	/**
	 * 设置家居界面的一类智能家居配件设备的联动属性
	 *
	 * @param ctdPwd      小脑控制台的密码
	 * @param type        家居联动设备类型
	 * @param homeAppType 智能家居的类型
	 * @param homeAppNum  家居功能的编号
	 * @param isOpen      是否联动该功能
	 */
	public CmdSetHomeAppLinkage(String ctdPwd, int type, int[] homeAppType, int[] homeAppNum, boolean[] isOpen) {
		this.mType = type;
		this.mHomeAppNums = homeAppNum;
		this.mHomeAppTypes = homeAppType;
		this.mIsOpens = isOpen;
		concurrentHashMap = new ConcurrentHashMap<>();
		// homeAppNum sets the entry count, and homeAppType and isOpen must be at least as long or
		// indexing throws ArrayIndexOutOfBoundsException. With no entries the frame ends right
		// after the type, so type 2 gives 1234#<code>*2#.
		if(homeAppNum.length == 0) {
			//如果是空
			concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%d#",
					ctdPwd, getOrder(), type).getBytes());
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append(String.format(Locale.ROOT, "%s#%d*%d*", ctdPwd, getOrder(), type));
			for(int i = 0; i < homeAppNum.length; i++) {
				//将所有联动状态设置到一个帧里面
				builder.append(String.format(Locale.ROOT, "%02d%02d%d", homeAppType[i], homeAppNum[i], isOpen[i] ? 1 : 0));
				// Entries are joined by '-' with none after the last, so two entries give
				// 1234#<code>*2*03121-05070#.
				if(i != homeAppNum.length - 1) {
					builder.append("-");
				}
			}
			builder.append("#");
			concurrentHashMap.put(CtdProtocol.DataKey, builder.toString().getBytes());
		}
	}
	
	@Override
	public int receiveAndCheck(byte[][] data) {
		// Requires exactly three fields: the code, the type and the linkage list, which may be
		// empty. A reply for another type returns -1.
		if(data != null && data.length == 3) {
			if(Integer.parseInt(new String(data[0])) == getOrder()
					&& Integer.parseInt(new String(data[1])) == mType) {
				// An empty list counts as success only if the request also held no entries.
				if(data[2].length == 0) {
					//返回空参数
					onCTDDataListener.onCTDReceiveSetHomeAppLinkage((mIsOpens.length == 0
							&& mHomeAppTypes.length == 0
							&& mHomeAppNums.length == 0));
				} else {
					// Splitting on '-' and matching each piece recovers the values of each entry
					// in reply order.
					String[] contents = new String(data[2]).split("-");
					int[] linkageHomeAppType = new int[contents.length];
					int[] linkageHomeAppNum = new int[contents.length];
					boolean[] linkageIsOpen = new boolean[contents.length];
					for(int i = 0; i < contents.length; i++) {
						Matcher matcher = pattern.matcher(contents[i]);
						// One malformed entry abandons the whole reply with -1 and no callback.
						if(matcher.find()) {
							linkageHomeAppType[i] = Integer.parseInt(matcher.group(1));
							linkageHomeAppNum[i] = Integer.parseInt(matcher.group(2));
							linkageIsOpen[i] = Integer.parseInt(matcher.group(3)) > 0;
						} else {
							//格式错误
							return -1;
						}
					}
					//顺序一样就是对的
					if(Arrays.equals(mHomeAppNums, linkageHomeAppNum)
							&& Arrays.equals(mHomeAppTypes, linkageHomeAppType)
							&& Arrays.equals(mIsOpens, linkageIsOpen)) {
						// Arrays.equals compares by index, so the same entries in a different
						// order report false.
						onCTDDataListener.onCTDReceiveSetHomeAppLinkage(true);
					} else {
						onCTDDataListener.onCTDReceiveSetHomeAppLinkage(false);
					}
				}
				// 0 marks the reply as consumed whether the listener received true or false.
				return 0;
			}
		}
		return -1;
	}
	
	public CmdSetHomeAppLinkage setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
		this.onCTDDataListener = onCTDDataListener;
		return this;
	}
	
	@Override
	public int getOrder() {
		return CtdCode.SetHomeAppLinkage;
	}
	
	public interface OnCTDDataListener {
		/**
		 * 收到反馈
		 *
		 * @param isSuccess 收到家居功能联动设置的命令是否成功
		 */
		void onCTDReceiveSetHomeAppLinkage(boolean isSuccess);
	}
	
	@Override
	public ConcurrentHashMap<String, Object> getSendMap() {
		return concurrentHashMap;
	}
	
	/**
	 * The stored arrays stay in place, so the instance still checks replies against the original
	 * request.
	 */
	@Override
	public CtdCommand reset() {
		return this;
	}
}
