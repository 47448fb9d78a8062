/*
 * Footer row for one cleaning record. It inflates its layout, binds four text views and fills them
 * from a record. The area is shown in square meters or in ft², depending on the stored
 * "is_use_inch" preference.
 */
package com.fennevex.robot.common.robotview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.base.util.SharedPreferencesUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.activity.RobotMainActivity;
import com.fennevex.robot.bean.ClearRecordListModel;

public class ClearRecordDetailFooterView extends RelativeLayout {
    TextView uploadTime;
    TextView cleaningUsingTime;
    TextView cleaningArea;
    TextView cleanAreaUnit;
    /**
     * Read once in the constructor, so a later change to the preference only shows in newly
     * created footers.
     */
    private boolean isUserFoot;
    public ClearRecordDetailFooterView(Context context) {
        this(context,null);
    }

    public ClearRecordDetailFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.footer_list_clear_record_detail_layout,this);
        uploadTime=findViewById(R.id.uploadTime);
        cleaningUsingTime=findViewById(R.id.cleaningUsingTime);
        cleaningArea=findViewById(R.id.cleaningArea);
        cleanAreaUnit = findViewById(R.id.clean_area_unit);
        isUserFoot = (boolean) SharedPreferencesUtils.getBoolean(this.getContext(), "is_use_inch",false);
    }

     /**
      * Strips "㎡". In foot mode it parses the rest as an int and divides by FOOT_CONVERSION_RATIO,
      * truncating the result; a value that is not a plain integer makes Integer.parseInt throw
      * NumberFormatException.
      */
     private String transformCleanRecord(String cleanRecord) {
        if (isUserFoot) {
            int cc = (int) (Integer.parseInt(cleanRecord.replace("㎡", "")) / RobotMainActivity.FOOT_CONVERSION_RATIO);
            return cc + "";
        } else {
            return cleanRecord.replace("㎡", "");
        }
    }

    public void setTextValue(ClearRecordListModel.records records){
        uploadTime.setText(records.uploadTime);
        cleaningUsingTime.setText(records.cleaningUsingTime);
        cleaningArea.setText(transformCleanRecord(records.cleaningArea));
        cleanAreaUnit.setText(isUserFoot?"ft²":"㎡");
    }
}
