/*
 * Builds the map list for the current robot by chaining two server calls. The first fetches the
 * robot's cached, possibly unsaved map and stores it on the shared model held by GlobalBean; the
 * second fetches the saved maps and merges the cached map in front of them. Two lists result: one
 * kept on the model's mapDataList, and one that leads with a cache entry, returned when isAddCache
 * is set. The chosen list is serialized into the response body before the caller's callback gets
 * it. Failed requests and non-200 replies go to the caller's onError. The other helpers size a map
 * view and toggle its loading indicator.
 */
package com.fennevex.robot.utils;

import android.graphics.PointF;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.base.util.StringUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.ViewUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotDataBean;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;
import com.xuexiang.xutil.display.DensityUtils;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds static helpers only; the shared state they use is the robot model held by GlobalBean.
 */
public class LGetMapListUtil {

    /**
     * Starts the chain with the cache request; selectMap follows from its success path.
     */
    public static void getMapListFromServer(boolean isAddCache, StringCallback callback) {
        getCacheMapPath(isAddCache, callback);
    }


    public static void getCacheMapPath(boolean isAddCache, StringCallback callBack) {
        // With no current robot model nothing is requested and the callback is never called, so a
        // caller waiting on it gets no reply.
        if (GlobalBean.getInstance().getLRobotModel() == null) return;
        HashMap<String, String> parame = new HashMap<>();
        parame.put("mac", GlobalBean.getInstance().getLRobotModel().deviceMac);
        parame.put("type", "1");
        HttpUtils.asyncPost(XUI.getContext(), "/sweeping-operation/app/device/getCacheMapPath", parame, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JsonOptKey.responseStrToJson(response.body(), false, true);
                if (JsonOptKey.isSuccess200(jsonObject)) {
                    // Read again from GlobalBean after the reply, not captured before the request,
                    // hence the repeated null check.
                    if (GlobalBean.getInstance().getLRobotModel() == null) return;
                    GlobalBean.getInstance().getLRobotModel().newCacheMapBean = new Gson().fromJson(JsonOptKey.getStrKey(jsonObject, "data"), LRobotDataBean.MapBean.class);
                    // 若无数据则填充一个数据
                    if (GlobalBean.getInstance().getLRobotModel().newCacheMapBean == null) {
                        LRobotDataBean.MapBean addCacheMapBean = new LRobotDataBean.MapBean();
                        addCacheMapBean.mapId = "0";// 未绘制过的地图 地图id为0
                        addCacheMapBean.saveType = "0";
                        GlobalBean.getInstance().getLRobotModel().newCacheMapBean = addCacheMapBean;
                    }
                    // Started only after the cache bean is stored, because the merge in selectMap
                    // reads that bean.
                    selectMap(isAddCache, callBack);
                } else {
                    callBack.onError(response);
                }
            }


            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callBack.onError(response);
            }
        });
    }

    public static void selectMap(boolean isAddCache, StringCallback callBack) {
        if (GlobalBean.getInstance().getLRobotModel() == null) return;
        HashMap<String, String> parame = new HashMap<>();
        // This call keys on deviceId, while the cache call above keys on mac.
        parame.put("deviceId", String.valueOf(GlobalBean.getInstance().getLRobotModel().deviceId));
        HttpUtils.asyncPost(XUI.getContext(), "/sweeping-operation/app/map/selectMap", parame, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JsonOptKey.responseStrToJson(response.body(), false, true);
                if (JsonOptKey.isSuccess200(jsonObject)) {
                    String dataStr = JsonOptKey.getStrKey(jsonObject, "data");
                    List<LRobotDataBean.MapBean> temp = new Gson().fromJson(dataStr, new TypeToken<List<LRobotDataBean.MapBean>>() {
                    }.getType());

                    // 保存一份
                    ArrayList<LRobotDataBean.MapBean> addCacheDataList = new ArrayList<>();// 新数据
                    // Two separate copies, so inserting a leading entry into one list never shifts
                    // the other.
                    addCacheDataList.addAll(temp);
                    ArrayList<LRobotDataBean.MapBean> mapDataList = new ArrayList<>();// 新数据
                    mapDataList.addAll(temp);

                    // 默认添加一个缓存地图

                    if (GlobalBean.getInstance().getLRobotModel() == null) return;
                    // Without a cache bean, a placeholder with device id "-1", empty image and
                    // saveType "0" leads the list. Otherwise the cache bean leads, with saveType
                    // forced to "0" when any saved map carries an identical fileBase64.
                    if (isAddCache) {
                        if (GlobalBean.getInstance().getLRobotModel().newCacheMapBean == null) {
                            LRobotDataBean.MapBean cacheMapBean = creatMapBean("-1", "", "0");
                            // 集合里放一个， 当没有地图的时候
                            addCacheDataList.add(0, cacheMapBean);
                        } else {
                            // 数据库未保存的临时地图
                            String temRecordSaveType = GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanSaveType();
                            if (GlobalBean.getInstance().getLRobotModel().newCacheMapBean != null) {
                                boolean isContainsKey = isContainsMapListWithMap(addCacheDataList);
                                if (isContainsKey) {
                                    temRecordSaveType = "0";
                                }
                            }
                            LRobotDataBean.MapBean cacheMapBean = creatMapBean(GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanMapId(), GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanFileBase64(), temRecordSaveType);
                            // 集合里放一个
                            addCacheDataList.add(0, cacheMapBean);// 放到第一个位置
                        }
                    }

                    // The stored list gets an isNotSave entry in two cases: no cache map id with
                    // an empty server list gives a "-1" placeholder, and a cache map id matching
                    // no saved map's mapDeviceId gives the cache map. A cache map already on the
                    // server adds nothing.
                    if (GlobalBean.getInstance().getLRobotModel().newCacheMapBean == null || StringUtils.isEmpty
                            (GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanMapId())) {
                        // 用户从未绘制过 缓存中的地图
                        if (temp.size() == 0) {
                            LRobotDataBean.MapBean cacheMapBean = creatMapBean("-1", "", "0", true);
                            mapDataList.add(0, cacheMapBean);// 放入第一条
                        }
                    } else {
                        if (!isContainsMapListWithId(mapDataList)) {
                            String temRecordSaveType = GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanSaveType();
                            LRobotDataBean.MapBean cacheMapBean = creatMapBean(GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanMapId(), GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanFileBase64(), temRecordSaveType, true);
                            mapDataList.add(0, cacheMapBean);// 放入第一条
                        }
                    }


                    // Cleared and refilled in place rather than replaced, so anything holding this
                    // list object sees the new content.
                    GlobalBean.getInstance().getLRobotModel().mapDataList.clear();
                    GlobalBean.getInstance().getLRobotModel().mapDataList.addAll(mapDataList);
                    // The caller gets the merged list as JSON in place of the server body, with
                    // the same element type whichever flag is set.
                    response.setBody(new Gson().toJson(isAddCache ? addCacheDataList : mapDataList));
                    callBack.onSuccess(response);
                } else {
                    callBack.onError(response);
                }
            }


            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callBack.onError(response);
            }
        });
    }


    /**
     * Matches by device id. An empty mapDeviceId becomes "-1" and a missing cache id becomes "",
     * so two absent ids never match. Example: cache id "7" against list ids "" and "7" returns
     * true on the second element. An empty list returns false.
     */
    public static boolean isContainsMapListWithId(ArrayList<LRobotDataBean.MapBean> list) {
        for (int i = 0; i < list.size(); i++) {
            LRobotDataBean.MapBean mapBean1 = list.get(i);
            String recordId = StringUtils.isEmpty(mapBean1.mapDeviceId) ? "-1" : mapBean1.mapDeviceId;
            String cacheId = GlobalBean.getInstance().getLRobotModel().newCacheMapBean != null && !StringUtils.isEmpty(GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanMapId()) ? GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanMapId() : "";
            if (recordId.equals(cacheId)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Matches by image content: true when any entry's fileBase64 equals the cache bean's; an empty
     * list returns false.
     */
    public static boolean isContainsMapListWithMap(ArrayList<LRobotDataBean.MapBean> list) {
        for (int i = 0; i < list.size(); i++) {
            LRobotDataBean.MapBean mapBean1 = list.get(i);
            String recordId = com.xuexiang.xutil.common.StringUtils.getString(mapBean1.fileBase64);
            String cacheId = GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanFileBase64();
            if (recordId.equals(cacheId)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Names the bean with the localized default new-map title and leaves isNotSave at its default;
     * used for the isAddCache list.
     */
    public static LRobotDataBean.MapBean creatMapBean(String mapDeviceId, String fileBase64, String saveType) {
        LRobotDataBean.MapBean cacheMapBean = new LRobotDataBean.MapBean();
        cacheMapBean.fileName = ResUtils.getString(R.string.new_map_default_name);
        cacheMapBean.mapDeviceId = mapDeviceId;
        cacheMapBean.fileBase64 = fileBase64;
        cacheMapBean.saveType = saveType;
        return cacheMapBean;
    }

    /**
     * Variant for the stored list that also flags the entry as not yet saved in the database.
     */
    public static LRobotDataBean.MapBean creatMapBean(String mapDeviceId, String fileBase64, String saveType,
                                                      boolean isNotSave) {
        LRobotDataBean.MapBean cacheMapBean = new LRobotDataBean.MapBean();
        cacheMapBean.fileName = ResUtils.getString(R.string.new_map_default_name);
        cacheMapBean.mapDeviceId = mapDeviceId;
        cacheMapBean.fileBase64 = fileBase64;
        cacheMapBean.saveType = saveType;
        cacheMapBean.isNotSave = isNotSave;// 临时数据 不在数据库
        return cacheMapBean;
    }


    /**
     * type goes straight to setVisibility, so it takes View visibility constants. The indicator is
     * looked up two levels above the map view, whose grandparent must be a RelativeLayout holding
     * a view with id ladingView.
     */
    public static void setListRobotLoadingView(RobotMapView mRobotMapView, int type) {
        RelativeLayout relativeLayout = (RelativeLayout) mRobotMapView.getParent().getParent();
        if (null != relativeLayout) {
            MiniLoadingView ladingView = relativeLayout.findViewById(R.id.ladingView);
            if (null != ladingView) ladingView.setVisibility(type);
        }

    }


    /**
     * Recycled list cells may carry another size, so the view is reset to full screen width and
     * 150 dp height, centred. The returned PointF holds that width and height, not a position.
     */
    public static PointF resetListCellMapViewLayout(RobotMapView mRobotMapView) {
        // cell复用，需要重新设置宽高
        int contentwidth = DensityUtils.getScreenWidth();
        int constentHeight = DensityUtils.dip2px(150);
        int viewHeight = constentHeight;
        int viewWidth = contentwidth;
        PointF gutterCentreInRecordPointf = new PointF(viewWidth, viewHeight);
        ViewUtils.setRelayoutCenterFrame(mRobotMapView, viewWidth, viewHeight);
        return gutterCentreInRecordPointf;
    }


    /**
     * Returns the 150 by 120 dp size for the small video map without changing the view's layout.
     */
    public static PointF resetVideoSmallMapViewLayout(RobotMapView mRobotMapView) {
        int viewWidth = DensityUtils.dip2px(150);
        int viewHeight = DensityUtils.dip2px(120);
        PointF gutterCentreInRecordPointf = new PointF(viewWidth, viewHeight);
        return gutterCentreInRecordPointf;
    }
}
