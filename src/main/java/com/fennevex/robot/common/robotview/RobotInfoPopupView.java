/*
 * Bottom sheet that lists device and phone details as name/value rows and copies them to the
 * clipboard as text. setData refills dataList from a device-info JSON object plus the app version,
 * phone model and Android version. The adapter built in onCreate is given that same list object,
 * so beforeShow only asks it to redraw. The copy button joins the rows with getDataStr and puts
 * the result on the system clipboard.
 */
package com.fennevex.robot.common.robotview;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.king.base.util.SystemUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LStringUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.robot.R;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RobotInfoPopupView extends BottomPopupView implements View.OnClickListener {
    private RecyclerAdapter recyclerAdapter;
    private RecyclerView recyclerView;
    private TextView copyBtn;

    public RobotInfoPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_info_sheet_robot;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        copyBtn = findViewById(R.id.copyBtn);
        copyBtn.setOnClickListener(this);
        initRecyclerView();
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        // recyclerView and recyclerAdapter are assigned together in initRecyclerView, so this
        // check skips the refresh before onCreate has run. setData can still be called earlier
        // because it only touches dataList.
        if(recyclerView!=null){
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    public void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter receives dataList itself rather than a new list, which is how rows added
        // later by setData reach the screen after the notify in beforeShow.
        recyclerAdapter = new RecyclerAdapter(R.layout.cell_list_info_sheet_robot, dataList);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(XUI.getContext()));
    }


    /**
     * Raw list of RobotDetail rows; getDataStr casts every entry back to RobotDetail, so only
     * RobotDetail objects may be added.
     */
    public List dataList = new ArrayList();


    public class RecyclerAdapter extends BaseQuickAdapter<RobotDetail, BaseViewHolder> {
        private SuperTextView superTextView;

        public RecyclerAdapter(
                int layoutResId,
                List<RobotDetail> data) {
            super(layoutResId, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, RobotDetail item) {
            // Each row is one SuperTextView with the detail name on the left and its value on the
            // right.
            superTextView = helper.getView(R.id.superTextView);
            superTextView.setLeftString(item.name);
            superTextView.setRightString(item.value);
        }
    }


    public class RobotDetail {
        public RobotDetail (String name, String value){
            this.name = name;
            this.value = value;
        }
        public String name;
        public String value;
    }

    @Override
    public void onClick(View view) {
        if(ClickUtils.isFastClick()){
            int id = view.getId();
            if (id == R.id.copyBtn) {
                // Copies the same text the rows show, one "name:value" per line, and confirms with
                // a toast.
                ClipboardManager clipboardManager = (ClipboardManager) XUI.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(getDataStr());
                LToastUtils.toast(getResources().getString(R.string.toast_copy_success));
            }
        }
    }

    /**
     * Replaces all rows in a fixed display order: name, id, serial number, app version, phone
     * model, phone system, OTA version, MAC, station version, MCU version. Device values come from
     * JsonOptKey.getStrKey, and the labels come from string resources.
     */
    public void setData(JSONObject deviceInfo){
        String productId = JsonOptKey.getStrKey(deviceInfo, "productId");
        String deviceName = JsonOptKey.getStrKey(deviceInfo, "deviceName");
        String deviceId = JsonOptKey.getStrKey(deviceInfo, "deviceId");
        String versionNo = JsonOptKey.getStrKey(deviceInfo, "versionNo");
        String deviceSn = JsonOptKey.getStrKey(deviceInfo, "deviceSn");
        String stationVer = JsonOptKey.getStrKey(deviceInfo, "stationVer");
        String mcuVer = JsonOptKey.getStrKey(deviceInfo, "mcuVer");
        String deviceMac = JsonOptKey.getStrKey(deviceInfo, "deviceMac");
        String app_version = LStringUtils.getVersionName();
        String device_model = SystemUtils.getSystemModel();
        // Prefixes the version reported by SystemUtils, e.g. a reported "14" becomes "Android 14".
        String system_version = "Android " + SystemUtils.getSystemVersion();

        // Clearing first means repeated calls replace the rows instead of appending another block
        // of ten.
        dataList.clear();
        dataList.add(new RobotDetail(getResources().getString(R.string.device_info_device_name), deviceName));
        dataList.add(new RobotDetail(getResources().getString(R.string.device_info_device_id), deviceId));
        dataList.add(new RobotDetail(getResources().getString(R.string.device_info_device_sn), deviceSn));
        dataList.add(new RobotDetail(getResources().getString(R.string.device_info_device_app), app_version));
        dataList.add(new RobotDetail(getResources().getString(R.string.device_info_device_phone), device_model));
        dataList.add(new RobotDetail(getResources().getString(R.string.device_info_phone_system), system_version));
        dataList.add(new RobotDetail(getResources().getString(R.string.device_info_device_ota), versionNo));
        dataList.add(new RobotDetail(getResources().getString(R.string.device_info_device_mac), deviceMac));
        dataList.add(new RobotDetail(getResources().getString(R.string.device_info_device_station), stationVer));
        dataList.add(new RobotDetail(getResources().getString(R.string.device_info_device_mcu), mcuVer));
    }

    /**
     * Joins rows as name:value with a newline between rows but none after the last, e.g. rows
     * (Name, A) and (SN, 9) give "Name:A\nSN:9". An empty list gives "".
     */
    private String getDataStr(){
        String dataStr  = "";
        for(int i= 0;i<dataList.size();i++){
            RobotDetail bean  = (RobotDetail) dataList.get(i);
            String key  = StringUtils.getString(bean.name);
            String value  = StringUtils.getString(bean.value);
            dataStr = dataStr+key+":"+value;
            if(i!=dataList.size()-1){
                dataStr = dataStr+"\n";
            }
        }
        return dataStr;
    }
}
