/*
 * Empty subclass of JPush's JCommonService that inherits all of its behaviour unchanged.
 */
package com.fennevex.app.jpush;

import cn.jpush.android.service.JCommonService;

public class LjpushService extends JCommonService {}
