/*
 * Collects the numeric codes used to build and read MQTT messages: channel numbers, command codes
 * held as int, a second set of command codes held as byte, value kinds and video request codes.
 * Groups reuse the same small numbers. For example, 0x12 is both Command_ResetEgdeBrush and
 * Cmd_SetVirtualWall, and 1 is Channel_1, Value_Value and Video_VertifyOldPwd. A bare number
 * therefore has meaning only together with the group it came from.
 */
package com.fennevex.common.mqtt;

public class MQTTDefine {
    /**
     * Channel numbers. The model classes default to 0 (MQTTControlInstructModel), 1
     * (MQTTControlMapModel) and 2 (MQTTRobotUpdateModel), which match Channel_0 to Channel_2.
     */
    public static final int Channel_0 = 0;
    public static final int Channel_1 = 1;
    public static final int Channel_2 = 2;
    public static final int Channel_3 = 3;
    public static final int Channel_4 = 4;

    /**
     * Command codes from 0x01 to 0x1C. The listing is not in numeric order: Command_BreakClean
     * 0x1B comes after Command_Fault 0x1C. Check the whole class before reusing a number.
     */
    public static final int Command_SwitchGo = 0x01;
    public static final int Command_Pause = 0x02;
    public static final int Command_SwitchCharge = 0x03;
    public static final int Command_Mode = 0x04;
    public static final int Command_Statues = 0x05;
    public static final int Command_CleanTime = 0x06;
    public static final int Command_CleanArea = 0x07;
    public static final int Command_ResidualElectricity = 0x08;
    public static final int Command_Suction = 0x09;
    public static final int Command_Cistern = 0x0A;
    public static final int Command_Seek = 0x0B;
    public static final int Command_DireactionControl = 0x0C;
    public static final int Command_ResetMap = 0x0D;//重置地图
    public static final int Command_PathData = 0x0e;
    public static final int Command_CommandTrans = 0x0f;
    public static final int Command_Request = 0x10;
    public static final int Command_EdgeBrush = 0x11;
    public static final int Command_ResetEgdeBrush = 0x12;
    public static final int Command_RollBurush = 0x13;
    public static final int Command_ResetRollBrush = 0x14;//重置滚刷
    public static final int Command_Filter = 0x15;
    public static final int Command_StateResetFilter = 0x16;
    public static final int Command_High_polymer = 0x17;//高分子水箱
    public static final int Command_Reset_high_polymer = 0x18;//高分子水箱
    public static final int Command_Fault = 0x1C;
    public static final int Command_BreakClean = 0x1B;
    /**
     * Codes from 0x012E upward are above 255, so they fit only an int field such as the models'
     * command. Each Command_X that has a Command_XResult partner uses X plus one for the result,
     * for example Command_SetVirtualWall 0x012F and Command_SetVirtualWallResult 0x0130.
     */
    public static final int Command_MapAndPath = 0x012E;
    public static final int Command_SetVirtualWall = 0x012F;
    public static final int Command_SetVirtualWallResult = 0x0130;
    public static final int Command_SetSelectRoom = 0x0131;
    public static final int Command_SetSelectRoomResult = 0x0132;
    public static final int Command_SetPoseClean = 0x0133;
    public static final int Command_SetPoseCleanResult = 0x0134;
    public static final int Command_SetForbiddenArea = 0x0135;
    public static final int Command_SetForbiddenAreaResult = 0x0136;
    public static final int Command_SetAreaDivision = 0x0137;
    public static final int Command_SetAreaDivisionResult = 0x0138;
    public static final int Command_SetAreaMerge = 0x0139;
    public static final int Command_SetAreaMergeResult = 0x013a;
    public static final int Command_ResetArea = 0x013b;
    public static final int Command_ResetAreaResult = 0x013c;
    public static final int Command_SetRoomAttribute = 0x013d;
    public static final int Command_SetRoomAttributeResult = 0x013e;
    public static final int Command_SetRoomName = 0x013f;
    public static final int Command_SetRoomNameResult = 0x0140;
    public static final int Command_SetRoomCleanOrder = 0x141;
    public static final int Command_SetRoomCleanOrderResult = 0x142;
    public static final int Command_SetZoneClean = 0x143;
    public static final int Command_SetZoneCleanResult = 0x144;
    public static final int Command_SaveMap = 0x145;
    public static final int Command_SaveMapResult = 0x146;
    public static final int Command_DeleteMap = 0x147;
    public static final int Command_DeleteMapResult = 0x148;
    public static final int Command_UseMap = 0x149;
    public static final int Command_UseMapResult = 0x14a;
    public static final int Command_Timing = 0x014b;
    public static final int Command_TimingResult = 0x014c;
    public static final int Command_SetDoNotDisturbTime = 0x014d;
    public static final int Command_SetDoNotDisturbTimeResult = 0x014e;
    public static final int Command_SetVoicePackage = 0x014f;
    public static final int Command_SetVoicePackageResult = 0x150;
    /**
     * These online, upgrade and video codes do not all follow the request/result pairing.
     * Command_DeviceIsOnlineRobot 0x0151 and Command_DeviceIsOnlineApp 0x0152 are separate codes.
     * The upgrade request 0x0154 has two follow-ups, 0x0155 and 0x0156.
     */
    public static final int Command_DeviceIsOnlineRobot = 0x0151;
    public static final int Command_DeviceIsOnlineApp = 0x0152;
    public static final int Command_DeviceUpgradeRequest = 0x0154;
    public static final int Command_DeviceUpgradeRequestResult = 0x0155;
    public static final int Command_DeviceUpgradeResult = 0x0156;
    public static final int Command_VideoAudioRequest = 0x0159;
    public static final int Command_VideoAudioRequestResult = 0x015a;

    /**
     * Codes in the 0x67 to 0x7C range, listed out of numeric order. For example,
     * Command_CarpetPress 0x6b sits above Command_ObstacleAvoid 0x6d and Command_CleanTimeModel
     * 0x6e.
     */
    public static final int Command_CleanRobot = 0x70;
    public static final int Command_StopCleanRobot = 0x71;
    public static final int Command_CameraSwitch = 0x72;
    public static final int Command_NoDisturbModeSwitch = 0x73;
    public static final int Command_CarpetPress = 0x6b;
    public static final int Command_CleanTimeModel = 0x6e;
    public static final int Command_ObstacleAvoid = 0x6d;
    public static final int Command_CleanModel = 0x6f;
    public static final int Command_ChargeStatus = 0x76;
    public static final int Command_RobotLanguage = 0x78;
    public static final int Command_StationStatus = 0x77;
    public static final int Command_auto_dry = 0x79;
    public static final int Command_DryTime = 0x7B;
    public static final int Command_clean_dust_mode = 0x7C;
    public static final int Command_SetVoice = 0x67;
    public static final int Command_UploadDeviceLog = 0x68;
    public static final int Command_FastBuildMap = 0x69;
    public static final int Command_ChildLock = 0x6a;
    public static final int Command_CarpetIgnore = 0x6c;
    public static final int Command_AmbientLight = 0x7A;

    /**
     * Byte-typed codes whose numbers overlap the int Command codes above, so a value from one set
     * read as the other names a different command. Each XResult is X plus one, for example
     * Cmd_SaveMap 0x2a and Cmd_SaveMapResult 0x2b. Every literal here is below 0x80, so it fits a
     * signed byte without a cast. A new code of 0x80 or more would need an explicit (byte) cast.
     */
    public static final byte Cmd_SetVirtualWall = 0x12;
    public static final byte Cmd_SetVirtualWallResult = 0x13;
    public static final byte Cmd_SetSelectRoom = 0x14;
    public static final byte Cmd_SetSelectRoomResult = 0x15;
    public static final byte Cmd_SetForbiddenArea = 0x1a;
    public static final byte Cmd_SetForbiddenAreaResult = 0x1b;
    public static final byte Cmd_SegmenRoom = 0x1c;
    public static final byte Cmd_SegmenRoomResult = 0x1d;
    public static final byte Cmd_MergeRoom = 0x1e;
    public static final byte Cmd_MergeRoomResult = 0x1f;
    public static final byte Cmd_RestoreRoom = 0x20;
    public static final byte Cmd_RestoreResult = 0x21;
    public static final byte Cmd_SetRenameRoom = 0x24;
    public static final byte Cmd_SetRenameRoomResult = 0x25;
    public static final byte Cmd_SetZoneClean = 0x28;
    public static final byte Cmd_SetZoneCleanResult = 0x29;
    public static final byte Cmd_SaveMap = 0x2a;
    public static final byte Cmd_SaveMapResult = 0x2b;
    public static final byte Cmd_DeleteMap = 0x2c;
    public static final byte Cmd_DeleteMapResult = 0x2d;
    public static final byte Cmd_UseMap = 0x2e;
    public static final byte Cmd_UseMapResult = 0x2f;
    public static final byte Cmd_SetNoDisturb = 0x32;
    public static final byte Cmd_SetNoDisturbResult = 0x33;

    /**
     * Written in decimal and continuing past 0x7C: 127 is 0x7F, and 128 to 130 are 0x80 to 0x82.
     * These are int here; narrowed to byte, they would turn negative (128 becomes -128).
     */
    public static final int Command_auto_dust = 127;
    public static final int Command_clean_mop_mode = 128;
    public static final int Command_FineClean = 129;
    public static final int Command_EdgeClean = 130;

    /**
     * Value kinds numbered 0 to 4. They share numbers with Channel_0 to Channel_4, so the constant
     * name, not the number, tells which is meant.
     */
    public static final int Value_Bool = 0;
    public static final int Value_Value = 1;
    public static final int Value_String = 2;
    public static final int Value_Enum = 3;
    public static final int Value_Raw = 4;

    public static final int Video_SetPwd = 0;             //设置密码
    public static final int Video_VertifyOldPwd = 1;      //验证旧密码
    public static final int Video_DidHavePwd = 2;         //是否设置过密码
    public static final int Video_NeedVertifyPwd = 3;     //需要验证旧密码
    public static final int Video_PwdSwitch = 4;          //密码开关
    public static final int Video_RequestVideo = 5;       //请求视频
    public static final int Video_RequestAudio = 6;       //请求语音
    public static final int Video_RealTimeCall = 7;       //实时语音通话
    public static final int Video_TurnOff = 8;            //关闭
}
