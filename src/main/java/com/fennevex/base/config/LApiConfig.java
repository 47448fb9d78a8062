/*
 * Collects server addresses and REST endpoint paths as static strings. Each path is relative and
 * begins with a slash, so a request URL is a base address followed by a path. The production hosts
 * are fixed per region, while base_url, base_url_test and the MQTT address stay non-final so they
 * can be reassigned at run time.
 */
package com.fennevex.base.config;

public class LApiConfig {
    /**
     * Starts empty, so a path joined to it before assignment yields only the bare path.
     */
    public static String base_url = "";
    /**
     * Final, unlike base_url, and on a different host from the regional gateways.
     */
    public static final String base_url_old = "https://www.vendor.example";
    /**
     * Broker URI with the tcp scheme and port 1883, the standard unencrypted MQTT port.
     */
    public static String base_mqtt_url = "tcp://vendor.example:1883";

    //线上环境
    public static final String base_url_cn = "https://prod-api-sweeping-zuul-cn.vendor.example";
    /**
     * Like the cn host above, each production gateway differs only by the region code in its host
     * name.
     */
    public static final String base_url_kr = "https://prod-api-sweeping-zuul-kr.vendor.example";
    public static final String base_url_au = "https://prod-api-sweeping-zuul-au.vendor.example";
    public static final String base_url_us = "https://prod-api-sweeping-zuul-us.vendor.example";
    public static final String base_url_hk = "https://prod-api-sweeping-zuul-hk.vendor.example";
    //测试环境
    public static String base_url_test = "https://test-api-sweeping-zuul-cn.vendor.example";

    /**
     * Sits under the oauth2 service; every path after it sits under sweeping-operation.
     */
    public static final String aliIotOauth2OauthCode = "/sweeping-oauth2/app/iotOauth2/oauthCode";

    /**
     * Login, registration, logout and recovery paths share the app/gate segment.
     */
    public static final String gate_login = "/sweeping-operation/app/gate/login";
    public static final String gate_wxLogin = "/sweeping-operation/app/gate/wxLogin";
    public static final String gate_register = "/sweeping-operation/app/gate/register";
    public static final String gate_logout = "/sweeping-operation/app/gate/logout";
    public static final String gate_forgot = "/sweeping-operation/app/gate/forgot";
    /**
     * Code send and code verify share the app/code segment and differ only in the last segment.
     */
    public static final String code_send = "/sweeping-operation/app/code/send";
    public static final String code_verify = "/sweeping-operation/app/code/verify";
    public static final String userCenter_getCurrentUser = "/sweeping-operation/app/userCenter/getCurrentUser";
    public static final String home_homeInfo = "/sweeping-operation/app/home/homeInfo";
    public static final String userCenter_getNetworkToken = "/sweeping-operation/app/userCenter/getNetworkToken";
    public static final String userCenter_uploadIcon = "/sweeping-operation/app/userCenter/uploadIcon";
    public static final String userCenter_updatePassword = "/sweeping-operation/app/userCenter/updatePassword";
    public static final String userCenter_showAllProducts = "/sweeping-operation/app/userCenter/showAllProducts";
    public static final String userCenter_delAccount = "/sweeping-operation/app/userCenter/delAccount";// 删除账号
    public static final String userCenter_validNetworkSetup = "/sweeping-operation/app/userCenter/validNetworkSetup";// 校验配网状态
    public static final String userCenter_setRegistrationId = "/sweeping-operation/app/userCenter/setRegistrationId";// 设置推送ID
    public static final String home_queryReportData = "/sweeping-operation/app/home/queryReportData";//查询报表统计
    public static final String queryAppConfig = "/sweeping-operation/app/appConfig/queryAppConfig";
    /**
     * The app-level upgrade path uses appUpgradeInfo, while the device firmware check at
     * deviceHomeCheckUpgrades uses upgradeInfo.
     */
    public static final String queryAppUpgradeInfo = "/sweeping-operation/app/appUpgradeInfo/queryAppUpgradeInfo";
    public static final String updateDeviceInfo = "/sweeping-operation/app/device/updateDeviceInfo";// 更新设备信息
    public static final String getCacheMapPath = "/sweeping-operation/app/device/getCacheMapPath";// id查询缓存地图
    public static final String deviceDetail = "/sweeping-operation/app/device/detail";// id查询状态
    public static final String turnOffOn = "/sweeping-operation/app/device/turnOffOn";// 开关机清扫
    public static final String deviceHomeCheckUpgrades = "/sweeping-operation/app/upgradeInfo/deviceHomeCheckUpgrades";// 查询更新固件
    public static final String map_setFloorType = "/sweeping-operation/app/map/setFloorType";// 设置单位
    public static final String map_updateMapName = "/sweeping-operation/app/map/updateMapName"; // 修改地图名称
    public static final String map_selectMap = "/sweeping-operation/app/map/selectMap"; // 查询地图
    public static final String updateClean = "/sweeping-operation/app/device/updateClean";// 开始清扫
    /**
     * timerClean and timerCleanList carry the same note; the List suffix is the only difference in
     * their paths.
     */
    public static final String timerClean = "/sweeping-operation/app/device/timerClean";// 定时清扫
    public static final String timerCleanList = "/sweeping-operation/app/device/timerCleanList";// 定时清扫
    public static final String deleteClean = "/sweeping-operation/app/device/deleteClean";// 删除-定时清扫
    /**
     * The cleanRecord paths list, detail and delete cleaning records under one segment.
     */
    public static final String cleanRecordList = "/sweeping-operation/app/cleanRecord/cleanRecordList";// 查询清扫记录
    public static final String cleanRecordDetail = "/sweeping-operation/app/cleanRecord/cleanRecordDetail";// 清扫地图详情
    public static final String deleteRecord = "/sweeping-operation/app/cleanRecord/deleteRecord";// 删除清扫记录
    public static final String uploadAppLog = "/sweeping-operation/app/appLog/uploadAppLog";// 上传APP日志
    /**
     * The constant name and the path differ: this resolves to mqttConfig/info.
     */
    public static final String getMqttConfig = "/sweeping-operation/app/mqttConfig/info";// 获取mqtt链接
    public static final String opertionReport = "/sweeping-operation/app/map/opertionReport";// 地图页操作上传
    /**
     * Name and path differ here too: the path ends in map/cancelLayer.
     */
    public static final String cancelSaveMapLayer = "/sweeping-operation/app/map/cancelLayer";// 取消保存地图层



}
