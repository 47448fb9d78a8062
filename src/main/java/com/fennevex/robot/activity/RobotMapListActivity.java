/*
 * Lists robot maps fetched from the server in a RecyclerView, under a header row that opens floor
 * settings. dataList entry 0 is the current map, and later entries are saved maps. Each bound
 * row's RobotMapView is cached in mapViewList by its data position and parses its map data
 * asynchronously. Save, reset and edit actions go out through MQTT helpers or a popup. Their
 * results come back as RxBus events, registered in onCreate and unregistered in onDestroy, and
 * most of them reload the list. A global callback installed after a map is used updates the
 * current-map row's data and the robot model's cached new map.
 */
package com.fennevex.robot.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lxj.xpopup.XPopup;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotDataBean;
import com.fennevex.robot.bean.LRobotModel;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.fennevex.robot.common.robotview.RobotMapOnePopupView;
import com.fennevex.robot.utils.LGetMapListUtil;
import com.fennevex.robot.utils.LRobotUtil;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xuexiang.rxutil2.rxbus.RxBusUtils;
import com.xuexiang.rxutil2.rxbus.RxEvent;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.common.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

public class RobotMapListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    /**
     * Keys are String.valueOf(data position), and values are the RobotMapView last bound at that
     * position. The edit click reads this cache to hand the row's map models to the popup. Both
     * list reloads and the current-map callback clear it, so every row resets its view when it is
     * next bound.
     */
    private HashMap mapViewList = new HashMap<String, RobotMapView>();
    /**
     * Holds the popup opened most recently; the delete and use-map events dismiss it.
     */
    private RobotMapOnePopupView robotMapOnePopupView;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These keys must match the ones registered in rxBusMapList, or the subscriptions outlive
        // the activity.
        RxBusUtils.get().unregisterAll("rxBusEventKeyUpdateMapName");
        RxBusUtils.get().unregisterAll("rxBusEventKeySaveMap");
        RxBusUtils.get().unregisterAll("rxBusEventKeyDeleteMap");
        RxBusUtils.get().unregisterAll("rxBusEventKeyUseMap");
        RxBusUtils.get().unregisterAll("rxBusEventKeyResetMap");
        // The global callback is an inner class that captures this activity, so it is cleared here
        // to stop later calls from reaching a destroyed screen.
        releastCurryMapInterface();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscriptions are registered before the first load, so results from the first load's
        // actions are not missed.
        rxBusMapList();
        getMapListFormServer();
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_robot_map_list);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        ImmersionBar.with(this).titleBar(titleBar).init();

        initRecyclerView();
        refreshLayout = findViewById(R.id.swipeLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));

    }

    @Override
    public void initData() {
    }

    @Override
    public void addListeners() {
        super.addListeners();
        // Pull-to-refresh refetches the whole list; finishRefresh is called on both success and
        // error.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getMapListFormServer();
            }
        });
    }

    private RecyclerAdapter recyclerAdapter;

    //recyclerView
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter wraps dataList itself, so the reload only has to mutate dataList and call
        // notifyDataSetChanged.
        recyclerAdapter = new RecyclerAdapter(R.layout.cell_list_map_layout, dataList);
        recyclerView.setAdapter(recyclerAdapter);

        View headLayout = getLayoutInflater().inflate(R.layout.headview_list_map_layout, recyclerView, false);
        // The header takes layout position 0, which is why convert subtracts getHeaderLayoutCount
        // before indexing dataList.
        recyclerAdapter.addHeaderView(headLayout);
        SuperTextView superTextView = headLayout.findViewById(R.id.floorSuperTextView);
        superTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                ActivityUtils.startActivity(FloorSetActivity.class);
            }
        });
        recyclerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.editLayout) {
                    LRobotDataBean.MapBean mapBean = (LRobotDataBean.MapBean) dataList.get(position);
                    RobotMapView curryRobotMapView = (RobotMapView) mapViewList.get(String.valueOf(position));
                    boolean mapIsCurry = false;
                    // On row 0 the edit button saves the current map. It shows loading and hides
                    // the button until a save event reloads the list, and the rebind in convert
                    // then sets the button's visibility again.
                    if (position == 0) {
                        mMiniLoadingDialog.show();
                        view.setVisibility(View.INVISIBLE);
                        //说明 当前地图被处理保存
                        LRobotUtil.publishMqttWithSaveMap();

                    } else {
                        // The row counts as current when its mapDeviceId equals the id reported by
                        // the robot model's cached new map.
                        mapIsCurry = mapBean.mapDeviceId.equals(GlobalBean.getInstance().getLRobotModel().getNewCacheMapBeanMapId());
                        showRobotMapOnePopupView(mapBean, curryRobotMapView, mapIsCurry);
                    }

                } else if (view.getId() == R.id.resetCurrentMap) {
                    if (position == 0) {
                        // Resetting is refused unless LRobotUtil.isInStation() is true; otherwise
                        // a toast is shown and the handler stops.
                        if (!LRobotUtil.isInStation()) {
                            LToastUtils.toast(getResources().getString(R.string.toast_reset_map_in_station));
                            return;
                        }
                        // Both texts depend on the robot mode. Standby gets the standby content
                        // with the plain confirm label, and every other mode gets the reset
                        // content with the over-reset label.
                        String dialogContent = GlobalBean.getInstance().getLRobotModel().mode != LRobotModel.MODE.standby ?
                                getResources().getString(R.string.dialog_content_reset_map) : getResources().getString(R.string.dialog_content_reset_map_standby), positiveText = GlobalBean.getInstance().getLRobotModel().mode != LRobotModel.MODE.standby ?
                                getResources().getString(R.string.common_over_reset) : getResources().getString(R.string.click_btn_sure);
                        showResetMapDialog(dialogContent, positiveText);
                    }
                }
            }
        });
    }

    public void showResetMapDialog(String context, String positiveText) {
        // cancelable(false) means the dialog closes only through one of its two buttons.
        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .cancelable(false)
                .content(context)
                .positiveText(positiveText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Sends the channel-0 robot message with the arguments shown, then shows
                        // loading. The rxBusEventKeyResetMap event later reloads the list, which
                        // dismisses that loading.
                        SendMqttEventBus.robotWithChannel0(0x0D, 0, 1);
                        dialog.dismiss();
                        mMiniLoadingDialog.show();
                    }
                })
                .negativeText(getResources().getString(R.string.dialog_cancle))
                .negativeColor(0xFF666666)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The view fields are overwritten on every convert call and only refer to the row being bound
     * at that moment.
     */
    public class RecyclerAdapter extends BaseQuickAdapter<LRobotDataBean.MapBean, BaseViewHolder> {
        private TextView currentMap, title, time, edit;
        private LinearLayout editLayout;
        private RobotMapView robotMapView;

        public RecyclerAdapter(int layoutResId, List<LRobotDataBean.MapBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LRobotDataBean.MapBean item) {
            helper.addOnClickListener(R.id.editLayout);
            helper.addOnClickListener(R.id.resetCurrentMap);
            // Rows are indexed by layout position, less the header row, into dataList; position 0
            // is always the current-map row.
            int position = helper.getLayoutPosition() - getHeaderLayoutCount();
            LRobotDataBean.MapBean mapBean = (LRobotDataBean.MapBean) dataList.get(position);
            currentMap = helper.getView(R.id.currentMap);
            editLayout = helper.getView(R.id.editLayout);
            title = helper.getView(R.id.title);
            time = helper.getView(R.id.time);
            edit = helper.getView(R.id.edit);
            // Row 0 shows the currentMap label in place of the title and time.
            currentMap.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            title.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            time.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            if (position == 0) {
                // With saveType "1" the row shows the drawn-over label, a visible edit area and
                // the save text. Any other value, including null through StringUtils.getString,
                // shows the drawing label and hides the edit area.
                currentMap.setText(StringUtils.getString(mapBean.saveType).equals("1") ? getResources().getString(R.string.common_map_draw_over) : getResources().getString(R.string.common_map_drawing));
                editLayout.setVisibility(StringUtils.getString(mapBean.saveType).equals("1") ? View.VISIBLE : View.INVISIBLE);
                edit.setText(StringUtils.getString(mapBean.saveType).equals("1") ? getResources().getString(R.string.click_btn_save) : "");
            } else {
                title.setText(mapBean.fileName);
                time.setText(item.createdTime);
                editLayout.setVisibility(View.VISIBLE);
                edit.setText(getResources().getString(R.string.click_btn_edit));
            }
            robotMapView = helper.getView(R.id.robotMapView);
            // On a cache miss, meaning the first bind at this position since the last clear, the
            // view is reset and given the loading state before it parses.
            RobotMapView curryRobotMapView = (RobotMapView) mapViewList.get(String.valueOf(position));
            if (curryRobotMapView == null) {
                robotMapView.resetMapViewData();
                LGetMapListUtil.resetListCellMapViewLayout(robotMapView);
                LGetMapListUtil.setListRobotLoadingView(robotMapView, 0);
            }
            robotMapView.mapListPosition = position;
            robotMapView.mapListDataBean = mapBean;
            robotMapView.mapViewType = RobotMapView.MapViewType.LISTMAP;
            // The cache entry is replaced on every bind, so the edit click later gets the view
            // bound most recently at that position.
            mapViewList.put(String.valueOf(position), robotMapView);
            robotMapView.asyParsingMapListData();
        }
    }

    public void getMapListFormServer() {
        mMiniLoadingDialog.show();
        // A failed request leaves the old list in place and only stops the refresh and the loading
        // dialog.
        LGetMapListUtil.getMapListFromServer(true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson = new Gson();
                List<LRobotDataBean.MapBean> list = gson.fromJson(response.body(), new TypeToken<List<LRobotDataBean.MapBean>>() {
                }.getType());
                // Both lists are cleared before the add, so positions and cached views cannot mix
                // old and new data.
                dataList.clear();
                mapViewList.clear();
                dataList.addAll(list);
                recyclerAdapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                mMinLoadingDimiss();
                // Every successful reload drops the current-map callback, which only applies again
                // after another map is used from the popup.
                releastCurryMapInterface();

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                refreshLayout.finishRefresh();
                mMinLoadingDimiss();
            }
        });
    }

    public void showRobotMapOnePopupView(LRobotDataBean.MapBean mapBean, RobotMapView currentMapView, boolean mapIsCurry) {
        // A new popup is built on each edit click and replaces the field, so the events below
        // dismiss only the latest one.
        robotMapOnePopupView = new RobotMapOnePopupView(getContext(), mapBean);
        robotMapOnePopupView.isCurrentMap = mapIsCurry;
        robotMapOnePopupView.setCurrentMapModel(currentMapView.lMapDataModel, currentMapView.lMapDrawModel);
        new XPopup.Builder(getContext()).asCustom(robotMapOnePopupView).show();
        // The listener is attached after show. When the popup reports a used map, the current-map
        // callback is installed with that map.
        robotMapOnePopupView.useMapLister = new LCommonLister.listerParams<LRobotDataBean.MapBean>() {
            @Override
            public void onCommonLister(LRobotDataBean.MapBean mapBean) {
                initCurryMapInterface(mapBean);
            }
        };
    }

    public void rxBusMapList() {
        RxBusUtils.get().onMainThread("rxBusEventKeyUpdateMapName", new Consumer<RxEvent>() {
            @Override
            public void accept(RxEvent rxEvent) throws Exception {
                getMapListFormServer();
            }
        });
        RxBusUtils.get().onMainThread("rxBusEventKeySaveMap", new Consumer<RxEvent>() {
            @Override
            public void accept(RxEvent rxEvent) throws Exception {
                //最多只能保存三个地图
                if (String.valueOf(rxEvent.getData()).equals("0")) {
                    // Row 0 is the current map, so a size of 4 means three saved maps plus the
                    // current one, and that count gets the limit toast instead of the success
                    // toast.
                    if (dataList.size() >= 4) {
                        LToastUtils.toast(getResources().getString(R.string.toast_operation_save_map_3), Toast.LENGTH_LONG);
                    } else {
                        LToastUtils.toast(getResources().getString(R.string.toast_operation_save_map_0));
                    }
                } else if (String.valueOf(rxEvent.getData()).equals("1")) {
                    LToastUtils.toast(getResources().getString(R.string.toast_operation_save_map_1));
                }else if (String.valueOf(rxEvent.getData()).equals("2")) {
                    LToastUtils.toast(getResources().getString(R.string.toast_operation_save_map_3), Toast.LENGTH_LONG);
                }
                // Every save event reloads the list, whatever value it carries.
                getMapListFormServer();
            }
        });

        RxBusUtils.get().onMainThread("rxBusEventKeyDeleteMap", new Consumer<RxEvent>() {
            @Override
            public void accept(RxEvent rxEvent) throws Exception {
                // Only "1" and "0" produce a toast; other values still dismiss the popup and
                // reload the list.
                if (String.valueOf(rxEvent.getData()).equals("1")) {
                    LToastUtils.toast(getResources().getString(R.string.toast_operation_del_map_1));
                } else if (String.valueOf(rxEvent.getData()).equals("0")) {
                    LToastUtils.toast(getResources().getString(R.string.toast_operation_del_map_0));
                }
                // This dismisses the popup last opened from an edit row; none is open when the
                // floor setting deleted the maps.
                if (robotMapOnePopupView != null) robotMapOnePopupView.dismiss();
                getMapListFormServer();
            }
        });

        RxBusUtils.get().onMainThread("rxBusEventKeyUseMap", new Consumer<RxEvent>() {
            @Override
            public void accept(RxEvent rxEvent) throws Exception {
                // Unlike the other events, use-map does not reload the list. Row 0 is refreshed
                // through the current-map callback instead.
                if (String.valueOf(rxEvent.getData()).equals("1")) {
                    LToastUtils.toast(getResources().getString(R.string.toast_operation_use_map_0));
                } else if (String.valueOf(rxEvent.getData()).equals("0")) {
                    LToastUtils.toast(getResources().getString(R.string.toast_operation_use_map_1));
                }
                if (robotMapOnePopupView != null) robotMapOnePopupView.dismiss();
            }
        });

        RxBusUtils.get().onMainThread("rxBusEventKeyResetMap", new Consumer<RxEvent>() {
            @Override
            public void accept(RxEvent rxEvent) throws Exception {
                getMapListFormServer();
            }
        });
    }


    /**
     * The installed callback receives the current map's Base64 data. It writes that data into
     * dataList entry 0 and clears the view cache, so every row re-parses on notifyDataSetChanged.
     * It also stores a copy of the used map as the robot model's newCacheMapBean.
     */
    public void initCurryMapInterface(LRobotDataBean.MapBean newCacheMapBean) {
        GlobalBean.mapListCurryMapInterface = new LCommonLister.listerOneStrParams() {
            @Override
            public void onCommonLister(String currentMapBase64) {
                // Called with a null or empty list, the callback changes nothing.
                if (dataList != null && dataList.size() > 0) {
                    mapViewList.clear();
                    ((LRobotDataBean.MapBean) dataList.get(0)).fileBase64 = currentMapBase64;
                    LRobotDataBean.MapBean mapB = new LRobotDataBean.MapBean();
                    // mapId and mapDeviceId are exchanged in the copy; every other field is copied
                    // as it stands.
                    mapB.mapId = newCacheMapBean.mapDeviceId;
                    mapB.mapDeviceId = newCacheMapBean.mapId;
                    mapB.fileName = newCacheMapBean.fileName;
                    mapB.fileType = newCacheMapBean.fileType;
                    mapB.fileBase64 = newCacheMapBean.fileBase64;
                    mapB.createdTime = newCacheMapBean.createdTime;
                    mapB.isDefault = newCacheMapBean.isDefault;
                    mapB.saveType = newCacheMapBean.saveType;
                    mapB.isCanceled = newCacheMapBean.isCanceled;
                    mapB.isNotSave = newCacheMapBean.isNotSave;
                    GlobalBean.getInstance().getLRobotModel().newCacheMapBean = mapB;
                    recyclerAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    public void releastCurryMapInterface() {
        // Once this is null, the current-map callback no longer reaches this activity.
        GlobalBean.mapListCurryMapInterface = null;
    }

}
