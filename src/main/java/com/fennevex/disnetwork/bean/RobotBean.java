/*
 * Holds one robot product's descriptive fields and its Function list, and decides from them
 * whether scanning is supported. The rule used depends on the "env" shared preference, so the same
 * object can answer differently if that setting changes between calls.
 */
package com.fennevex.disnetwork.bean;

import com.king.base.util.SharedPreferencesUtils;
import com.xuexiang.xui.XUI;

import java.util.List;

public class RobotBean {

    /**
     * 产品型号
     */
    public String deviceModel;
    /**
     * 产品分类
     */
    public int proId;
    /**
     * 产品图片地址
     */
    public String proImageUrl;
    /**
     * 产品品牌
     */
    public String deviceBrand;
    /**
     * 产品名称
     */
    public String productName;
    /**
     * 配网方式
     */
    public String distributionMode;
    /**
     * 联网方式
     */
    public String networkingMode;
    /**
     * 操作系统
     */
    public String operateSystem;

    public List<Function> functions;

    /**
     * 兼容老版本的接口
     * 是否包含 "vedio_butler" 标识
     */
    public boolean isSupportScan() {
        String env = SharedPreferencesUtils.getString(XUI.getContext(), "env", "new");
        boolean isSupport = false;
        if (env.equals("old")) {
            // The legacy rule ignores functions: every proId except 4 and 5 counts as supported,
            // so proId 3 gives true and proId 5 gives false.
            isSupport = !(proId == 4 || proId == 5);
        } else {
            // In the new rule a null list means false. Any one entry whose functionIdentifier
            // equals "vedio_butler" makes the result true.
            if (functions != null) {
                for (int i = 0; i < functions.size(); i++) {
                    if ("vedio_butler".equals(functions.get(i).functionIdentifier)) {
                        isSupport = true;
                    }
                }
            }
        }
        return isSupport;
    }

    public static class Function {
        public String functionId;
        //功能名称
        public String functionName;
        //功能使用说明
        public String functionRemark;
        //行为 事件、属性
        public String functionAttr;
        //图片格式
        public String dataType;
        //功能标识
        public String functionIdentifier;
        public String dataTransType;
    }


}
