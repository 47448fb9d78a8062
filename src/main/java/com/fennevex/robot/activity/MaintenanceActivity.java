/*
 * Lists the robot's consumables with a progress bar, a percent label and a remaining-time note for
 * each. onResume recomputes every row from the robot model in GlobalBean, so values are fresh
 * after returning from a detail screen. A row turns red when its value is under a tenth of its
 * maximum. Each cell opens its detail activity behind the same fast-click guard. The sterilization
 * row is hidden for some package names.
 */
package com.fennevex.robot.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.utils.CalculateUtils;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.LStringUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.xuexiang.xui.widget.progress.HorizontalProgressView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;

import java.text.DecimalFormat;

/**
 * 滤芯维护列表界面
 */
public class MaintenanceActivity extends BaseActivity {

    /**
     * Limits in minutes: 150 hours (9000) for filter and edge brush, 300 hours (18000) for the
     * roll brush, and 365 days (525600) for high_polymer.
     */
    public static final int filterMinutesMax = 150 * 60;//分钟
    public static final int edgeMinutesMax = 150 * 60;//分钟
    public static final int rollMinutesMax = 300 * 60;//分钟
    public static final int polymerMinutesMax = 365 * 1440;//分钟

    TextView filterProgressTextView, filterProgressValueTextView;
    TextView edgeBrushProgressTextView, edgeBrushProgressValueTextView;
    TextView rollBrushProgressTextView, rollBrushProgressValueTextView;
    TextView sterilizationProgressTextView, sterilizationProgressValueTextView;

    HorizontalProgressView filterProgressView;
    SuperTextView filterCell;

    HorizontalProgressView edgeBrushProgressView;
    SuperTextView edgeBrushCell;

    HorizontalProgressView rollBrushProgressView;
    SuperTextView rollBrushCell;

    SuperTextView mopCell;

    HorizontalProgressView sterilizationProgressView;
    SuperTextView sterilizationCell;

    /**
     * Runs on every return to the screen, and assumes GlobalBean holds a robot model. Each bar's
     * value is the getPercent text with "%" removed and parsed as a float, so that text must be
     * numeric apart from the sign.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //滤芯
        filterProgressView.setProgress(Float.parseFloat(CalculateUtils.getPercent(GlobalBean.getInstance().getLRobotModel().filter, filterMinutesMax).replace("%", "")));
        filterProgressTextView.setText(CalculateUtils.getPercent(GlobalBean.getInstance().getLRobotModel().filter, filterMinutesMax));
        // For filter = 800, 800 / 9000 ≈ 0.089 gives red; 900 gives exactly 0.1 and stays grey.
        if (isRed(GlobalBean.getInstance().getLRobotModel().filter, filterMinutesMax)) {//剩余小于10%为红
            filterProgressValueTextView.setTextColor(Color.RED);
        } else {
            filterProgressValueTextView.setTextColor(getResources().getColor(R.color.color999));
        }

        //  边刷
        edgeBrushProgressView.setProgress(Float.parseFloat(CalculateUtils.getPercent(GlobalBean.getInstance().getLRobotModel().edge_brush, edgeMinutesMax).replace("%", "")));
        edgeBrushProgressTextView.setText(CalculateUtils.getPercent(GlobalBean.getInstance().getLRobotModel().edge_brush, edgeMinutesMax));
        if (isRed(GlobalBean.getInstance().getLRobotModel().edge_brush, edgeMinutesMax)) {//剩余小于10%为红
            edgeBrushProgressValueTextView.setTextColor(Color.RED);
        } else {
            edgeBrushProgressValueTextView.setTextColor(getResources().getColor(R.color.color999));
        }

        // 滚刷
        rollBrushProgressView.setProgress(Float.parseFloat(CalculateUtils.getPercent(GlobalBean.getInstance().getLRobotModel().roll_brush, rollMinutesMax).replace("%", "")));
        rollBrushProgressTextView.setText(CalculateUtils.getPercent(GlobalBean.getInstance().getLRobotModel().roll_brush, rollMinutesMax));
        if (isRed(GlobalBean.getInstance().getLRobotModel().roll_brush, rollMinutesMax)) {//剩余小于10%为红
            rollBrushProgressValueTextView.setTextColor(Color.RED);
        } else {
            rollBrushProgressValueTextView.setTextColor(getResources().getColor(R.color.color999));
        }


        //高汞维护
        sterilizationProgressView.setProgress(Float.parseFloat(CalculateUtils.getPercent(GlobalBean.getInstance().getLRobotModel().high_polymer, polymerMinutesMax).replace("%", "")));
        sterilizationProgressTextView.setText(CalculateUtils.getPercent(GlobalBean.getInstance().getLRobotModel().high_polymer, polymerMinutesMax));
        if (isRed(GlobalBean.getInstance().getLRobotModel().high_polymer, polymerMinutesMax)) {//剩余小于10%为红
            sterilizationProgressValueTextView.setTextColor(Color.RED);
        } else {
            sterilizationProgressValueTextView.setTextColor(getResources().getColor(R.color.color999));
        }

        // The colours chosen above persist when the texts are replaced below.
        String suggestion = getResources().getString(R.string.suggestion_need_to_replace);
        DecimalFormat df = new DecimalFormat("0.0");//格式化小数


        // Minutes become hours to one decimal, so 4530 shows as "75.5", between the suggestion
        // prefix and the hour suffix.
        String str = df.format(GlobalBean.getInstance().getLRobotModel().filter / 60.0f);
        filterProgressValueTextView.setText(suggestion + str + getResources().getString(R.string.maintenance_surplus_hour));

        str = df.format(GlobalBean.getInstance().getLRobotModel().edge_brush / 60f);
        edgeBrushProgressValueTextView.setText(suggestion + str + getResources().getString(R.string.maintenance_surplus_hour));

        str = df.format(GlobalBean.getInstance().getLRobotModel().roll_brush / 60f);
        rollBrushProgressValueTextView.setText(suggestion + str + getResources().getString(R.string.maintenance_surplus_hour));

        // high_polymer is shown in days instead, so 144000 minutes gives "100.0".
        str = df.format(GlobalBean.getInstance().getLRobotModel().high_polymer / 60f / 24f);
        sterilizationProgressValueTextView.setText(suggestion + str + getResources().getString(R.string.maintenance_surplus_day));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        ImmersionBar.with(this)
                .titleBar(titleBar)
                .init();

        //过滤网维护
        filterProgressView = findViewById(R.id.filterProgressView);
        filterProgressTextView = findViewById(R.id.filterProgressTextView);
        filterProgressValueTextView = findViewById(R.id.filterProgressValueTextView);
        filterCell = findViewById(R.id.filterCell);

        //边刷维护
        edgeBrushProgressView = findViewById(R.id.edge_brushProgressView);
        edgeBrushProgressTextView = findViewById(R.id.edge_brushProgressTextView);
        edgeBrushProgressValueTextView = findViewById(R.id.edge_brushProgressValueTextView);
        edgeBrushCell = findViewById(R.id.edge_brushCell);

        // 滚刷维护
        rollBrushProgressView = findViewById(R.id.roll_brushProgressView);
        rollBrushProgressTextView = findViewById(R.id.roll_brushProgressTextView);
        rollBrushProgressValueTextView = findViewById(R.id.roll_brushProgressValueTextView);
        rollBrushCell = findViewById(R.id.roll_brushCell);

        // 抹布维护
        mopCell = findViewById(R.id.mopCell);

        // 高汞维护
        sterilizationProgressView = findViewById(R.id.sterilizationProgressView);
        sterilizationProgressTextView = findViewById(R.id.sterilizationProgressTextView);
        sterilizationProgressValueTextView = findViewById(R.id.sterilizationProgressValueTextView);
        sterilizationCell = findViewById(R.id.sterilizationCell);

        // 以下包名不显示高汞维护
        String packageName = LStringUtils.getPackageName();
        // Hides the whole container row, not just the cell, when the package name contains any of
        // three substrings.
        if (packageName.contains("zyle") || packageName.contains("lbsoundpanda") || packageName.contains("lbiclebo")) {
            findViewById(R.id.ll_sterilizationCell).setVisibility(View.GONE);
        }

        // Each cell handler drops the tap when ClickUtils.isFastClick() returns false, then opens
        // its own settings activity.
        filterCell.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                ActivityUtils.startActivity(FilterSetActivity.class);
            }
        });
        edgeBrushCell.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                ActivityUtils.startActivity(EdgeBrushSetActivity.class);
            }
        });
        rollBrushCell.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                ActivityUtils.startActivity(RollBrushSetActivity.class);
            }
        });
        mopCell.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                ActivityUtils.startActivity(MopSetActivity.class);
            }
        });
        sterilizationCell.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClick(SuperTextView superTextView) {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                ActivityUtils.startActivity(HighPolymerSetActivity.class);
            }
        });
    }

    /**
     * Values are widened to double so the ratio is not cut to 0 by integer division. A negative
     * value counts as red. All callers pass the nonzero constants as the maximum.
     */
    private boolean isRed(int progressValue, int maxProgressValue) {
        double progressDouble = progressValue * 1.0;
        double maxProgressDouble = maxProgressValue * 1.0;
        double per = progressDouble / maxProgressDouble;
        if (per < 0.1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initData() {

    }

}
