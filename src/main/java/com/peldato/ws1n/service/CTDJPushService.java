package com.peldato.ws1n.service;

import cn.jpush.android.service.JCommonService;

/**
 * 推送服务
 */

public class CTDJPushService extends JCommonService {
}
