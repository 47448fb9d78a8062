/*
 * Shows the current robot's scheduled cleaning times in a swipeable list and reloads it from the
 * server whenever the activity resumes or the user pulls down. timerCleanList posts the robot's
 * deviceId and deviceMac, parses the "data" array with Gson into dataList, and switches between an
 * empty view and the list. The adapter renders dataList directly. Swiping a row reveals a delete
 * button that confirms before calling deleteClean, and a row's switch calls turnOffOn. Tapping a
 * row opens ClearTimeSetActivity with that item serialized as JSON, and both server writes reload
 * the list when they succeed.
 */
package com.fennevex.robot.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LStringUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.ClearTimeModel;
import com.fennevex.robot.bean.GlobalBean;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.common.StringUtils;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 清扫时间列表
 */
public class ClearTimeListActivity extends BaseActivity {

    /**
     * List view that supports swipe menus; its right-side menu and menu click handler are attached
     * in initRecyclerView.
     */
    private SwipeRecyclerView recyclerView;
    private RecyclerAdapter recyclerAdapter;
    private RefreshLayout refreshLayout;
    private MultipleStatusView mMultipleStatusView;

    /**
     * Reloads with the loading dialog each time the screen becomes visible, so changes made in
     * ClearTimeSetActivity show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        timerCleanList(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {

    }

    /**
     * addListeners uses refreshLayout, so it depends on this method having run first to look it
     * up.
     */
    @Override
    public void initUI() {
        setContentView(R.layout.activity_time_clear_list);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // The title bar's right button opens ClearTimeSetActivity without the "params"
                // extra that a row tap passes.
                ActivityUtils.startActivity(ClearTimeSetActivity.class);
            }
        });
        ImmersionBar.with(this)
                .titleBar(titleBar)
                .init();
        initRecyclerView();
        refreshLayout = findViewById(R.id.swipeLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
    }

    @Override
    public void addListeners() {
        super.addListeners();
        // Passes false because the pull-down header already shows progress, so the loading dialog
        // is not needed.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                timerCleanList(false);
            }
        });
    }

    /**
     * 右侧 删除菜单 配置
     */
    private SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        // The 90 dp size is converted to pixels and used for both width and height. At a density
        // of 3.0, for example, it becomes 270 px.
        int width = DensityUtils.dip2px(getContext(), 90);
        SwipeMenuItem addItem = new SwipeMenuItem(getContext())
                .setBackgroundColor(Color.parseColor("#FD3C30"))
                .setText(getResources().getString(R.string.click_btn_delete))
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(width);
        rightMenu.addMenuItem(addItem);
    };


    /**
     * item左/右滑菜单点击事件
     */
    private OnItemMenuClickListener mMenuItemClickListener = (menuBridge, position) -> {
        // The position indexes dataList, which is the same list the adapter displays, so it
        // identifies the swiped row's item.
        ClearTimeModel listBean = (ClearTimeModel) dataList.get(position);
        deleteClearTimeDialog(listBean.id);
        // The menu closes as soon as the dialog appears, so the row slides back whether the user
        // confirms or cancels.
        menuBridge.closeMenu();
    };


    private void initRecyclerView() {
        mMultipleStatusView = findViewById(R.id.mMultipleStatusView);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(mMenuItemClickListener);
        // The adapter receives dataList itself rather than a copy. Updates therefore reach the
        // screen by changing this list in place and then notifying the adapter.
        recyclerAdapter = new RecyclerAdapter(R.layout.cell_list_clear_time_layout, dataList);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * 清扫时间列表
     *
     * @param isLoading 是否显示加载框
     */
    public void timerCleanList(boolean isLoading) {
        // With no robot selected, no request is sent, but the pull-to-refresh spinner is still
        // stopped so it does not keep spinning.
        if (GlobalBean.getInstance().getLRobotModel() == null) {
            refreshLayout.finishRefresh();
            return;
        }
        if (isLoading) {
            mMiniLoadingDialog.show();
        }
        HashMap<String, String> mParames = new HashMap<>();
        mParames.put("deviceId", String.valueOf(GlobalBean.getInstance().getLRobotModel().deviceId));
        mParames.put("deviceMac", StringUtils.getString(GlobalBean.getInstance().getLRobotModel().deviceMac));
        HttpUtils.asyncPost(this, "/sweeping-operation/app/device/timerCleanList", mParames, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Both the success and error callbacks dismiss the dialog and finish the refresh,
                // so the loading UI ends either way.
                mMinLoadingDimiss();
                refreshLayout.finishRefresh();
                JSONObject jsonObject = responseStrToJson(response.body(), false, true);
                if (isSuccess200(jsonObject)) {
                    String jsonData = JsonOptKey.getStrKey(jsonObject, "data");
                    Gson gson = new Gson();
                    // A TypeToken is needed because a plain List class gives Gson no element type,
                    // and it would not build ClearTimeModel objects.
                    List<ClearTimeModel> list = gson.fromJson(jsonData, new TypeToken<List<ClearTimeModel>>() {
                    }.getType());
                    // The list is cleared and refilled in place rather than replaced, because the
                    // adapter holds a reference to this exact list.
                    dataList.clear();
                    dataList.addAll(list);
                    if (dataList.size() == 0) {
                        // The shared empty layout is inflated, and its message TextView is found
                        // by the tag "message" and given this screen's no-record text.
                        View emptyView = LayoutInflater.from(getContext()).inflate(com.fennevex.base.R.layout.view_empty, null);
                        ((TextView) emptyView.findViewWithTag("message")).setText(getResources().getString(R.string.network_no_data_record));
                        mMultipleStatusView.showEmpty(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        mMultipleStatusView.showContent();
                    }
                    // Called after the status view is chosen, so the list redraws for both the
                    // empty case and the case with items.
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

    /**
     * Confirming calls deleteClean and then closes the dialog. Cancelling only closes the dialog.
     */
    private void deleteClearTimeDialog(String id) {
        DialogLoader.getInstance().showConfirmDialog(
                getContext(),
                getResources().getString(R.string.dialog_content_delete_clear_time),
                getResources().getString(R.string.click_btn_sure),
                (dialog, which) -> {
                    deleteClean(id);
                    dialog.dismiss();
                },
                getResources().getString(R.string.dialog_cancle),
                (dialog, which) -> dialog.dismiss());
    }

    /**
     * 清扫时间开关
     *
     * @param id       清扫时间 id
     * @param isOpened "1" 开启, "0" 关闭
     */
    public void turnOffOn(String id, String isOpened) {
        mMiniLoadingDialog.show();
        HashMap<String, String> mParames = new HashMap<>();
        mParames.put("id", id);
        mParames.put("isOpened", isOpened);
        // On success the whole list is reloaded, so every switch is redrawn from server state. On
        // error there is no reload, and the switch stays where the user left it.
        HttpUtils.asyncPost(this, "/sweeping-operation/app/device/turnOffOn", mParames, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                responseStrToJson(response.body(), true, true);
                timerCleanList(false);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mMinLoadingDimiss();
            }
        });
    }

    /**
     * 删除清扫时间
     */
    public void deleteClean(String id) {
        mMiniLoadingDialog.show();
        HashMap<String, String> mParames = new HashMap<>();
        mParames.put("id", id);
        // Deletion is done by id only. The row disappears only after the reload on success has
        // replaced dataList.
        HttpUtils.asyncPost(this, "/sweeping-operation/app/device/deleteClean", mParames, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                responseStrToJson(response.body(), true, true);
                timerCleanList(false);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mMinLoadingDimiss();
            }
        });
    }

//////////////////////////////////recyclerView Adapter/////////////////////////////////

    public class RecyclerAdapter extends BaseQuickAdapter<ClearTimeModel, BaseViewHolder> {
        /**
         * This field is overwritten on every convert call. The listeners below use the view passed
         * to them instead of reading this field.
         */
        private SuperTextView superTextView;

        public RecyclerAdapter(int layoutResId, List<ClearTimeModel> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(BaseViewHolder holder, ClearTimeModel item) {
            superTextView = holder.getView(R.id.superTextView);
            // The row's position is stored as a tag so that listeners look up the current item
            // when they fire. For example, a row tagged 2 reads dataList.get(2).
            int index = holder.getLayoutPosition();
            superTextView.setTag(index);
            superTextView.setLeftTopString(item.openTime);
            // The old listener is removed before the checked state is set from data. Otherwise
            // setting it on a recycled view would fire onCheckedChanged and send a turnOffOn
            // request the user never made.
            superTextView.setSwitchCheckedChangeListener(null);
            // A value of "1" means the schedule is switched on, and any other value shows the
            // switch off.
            superTextView.setSwitchIsChecked(item.isOpened.equals("1"));

            // Limits the repeat description in the lower-left text to 40 characters.
            superTextView.getLeftBottomTextView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
            setTextValue(superTextView, item);

            superTextView.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
                @Override
                public void onClick(SuperTextView superTextView) {
                    if (ClickUtils.isFastClick()) {
                        int index = (int) superTextView.getTag();
                        ClearTimeModel listBean = (ClearTimeModel) dataList.get(index);
                        ActivityUtils.startActivity(ClearTimeSetActivity.class, "params", new Gson().toJson(listBean));
                    }
                }
            }).setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // This assumes the switch is a direct child of the SuperTextView, because the
                    // row's index is read from that parent's tag.
                    SuperTextView parent = (SuperTextView) buttonView.getParent();
                    int index = (int) parent.getTag();
                    ClearTimeModel listBean = (ClearTimeModel) dataList.get(index);
                    turnOffOn(listBean.id, isChecked ? "1" : "0");
                }
            });

            // Invalid items are disabled, their switch is hidden and they are drawn at half
            // opacity. Both branches set the alpha because recycled views can carry the previous
            // row's value.
            superTextView.setEnabled(item.isValid);
            superTextView.findViewById(R.id.sRightSwitchId).setVisibility(item.isValid ? View.VISIBLE : View.GONE);
            if (!item.isValid) {
                superTextView.setAlpha(0.5f);
            } else {
                superTextView.setAlpha(1.0f);
            }
        }

        private void setTextValue(SuperTextView superTextView, ClearTimeModel item) {
            // A repeatRate of "1" or "2" maps to a fixed string resource, "3" formats rateValue
            // through LStringUtils, and any other value leaves the text blank.
            superTextView.setLeftBottomString(item.repeatRate.equals("1") ? getResources().getString(R.string.robot_clear_time_repeatrate_1) :
                    item.repeatRate.equals("2") ? getResources().getString(R.string.robot_clear_time_repeatrate_2) :
                            item.repeatRate.equals("3") ? String.valueOf(LStringUtils.weakArrToChineseStr(item != null ? item.rateValue : "")) : "");
            superTextView.setLeftBottomTextColor(Color.GRAY);
        }
    }
}
