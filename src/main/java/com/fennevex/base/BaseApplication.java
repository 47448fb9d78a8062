/*
 * Extends the framework application class with two public fields, an area data object and a flag
 * that starts false.
 */
package com.fennevex.base;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.fennevex.base.bean.AreaData;

public class BaseApplication extends AApplication {
    public AreaData areaData;
    public boolean videoBinding = false;
}
