/*
 * Shows the current robot's cleaning records as a swipeable list under a header of totals, with
 * pull-to-refresh and swipe-to-delete. cleanRecordList posts the robot's deviceMac, replaces
 * dataList and clearRecordListModel from the response, then refreshes the header and the adapter.
 * A swipe opens a confirm dialog, and on confirmation deleteRecord posts the cleaningId and
 * reloads the list. Tapping a row serializes that record with Gson and opens
 * ClearRecordDetailActivity under the "params" key. Area text goes through transformCleanRecord,
 * so the header and the rows both follow the "is_use_inch" preference.
 */
package com.fennevex.robot.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.king.base.util.DensityUtils;
import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.ClearRecordListModel;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.common.robotview.ClearRecordHeaderView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.common.StringUtils;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 清洁记录列表
 */
public class CleanRecordListActivity extends BaseActivity {

    private SwipeRecyclerView recyclerView;

    private RecyclerAdapter recyclerAdapter;
    private RefreshLayout refreshLayout;
    private ClearRecordHeaderView clearRecordHeaderView;

    /**
     * Starts as an empty model so the field is not null before the first response, but each
     * successful load replaces it.
     */
    private ClearRecordListModel clearRecordListModel = new ClearRecordListModel();
    /**
     * Gives every row a single right-side delete button, 90dp wide.
     */
    private SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {

        int width = DensityUtils.dip2px(getContext(), 90);
        // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
        // 2. 指定具体的高，比如80;
        // 3. WRAP_CONTENT，自身高度，不推荐;
        int height = width;

        SwipeMenuItem deleteItem = new SwipeMenuItem(getContext()) // 各种文字和图标属性设置。
                .setBackgroundColor(Color.parseColor("#FD3C30"))
                .setText(getResources().getString(R.string.click_btn_delete)) // 文字。

                .setTextColor(Color.WHITE) // 文字颜色。
                .setWidth(width)
                .setHeight(height);
        rightMenu.addMenuItem(deleteItem);
    };

    /**
     * The swipe position indexes dataList directly, so it relies on dataList holding the same
     * rows, in the same order, as those on screen.
     */
    private OnItemMenuClickListener mMenuItemClickListener = (menuBridge, position) -> {
        String cleaningId = ((ClearRecordListModel.records) dataList.get(position)).cleaningId;
        deleteClearTimeDialog(cleaningId);
        // The menu closes at once, whether or not the user later confirms the deletion.
        menuBridge.closeMenu();
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load shows the loading dialog, while pull-to-refresh passes false. The
        // callbacks use refreshLayout, recyclerAdapter and clearRecordHeaderView, so initUI must
        // have set them before a response arrives.
        cleanRecordList(true);
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_clean_record_list);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        ImmersionBar.with(this).titleBar(titleBar).init();//设置标题栏沉浸

        initRecyclerView();

        refreshLayout = findViewById(R.id.swipeLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        clearRecordHeaderView = findViewById(R.id.clearRecordHeaderView);
    }

    @Override
    public void addListeners() {
        super.addListeners();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                cleanRecordList(false);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        //加入自定义的分割线
        DefaultItemDecoration itemDecoration = new DefaultItemDecoration(ResUtils.getColor(R.color.transparentColor),
                DensityUtils.getScreenWidth(this), DensityUtils.dip2px(getContext(), 20));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        //设置点击事件
        recyclerView.setOnItemMenuClickListener(mMenuItemClickListener);

        // The adapter is built on dataList, which cleanRecordList clears and refills before it
        // calls notifyDataSetChanged.
        recyclerAdapter = new RecyclerAdapter(R.layout.cell_list_clear_record_layout, dataList);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 设置空数据
        View view = getLayoutInflater().inflate(com.fennevex.base.R.layout.view_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerAdapter.setEmptyView(view);
    }

    private void updateClearRecordHeaderView() {
        TextView t1 = clearRecordHeaderView.findViewById(R.id.useHours);//累计清洁使用时长
        TextView t2 = clearRecordHeaderView.findViewById(R.id.cleanAreas);//累计清洁面积
        TextView t3 = clearRecordHeaderView.findViewById(R.id.cleanTimes);

        if (clearRecordListModel != null) {

            String use_hours = clearRecordListModel.useHours;
            // useHours is split on spaces. One part means minutes only, and two parts means hours
            // and minutes.
            String[] strings = use_hours.split(" ");
            String tText = "--";
            if (strings.length == 1) {//只有分钟
                double temp = StringUtils.toInt(clearRecordListModel.useHours.replace("min", ""), 0);
                // With minutes only, the trimmed text is shown as it is, so "45min" displays as
                // "45min".
                String fffff = clearRecordListModel.useHours.trim();
                tText = fffff;
            } else if (strings.length == 2) {
                int temp = StringUtils.toInt(strings[0].replace("h", ""), 0);
                // Minutes become a fraction of an hour. For "2h 30min", 2 + 30/60f = 2.5, which is
                // formatted as "2.5h". Any other part count leaves "--".
                float fff = StringUtils.toInt(strings[1].replace("min", ""), 0) / 60f;

                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String fff22 = decimalFormat.format(temp + fff) + "h";

                tText = fff22;
            }
            t1.setText(tText);

            t2.setText(transformCleanRecord(clearRecordListModel.cleanAreas));//清洁面积
            // cleanTimes is shown as returned, followed by an apostrophe.
            t3.setText(clearRecordListModel.cleanTimes + "'");
        }
    }

    //单位换算
    private String transformCleanRecord(String cleanArea) {
        boolean is_use_inch = SharedPreferencesUtils.getBoolean(this, "is_use_inch", false);
        String fff = null;
        // The imperial path parses the value after removing "㎡" and divides it by
        // RobotMainActivity.FOOT_CONVERSION_RATIO. The cast to int drops the fraction before "ft²"
        // is appended.
        if (is_use_inch) {//转换为英制单位
            int temp = Integer.parseInt(cleanArea.replace("㎡", ""));
            fff = (int) (temp / RobotMainActivity.FOOT_CONVERSION_RATIO) + "ft²";
        } else {
            // The metric path adds the "㎡" suffix only when it is missing, so "100" and "100㎡"
            // both display as "100㎡".
            if (cleanArea.contains("㎡")) {
                fff = cleanArea;
            } else {
                fff = cleanArea + "㎡";
            }
        }

        return fff;
    }

    public void cleanRecordList(boolean showMinLoadingDialog) {
        // Without a current robot model no request is made, and neither the dialog nor the refresh
        // indicator is touched.
        if (GlobalBean.getInstance().getLRobotModel() == null) {
            return;
        }
        if (showMinLoadingDialog) {
            mMiniLoadingDialog.show();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceMac", StringUtils.getString(GlobalBean.getInstance().getLRobotModel().deviceMac));
        HttpUtils.asyncPost(this, "/sweeping-operation/app/cleanRecord/cleanRecordList", params, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The dialog and the refresh indicator are closed first, on every response, so
                // that a failed parse below cannot leave either one spinning.
                mMinLoadingDimiss();
                refreshLayout.finishRefresh();
                JSONObject responseMsg = responseStrToJson(response.body(), false, true);
                if (isSuccess200(responseMsg)) {
                    String data = JsonOptKey.getStrKey(responseMsg, "data");
                    clearRecordListModel = new Gson().fromJson(data, new TypeToken<ClearRecordListModel>() {
                    }.getType());
                    // The list is cleared even when the data has no records, so an empty result
                    // shows the empty view instead of stale rows.
                    dataList.clear();
                    if (clearRecordListModel != null && clearRecordListModel.records != null) {
                        dataList.addAll(clearRecordListModel.records);
                    }
                    // The header is refreshed only after a 200 response, from the newly parsed
                    // model.
                    updateClearRecordHeaderView();
                    recyclerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mMinLoadingDimiss();
                refreshLayout.finishRefresh();
            }
        });
    }

    private void deleteClearTimeDialog(String cleaningId) {
        DialogLoader.getInstance().showConfirmDialog(
                getContext(), getResources().getString(R.string.dialog_content_delete_record),
                getResources().getString(R.string.click_btn_sure), (dialog1, which) -> {
                    deleteRecord(cleaningId);
                    dialog1.dismiss();
                },
                getResources().getString(R.string.dialog_cancle), (dialog12, which) -> {
                    dialog12.dismiss();
                });
    }

    public void deleteRecord(String cleaningId) {
        mMiniLoadingDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("cleaningId", cleaningId);
        HttpUtils.asyncPost(this, "/sweeping-operation/app/cleanRecord/deleteRecord", params, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                // The reload runs after any successful HTTP response, whatever its body says, and
                // the list dialog stays hidden because it passes false.
                responseStrToJson(response.body(), true, true);
                cleanRecordList(false);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mMinLoadingDimiss();
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Binds each record's upload time, its converted area and its minutes, for example "100㎡ |
     * 35min", and opens the detail screen on tap.
     */
    public class RecyclerAdapter extends BaseQuickAdapter<ClearRecordListModel.records, BaseViewHolder> {
        /**
         * This field is overwritten by every convert call, so the click handler reads the view
         * passed to onClick, not this field.
         */
        private SuperTextView superTextView;

        public RecyclerAdapter(int layoutResId, List<ClearRecordListModel.records> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ClearRecordListModel.records item) {
            superTextView = helper.getView(R.id.superTextView);
            int layoutPosition = helper.getLayoutPosition();
            // The bind-time layout position is stored on the view so that the click handler can
            // find the record in dataList.
            superTextView.setTag(layoutPosition);
            superTextView.setLeftTopString(item.uploadTime);
            superTextView.setLeftBottomString(transformCleanRecord(item.cleaningArea) + " | " + item.cleaningUsingTime + "min");

            superTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
                @Override
                public void onClick(SuperTextView superTextView) {
                    // The detail screen opens only when ClickUtils.isFastClick() returns true.
                    if (ClickUtils.isFastClick()) {
                        int layoutPosition = (int) superTextView.getTag();
                        ClearRecordListModel.records records = (ClearRecordListModel.records) dataList.get(layoutPosition);
                        // The whole record is sent as Gson JSON under "params". The detail screen
                        // rebuilds it from there and needs its cleaningId.
                        ActivityUtils.startActivity(ClearRecordDetailActivity.class, "params", new Gson().toJson(records));
                    }
                }
            });
        }
    }
}
