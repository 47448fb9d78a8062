/*
 * Bottom popup that shows the four clean modes as tabs over a ViewPager2 of TabFragment pages and
 * keeps their highlight in step with the robot model. Fragments are created by the pager adapter
 * and recorded in tabFragmentList in the order they are created. updateShowView refreshes every
 * recorded fragment, then applies the same status rules as the single-sheet popup. It reads robot
 * status for modes 1 to 3 and station status for mode 4, and forwards each result to the fragment
 * at the matching list index. The popup itself handles only the close button.
 */
package com.fennevex.robot.common.robotview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lxj.xpopup.core.BottomPopupView;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotModel;

import java.util.ArrayList;
import java.util.List;

public class RobotClearPopupViewV2 extends BottomPopupView implements View.OnClickListener {
    public RobotClearPopupViewV2(Context context) {
        super(context);
    }

    ImageView closePopBtn;
    private ViewPager2 viewPager2;
    private TabLayout tabLayout;
    /**
     * Built in a field initializer, which runs after super(context), so resources are available.
     * These titles supply both the tab labels and the page count.
     */
    private String[] tabs = new String[]{
        getResources().getString(R.string.clear_robot_btn_0),
        getResources().getString(R.string.clear_robot_btn_1),
        getResources().getString(R.string.clear_robot_btn_2_title),
        getResources().getString(R.string.clear_robot_btn_3)
    };

    /**
     * Filled only by createFragment, in creation order; this class never removes entries.
     */
    private List<TabFragment> tabFragmentList = new ArrayList<>();

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_clear_robot_sheet_robot_v2;
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        updateShowView();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        viewPager2 = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        closePopBtn = findViewById(R.id.closePopBtn);
        closePopBtn.setOnClickListener(this);



        for (String tab : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }



        // offscreenPageLimit 预加载个数
        viewPager2.setOffscreenPageLimit(4);
        // The adapter uses the hosting activity's FragmentManager, so the context must be a
        // FragmentActivity or the cast fails. The offscreen limit of 4 is larger than the three
        // pages beside the first one, so ViewPager2 can create every page without the user swiping
        // to it.
        viewPager2.setAdapter(new FragmentStateAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(),getLifecycle()) {
            @Override
            public Fragment createFragment(int position) {
                TabFragment tabFragment = TabFragment.newInstance(position);
                // The setters below reach this fragment by its place in the list.
                tabFragmentList.add(tabFragment);
                return tabFragment;
            }

            @Override
            public int getItemCount() {
                return tabs.length;
            }
        });
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback(){
            @Override
            public void onPageSelected(int position) {
                // Bolds the selected tab and resets the others. It relies on each tab's custom
                // view being the TextView set in onConfigureTab.
                int tabCount = tabLayout.getTabCount();
                for(int i = 0; i < tabCount; i++){
                    TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                    TextView customView = (TextView) tabAt.getCustomView();
                    if (tabAt.getPosition() == position) {
                        customView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        customView.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
        });
        new TabLayoutMediator(tabLayout,viewPager2,new TabLayoutMediator.TabConfigurationStrategy(){
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                // A ColorStateList uses the first state set that matches, and the empty set
                // matches anything. A selected tab gets color333 and every other tab gets
                // color888. Putting the empty set first would show color888 always.
                int[][] states = new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{}
                };
                int[] colors = new int[]{getResources().getColor(R.color.color333),
                    getResources().getColor(R.color.color888)};
                ColorStateList colorStateList = new ColorStateList(states,colors);
                textView.setText(tabs[position]);
                textView.setTextSize(14);
                textView.setTextColor(colorStateList);
                tab.setCustomView(textView);
            }
        }).attach();
        updateShowView();
    }

    public void updateShowView() {
        // Each refreshData call is wrapped, so a failing fragment neither stops the others nor
        // prevents the highlight update below.
        for(int i=0;i<tabFragmentList.size();i++){
            try{
                tabFragmentList.get(i).refreshData();
            }catch (Throwable e){
            }
        }
        //根据当前机器人状态显示按钮状态（默认状态，扫地拖地，拖地烘干，中尘清洁）
        if(GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.drag_clean){
            setClearModel1Select(true);
        }
        else if(GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.drag_air_dry){
            setClearModel2Select(true);
        }
        else if(GlobalBean.getInstance().getLRobotModel().status == LRobotModel.STATUS.con_dust){
            setClearModel3Select(true);
        }else{
            // Any status other than the three above clears the first three tabs' highlights.
            resetCleanRobotStatus();
        }
        //根据当前站厂状态显示按钮状态（消毒）
        if(GlobalBean.getInstance().getLRobotModel().StationStatus == LRobotModel.STATIONSTATUS.decontaminationing){
            // Mode 4 follows the station status, independent of the robot status.
            setClearModel4Select(true);
        }else{
            setClearModel4Select(false);
        }
    }

    @Override
    public void onClick(View v) {
        if(ClickUtils.isFastClick()){
            int id = v.getId();
            getResources().getString(R.string.toast_clear_robot_in_station);
            // Close is the only click handled here; the mode controls live in the fragments.
            if(id == R.id.closePopBtn){
                dismiss();
            }
        }
    }

    /**
     * 重置页面状态
     */
    public void resetCleanRobotStatus(){
        setClearModel1Select(false);
        setClearModel2Select(false);
        setClearModel3Select(false);
    }

    /**
     * 扫地拖地 按钮状态设置
     */
    public void setClearModel1Select(boolean isAction){
        // The call is forwarded only once all four fragments are recorded; before that it does
        // nothing. Index 0 is the first fragment created, and the other setters use indexes 1 to
        // 3.
        if(tabFragmentList.size() == 4){
            tabFragmentList.get(0).setClearModel1Select(isAction);
        }
    }
    /**
     * dry拖地 按钮状态设置
     */
    public void setClearModel2Select(boolean isAction){
        if(tabFragmentList.size() == 4){
            tabFragmentList.get(1).setClearModel2Select(isAction);
        }
    }
    /**
     * 中尘模式 按钮状态设置
     */
    public void setClearModel3Select(boolean isAction){
        if(tabFragmentList.size() == 4){
            tabFragmentList.get(2).setClearModel3Select(isAction);
        }
    }
    /**
     * 消毒模式 按钮状态设置
     */
    public void setClearModel4Select(boolean isAction){
        if(tabFragmentList.size() == 4){
            tabFragmentList.get(3).setClearModel4Select(isAction);
        }
    }
}
