/*
 * Shows six instruction rows, and tapping one opens a web page inside BaseWebActivity. The page
 * URL is read from the app-config field that matches the tapped row, and the page title is the
 * row's left text. initUI binds the title bar and the rows. onClick builds a parameter map and
 * passes it to the web activity as a JSON string under the extra key "params".
 */
package com.fennevex.robot.activity;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.base.BaseWebActivity;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.robot.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.common.StringUtils;

import java.util.HashMap;

public class ProductInstructionActivity extends BaseActivity implements View.OnClickListener {

    SuperTextView product_description;
    SuperTextView product_installation;
    SuperTextView instructions_for_use;
    SuperTextView routine_maintenance;
    SuperTextView common_problem;
    SuperTextView other_information;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initUI() {
        // The layout must be set before any findViewById call below, or those calls find nothing.
        setContentView(R.layout.activity_product_instruction);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        // Lets ImmersionBar fit the status bar to this title bar.
        ImmersionBar.with(this).titleBar(titleBar).init();

        product_description = findViewById(R.id.product_description);
        product_installation = findViewById(R.id.product_installation);
        instructions_for_use = findViewById(R.id.instructions_for_use);
        routine_maintenance = findViewById(R.id.routine_maintenance);
        common_problem = findViewById(R.id.common_problem);
        other_information = findViewById(R.id.other_information);
        // All six rows share this activity as their listener, so onClick tells them apart only by
        // view id.
        product_description.setOnClickListener(this);
        product_installation.setOnClickListener(this);
        instructions_for_use.setOnClickListener(this);
        routine_maintenance.setOnClickListener(this);
        common_problem.setOnClickListener(this);
        other_information.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // The rest of the handler runs only when ClickUtils.isFastClick() returns true.
        if (ClickUtils.isFastClick()) {
            int id = v.getId();
            HashMap map = new HashMap<>();
            // The chained conditions match the view id to a config field. For example, a tap on
            // the routine_maintenance row falls to the fourth branch and sends that config string
            // through StringUtils.getString. An id that matches none of the six yields "".
            map.put("url", id == R.id.product_description ?
                   StringUtils.getString( GlobalBaseBean.getLAppConfigBean().product_description)
                    : id == R.id.product_installation ?
                   StringUtils.getString( GlobalBaseBean.getLAppConfigBean().product_installation)
                    : id == R.id.instructions_for_use ?
                   StringUtils.getString( GlobalBaseBean.getLAppConfigBean().instructions_for_use)
                    : id == R.id.routine_maintenance ?
                   StringUtils.getString( GlobalBaseBean.getLAppConfigBean().routine_maintenance)
                    : id == R.id.common_problem ?
                   StringUtils.getString( GlobalBaseBean.getLAppConfigBean().common_problem)
                    : id == R.id.other_information ?
                   StringUtils.getString( GlobalBaseBean.getLAppConfigBean().other_information)
                    : "");
            // Both flags are passed as the string "1", not as booleans, because the whole map is
            // serialized to JSON.
            map.put("showTitle", "1");
            map.put("canScale", "1");
            // The cast holds because onClick is only registered on the six SuperTextView rows.
            map.put("titleStr", ((SuperTextView) v).getLeftString());
            ActivityUtils.startActivity(BaseWebActivity.class, "params", new Gson().toJson(map));
        }
    }

}
