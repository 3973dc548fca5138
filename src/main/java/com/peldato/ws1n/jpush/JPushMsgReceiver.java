/*
 * Subclasses the JPush message receiver without overriding any of its callbacks.
 */
package com.peldato.ws1n.jpush;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushMsgReceiver extends JPushMessageReceiver {

}
