/*
 * Builds the robot settings menu as a grouped list and routes each row tap to its screen or
 * action. getSectionData produces spacer headers and rows whose top and bottom flags decide corner
 * rounding and dividers. SectionAdapter renders the rows and dispatches taps by comparing each
 * row's title with string resources. onCreate wires the list, an upgrade check, a listener on the
 * shared upgrade object and a device detail request that fills the product info popup. needUpgrade
 * drives a badge on the upgrade row, and a second badge marks the maintenance row while any
 * consumable is below 10% of its maximum.
 */
package com.fennevex.robot.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lxj.xpopup.XPopup;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.common.mqtt.MQTTRobotUpdateModel;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.common.robotview.RobotInfoPopupView;
import com.fennevex.robot.utils.LRobotUtil;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.widget.textview.badge.BadgeView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The badges are created during binding, so the fields holding them stay null until their rows
 * have been bound at least once.
 */
public class RobotSetMenuListActivity extends BaseActivity {

    private SectionAdapter sectionAdapter;

    private RecyclerView recyclerView;

    private BadgeView badgeView;

    private BadgeView byhwhBadgeView;

    private RobotInfoPopupView robotInfoPopupView;

    private boolean needUpgrade;

    /**
     * Kept so onDestroy can tell whether the shared upgrade object still holds this screen's
     * listener.
     */
    private LCommonLister.listerNoParams upgradeLister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {

                RobotSetMenuListActivity.this.finish();
            }
        });
        ImmersionBar.with(this)
                .titleBar(titleBar)
                .init();

        // Reads dataList, which initData fills from getSectionData, to build the adapter.
        initGroupListView();

        recyclerViewCheckRobotUpgrade();
        onLRobotUpgrade();
        initRobotInfoPopupView();
        // 请求机器数据
        gateDeviceDetail();
        // The calls above still run when the model is missing; gateDeviceDetail returns early and
        // getSectionData treats the user as not the owner, and the screen then closes.
        if(GlobalBean.getInstance().getLRobotModel() == null){
            finish();
        }
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_robot_set_menu_list);
    }

    @Override
    public void initData() {
        dataList = getSectionData();
    }

    /**
     * Builds the popup once, before gateDeviceDetail runs, so the detail response finds a non-null
     * popup to fill and the product info row can show it later.
     */
    public void initRobotInfoPopupView() {
        robotInfoPopupView = new RobotInfoPopupView(getContext());

        new XPopup.Builder(getContext())
                .asCustom(robotInfoPopupView);
    }

    /**
     * Replaces the no-argument listener on the shared upgrade object with one bound to this
     * screen. When it fires, the check runs again only for an owned device (isSharedDevice == 0),
     * matching the upgrade row that getSectionData adds only for owners.
     */
    public void onLRobotUpgrade() {
        if (GlobalBean.lRobotUpgrade != null) {
            GlobalBean.lRobotUpgrade.listerNoParams = upgradeLister = new LCommonLister.listerNoParams() {
                @Override
                public void onCommonLister() {

                    if (GlobalBean.getInstance().getLRobotModel().isSharedDevice == 0) {
                        recyclerViewCheckRobotUpgrade();
                    }
                }
            };
        }
    }

    /**
     * Posts the current deviceId; on a 200 result the "data" object goes into the info popup, and
     * a failed request leaves the popup without data.
     */
    public void gateDeviceDetail() {

        if (GlobalBean.getInstance().getLRobotModel() == null) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", String.valueOf(GlobalBean.getInstance().getLRobotModel().deviceId));
        HttpUtils.asyncPost(this,
                "/sweeping-operation/app/device/detail",
                map, true
                , new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        mMinLoadingDimiss();
                        JSONObject jsonObject = responseStrToJson(response.body(), false, false);
                        if (isSuccess200(jsonObject)) {

                            if (robotInfoPopupView != null) {
                                JSONObject object = responseJsonFromJson(jsonObject, "data");
                                robotInfoPopupView.setData(object);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Runs the upgrade check with a callback. Any "data" value that Gson parses to a non-null
     * object sets needUpgrade, and the full redraw then rebinds the upgrade row, whose badge is
     * hidden only while needUpgrade is false.
     */
    public void recyclerViewCheckRobotUpgrade() {
        if (GlobalBean.lRobotUpgrade == null) {
            return;
        }
        GlobalBean.lRobotUpgrade.deviceHomeCheckUpgrades(false, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject jsonObject = JsonOptKey.responseStrToJson(body, false, false);
                if (JsonOptKey.isSuccess200(jsonObject)) {
                    MQTTRobotUpdateModel.CheckUpgradesModel data = new Gson().fromJson(JsonOptKey.getStrKey(jsonObject, "data"), MQTTRobotUpdateModel.CheckUpgradesModel.class);
                    needUpgrade = data != null;
                    sectionAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initGroupListView() {

        recyclerView = findViewById(R.id.recyclerView);

        // The second layout is used for the spacer headers and the first for ordinary rows.
        sectionAdapter = new SectionAdapter(R.layout.common_itemcell_layout, R.layout.common_placeholder20_layout, dataList);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(sectionAdapter);
    }

    /**
     * Each group opens with a row flagged top and closes with a row flagged bottom, and the groups
     * are separated by headers with an empty title. Removing or adding a row means moving these
     * flags so that the corners stay correct.
     */
    public List<Section> getSectionData() {

        boolean isOwner = false;
        // 默认主机状态, false是共享用户
        if (GlobalBean.getInstance().getLRobotModel() != null &&
                GlobalBean.getInstance().getLRobotModel().isSharedDevice == 0) {
            isOwner = true;
        }

        List<Section> section = new ArrayList<>();

        // convertHead binds nothing, so these headers only add the placeholder layout as a gap
        // between groups.
        section.add(new Section(true, new SDataBean("")));

        section.add(new Section(false, new SDataBean(ResUtils.getString(R.string.robot_set_menu_dtgl), true, false)));
        section.add(new Section(false, new SDataBean(ResUtils.getString(R.string.robot_set_menu_jqrsz), false, false)));
        section.add(new Section(false, new SDataBean(ResUtils.getString(R.string.robot_set_menu_yyjyl), false, true)));

        section.add(new Section(true, new SDataBean("")));

        section.add(new Section(false, new SDataBean(ResUtils.getString(R.string.robot_set_menu_dsqj), true, false)));
        section.add(new Section(false, new SDataBean(ResUtils.getString(R.string.robot_set_menu_ykms), false, true)));

        section.add(new Section(true, new SDataBean("")));

        // 支持视频的机器才添加
        if (isOwner && LRobotUtil.isSupportVideo()) {
            // When added, the video row opens the group. Otherwise the clean record row
            // takes that place.
            section.add(new Section(false, new SDataBean(ResUtils.getString(R.string.robot_set_menu_spmmgl), true, false)));
        }
        section.add(new Section(false, new SDataBean(ResUtils.getString(R.string.robot_set_menu_qjjl), !(isOwner && LRobotUtil.isSupportVideo()), false)));
        section.add(new Section(false, new SDataBean(ResUtils.getString(R.string.robot_set_menu_byhwh), false, false)));
        section.add(new Section(false, new SDataBean(ResUtils.getString(R.string.robot_set_menu_cpxx), false, false)));
        section.add(new Section(false, new SDataBean(ResUtils.getString(R.string.robot_set_menu_cpsyzn), false, true)));

        section.add(new Section(true, new SDataBean("")));
        // A single-row group has both flags set, so all four corners are rounded.
        section.add(new Section(false, new SDataBean(ResUtils.getString(R.string.robot_set_menu_dwjqr), true, true)));
        section.add(new Section(true, new SDataBean("")));

        // Only owners get the upgrade check row and its trailing spacer, so the upgrade badge
        // never appears for shared users.
        if (isOwner) {
            section.add(new Section(false, new SDataBean(ResUtils.getString(R.string.robot_set_menu_gjjcsj), true, true)));
            section.add(new Section(true, new SDataBean("")));
        }
        section.add(new Section(false, new SDataBean(ResUtils.getString(R.string.robot_set_menu_lxkf), true, true)));
        section.add(new Section(true, new SDataBean("")));

        return section;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides the maintenance badge once every consumable is back at or above 10%, for example
        // after returning from a reset. It never shows the badge again here; only convert can
        // leave it visible.
        if (byhwhBadgeView != null) {

            if (!isRed(GlobalBean.getInstance().getLRobotModel().filter, 9000) &&
                    !isRed(GlobalBean.getInstance().getLRobotModel().edge_brush, 9000) &&
                    !isRed(GlobalBean.getInstance().getLRobotModel().roll_brush, 18000) &&
                    !isRed(GlobalBean.getInstance().getLRobotModel().high_polymer, 525600)
            ) {
                byhwhBadgeView.hide(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps this screen from clearing a listener that another screen has
        // since installed.
        if (GlobalBean.lRobotUpgrade != null && GlobalBean.lRobotUpgrade.listerNoParams == upgradeLister) {
            GlobalBean.lRobotUpgrade.listerNoParams = null;
        }
        super.onDestroy();
    }

    /**
     * The 1.0 factors force floating-point division; integer division would give 0 for every value
     * below the maximum. Example: 1700 of 18000 is 0.094, which is red, while 1800 of 18000 is
     * exactly 0.1, which is not. A value of zero or below is always red.
     */
    private boolean isRed(int remSum, int maxSum) {
        // <10% 红色标记
        double filterProgress = (remSum * 1.0 / (maxSum * 1.0));

        return filterProgress < 0.1;
    }

    public class SectionAdapter extends BaseSectionQuickAdapter<Section, BaseViewHolder> {

        private SuperTextView superTextView;

        /**
         * Corner radius passed to SuperTextView for the rounded ends of each group.
         */
        private int cellRadius = 10;

        public SectionAdapter(int layoutResId, int sectionHeadResId, List data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, Section item) {

        }

        @Override
        protected void convert(BaseViewHolder helper, Section item) {

            // Keeps each holder out of the recycle pool, so a badge attached to one row's view is
            // not carried over to another row when scrolling.
            helper.setIsRecyclable(false);

            // The field is overwritten on each bind and only refers to the row bound most
            // recently.
            superTextView = helper.getView(R.id.superTextView);
            superTextView.setLeftString(item.dataBean.title);

            // The flags produce four cases. Top only gives rounded top corners and a divider.
            // Bottom only gives rounded bottom corners and no divider. Both give all corners
            // rounded. Neither gives a square middle row with a divider.
            if (item.dataBean.top && !item.dataBean.bottom) {

                superTextView.setShapeCornersTopLeftRadius(cellRadius);
                superTextView.setShapeCornersTopRightRadius(cellRadius);
                superTextView.setShapeCornersBottomLeftRadius(0);
                superTextView.setShapeCornersBottomRightRadius(0);

                superTextView.setBottomDividerLineVisibility(View.VISIBLE);

            } else if (!item.dataBean.top && item.dataBean.bottom) {

                superTextView.setShapeCornersTopLeftRadius(0);
                superTextView.setShapeCornersTopRightRadius(0);
                superTextView.setShapeCornersBottomLeftRadius(cellRadius);
                superTextView.setShapeCornersBottomRightRadius(cellRadius);

                superTextView.setBottomDividerLineVisibility(View.GONE);

            } else if (item.dataBean.top && item.dataBean.bottom) {

                superTextView.setShapeCornersRadius(cellRadius);
                superTextView.setBottomDividerLineVisibility(View.GONE);
            } else {

                superTextView.setShapeCornersRadius(0);
                superTextView.setBottomDividerLineVisibility(View.VISIBLE);
            }

            // Rows are identified by their title text, so every row added in getSectionData needs
            // a matching branch here and in the click handler, using the same string resource.
            if (item.dataBean.title.equals(ResUtils.getString(R.string.robot_set_menu_gjjcsj))) {

                // A new badge is attached each time this row binds, with a blank text at size 0.
                // It stays visible only while needUpgrade is true.
                badgeView = (BadgeView) new BadgeView(RobotSetMenuListActivity.this.getContext())
                        .bindTarget(superTextView)
                        .setBadgeText(" ")
                        .setGravityOffset(30, 20, true)
                        .setBadgePadding(5, true)
                        .setShowShadow(false)
                        .setBadgeTextSize(0, true);
                if (!needUpgrade) {
                    badgeView.hide(false);
                }
            }

            if (item.dataBean.title.equals(ResUtils.getString(R.string.robot_set_menu_byhwh))) {

                byhwhBadgeView = (BadgeView) new BadgeView(RobotSetMenuListActivity.this.getContext())
                        .bindTarget(superTextView)
                        .setBadgeText(" ")
                        .setGravityOffset(30, 20, true)
                        .setBadgePadding(5, true)
                        .setShowShadow(false)
                        .setBadgeTextSize(0, true);

                // This is the inverse of the onResume test. The badge stays visible when any of
                // the four consumables is under 10% of its maximum, which is 9000 for the filter
                // and the edge brush, 18000 for the roll brush and 525600 for the last one.
                if (!(isRed(GlobalBean.getInstance().getLRobotModel().filter, 9000) ||
                        isRed(GlobalBean.getInstance().getLRobotModel().edge_brush, 9000) ||
                        isRed(GlobalBean.getInstance().getLRobotModel().roll_brush, 18000) ||
                        isRed(GlobalBean.getInstance().getLRobotModel().high_polymer, 525600))) {
                    byhwhBadgeView.hide(false);
                }
            }

            superTextView.useShape();

            superTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
                @Override
                public void onClick(SuperTextView superTextView) {
                    // The tap is ignored whenever isFastClick returns false.
                    if (!ClickUtils.isFastClick()) {
                        return;
                    }

                    if (item.dataBean.title.equals(ResUtils.getString(R.string.robot_set_menu_dtgl))) {

                        ActivityUtils.startActivity(RobotMapListActivity.class);

                    } else if (item.dataBean.title.equals(ResUtils.getString(R.string.robot_set_menu_jqrsz))) {

                        ActivityUtils.startActivity(RobotSetInsActivity.class);

                    } else if (item.dataBean.title.equals(ResUtils.getString(R.string.robot_set_menu_ykms))) {

                        ActivityUtils.startActivity(TelecontrolRobotActivity.class);

                    } else if (item.dataBean.title.equals(ResUtils.getString(R.string.robot_set_menu_byhwh))) {

                        ActivityUtils.startActivity(MaintenanceActivity.class);

                    } else if (item.dataBean.title.equals(ResUtils.getString(R.string.robot_set_menu_lxkf))) {

                        ActivityUtils.startActivity(ContactServiceActivity.class);

                    } else if (item.dataBean.title.equals(ResUtils.getString(R.string.robot_set_menu_cpsyzn))) {

                        ActivityUtils.startActivity(ProductInstructionActivity.class);

                    } else if (item.dataBean.title.equals(ResUtils.getString(R.string.robot_set_menu_dwjqr))) {

                        // The toast appears right after the command is sent, without waiting for
                        // any reply from the robot.
                        SendMqttEventBus.robotWithChannel0(11, 0, 1);
                        LToastUtils.toast(getResources().getString(R.string.find_robot_success));
                    } else if (item.dataBean.title.equals(ResUtils.getString(R.string.robot_set_menu_yyjyl))) {

                        ActivityUtils.startActivity(VoiceSetActivity.class);

                    } else if (item.dataBean.title.equals(ResUtils.getString(R.string.robot_set_menu_qjjl))) {

                        ActivityUtils.startActivity(CleanRecordListActivity.class);

                    } else if (item.dataBean.title.equals(ResUtils.getString(R.string.robot_set_menu_dsqj))) {

                        ActivityUtils.startActivity(ClearTimeListActivity.class);
                    } else if (item.dataBean.title.equals(ResUtils.getString(R.string.robot_set_menu_gjjcsj))) {

                        // With a null callback, this tap does not update needUpgrade or the badge
                        // by itself.
                        if (GlobalBean.lRobotUpgrade != null) {
                            GlobalBean.lRobotUpgrade.deviceHomeCheckUpgrades(false, null);
                        }
                    } else if (item.dataBean.title.equals(ResUtils.getString(R.string.robot_set_menu_spmmgl))) {

                        ActivityUtils.startActivity(VideoManagerSetActivity.class);
                    } else if (item.dataBean.title.equals(ResUtils.getString(R.string.robot_set_menu_cpxx))) {
                        // Shows whatever the detail request delivered; if that request has not
                        // succeeded, the popup opens without setData having been called.
                        robotInfoPopupView.show();
                    }
                }
            });
        }
    }

    /**
     * Passes the title to SectionEntity as header text and keeps the whole SDataBean so convert
     * can read the corner flags.
     */
    public static class Section extends SectionEntity<SDataBean> {

        private SDataBean dataBean;

        public Section(boolean isHeader, SDataBean dataBean) {

            super(isHeader, dataBean.title);

            this.dataBean = dataBean;
        }
    }

    public static class SDataBean {

        private String title;

        private boolean top;

        private boolean bottom;

        /**
         * Used for the spacer headers, so top and bottom stay false.
         */
        public SDataBean(String title) {
            this.title = title;
        }

        public SDataBean(String title, boolean top, boolean bottom) {
            this.title = title;
            this.top = top;
            this.bottom = bottom;
        }
    }
}
