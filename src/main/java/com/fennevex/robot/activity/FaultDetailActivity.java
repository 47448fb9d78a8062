/*
 * Shows the title, description and, when one exists, an illustration for a robot fault code taken
 * from the launching intent's "fault" extra. initData maps the code through a fixed switch to
 * string and drawable resource ids, then fills the views that initUI's layout provides. Codes 24
 * and 41 carry text only, and Glide is used only when a drawable was chosen.
 */
package com.fennevex.robot.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.robot.R;

public class FaultDetailActivity extends BaseActivity {

    /**
     * Only builds the layout and title bar; initData looks up views from this layout, so it
     * depends on this having run first.
     */
    @Override
    public void initUI() {
        setContentView(R.layout.activity_fault_detail);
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
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Callers must pass one of the codes below: a missing extra reads as 0, and any unlisted
        // code leaves title and desc at 0, yet both are then passed to getString as resource ids.
        int fault = intent.getIntExtra("fault", 0);
        int title = 0;
        int desc = 0;
        int icon = 0;
        // Codes are sparse: 24, 29 to 34, 36 to 42, 86, 87, 89 to 92 and 94; codes in the gaps
        // have no entry.
        switch (fault) {
            // Text-only entry: icon stays 0, so no image is loaded.
            case 24:
                title = R.string.robot_fault_24_title;
                desc = R.string.robot_fault_24_desc;
                break;
            case 29:
                title = R.string.robot_fault_29_title;
                desc = R.string.robot_fault_29_desc;
                icon = R.drawable.fault_icon_29;
                break;
            case 30:
                title = R.string.robot_fault_30_title;
                desc = R.string.robot_fault_30_desc;
                icon = R.drawable.fault_icon_30;
                break;
            case 31:
                title = R.string.robot_fault_31_title;
                desc = R.string.robot_fault_31_desc;
                icon = R.drawable.fault_icon_31;
                break;
            case 32:
                title = R.string.robot_fault_32_title;
                desc = R.string.robot_fault_32_desc;
                icon = R.drawable.fault_icon_32;
                break;
            case 33:
                title = R.string.robot_fault_33_title;
                desc = R.string.robot_fault_33_desc;
                icon = R.drawable.fault_icon_33;
                break;
            case 34:
                title = R.string.robot_fault_34_title;
                desc = R.string.robot_fault_34_desc;
                icon = R.drawable.fault_icon_34;
                break;
            case 36:
                title = R.string.robot_fault_36_title;
                desc = R.string.robot_fault_36_desc;
                icon = R.drawable.fault_icon_36;
                break;
            case 37:
                title = R.string.robot_fault_37_title;
                desc = R.string.robot_fault_37_desc;
                icon = R.drawable.fault_icon_37;
                break;
            case 38:
                title = R.string.robot_fault_38_title;
                desc = R.string.robot_fault_38_desc;
                icon = R.drawable.fault_icon_38;
                break;
            case 39:
                title = R.string.robot_fault_39_title;
                desc = R.string.robot_fault_39_desc;
                icon = R.drawable.fault_icon_39;
                break;
            case 40:
                title = R.string.robot_fault_40_title;
                desc = R.string.robot_fault_40_desc;
                icon = R.drawable.fault_icon_40;
                break;
            // Also text-only, like code 24.
            case 41:
                title = R.string.robot_fault_41_title;
                desc = R.string.robot_fault_41_desc;
                break;
            case 42:
                title = R.string.robot_fault_42_title;
                desc = R.string.robot_fault_42_desc;
                icon = R.drawable.fault_icon_42;
                break;
            // 87 is listed before 86; the order has no effect because every case ends with break.
            case 87:
                title = R.string.robot_fault_87_title;
                desc = R.string.robot_fault_87_desc;
                icon = R.drawable.fault_icon_87;
                break;
            case 86:
                title = R.string.robot_fault_86_title;
                desc = R.string.robot_fault_86_desc;
                icon = R.drawable.fault_icon_86;
                break;
            case 89:
                title = R.string.robot_fault_89_title;
                desc = R.string.robot_fault_89_desc;
                icon = R.drawable.fault_icon_89;
                break;
            case 90:
                title = R.string.robot_fault_90_title;
                desc = R.string.robot_fault_90_desc;
                icon = R.drawable.fault_icon_90;
                break;
            case 91:
                title = R.string.robot_fault_91_title;
                desc = R.string.robot_fault_91_desc;
                icon = R.drawable.fault_icon_91;
                break;
            case 92:
                title = R.string.robot_fault_92_title;
                desc = R.string.robot_fault_92_desc;
                icon = R.drawable.fault_icon_92;
                break;
            case 94:
                title = R.string.robot_fault_94_title;
                desc = R.string.robot_fault_94_desc;
                icon = R.drawable.fault_icon_94;
                break;
        }
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(title));
        TextView tvDesc = findViewById(R.id.tv_desc);
        tvDesc.setText(getResources().getString(desc));
        // Skips Glide for 24 and 41 and for unlisted codes, leaving the image view as the layout
        // defines it.
        if (icon != 0) {
            // Glide loads the drawable id into the image view, bound to this activity's lifecycle.
            Glide.with(this).load(icon).into((ImageView) findViewById(R.id.iv_fault));
        }


    }
}
