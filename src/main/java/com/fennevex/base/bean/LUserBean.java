package com.fennevex.base.bean;

public class LUserBean {

    public String userId;//用户Id
    public String userAccount;//用户登录Account
    public String userNickName;
    public String userIcon;//用户头像
    public String wxAccount;//用户微信Account
    /**
     * The bind flags and the status are held as String values, not booleans.
     */
    public String isBindEmail;//是否绑定Email
    public String isBindPhone;//是否绑定手机
    public String isBindWx;//是否绑定微信
    public String userStatus;// 账号状态正常
    public String userRegion;// 用户地区

    /**
     * This is a non-static inner class, so creating an instance needs an enclosing LUserBean.
     */
    public class homeInfo {
        public String homeId;//homeId
        public String homeName;//homeName
        public String floorType;//系统单位
        public String deviceNum;// 设备数量
        public String userId;// 用户Id
    }
}
