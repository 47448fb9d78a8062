/*
 * Converts between the robot's binary map protocol and drawable models for RobotMapView, and
 * builds the byte payloads sent back to the robot. getLMapDataWithMapByte reads a 24-byte header
 * and a cell grid, which packs four two-bit cells per byte or uses one byte per cell with a room
 * number. It then reads the region records and turns floor cells into per-room paths and bounding
 * rectangles. Cleaning paths, zones, forbidden areas and virtual walls are decoded against the
 * origin in robotMapView.lMapDataModel and the cell size in lMapDrawModel, so the map must be
 * parsed first. Results go into the view's shared lMapDataModel, lClearPathModel and
 * lMapDrawModel.
 */
package com.fennevex.robot.utils;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.king.base.util.StringUtils;
import com.fennevex.base.utils.DataTypeUtils;
import com.fennevex.base.utils.LStringUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.base.utils.TimeZoneUtil;
import com.fennevex.common.mqtt.MQTTControlMapModel;
import com.fennevex.common.mqtt.RobotMapMqttModel;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LClearPathModel;
import com.fennevex.robot.bean.LMapDataModel;
import com.fennevex.robot.bean.LMapDrawModel;
import com.fennevex.robot.bean.LRobotDataBean;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.rxjava.task.RxUITask;
import com.xuexiang.xutil.display.ScreenUtils;

import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Every method is static and the class has no fields; all state is read from and written to the
 * RobotMapView passed in, or to GlobalBean's robot model.
 */
public class LMapUtil {
    /**
     * 保存地图
     */
    public static byte[] saveMapDataByte() {
        // A single-byte payload holding 0x01; the command it belongs to is chosen by the caller.
        byte[] bytes = new byte[1];
        bytes[0] = 0x01;
        return bytes;
    }
    /**
     * 切换地图
     * @param mapId 地图id
     */
    public static byte[] useMapDataByte(int mapId) {
        // Four bytes from DataTypeUtils.intTo4Byte; the byte order is whatever that helper
        // produces.
        byte[] bytes = DataTypeUtils.intTo4Byte(mapId);
        return bytes;
    }
    /**
     * 删除地图
     * @param mapId 整型地图id
     */
    public static byte[] deleteMapDataByte(int mapId) {
        // Produces the same bytes as useMapDataByte for the same id, so the two requests can only
        // be told apart outside this payload.
        byte[] bytes = DataTypeUtils.intTo4Byte(mapId);
        return bytes;
    }
    /**
     * 编辑房间的名称(所有房间)
     * @param robotMapView
     * @param size 首字节
     */
    public static byte[] setAreaRoomNameDataByte(RobotMapView robotMapView,int size) {
        // Layout: [size, roomCount, then per room: room_id, 19, 19 name bytes]. Each room record
        // is 21 bytes, so three rooms give 2 + 63 = 65 bytes.
        byte[] nameData = new byte[1];
        nameData[0] = (byte) size;
        // Counting is a separate first pass because the count byte must come before the records;
        // it uses the same roomRect != null filter as the second loop so the count matches the
        // records written. Regions whose roomRect was never filled in by calculateMapRoomPath are
        // left out.
        int count = 0;
        for (int i = 0; i < robotMapView.lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = robotMapView.lMapDataModel.regions.get(i);
            if (regionModel.roomRect != null) {
                count += 1;
            }
        }
        byte[] nameCount = new byte[1];
        // The cast keeps only the low eight bits, so a count of 256 would be written as 0.
        nameCount[0] = (byte) count;
        byte[] bytes = DataTypeUtils.mergeBytes(nameData, nameCount);
        for (int i = 0; i < robotMapView.lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = robotMapView.lMapDataModel.regions.get(i);
            if (regionModel.roomRect != null) {
                byte[] roomNameBet = DataTypeUtils.getBytes(regionModel.vertices_name);
                // room_id is narrowed to one byte; ids above 255 lose their high bits.
                byte[] roomIdBut = new byte[]{(byte) regionModel.room_id};
                // Length marker: every name field that follows is exactly 19 bytes.
                byte[] countBut = new byte[]{19};
                // Pads with zero bytes or cuts to 19 bytes. Example: a 6-byte name gets 13 zero
                // bytes appended; a 25-byte name keeps only its first 19 bytes.
                if (roomNameBet.length < 19) {
                    byte[] nowNameLength = new byte[19 - roomNameBet.length];
                    roomNameBet = DataTypeUtils.mergeBytes(roomNameBet, nowNameLength);
                } else if (roomNameBet.length > 19) {
                    roomNameBet = DataTypeUtils.getBytesFromBytes(roomNameBet, 0, 19);
                }
                byte[] roomData = DataTypeUtils.mergeBytes(roomIdBut, countBut);
                roomData = DataTypeUtils.mergeBytes(roomData, roomNameBet);
                bytes = DataTypeUtils.mergeBytes(bytes, roomData);
            }
        }
        return bytes;
    }
    /**
     * 编辑房间的名称(选中的房间)
     * @param robotMapView
     * @param size 首字节
     * @return 没有选中的房间时返回空数组
     */
    public static byte[] setSelectAreaRoomNameDataByte(RobotMapView robotMapView,int size) {
        // Same record layout as setAreaRoomNameDataByte, limited to regions that both have a
        // roomRect and are selected.
        byte[] nameData = new byte[1];
        nameData[0] = (byte) size;
        int count = 0;
        for (int i = 0; i < robotMapView.lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = robotMapView.lMapDataModel.regions.get(i);
            if (regionModel.roomRect != null) {
                if (regionModel.isSelected) {
                    count += 1;
                }
            }
        }
        // With nothing selected no header is built; callers get length 0 rather than a two-byte
        // [size, 0] payload.
        if (count == 0){
            return new byte[0];
        }

        byte[] nameCount = new byte[1];
        nameCount[0] = (byte) count;
        byte[] bytes = DataTypeUtils.mergeBytes(nameData, nameCount);
        for (int i = 0; i < robotMapView.lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = robotMapView.lMapDataModel.regions.get(i);
            if (regionModel.roomRect != null) {
                if (regionModel.isSelected) {
                    byte[] roomNameBet = DataTypeUtils.getBytes(regionModel.vertices_name);
                    byte[] roomIdBut = new byte[]{(byte) regionModel.room_id};
                    byte[] countBut = new byte[]{19};
                    if (roomNameBet.length < 19) {
                        byte[] nowNameLength = new byte[19 - roomNameBet.length];
                        roomNameBet = DataTypeUtils.mergeBytes(roomNameBet, nowNameLength);
                    } else if (roomNameBet.length > 19) {
                        roomNameBet = DataTypeUtils.getBytesFromBytes(roomNameBet, 0, 19);
                    }
                    byte[] roomData = DataTypeUtils.mergeBytes(roomIdBut, countBut);
                    roomData = DataTypeUtils.mergeBytes(roomData, roomNameBet);
                    bytes = DataTypeUtils.mergeBytes(bytes, roomData);
                }
            }
        }
        return bytes;
    }
    /**
     * 设置勿扰模式
     * @param sh 开始时间(时)
     * @param sm 开始时间(分)
     * @param eh 结束时间(时)
     * @param em 结束时间(分)
     */
    public static byte[] setNoDisturbDataByte(int sh, int sm, int eh, int em) {
        // Six bytes: [8, sh, sm, eh, em, 0]. Example: 22:30 to 07:00 gives [8, 22, 30, 7, 0, 0].
        // Times go out exactly as passed in; no time-zone conversion is applied here, while
        // parsingNoDisturbDataByte converts the times it reads.
        byte[] sendData = {8};
        byte[] bytes0 = {(byte) sh};
        byte[] bytes1 = {(byte) sm};
        byte[] bytes2 = {(byte) eh};
        byte[] bytes3 = {(byte) em};
        byte[] bytes4 = {0x00};
        byte[] bytes = DataTypeUtils.mergeBytes(sendData, bytes0);
        bytes = DataTypeUtils.mergeBytes(bytes, bytes1);
        bytes = DataTypeUtils.mergeBytes(bytes, bytes2);
        bytes = DataTypeUtils.mergeBytes(bytes, bytes3);
        bytes = DataTypeUtils.mergeBytes(bytes, bytes4);
        return bytes;
    }
    /**
     * 解析勿扰模式时间,数据不完整时使用默认时间
     * @param noDisturbData Base64编码的勿扰模式数据
     * @param lRobotModel
     */
    public static LRobotModel parsingNoDisturbDataByte(String noDisturbData, LRobotModel lRobotModel) {
        // Base64.decode throws IllegalArgumentException for malformed input, and nothing in this
        // method catches it.
        byte[] data = Base64.decode(com.xuexiang.xutil.common.StringUtils.getString(noDisturbData), Base64.NO_WRAP);
        // Fields are read at offsets 7 to 12, so 13 bytes is the minimum; anything shorter falls
        // back to 19:00 to 23:59 without calling the time-zone helper.
        if (data.length < 13) {
            lRobotModel.no_disturb_stime = "19:00";
            lRobotModel.no_disturb_etime = "23:59";
            return lRobotModel;
        }
        // Offsets: 7 enable flag, 8 start hour, 9 start minute, 10 end hour, 11 end minute, 12 a
        // trailing byte. Only the four time bytes end up in the model.
        int enable = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(data, 7, 1)));
        int sh = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(data, 8, 1)));
        int sm = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(data, 9, 1)));
        int eh = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(data, 10, 1)));
        int em = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(data, 11, 1)));
        int end = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(data, 12, 1)));
        // Zero-pads to two digits so the helper receives an HH:mm string; hour 9 and minute 5
        // become "09:05".
        String shStr = sh < 10 ? "0" + com.xuexiang.xutil.common.StringUtils.toString(sh) : com.xuexiang.xutil.common.StringUtils.toString(sh);
        String smStr = sm < 10 ? "0" + com.xuexiang.xutil.common.StringUtils.toString(sm) : com.xuexiang.xutil.common.StringUtils.toString(sm);
        String ehStr = eh < 10 ? "0" + com.xuexiang.xutil.common.StringUtils.toString(eh) : com.xuexiang.xutil.common.StringUtils.toString(eh);
        String emStr = em < 10 ? "0" + com.xuexiang.xutil.common.StringUtils.toString(em) : com.xuexiang.xutil.common.StringUtils.toString(em);
        //转换成本地时间
        Calendar startCalendar = TimeZoneUtil.transformToChinaTimeOrOpposite(shStr + ":" + smStr, false);
        Calendar endCalendar = TimeZoneUtil.transformToChinaTimeOrOpposite(ehStr + ":" + emStr, false);
        // Hour and minute are taken back out of the Calendar and padded again, so the stored
        // strings are always HH:mm; the date part is ignored, so a shift across midnight just
        // wraps the hour.
        int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        int startMinute = startCalendar.get(Calendar.MINUTE);
        int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        int endMinute = endCalendar.get(Calendar.MINUTE);
        String startHourStr = startHour < 10 ? "0" + startHour : String.valueOf(startHour);
        String startMinuteStr = startMinute < 10 ? "0" + startMinute : String.valueOf(startMinute);
        String endHourStr = endHour < 10 ? "0" + endHour : String.valueOf(endHour);
        String endMinuteStr = endMinute < 10 ? "0" + endMinute : String.valueOf(endMinute);
        lRobotModel.no_disturb_stime = startHourStr + ":" + startMinuteStr;
        lRobotModel.no_disturb_etime = endHourStr + ":" + endMinuteStr;
        return lRobotModel;
    }
    /**
     * 设置mapid
     */
    public static void setMapId(byte[] data){
        // Any Throwable raised while reading, including from a null GlobalBean model, is printed
        // and swallowed, leaving mapId unchanged.
        try {
            // No data means no map, so mapId becomes the string "0".
            if (data == null || data.length == 0) {
                GlobalBean.getInstance().getLRobotModel().mapId = "0";
                return;
            }
            // Bytes 1 to 2 hold the map id, the same field getHeaderData stores as map_id.
            int mapId =  DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(data, 1, 2)));
            GlobalBean.getInstance().getLRobotModel().mapId = String.valueOf(mapId);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }
    /**
     * Stores the string as given, with no parsing or validation.
     */
    public static void setMapId(String mapId){
        GlobalBean.getInstance().getLRobotModel().mapId = mapId;
    }
    /**
     * 解析存储的地图数据并获取可以直接用于显示的数据模型
     * @param lMapData
     * @return
     */
    public static LMapDataModel getLMapDataWithMapByte(byte[] lMapData,RobotMapView robotMapView) {
        // Empty input clears the drawn map and returns a fresh model, but
        // robotMapView.lMapDataModel itself is not replaced on this path.
        if (lMapData == null || lMapData.length == 0) {
            robotMapView.cleanMapPathData();
            return new LMapDataModel();
        }
        // Only version, width and height are read here, to pick a decoder and check the length;
        // the decoder reads the full header again.
        int version =  DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, 0, 1)));
        int map_width = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, 4, 2)));
        int map_height = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, 6, 2)));
        // A zero width or height leaves no grid to draw, so the map is cleared.
        if (map_width <= 0 || map_height <=0 ){
            robotMapView.cleanMapPathData();
            return new LMapDataModel();
        }
        List<LMapDataModel.RegionModel> regionModelList = null;
        if (version == 0){
            // Version 0 packs four cells per byte, so the grid takes width*height/4 bytes after
            // the 24-byte header; the strict > demands at least one more byte for the region
            // section. Example: 100x80 needs more than 24 + 2000 = 2024 bytes.
            if (lMapData.length > (24 + map_width *map_height / 4)){
                regionModelList = normalVersionData(lMapData,robotMapView.lMapDataModel);
            }else {
                // Short data only posts a toast to the UI thread through RxJavaUtils;
                // regionModelList stays null and the map is cleared below.
                RxJavaUtils.doInUIThread(new RxUITask<String>(null) {
                    @Override
                    public void doInUIThread(String s) {
                        LToastUtils.toast("地图数据异常");
                    }
                });
            }
        }else if (version == 1){
            // Version 1 stores one byte per cell, so 100x80 needs more than 24 + 8000 = 8024
            // bytes.
            if (lMapData.length > (24 + (map_width * map_height) )){
                regionModelList = regionsVersionData(lMapData,robotMapView.lMapDataModel);
            }else {
                RxJavaUtils.doInUIThread(new RxUITask<String>(null) {
                    @Override
                    public void doInUIThread(String s) {
                        LToastUtils.toast("地图数据异常");
                    }
                });
            }
        }
        // Reached for short data and for any version other than 0 or 1.
        if (regionModelList == null) {
            robotMapView.cleanMapPathData();
            return new LMapDataModel();
        }
        // The decoders wrote the header and pixPointList into robotMapView.lMapDataModel, which
        // calculateMapRoomPath reads; it returns that same object, so the assignment below stores
        // the instance the view already holds.
        LMapDataModel lMapDataModel = calculateMapRoomPath(map_width, map_height, regionModelList,robotMapView);
        robotMapView.lMapDataModel = lMapDataModel;
        return robotMapView.lMapDataModel;
    }
    /**
     * 普通版本解析数据
     * @param lMapData
     * @param lMapDataModel 基础配置信息
     * @return
     */
    public static List normalVersionData(byte[] lMapData,LMapDataModel lMapDataModel) {
        // Header first: it sets map_width and map_height on the model, and the grid size below
        // depends on them.
        getHeaderData(lMapData, lMapDataModel);
        int size, end;
        //地图宽度 * 地图高度 / 4
        size = (lMapDataModel.map_width * lMapDataModel.map_height) / 4;
        // The region section starts right after the packed grid. Integer division applies, so
        // 10x10 gives 25 grid bytes and region data at offset 49.
        end = 24 + size;
        getNormalMapPointData(lMapData, lMapDataModel, size);
        return getMapRegionsData(lMapData,lMapDataModel, end);
    }
    /**
     * 房间版本解析数据
     * @param lMapData 地图数据
     * @param lMapDataModel 基础配置信息
     * @return
     */
    public static List regionsVersionData(byte[] lMapData,LMapDataModel lMapDataModel) {
        getHeaderData(lMapData, lMapDataModel);
        int size, end;
        //地图宽度 * 地图高度
        size = (lMapDataModel.map_width * lMapDataModel.map_height);
        // Here the grid is one byte per cell, so regions start at 24 + width*height; a 10x10 map
        // puts them at offset 124.
        getRegionsMapPointData(lMapData, lMapDataModel, size);
        end = 24 + size;
        return getMapRegionsData(lMapData,lMapDataModel, end);
    }
    /**
     * Reads the fixed 24-byte header: 0 version, 1-2 map_id, 3 type, 4-5 width, 6-7 height, 8-9
     * origin x, 10-11 origin y, 12-13 resolution, 14-15 and 16-17 charge x and y, 18-21 len, 22-23
     * lz4len. Each field is read through its hex string as one number.
     */
    public static void getHeaderData(byte[] lMapData,LMapDataModel lMapDataModel) {
        int version = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, 0, 1)));
        lMapDataModel.version = version;
        int map_id = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, 1, 2)));
        lMapDataModel.map_id = map_id;
        int type = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, 3, 1)));
        lMapDataModel.type = type;
        int map_width = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, 4, 2)));
        lMapDataModel.map_width = map_width;
        int map_height = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, 6, 2)));
        lMapDataModel.map_height = map_height;
        // Both origin values are divided by 10 with integer division, so the fraction is dropped:
        // a raw 1234 becomes 123.
        int map_ox = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, 8, 2))) / 10;
        lMapDataModel.map_ox = map_ox;
        int map_oy = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, 10, 2))) / 10;
        lMapDataModel.map_oy = map_oy;
        int map_resolution = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, 12, 2)));
        lMapDataModel.map_resolution = map_resolution;
        int charge_x = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, 14, 2)));
        lMapDataModel.charge_x = charge_x;
        int charge_y = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, 16, 2)));
        lMapDataModel.charge_y = charge_y;
        int len = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, 18, 4)));
        lMapDataModel.len = len;
        int lz4len = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, 22, 2)));
        lMapDataModel.lz4len = lz4len;
    }
    /**
     * 解析Map 点数据 --普通
     * @param lMapData
     * @param lMapDataModel
     * @param size
     */
    public static void getNormalMapPointData(byte[] lMapData, LMapDataModel lMapDataModel, int size) {
        List<LMapDataModel.AreaPointModel> pointList = new ArrayList<>();
        // Walks the size packed bytes after the header; each yields four points, so pixPointList
        // ends up with size*4 entries in row-major order.
        for (int index = 24; index < 24 + size; index++) {
            //每字节4个点，由高位起每点2位点类型位，无房间号：地面归入地面标签60
            int pointByte = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, index, 1)));
            // Shifts 6, 4, 2, 0 take the top bit pair first. Example: byte 0x4B = 01 00 10 11
            // yields types 1, 0, 2, 3.
            for (int shift = 6; shift >= 0; shift -= 2) {
                LMapDataModel.AreaPointModel areaPointModel = new LMapDataModel.AreaPointModel();
                areaPointModel.type = (pointByte >> shift) & 0x03;
                areaPointModel.roomType = 60;
                pointList.add(areaPointModel);
            }
        }
        lMapDataModel.pixPointList = pointList;
    }
    /**
     * 解析Map 点数据 --房间版本
     * @param lMapData
     * @param lMapDataModel
     * @param size
     */
    public static void getRegionsMapPointData(byte[] lMapData, LMapDataModel lMapDataModel, int size) {
        List<LMapDataModel.AreaPointModel> pointList = new ArrayList<>();
        for (int index = 24; index < 24 + size; index++) {
            //文档规则：1111 1100  高6位代表房间号，2位点类型位
            int pointType = pointType(DataTypeUtils.getBytesFromBytes(lMapData, index, 1));
            int roomId = roomType(DataTypeUtils.getBytesFromBytes(lMapData, index, 1));
            LMapDataModel.AreaPointModel areaPointModel = new LMapDataModel.AreaPointModel();
            areaPointModel.type = pointType;
            areaPointModel.roomType = roomId;
            pointList.add(areaPointModel);
        }
        lMapDataModel.pixPointList = pointList;
    }
    /**
     * 解析Map 房间数据
     * @param lMapData
     * @param lMapDataModel
     * @param start
     */
    public static List getMapRegionsData(byte[] lMapData, LMapDataModel lMapDataModel, int start) {
        // start+1 holds the number of region records that follow from start+2.
        int subVersion = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, start, 1)));
        int region_num = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, start + 1, 1)));
        lMapDataModel.region_num = region_num;
        List<LMapDataModel.RegionModel> regionList = new ArrayList<>();
        // loc is the current record's offset from start; records vary in length because of their
        // vertex lists.
        int loc = 2;
        for (int i = 0; i < region_num; i++) {
            LMapDataModel.RegionModel regionModel = new LMapDataModel.RegionModel();
            // Fixed fields relative to the record start: 0-1 room_id, 2-3 clean_order, 4-5
            // clean_num, 6-7 mop_num, then one byte each at 8-13 for color_num, forbid_clean,
            // forbid_mop, fan position, water box position and y_mop.
            int room_id = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, start + loc, 2)));
            regionModel.room_id = room_id;
            int clean_order = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, start + 2 + loc, 2)));
            regionModel.clean_order = clean_order;
            int clean_num = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, start + 4 + loc, 2)));
            regionModel.clean_num = clean_num;
            int mop_num = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, start + 6 + loc, 2)));
            regionModel.mop_num = mop_num;
            int color_num = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, start + 8 + loc, 1)));
            regionModel.color_num = color_num;
            int forbid_clean = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, start + 9 + loc, 1)));
            regionModel.forbid_clean = forbid_clean;
            int forbid_mop = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, start + 10 + loc, 1)));
            regionModel.forbid_mop = forbid_mop;
            int fan_position = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, start + 11 + loc, 1)));
            regionModel.fan_positon = fan_position;
            int water_box_position = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, start + 12 + loc, 1)));
            regionModel.water_box_position = water_box_position;
            int y_mop = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, start + 13 + loc, 1)));
            regionModel.y_mop = y_mop;
            // From here loc sits 14 bytes past the record start, so the name begins 27 bytes and
            // the vertex count 46 bytes into the record.
            loc += 14;
            int count = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, start + 12 + loc, 1)));
            // The name is 19 bytes decoded as UTF-8; trim() removes every char up to U+0020, so it
            // strips the zero padding written by the name encoders as well as spaces.
            regionModel.vertices_name = new String(DataTypeUtils.getBytesFromBytes(lMapData, start + 13 + loc, 19), Charset.forName("UTF-8")).trim();
            int vertices_num = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lMapData, start + 32 + loc, 1)));
            regionModel.vertices_num = vertices_num;
            //跳过名称与顶点数据,每个顶点x、y各2字节
            loc += 33 + vertices_num * 2 * 2;
            // A record spans 47 + 4*vertices_num bytes and the vertex coordinates are stepped
            // over. With four vertices the second record starts at loc 2 + 63 = 65.
            regionList.add(regionModel);
        }
        return regionList;
    }
    /**
     * 扫面区域数据储存
     * @param lClearPathData
     */
    public static LClearPathModel pickupCleanPathData(byte[] lClearPathData,RobotMapView robotMapView) {
        // Empty data clears the drawn path and returns a new model; the view's lClearPathModel
        // keeps its old fields.
        if (lClearPathData == null || lClearPathData.length == 0) {
            robotMapView.cleanPathData();
            return new LClearPathModel();
        }
        // A 13-byte header is written straight into the view's shared lClearPathModel: 0 version,
        // 1-2 path_id, 3 init_flag, 4 type, 5-8 point count, 9-10 direction, 11-12 lz4len.
        int version = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lClearPathData, 0, 1)));
        robotMapView.lClearPathModel.version = version;
        int pathId = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lClearPathData, 1, 2)));
        robotMapView.lClearPathModel.path_id = pathId;
        int initFlag = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lClearPathData, 3, 1)));
        robotMapView.lClearPathModel.init_flag = initFlag;
        int type = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lClearPathData, 4, 1)));
        robotMapView.lClearPathModel.type = type;
        int count = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lClearPathData, 5, 4)));
        robotMapView.lClearPathModel.count = count;
        int direction = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lClearPathData, 9, 2)));
        robotMapView.lClearPathModel.direction = direction;
        int lz4len = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lClearPathData, 11, 2)));
        robotMapView.lClearPathModel.lz4len = lz4len;
        List<LClearPathModel.PPoint> pointList = new ArrayList<>();
        // Point bytes are capped by what is present: count 100 with a 53-byte array gives min(100,
        // 40/4) = 10 points, 40 bytes. Arrays under 13 bytes give zero or a negative value, so the
        // loop does not run.
        int pathLoc = Math.min(count, (lClearPathData.length - 13) / 4) * 4;
        // Each point is four bytes, a 16-bit x then a 16-bit y, converted against the map origin
        // by pathPointSignedValue.
        for (int index = 13; index < 13 + pathLoc; index += 4) {
            byte[] xType = DataTypeUtils.getBytesFromBytes(lClearPathData, index, 2);
            int xType0 = pathPointType(xType);
            byte[] yType = DataTypeUtils.getBytesFromBytes(lClearPathData, index + 2, 2);
            int xType1 = pathPointType(yType);
            float x = pathPointSignedValue(xType, robotMapView.lMapDataModel.map_ox, robotMapView.lMapDataModel.map_oy, 0);
            float y = pathPointSignedValue(yType, robotMapView.lMapDataModel.map_ox, robotMapView.lMapDataModel.map_oy, 1);
            LClearPathModel.PPoint pPointPath = new LClearPathModel.PPoint();
            pPointPath.x = x;
            pPointPath.y = y;
            // The type comes from the data only when the header type is 2: the low bit of x
            // followed by the low bit of y, such as "01" or "10". Any other header type marks
            // every point "00".
            String xyType = "00";
            if (robotMapView.lClearPathModel.type == 2) {
                xyType = String.valueOf(xType0) + xType1;
            }
            pPointPath.type = xyType;
            pointList.add(pPointPath);
        }
        robotMapView.lClearPathModel.cleanPathList = pointList;
        // Needs cleanPathList set above and pointFrame already set by calculateMapRoomPath,
        // because screen positions are derived from it.
        calculateMapClearPath(robotMapView);
        return robotMapView.lClearPathModel;
    }
    /**
     * 扫面区域数据储存
     * @param lClearPathData
     */
    public static LClearPathModel pickupCleanPathData00(byte[] lClearPathData,RobotMapView robotMapView) {
        if (lClearPathData == null || lClearPathData.length == 0) {
            robotMapView.cleanPathData();
            return new LClearPathModel();
        }
        int version = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lClearPathData, 0, 1)));
        robotMapView.lClearPathModel.version = version;
        int pathId = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lClearPathData, 1, 2)));
        robotMapView.lClearPathModel.path_id = pathId;
        int initFlag = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lClearPathData, 3, 1)));
        robotMapView.lClearPathModel.init_flag = initFlag;
        int type = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lClearPathData, 4, 1)));
        robotMapView.lClearPathModel.type = type;
        int count = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lClearPathData, 5, 4)));
        robotMapView.lClearPathModel.count = count;
        int direction = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lClearPathData, 9, 2)));
        robotMapView.lClearPathModel.direction = direction;
        int lz4len = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(lClearPathData, 11, 2)));
        robotMapView.lClearPathModel.lz4len = lz4len;

        // Points are grouped into runs of consecutive "00" points; a point of another type ends
        // the current run and is itself dropped. Types 00,00,01,00,00 give runs [p0,p1] and
        // [p3,p4]. When the header type is not 2 every point is "00", so all points form one run.
        List<List> areaPointList = new ArrayList<>();
        List<LClearPathModel.PPoint> pointList = new ArrayList<>();
        // Same cap on available bytes as pickupCleanPathData.
        int pathLoc = Math.min(count, (lClearPathData.length - 13) / 4) * 4;
        for (int index = 13; index < 13+ pathLoc; index = index + 4) {
            // lastPPoint is the point at index and nowPPoint the one after it, or null when index
            // is the final point.
            LClearPathModel.PPoint lastPPoint = getPPointWithBytes(lClearPathData,index,robotMapView);
            LClearPathModel.PPoint nowPPoint = null;
            // index+4 is the next point's offset; past the capped range there is no next point.
            if ((index+2+2) < 13+ pathLoc){
                nowPPoint = getPPointWithBytes(lClearPathData,index+2+2,robotMapView);
            }
            // A "00" point joins the current run, and the run is closed as soon as the following
            // point has another type, so no segment is drawn across it.
            if (lastPPoint.type.equals("00")){
                pointList.add(lastPPoint);
                if (nowPPoint != null ){
                    if (!nowPPoint.type.equals("00")){
                        if (pointList.size() > 0) {
                            areaPointList.add(pointList);
                        }
                        pointList = new ArrayList<>();
                    }
                }
            }else {
                // A non-"00" point is discarded and a fresh run begins; any run before it was
                // already closed when this point was looked ahead at.
                pointList = new ArrayList<>();
            }
            // The final point closes whatever run is open.
            if (nowPPoint == null){
                if (pointList.size() > 0) {
                    areaPointList.add(pointList);
                }
            }
            if (nowPPoint == null){
                //最后一个点为机器人位置,用前一个点计算朝向
                PointF robotPointF = parsingPPointWithPathData(lastPPoint, robotMapView);
                robotMapView.lMapDrawModel.robotPointF = robotPointF;
                // prevIndex is the point just before the robot; with a single point there is none
                // and direction keeps the header value.
                int prevIndex = index -2-2;
                if (prevIndex >= 13){
                    LClearPathModel.PPoint nextPPoint = getPPointWithBytes(lClearPathData,prevIndex,robotMapView);
                    PointF nextPointF = parsingPPointWithPathData(nextPPoint, robotMapView);
                    // A reference point 10 px straight up (screen y grows downward), so the angle
                    // is measured from the upward direction.
                    PointF topPointF = new PointF(nextPointF.x,nextPointF.y-10);
                    // calculateRotationWithPoint gives 0 to 180 degrees between up and the heading
                    // towards the robot; the side test below turns it into a signed full-turn
                    // value.
                    float angle = calculateRotationWithPoint(nextPointF.x,nextPointF.y
                            ,topPointF.x,topPointF.y
                            ,robotPointF.x,robotPointF.y);
                    // Robot at or left of the previous point gives -angle, to its right gives
                    // -(360 - angle). Examples: heading straight left, angle 90, gives -90;
                    // heading straight right, angle 90, gives -270; straight up gives 0.
                    if (nextPointF.x >= robotPointF.x){
                        angle = -angle;
                    }else {
                        angle = -(360 - angle);
                    }
                    // The cast truncates toward zero; if both points coincide the angle is NaN and
                    // the cast yields 0.
                    robotMapView.lClearPathModel.direction = (int) angle;
                }
            }
        }
        // The stored runs are turned into float segments by calculateMapClearPath00.
        robotMapView.lClearPathModel.cleanPathList00 = areaPointList;
        calculateMapClearPath00(robotMapView);
        return robotMapView.lClearPathModel;
    }
    public static PointF parsingPPointWithPathData(LClearPathModel.PPoint pPoint,RobotMapView robotMapView){
        // Map units to screen: x*pf - pf/2 + ox + pf equals x*pf + pf/2 + ox, the centre of cell x
        // as laid out by calculateMapRoomPath. With pf 2, origin 0 and x 10 this gives 21, the
        // middle of the 20 to 22 cell.
        float mapX = (pPoint.x *robotMapView.lMapDrawModel.pointFrame - robotMapView.lMapDrawModel.pointFrame / 2.0f);
        float mapY = (pPoint.y * robotMapView.lMapDrawModel.pointFrame - robotMapView.lMapDrawModel.pointFrame / 2.0f);
        mapX += robotMapView.lMapDrawModel.areaMap_ox;
        mapY += robotMapView.lMapDrawModel.areaMap_oy;
        mapX = mapX + robotMapView.lMapDrawModel.pointFrame;
        mapY = mapY + robotMapView.lMapDrawModel.pointFrame;
        return new PointF(mapX,mapY);

    }
    public static LClearPathModel.PPoint getPPointWithBytes(byte[] lClearPathData,int index, RobotMapView robotMapView){
        // Same per-point decoding as the loop in pickupCleanPathData, x at index and y at index+2;
        // it relies on lClearPathModel.type already being set from the header.
        byte[] xType = DataTypeUtils.getBytesFromBytes(lClearPathData, index, 2);
        int xType0 = pathPointType(xType);
        byte[] yType = DataTypeUtils.getBytesFromBytes(lClearPathData, index + 2, 2);
        int xType1 = pathPointType(yType);
        float x = pathPointSignedValue(xType, robotMapView.lMapDataModel.map_ox, robotMapView.lMapDataModel.map_oy, 0);
        float y = pathPointSignedValue(yType, robotMapView.lMapDataModel.map_ox, robotMapView.lMapDataModel.map_oy, 1);
        LClearPathModel.PPoint pPointPath = new LClearPathModel.PPoint();
        pPointPath.x = x;
        pPointPath.y = y;
        String xyType = "00";
        if (robotMapView.lClearPathModel.type == 2) {
            xyType = String.valueOf(xType0) + xType1;
        }
        pPointPath.type = xyType;
        return pPointPath;
    }
    /**
     * 解析机器人的清扫设置数据(区域、划区、禁区、虚拟墙)
     */
    public static LMapDrawModel parsingRobotSetClearData(String areaData, String dragData, String forbidData, String vWallData, RobotMapView robotMapView) {
        // Each parser returns the draw model unchanged when its string is empty, so an empty
        // argument keeps the value parsed before for that kind. Zone corners are offset by
        // lMapDataModel's origin, so the map should be parsed first.
        robotMapView.lMapDrawModel = parsingAreaRectPoint(areaData, robotMapView);
        robotMapView.lMapDrawModel = parsingDragRectPoint(dragData, robotMapView);
        robotMapView.lMapDrawModel = parsingForbidRectPoint(forbidData, robotMapView);
        robotMapView.lMapDrawModel = parsingVWallPoint(vWallData, robotMapView);
        return robotMapView.lMapDrawModel;
    }
    /**
     * 解析选区清扫数据
     * @param areaData Base64编码的数据
     */
    public static LMapDrawModel parsingAreaRectPoint(String areaData, RobotMapView robotMapView) {
        // Empty input leaves mapAreaBean as it was.
        if (StringUtils.isEmpty(areaData)) {
            return robotMapView.lMapDrawModel;
        }
        LRobotDataBean.MapAreaBean mapAreaBean = new LRobotDataBean.MapAreaBean();
        // Bytes 0 to 3 are not read; byte 4 is a count, byte 5 the number of entries, then one
        // area id byte per entry.
        byte[] data = Base64.decode(areaData, Base64.NO_WRAP);
        mapAreaBean.count = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(data, 4, 1)));
        mapAreaBean.num = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(data, 5, 1)));
        int loc = 6;
        for (int i = 0; i < mapAreaBean.num; i++) {
            LRobotDataBean.MapAreaBean.AreaBean areaBean = new LRobotDataBean.MapAreaBean.AreaBean();
            // The inner call slices the same single byte again, so this is simply the byte at loc.
            areaBean.areaId = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(DataTypeUtils.getBytesFromBytes(data, loc, 1), 0, 1)));
            loc += 1;
            mapAreaBean.areaList.add(areaBean);
        }
        // The whole bean is replaced, so entries from an earlier parse are not merged.
        robotMapView.lMapDrawModel.mapAreaBean = mapAreaBean;
        return robotMapView.lMapDrawModel;
    }
    /**
     * 解析划区清扫数据
     * @param dragData Base64编码的数据
     */
    public static LMapDrawModel parsingDragRectPoint(String dragData, RobotMapView robotMapView) {
        if (StringUtils.isEmpty(dragData)) {
            return robotMapView.lMapDrawModel;
        }
        LRobotDataBean.MapDragBean mapDragBean = new LRobotDataBean.MapDragBean();
        byte[] data = Base64.decode(dragData, Base64.NO_WRAP);
        mapDragBean.count = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(data, 4, 1)));
        mapDragBean.num = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(data, 5, 1)));
        // Origin in map units from the last parsed header; every corner is converted with it,
        // positive raw values adding to x and subtracting from y.
        int map_ox = robotMapView.lMapDataModel.map_ox;
        int map_oy = robotMapView.lMapDataModel.map_oy;
        int loc = 6;
        for (int i = 0; i < mapDragBean.num; i++) {
            LRobotDataBean.MapDragBean.DragBean dragBean = new LRobotDataBean.MapDragBean.DragBean();
            dragBean.polygon = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(DataTypeUtils.getBytesFromBytes(data, loc, 1), 0, 1)));
            // Corner order in each record: left-top, right-top, right-bottom, left-bottom, each as
            // x then y. The second record starts at 6 + 17 = 23.
            dragBean.leftTop = new PointF(pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 1, 2), map_ox, map_oy, 0),
                    pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 3, 2), map_ox, map_oy, 1));
            dragBean.rightTop = new PointF(pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 5, 2), map_ox, map_oy, 0),
                    pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 7, 2), map_ox, map_oy, 1));
            dragBean.rightBottom = new PointF(pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 9, 2), map_ox, map_oy, 0),
                    pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 11, 2), map_ox, map_oy, 1));
            dragBean.leftBottom = new PointF(pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 13, 2), map_ox, map_oy, 0),
                    pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 15, 2), map_ox, map_oy, 1));
            //1字节多边形标记 + 4个点各4字节
            loc += 17;
            mapDragBean.dragList.add(dragBean);
        }
        robotMapView.lMapDrawModel.mapDragBean = mapDragBean;
        return robotMapView.lMapDrawModel;
    }
    /**
     * 解析禁区数据
     * @param forbidData Base64编码的数据
     */
    public static LMapDrawModel parsingForbidRectPoint(String forbidData, RobotMapView robotMapView) {
        if (StringUtils.isEmpty(forbidData)) {
            return robotMapView.lMapDrawModel;
        }
        LRobotDataBean.MapForbidBean mapForbidBean = new LRobotDataBean.MapForbidBean();
        byte[] data = Base64.decode(forbidData, Base64.NO_WRAP);
        // Forbidden zones carry no separate count byte: the number of zones sits at byte 4 and
        // records start at 5.
        mapForbidBean.num = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(data, 4, 1)));
        int map_ox = robotMapView.lMapDataModel.map_ox;
        int map_oy = robotMapView.lMapDataModel.map_oy;
        int loc = 5;
        for (int i = 0; i < mapForbidBean.num; i++) {
            LRobotDataBean.MapForbidBean.ForbidBean forbidBean = new LRobotDataBean.MapForbidBean.ForbidBean();
            // Each record is a mode byte and a polygon byte, then the four corners in the same
            // order as drag zones; the second record starts at 5 + 18 = 23.
            byte[] modelBytes = DataTypeUtils.getBytesFromBytes(data, loc, 1);
            byte[] polygonBytes = DataTypeUtils.getBytesFromBytes(data, loc + 1, 1);
            forbidBean.model = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(modelBytes, 0, 1)));
            forbidBean.polygon = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(polygonBytes, 0, 1)));
            forbidBean.leftTop = new PointF(pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 2, 2), map_ox, map_oy, 0),
                    pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 4, 2), map_ox, map_oy, 1));
            forbidBean.rightTop = new PointF(pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 6, 2), map_ox, map_oy, 0),
                    pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 8, 2), map_ox, map_oy, 1));
            forbidBean.rightBottom = new PointF(pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 10, 2), map_ox, map_oy, 0),
                    pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 12, 2), map_ox, map_oy, 1));
            forbidBean.leftBottom = new PointF(pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 14, 2), map_ox, map_oy, 0),
                    pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 16, 2), map_ox, map_oy, 1));
            //模式、多边形标记各1字节 + 4个点各4字节
            loc += 18;
            mapForbidBean.forbidList.add(forbidBean);
        }
        robotMapView.lMapDrawModel.mapForbidBean = mapForbidBean;
        return robotMapView.lMapDrawModel;
    }
    /**
     * 解析虚拟墙数据
     * @param vWallData Base64编码的数据
     */
    public static LMapDrawModel parsingVWallPoint(String vWallData, RobotMapView robotMapView) {
        if (StringUtils.isEmpty(vWallData)) {
            return robotMapView.lMapDrawModel;
        }
        LRobotDataBean.MapVWallBean mapVWallBean = new LRobotDataBean.MapVWallBean();
        byte[] data = Base64.decode(vWallData, Base64.NO_WRAP);
        // Walls: number at byte 4, then 8 bytes per wall giving two end points, so the second wall
        // starts at 13.
        mapVWallBean.num = DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(DataTypeUtils.getBytesFromBytes(data, 4, 1)));
        int map_ox = robotMapView.lMapDataModel.map_ox;
        int map_oy = robotMapView.lMapDataModel.map_oy;
        int loc = 5;
        for (int i = 0; i < mapVWallBean.num; i++) {
            float x0 = pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc, 2), map_ox, map_oy, 0);
            float y0 = pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 2, 2), map_ox, map_oy, 1);
            float x1 = pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 4, 2), map_ox, map_oy, 0);
            float y1 = pathPointSignedValue(DataTypeUtils.getBytesFromBytes(data, loc + 6, 2), map_ox, map_oy, 1);
            loc += 8;
            LRobotDataBean.MapVWallBean.VWallBean vWallBean = new LRobotDataBean.MapVWallBean.VWallBean();
            vWallBean.pointF0 = new PointF(x0, y0);
            vWallBean.pointF1 = new PointF(x1, y1);
            mapVWallBean.vWallList.add(vWallBean);
        }
        robotMapView.lMapDrawModel.mapVWallBean = mapVWallBean;
        return robotMapView.lMapDrawModel;
    }
    /**
     * 点类型: 低2位
     */
    public static int pointType(byte[] pointByte) {
        // Example: 0x1D & 0x03 = 1. The whole array is read as one number, so callers pass a
        // single byte.
        return DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(pointByte)) & 0x03;
    }
    /**
     * 房间号: 高6位
     */
    public static int roomType(byte[] pointByte) {
        // Example: 0x1D & 0xFC = 0x1C, shifted right by 2 gives room 7; results run 0 to 63.
        return (DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(pointByte)) & 0xfc) >> 2;
    }
    /**
     * 路径点类型: 最低位
     */
    public static int pathPointType(byte[] pathByte) {
        // For a two-byte coordinate this is the lowest bit of the second byte, which
        // pathPointSignedValue still counts as part of the value.
        return DataTypeUtils.hexToDecimal(DataTypeUtils.bytes2HexString(pathByte)) & 0x01;
    }
    /**
     * 设置屏幕上的点大小和地图缩放比例(固定点大小)
     * @param mapWidth
     */
    public static void pointFrameAndMapScaleWithFixed(int mapWidth,RobotMapView robotMapView) {
        int width = ScreenUtils.getScreenWidth();
        robotMapView.lMapDrawModel.pointFrame = 2.0f;
        robotMapView.lMapDrawModel.clearLineWidth = 4.0f/3.0f;
        // Zoom is screen width over the map's width at 2 px per cell, clamped to 1 to 2.5.
        // Example: 1080 px and 200 cells gives 2.7, clamped to 2.5; 400 cells gives 1.35.
        float a = width / (mapWidth * 2.0f);
        if (a > 2.5f) {
            robotMapView.lMapDrawModel.zoomScaleing = 2.5f;
        } else {
            if (a < 1) {
                robotMapView.lMapDrawModel.zoomScaleing = 1.0f;
            } else {
                robotMapView.lMapDrawModel.zoomScaleing = a;
            }
        }
    }
    /**
     * 根据view大小设置屏幕上的点大小和清扫线宽
     * @param mapWidth
     * @param mapHeight
     */
    public static void pointFrameAndMapScaleWithDynamic(int mapWidth, int mapHeight,RobotMapView robotMapView) {
        float viewWidth = robotMapView.getWidth();
        float viewHeight = robotMapView.getHeight();
        if (robotMapView.mapViewType == RobotMapView.MapViewType.LISTMAP) {
            // Before layout the view reports a size of 0, so list and small video maps take their
            // size from LGetMapListUtil instead. Other view types keep 0, which leads to a scale
            // of 0.
            if (viewWidth == 0 || viewHeight == 0) {
                PointF listCellMapViewLayout = LGetMapListUtil.resetListCellMapViewLayout(robotMapView);
                viewWidth = listCellMapViewLayout.x;
                viewHeight = listCellMapViewLayout.y;
            }
        }
        if (robotMapView.mapViewType == RobotMapView.MapViewType.VIDEOSMALLMAP) {
            if (viewWidth == 0 || viewHeight == 0) {
                PointF netMapViewLayout = LGetMapListUtil.resetVideoSmallMapViewLayout(robotMapView);
                viewWidth = netMapViewLayout.x;
                viewHeight = netMapViewLayout.y;
            }
        }
        float w_OffScale = (viewWidth / mapWidth);
        float h_OffScale = (viewHeight / mapHeight);
        // The smaller ratio fits the whole map inside the view. Example: a 1000x800 view and a
        // 400x300 map give min(2.5, 2.67) = 2.5.
        float newScale = Math.min(w_OffScale, h_OffScale);
        // Rounded to two decimals; Locale.US makes the separator a dot so Float.parseFloat accepts
        // it in locales that use a comma.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String scaleString = decimalFormat.format(newScale);
        newScale = Float.parseFloat(scaleString);

        if (robotMapView.mapViewType == RobotMapView.MapViewType.LISTMAP || robotMapView.mapViewType == RobotMapView.MapViewType.VIDEOSMALLMAP) {
            // List and small video maps cap cells at 3 px, so small maps are not enlarged beyond
            // that.
            if (newScale > 3) {
                newScale = 3;
            }
        }
        robotMapView.lMapDrawModel.pointFrame = newScale;
        // Line width follows cell size: a scale of 2.5 gives about 1.67.
        robotMapView.lMapDrawModel.clearLineWidth = newScale/ 1.5f;
    }

    //rooms地址 由不同的像素块组成
    public static LMapDataModel calculateMapRoomPath(int map_width, int map_height, List<LMapDataModel.RegionModel> regions,RobotMapView robotMapView){
        // Sets pointFrame first; every rectangle below and every later path conversion uses it. A
        // draw type other than these two leaves pointFrame as it was.
        if (robotMapView.lMapDrawModel.drawPointType == LMapDrawModel.DrawPointType.FIXEDSIZE) {
            pointFrameAndMapScaleWithFixed(map_width, robotMapView);
        }else if (robotMapView.lMapDrawModel.drawPointType == LMapDrawModel.DrawPointType.DYNAMICSIZE) {
            pointFrameAndMapScaleWithDynamic(map_width,map_height,robotMapView);
        }
        //计算出房间信息
        Path wallPath = new Path();
        // Keyed by room number as a string. Floor cells look up their key with no null check, so
        // these maps must hold an entry for every room number that appears in the grid.
        HashMap<String,Path> regionsPath = LMapDrawUtil.newRoomPathMap();
        HashMap<String,RectF> regionsRect = LMapDrawUtil.newRoomRectMap();
        for (int y = 0; y < map_height; y++) {
            for (int x = 0; x < map_width; x++) {
                int index = map_width * y + x;//点的下标 判断是否是房间
                // Requires pixPointList to hold at least width*height entries in row-major order.
                LMapDataModel.AreaPointModel pixR = robotMapView.lMapDataModel.pixPointList.get(index);
                //矩形绘制
                float left = x * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_ox;
                float top = y * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_oy;
                float right = left + robotMapView.lMapDrawModel.pointFrame;
                float bottom = top + robotMapView.lMapDrawModel.pointFrame;

                // Edges with more than two decimals, per LStringUtils.getDecimalNum, are pushed
                // outward by 0.01: left and top down, right and bottom up. Neighbouring cells then
                // overlap slightly rather than meeting at an inexact edge.
                if (LStringUtils.getDecimalNum(left) > 2){
                    left -= 0.01;
                }
                if (LStringUtils.getDecimalNum(top) > 2){
                    top -= 0.01;
                }
                if (LStringUtils.getDecimalNum(right) > 2){
                    right += 0.01;
                }
                if (LStringUtils.getDecimalNum(bottom) > 2){
                    bottom += 0.01;
                }
                //矩形区域
                if (pixR.type == 0) {  //地面
                    // Grows the room's bounding rectangle to include this cell and adds the cell
                    // to the room's path. Version 0 cells all carry room 60, so they collect under
                    // one key.
                    String roomId = String.valueOf(pixR.roomType);
                    RectF rectF = regionsRect.get(roomId);
                    float rectL = rectF.left > left ? left : rectF.left;
                    float rectT = rectF.top > top ? top : rectF.top;
                    float rectR = rectF.right < right ? right : rectF.right;
                    float rectB = rectF.bottom < bottom ? bottom : rectF.bottom;
                    rectF.left = rectL;
                    rectF.top = rectT;
                    rectF.right = rectR;
                    rectF.bottom = rectB;
                    Path roomInPath = regionsPath.get(roomId);
                    roomInPath.addRect(left, top,
                            right, bottom, Path.Direction.CW);
                } else if (pixR.type == 1) {//墙面
                    // Wall cells from every room go into one shared path; types 2 and 3 are not
                    // drawn.
                    wallPath.addRect(left, top,
                            right, bottom, Path.Direction.CW);
                } else {//未知区域
                }
            }
        }
        // Attaches each parsed region's rectangle and path by room_id; an id with no map entry
        // gets null, and the name encoders then skip that region.
        for (int i = 0; i < regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = regions.get(i);
            regionModel.roomRect = regionsRect.get(String.valueOf(regionModel.room_id));
            regionModel.roomPath = regionsPath.get(String.valueOf(regionModel.room_id));
        }
        // Room numbers 60 to 63 get extra unnamed regions holding only a path and a color_num
        // equal to the number, appended to the list passed in. HashMap order is unspecified, so
        // their order among themselves is too.
        for (HashMap.Entry<String, Path> entry : regionsPath.entrySet()) {
            Path path = entry.getValue();
            String regId = entry.getKey();
            if (Integer.parseInt(regId) >= 60 && Integer.parseInt(regId) <= 63 && path != null){
                LMapDataModel.RegionModel tagRegionModel = new LMapDataModel.RegionModel();
                tagRegionModel.roomPath = entry.getValue();
                tagRegionModel.color_num = Integer.parseInt(entry.getKey());
                regions.add(tagRegionModel);
            }
        }
        // The region list now mixes parsed regions and these extra entries; lMapDrawModel gets the
        // single wall path.
        robotMapView.lMapDataModel.regions = regions;
        robotMapView.lMapDrawModel.wallPath = wallPath;
        return robotMapView.lMapDataModel;
    }
    /**
     * 解析值
     * @param path_byte
     * @param x
     * @param y
     * @param type
     * @return
     */
    public static float pathPointSignedValue(byte[] path_byte,int x, int y,int type) {
        // Values are tenths of a map unit and bit 14 (0x4000) selects the branch. Example: 0x0032
        // = 50 gives 5.0, returned as x + 5.0 or y - 5.0, so y runs opposite to x.
        String path_str = DataTypeUtils.bytes2HexString(path_byte);
        int path_num = DataTypeUtils.hexToDecimal(path_str);
        double mapBit = 10.0;
        if ((path_num & 0x4000) >> 14 == 0) {
            float pathP = (float) (path_num / mapBit);
            if (type == 0){
                return x + pathP;
            }else {
                return y - pathP;
            }
        } else {//负数
            //每一位取反
            long path_b = Long.parseLong(path_str, 16) - 1;
            String path_s = String.format("%02x", (short) ~((short) path_b));
            int path_16 = DataTypeUtils.hexToDecimal(path_s.toUpperCase());
            float pathP = (float) (path_16 / mapBit);
            if (type == 0){
                return x - pathP;
            }else {
                return y + pathP;
            }
        }
    }
    /**
     * 计算出清扫路径
     */
    public static void calculateMapClearPath(RobotMapView robotMapView){
        // Fewer than two points make no segment, so clearPts becomes empty and robotPointF is left
        // as it was.
        if (robotMapView.lClearPathModel.cleanPathList.size() <= 1){
            robotMapView.lMapDrawModel.clearPts = new float[0];
            return;
        }
        // Each segment takes four floats (start x, y, end x, y) and starts at the previous end, so
        // points A, B, C give [Ax, Ay, Bx, By, Bx, By, Cx, Cy].
        float[] areaPointF = new float[(robotMapView.lClearPathModel.cleanPathList.size() -1 ) * 4];
        for (int index = 0; index <robotMapView.lClearPathModel.cleanPathList.size(); index++) {
            LClearPathModel.PPoint pPoint = robotMapView.lClearPathModel.cleanPathList.get(index);
            if (index == 0){
                areaPointF[0] = parsingPPointWithPathData(pPoint,robotMapView).x;
                areaPointF[1] = parsingPPointWithPathData(pPoint,robotMapView).y;
            }else if (index == 1){
                areaPointF[2] = parsingPPointWithPathData(pPoint,robotMapView).x;
                areaPointF[3] = parsingPPointWithPathData(pPoint,robotMapView).y;
            }else {
                // For index 2, areaIndex is 4, and slots 4 and 5 copy slots 2 and 3, the end of
                // the first segment.
                int areaIndex = (index - 1) * 4;
                areaPointF[areaIndex] = areaPointF[areaIndex-2];
                areaPointF[areaIndex +1] = areaPointF[areaIndex -1];
                areaPointF[areaIndex +2] = parsingPPointWithPathData(pPoint,robotMapView).x;
                areaPointF[areaIndex +3] = parsingPPointWithPathData(pPoint,robotMapView).y;
            }
        }
        robotMapView.lMapDrawModel.clearPts = areaPointF;
        // The robot is drawn at the last path point.
        robotMapView.lMapDrawModel.robotPointF = new PointF(areaPointF[areaPointF.length-2],areaPointF[areaPointF.length-1]);
    }
    /**
     * 计算出清扫路径-0x00
     */
    public static void calculateMapClearPath00(RobotMapView robotMapView){
        // Same segment layout as calculateMapClearPath, built separately for each run; runs of one
        // point produce no list. robotPointF is not set here because pickupCleanPathData00 already
        // set it.
        List<List> areaPointList00 = new ArrayList<>();
        for (int index1 = 0; index1 < robotMapView.lClearPathModel.cleanPathList00.size(); index1++) {
            List<LClearPathModel.PPoint> pList = robotMapView.lClearPathModel.cleanPathList00.get(index1);
            if (pList.size() > 1){
                List<Float> pointFList = new ArrayList<>();
                for (int index = 0; index < pList.size(); index++) {
                    LClearPathModel.PPoint pPoint = pList.get(index);
                    if (index == 0){
                        pointFList.add(parsingPPointWithPathData(pPoint,robotMapView).x);
                        pointFList.add(parsingPPointWithPathData(pPoint,robotMapView).y);
                    }else if (index == 1){
                        pointFList.add(parsingPPointWithPathData(pPoint,robotMapView).x);
                        pointFList.add(parsingPPointWithPathData(pPoint,robotMapView).y);
                    }else {
                        int areaIndex = (index - 1) * 4;
                        // These copy the previous segment's end; after the first two points the
                        // list grows by four floats per point.
                        pointFList.add(pointFList.get(areaIndex-2));
                        pointFList.add(pointFList.get(areaIndex -1));
                        pointFList.add(parsingPPointWithPathData(pPoint,robotMapView).x);
                        pointFList.add(parsingPPointWithPathData(pPoint,robotMapView).y);
                    }
                }
                areaPointList00.add(pointFList);
            }
        }
        robotMapView.lMapDrawModel.clearPtsList00 = areaPointList00;
    }
    /**
     * Replays each MQTT entry through LControlMsg2ModelUtil as a Gson JSON string, feeding each
     * result into the next call so later entries apply on top of earlier ones.
     */
    public static LRobotModel ControlMsg2ModelList(LRobotModel lRobotModel, List<RobotMapMqttModel> robotMapMqttModels){
        for (int i = 0; i < robotMapMqttModels.size(); i++) {
            RobotMapMqttModel mapMqttModel = robotMapMqttModels.get(i);
            MQTTControlMapModel controlMapModel = new MQTTControlMapModel(mapMqttModel.command,mapMqttModel.type,mapMqttModel.value);
            lRobotModel = LControlMsg2ModelUtil.ControlMsg2Model(lRobotModel,new Gson().toJson(controlMapModel),false);
        }
        return lRobotModel;
    }
    /**
     * 判断点在不在path区域内
     * @param path
     * @param x
     * @param y
     * @return
     */
    public static boolean isContentPoint(Path path,int x,int y){
        //初始化区域
        Region re = new Region();
        //定义一个矩形
        RectF rectF = new RectF();
        //计算path的边界，边界保存到rectF中
        path.computeBounds(rectF, true);
        //设置区域的边界，value是通过int型进行设置的，使用的时候一定要做类型转换
        re.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));

        // The clip region's bounds are cut to ints, so a point in the fractional strip at the edge
        // of the path's bounds can test as outside.
        return re.contains(x, y);
    }
    /**
     * 求一个多边形的重心
     * @param points
     * @return
     */
    public static PointF getCenterOfGravityPoint(List<PointF> points) {
        // Sums signed triangle areas against the origin (shoelace formula); the sign follows the
        // winding but cancels in the division below. A square (0,0), (2,0), (2,2), (0,2) gives
        // (1,1). Fewer than three points, or collinear ones, give area 0 and a NaN or infinite
        // result.
        float area = 0.0f;//多边形面积
        float Gx = 0.0f, Gy = 0.0f;// 重心的x、y
        Float x1,x2,y1,y2;
        // i runs 1 to n so the last pair wraps from point n-1 back to point 0 through i % size.
        for (int i = 1; i <= points.size(); i++) {
            x1 = points.get(i % points.size()).x;
            y1 = points.get(i % points.size()).y;
            x2 = points.get(i - 1).x;
            y2 = points.get(i - 1).y;
            float fg = (x1 * y2 - x2 * y1) / 2.0f;
            area += fg;
            Gx += fg * (x1 + x2) / 3.0f;
            Gy += fg * (y1 + y2) / 3.0f;
        }
        Gx = Gx / area;
        Gy = Gy / area;
        return new PointF(Gx,Gy);
    }
    /**
     * 求线段 p1p2 与线段 q1q2 的交点
     * @param p1 p2 q1 q2 四个点
     * @return 不相交时返回null
     */
    public static PointF getCrossPoint(PointF p1,PointF p2,PointF q1,PointF q2) {
        PointF crossp = new PointF();
        /* 三角形 p1p2q1、p1p2q2 面积的2倍, 同号说明q1、q2在p1p2同侧 */
        float d1 = (p1.x - q1.x) * (p2.y - q1.y) - (p1.y - q1.y) * (p2.x - q1.x);
        float d2 = (p1.x - q2.x) * (p2.y - q2.y) - (p1.y - q2.y) * (p2.x - q2.x);
        // Zero counts as the same side, so segments that only touch at an end point or lie on one
        // line return null.
        if (d1 * d2 >= 0) {
            return null;
        }
        /* 三角形 q1q2p1 面积的2倍 */
        float d = (q1.x - p1.x) * (q2.y - p1.y) - (q1.y - p1.y) * (q2.x - p1.x);
        if ((d + d1 - d2) * d >= 0) {// p1、p2在q1q2同侧
            return null;
        }
        // k is the fraction along p1p2. Example: p1 (0,0), p2 (2,2), q1 (0,2), q2 (2,0) give d1 =
        // 4, d2 = -4, d = -4, k = 0.5, crossing at (1,1).
        float k = d / (d2 - d1);
        crossp.x = p1.x + (p2.x - p1.x) * k;
        crossp.y = p1.y + k * (p2.y - p1.y);
        return crossp;
    }
    /**
     * 求两个点的直线 距离
     * @param p1 p2 两个点
     * @return
     */
    public static double getPointDistance(PointF p1,PointF p2) {
        // Same result as distance() but on PointF, with float differences.
        float dx = p1.x - p2.x;
        float dy = p1.y - p2.y;
        return Math.sqrt(dx * dx + dy * dy);
    }


    public static byte[] xyToPointByte(int mapX,int mapY){
        //交换高低字节
        mapX = (mapX << 8 & 0xff00) | (mapX >> 8 & 0x00ff);
        mapY = (mapY << 8 & 0xff00) | (mapY >> 8 & 0x00ff);

        byte[] mapXBytes = shortToBytes((short) mapX);
        byte[] mapYBytes = shortToBytes((short) mapY);

        byte[] mapXYBytes = DataTypeUtils.mergeBytes(mapXBytes,mapYBytes);

        return mapXYBytes;
    }
    public static byte[] drageRectClearDataByte(LRobotDataBean.MapDragBean mapDragBean){

        // Output: count, num, then per zone a polygon byte and four corners, with no four-byte
        // prefix before count. Corners are written as stored, times 10 and truncated, so 12.37
        // becomes 123.
        byte[] bytes = new byte[]{(byte) mapDragBean.count,(byte) mapDragBean.num};

        for (int i = 0; i< mapDragBean.dragList.size(); i++){
            LRobotDataBean.MapDragBean.DragBean dragBean = mapDragBean.dragList.get(i);
            bytes = DataTypeUtils.mergeBytes(bytes, new byte[]{(byte) dragBean.polygon});
            bytes = DataTypeUtils.mergeBytes(bytes, xyToPointByte((int) (dragBean.leftTop.x * 10),(int) (dragBean.leftTop.y * 10)));
            bytes = DataTypeUtils.mergeBytes(bytes, xyToPointByte((int) (dragBean.rightTop.x * 10),(int) (dragBean.rightTop.y * 10)));
            bytes = DataTypeUtils.mergeBytes(bytes, xyToPointByte((int) (dragBean.rightBottom.x * 10),(int) (dragBean.rightBottom.y * 10)));
            bytes = DataTypeUtils.mergeBytes(bytes, xyToPointByte((int) (dragBean.leftBottom.x * 10),(int) (dragBean.leftBottom.y * 10)));
        }

        return bytes;
    }
    public static byte[] forbidRectClearDataByte(LRobotDataBean.MapForbidBean forbidBean){

        // num comes from the bean, not the list size, so the two must agree for the receiver to
        // read every record.
        byte[] bytes = new byte[]{(byte) forbidBean.num};

        for (int i = 0; i< forbidBean.forbidList.size(); i++){
            LRobotDataBean.MapForbidBean.ForbidBean dragBean = forbidBean.forbidList.get(i);
            // Mode and polygon bytes lead each record, in the same order parsingForbidRectPoint
            // reads them.
            bytes = DataTypeUtils.mergeBytes(bytes, new byte[]{(byte) dragBean.model, (byte) dragBean.polygon});
            bytes = DataTypeUtils.mergeBytes(bytes, xyToPointByte((int) (dragBean.leftTop.x*10),(int) (dragBean.leftTop.y*10)));
            bytes = DataTypeUtils.mergeBytes(bytes, xyToPointByte((int) (dragBean.rightTop.x*10),(int) (dragBean.rightTop.y*10)));
            bytes = DataTypeUtils.mergeBytes(bytes, xyToPointByte((int) (dragBean.rightBottom.x*10),(int) (dragBean.rightBottom.y*10)));
            bytes = DataTypeUtils.mergeBytes(bytes, xyToPointByte((int) (dragBean.leftBottom.x*10),(int) (dragBean.leftBottom.y*10)));
        }

        return bytes;
    }
    public static byte[] forVWallClearDataByte(LRobotDataBean.MapVWallBean vWallBean){

        byte[] bytes = new byte[]{(byte) vWallBean.num};

        for (int i = 0; i< vWallBean.vWallList.size(); i++){
            LRobotDataBean.MapVWallBean.VWallBean dragBean = vWallBean.vWallList.get(i);
            Log.i("aaaaaaa",String.valueOf((int) (dragBean.pointF0.x*10)) + "  " + String.valueOf((int) (dragBean.pointF0.y*10)));
            Log.i("aaaaaaa",String.valueOf((int) (dragBean.pointF1.x*10)) + "  " + String.valueOf((int) (dragBean.pointF1.y*10)));
            // Each wall adds 8 bytes: two end points, x then y, in tenths.
            bytes = DataTypeUtils.mergeBytes(bytes, xyToPointByte((int) (dragBean.pointF0.x*10),(int) (dragBean.pointF0.y*10)));
            bytes = DataTypeUtils.mergeBytes(bytes, xyToPointByte((int) (dragBean.pointF1.x*10),(int) (dragBean.pointF1.y*10)));
        }

        return bytes;
    }
    public static int getRectRoomSelectWithClean(RobotMapView robotMapView){
        // Counts every selected region, including the extra 60 to 63 regions if they are selected.
        List<LMapDataModel.RegionModel> regions = new ArrayList<>();
        for (int i = 0; i < robotMapView.lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = robotMapView.lMapDataModel.regions.get(i);
            if (regionModel.isSelected){
                regions.add(regionModel);
            }
        }
        return regions.size();
    }
    public static byte[] chooseRectClearDataByte(int mapId,RobotMapView robotMapView){
        List<LMapDataModel.RegionModel> regions = new ArrayList<>();
        for (int i = 0; i < robotMapView.lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = robotMapView.lMapDataModel.regions.get(i);
            if (regionModel.isSelected){
                regions.add(regionModel);
            }
        }
        // Layout [mapId, count, room ids...]; mapId and count keep only their low byte.
        byte[] bytes = new byte[2 + regions.size()];
        bytes[0] = (byte) mapId;
        bytes[1] = (byte) regions.size();
        for (int i = 0; i < regions.size(); i++) {
            LMapDataModel.RegionModel regionModel = regions.get(i);
            // Byte.parseByte throws NumberFormatException for room ids outside -128 to 127.
            bytes[i+2] = Byte.parseByte(String.valueOf(regionModel.room_id));
        }
        return bytes;
    }
    public static byte[] shortToBytes(short n) {
        byte[] b = new byte[2];
        // Low byte first: 0x1234 becomes [0x34, 0x12].
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) ((n & 0xff00) >> 8);
        return b;
    }
    /**
     * 两点求一个中点
     * @param p1 p2  两个点
     * @return
     */
    public static PointF midpoint(PointF p1,PointF p2){
        return new PointF((p1.x + p2.x)/2,(p1.y + p2.y)/2);
    }
    /**
     * 根据两个点 求旋转schedule后的位置
     * @param p1x p1y 初始点
     * @param p2x p2y 最终点
     * @param schedule 偏移角度 0~360
     * @return
     */
    public static PointF calculatePointWithRotation(float p1x, float p1y, float p2x, float p2y,float schedule){
        float x,y;
        // Converts degrees to radians, narrowed to float first, and rotates p2 about p1; with
        // screen y pointing down a positive angle turns clockwise. p1 (0,0), p2 (10,0) and 90 give
        // about (0,10).
        double angle = (float) (schedule * (Math.PI / 180));
        x = (float) (p1x + (p2x - p1x) * Math.cos(angle) - (p2y - p1y) * Math.sin(angle));
        y = (float) (p1y + (p2x - p1x) * Math.sin(angle) + (p2y - p1y) * Math.cos(angle));
        return new PointF(x,y);
    }
    /**
     * 求一个点以center点旋转schedule后的位置
     * @param centerX centerY 中心点
     * @param x y 点
     * @param schedule 偏移角度 0~360
     * @return
     */
    public static PointF calculatePointWithReactRotation(float centerX, float centerY, float x, float y,float schedule){
        float x1,y1;
        // Same rotation as calculatePointWithRotation, with the centre as the pivot.
        double angle = (float) (schedule * (Math.PI / 180));
        x1 = (float) (Math.cos(angle) * (x - centerX)
                - Math.sin(angle) * (y - centerY) + centerX);
        y1 = (float) (Math.sin(angle) * (x - centerX)
                + Math.cos(angle) * (y - centerY) + centerY);
        return new PointF(x1,y1);
    }
    /**
     * 计算p1处 p1->p2 与 p1->newP1 两条连线的夹角(角度)
     * @param p1x p1y 顶点
     * @param p2x p2y 第二点
     * @param newP1x newP1y 第三点
     * @return
     */
    public static float calculateRotationWithPoint(float p1x, float p1y, float p2x, float p2y, float newP1x,float newP1y){
        //p2到第三点的长度
        double cr = Math.sqrt((p2x - newP1x)*(p2x - newP1x) + (p2y - newP1y)*(p2y - newP1y));
        //p1到第三点的长度
        double ar = Math.sqrt((p1x - newP1x)*(p1x - newP1x) + (p1y - newP1y)*(p1y - newP1y));
        //p1到p2的长度
        double br = Math.sqrt((p1x - p2x)*(p1x - p2x) + (p1y - p2y)*(p1y - p2y));
        float rotation = 0;
        // Law of cosines at p1: cos = (ar² + br² - cr²) / (2·ar·br), giving 0 to 180 degrees with
        // no sign. Example: p1 (0,0), p2 (0,-10), third (10,0) give cr² 200, ar² = br² = 100, cos
        // 0, so 90 degrees. A zero-length side divides by zero and gives NaN.
        rotation = (float) Math.toDegrees((Math.acos((cr*cr-ar*ar-br*br)/(-2.0*ar*br))));
        return rotation;
    }
    /**
     * 求两点之间的距离
     * @param centerX, centerY 第一个点
     * @param rawX , rawY 第二个点
     * @return
     */
    public static double distance(double centerX, double centerY, double rawX, double rawY) {
        // Math.pow with exponent 2 here is just the square.
        double x = rawX - centerX;
        double y = rawY - centerY;
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    /**
     * @param x1 线段第一个点的x轴
     * @param y1 线段第一个点的y轴
     * @param x2 线段第二个点x轴
     * @param y2 线段第二个点的y轴
     * @param rectLeft 矩形左上点的x轴
     * @param rectTop 矩形左上点的y轴
     * @param rectRight 矩形右下点的x轴
     * @param rectBottom 矩形右下点的y轴
     * @return 满足条件，线段和矩形相交则返回true；反之返回false。
     */
    public static boolean isLineIntersectRectangle(int x1, int y1, int x2, int y2, int rectLeft, int rectTop, int rectRight, int rectBottom) {
        // Writes the line through both points as d_y*x + d_x*y + p = 0; the sign of each r tells
        // which side a corner lies on.
        int d_y = y1 - y2;
        int d_x = x2 - x1;
        int p = x1 * y2 - x2 * y1;
        // 矩形对角线两端是否位于直线两侧
        int r1 = d_y * rectLeft + d_x * rectTop + p;
        int r2 = d_y * rectRight + d_x * rectBottom + p;
        int r3 = d_y * rectLeft + d_x * rectBottom + p;
        int r4 = d_y * rectRight + d_x * rectTop + p;
        // Returns false when neither diagonal has corners on opposite sides of the line or on it,
        // so the whole rectangle is on one side. Segment (0,0)-(10,10) with rect x 2-4, y 6-8
        // gives r1 = 60, r2 = 20, r3 = 40, r4 = 40, so false.
        if (!(r1 >= 0 && r2 <= 0 || r1 <= 0 && r2 >= 0) && !(r3 >= 0 && r4 <= 0 || r3 <= 0 && r4 >= 0)) {
            return false;
        }
        // Normalises so left ≤ right and top ≥ bottom, making top the larger y whichever way the
        // caller passed them.
        if (rectLeft > rectRight) {
            int temp = rectRight;
            rectRight = rectLeft;
            rectLeft = temp;
        }
        if (rectTop < rectBottom) {
            int temp = rectBottom;
            rectBottom = rectTop;
            rectTop = temp;
        }
        // 线段是否落在矩形范围内
        return (x1 >= rectLeft || x2 >= rectLeft) && (x1 <= rectRight || x2 <= rectRight)
                && (y1 <= rectTop || y2 <= rectTop) && (y1 >= rectBottom || y2 >= rectBottom);
    }
}
