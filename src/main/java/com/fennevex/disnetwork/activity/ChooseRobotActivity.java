/*
 * Lets the user pick a robot model from a server-provided grid before Wi-Fi setup, optionally in a
 * scan flow where the model must support QR setup. onCreate asks for location permission, loads
 * the product list over HTTP into robotList, and, when the params extra is the literal scan, sets
 * isScan and shows a tip dialog. A grid tap checks the location mode and the Wi-Fi permission from
 * MiuiUtils, then opens ChooseRouterWifiActivity with a params JSON of proId, isScan and
 * isSupportScan. The title bar's right button requests camera permission and opens the QR scanner;
 * permission outcomes arrive through EasyPermissions callbacks keyed by the two request codes.
 */
package com.fennevex.disnetwork.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LToPermission;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.base.utils.MiuiUtils;
import com.fennevex.disnetwork.R;
import com.fennevex.disnetwork.bean.RobotBean;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.app.AppUtils;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ChooseRobotActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private RecyclerView recyclerView;
    private RecyclerAdapter recyclerAdapter;
    private LinearLayout permissionsTop;
    /**
     * Each request code tags a permission request, and REQUEST_SCAN also tags the scanner's
     * activity result, so the callbacks below tell the flows apart only by these values.
     */
    private int REQUEST_SCAN = 11111111;
    private int REQUEST_WIFI_SCAN = 22222222;
    /**
     * The same list instance the adapter shows; items are only added in the product-list callback,
     * which then calls notifyDataSetChanged, and item clicks index into it by position.
     */
    private List<RobotBean> robotList = new ArrayList<>();
    /**
     * True only when the params extra equals scan; it makes item clicks reject models without QR
     * support.
     */
    private boolean isScan = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPermissionsWiFi toggles permissionsTop, which initUI binds, so it relies on initUI
        // having run before this point.
        initPermissionsWiFi();
        userCenter_showAllProducts();
        if ("scan".equals(paramsStr)) {
            isScan = true;
            showScanTipsDialog();
        }
    }

    /**
     * Non-cancelable; the positive button has no handler, so only cancel leaves the screen by
     * finishing the activity.
     */
    private void showScanTipsDialog() {
        new MaterialDialog
                .Builder(this).cancelable(false).content(getResources().getString(R.string.dialog_content_scan_tip))

                .positiveText(getResources().getString(R.string.robot_main_right_btn_continue))
                .negativeText(getResources().getString(R.string.dialog_cancle))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .show();

    }

    /**
     * Shown in scan mode for a model without QR support; the positive button offers the Wi-Fi flow
     * for that proId with isScan set to false, and this activity stays open.
     */
    private void showNotSupportDialog(String proId) {
        new MaterialDialog
                .Builder(this).cancelable(false).content(getResources().getString(R.string.dialog_content_scan_no_support))
                .positiveText(getResources().getString(R.string.click_btn_wifi))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        HashMap<String, String> paramsObj = new HashMap<>();
                        paramsObj.put("proId", proId);
                        paramsObj.put("isScan", "false");
                        ActivityUtils.startActivity(ChooseRouterWifiActivity.class, "params", new Gson().toJson(paramsObj));
                    }
                })
                .negativeText(getResources().getString(R.string.dialog_cancle))
                .show();

    }

    @Override
    public void initUI() {
        // For a package name containing this literal the grid is skipped: router setup starts with
        // proId 1 and isScan taken from the raw intent extra; since finish() does not return, the
        // layout below is still set up.
        if(AppUtils.getAppInfo().getPackageName().contains("shinil")){
            HashMap<String, String> paramsObj = new HashMap<>();
            paramsObj.put("proId", "1");
            paramsObj.put("isScan", "scan".equals(getIntent().getStringExtra("params")) ? "true" : "false");
            ActivityUtils.startActivity(ChooseRouterWifiActivity.class, "params", new Gson().toJson(paramsObj));
            finish();
        }
        setContentView(R.layout.activity_choose_robot);

        //设置BaseTopBar
        titleBar = findViewById(R.id.title_bar);

        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                initPermissionsCamera();
            }
        });
        //关联title_bar
        ImmersionBar.with(this).titleBar(titleBar).init();


        recyclerView = findViewById(R.id.recyclerView);
        permissionsTop = findViewById(R.id.permissionsTop);

        // Two-column grid bound to robotList, which stays empty until the product request
        // succeeds.
        recyclerAdapter = new RecyclerAdapter(R.layout.activity_scan_robot_item, robotList);
        recyclerView.setAdapter(recyclerAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ChooseRobotActivity.this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);


        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ClickUtils.isFastClick()) {
                    // Each guard shows its own message and stops the click: location mode off
                    // gives a toast, a missing Wi-Fi permission gives a settings dialog.
                    if (!isLocationEnabled()) return;
                    if (!miuiOpenWifiPermission()) return;
                    RobotBean robotBean = robotList.get(position);

                    if (isScan) {//扫码情况下的品牌选择
                        //如果不支持扫码，提示不支持
                        if(!robotBean.isSupportScan()){
                            showNotSupportDialog(String.valueOf(robotBean.proId));
                           return;
                        }

                    }

                    // All values are strings; for example, a scan-mode tap on a supporting model
                    // with proId 3 yields {"proId":"3","isScan":"true","isSupportScan":"true"}.
                    HashMap<String, String> paramsObj = new HashMap<>();
                    paramsObj.put("proId", String.valueOf(robotBean.proId));
                    paramsObj.put("isScan", String.valueOf(isScan));
                    paramsObj.put("isSupportScan", String.valueOf(robotBean.isSupportScan()));
                    ActivityUtils.startActivity(ChooseRouterWifiActivity.class, "params", new Gson().toJson(paramsObj));
                }
            }
        });
    }

    /**
     * Inner, non-static class so Glide can use the activity context; the two view fields are
     * reassigned on every convert and only refer to the last bound row.
     */
    public class RecyclerAdapter extends BaseQuickAdapter<RobotBean, BaseViewHolder> {
        private ImageView robotImage;
        private TextView nameView;

        public RecyclerAdapter(int layoutResId, @Nullable List<RobotBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, final RobotBean robotBean) {
            nameView = helper.getView(R.id.robot_name);
            robotImage = helper.getView(R.id.robot_image);
            nameView.setText(robotBean.productName);
            // The placeholder drawable shows while proImageUrl loads; dontAnimate turns off the
            // fade-in.
            Glide.with(ChooseRobotActivity.this.getContext())
                    .load(robotBean.proImageUrl)
                    .placeholder(R.drawable.robot_normal)
                    .dontAnimate()
                    .into(robotImage);
        }
    }


    /**
     * Shows the shared loading dialog, posts an empty parameter map, and dismisses the dialog on
     * both success and error; when isSuccess200 fails, the grid stays empty.
     */
    public void userCenter_showAllProducts() {
        mMiniLoadingDialog.show();
        HttpUtils.asyncPost(this, "/sweeping-operation/app/userCenter/showAllProducts", new HashMap<String, String>(), true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                mMinLoadingDimiss();
                JSONObject jsonObject = responseStrToJson(response.body(), false, false);
                if (isSuccess200(jsonObject)) {
                    // The data field is read as a JSON string and parsed by Gson into a RobotBean
                    // list, which is appended to, not swapped for, the existing items.
                    String str = JsonOptKey.getStrKey(jsonObject, "data");
                    List<RobotBean> list = new Gson().fromJson(str, new TypeToken<List<RobotBean>>() {
                    }.getType());
                    robotList.addAll(list);
                    recyclerAdapter.notifyDataSetChanged();
                }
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


    private void initPermissionsWiFi() {
        // Location permissions are requested for the Wi-Fi scan. The hint banner at the top
        // appears only for package names containing "fennevex".
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // When checkPermission reports the location permissions missing, the request goes out with
        // REQUEST_WIFI_SCAN; when they are present, the banner is hidden at once.
        if (!checkPermission(this, perms)) {
            //权限提示部分
            if (AppUtils.getAppInfo().getPackageName().contains("fennevex")) {
                permissionsTop.setVisibility(View.VISIBLE);
            }
            requestPermissions(this, null, REQUEST_WIFI_SCAN, perms);
        } else {
            permissionsTop.setVisibility(View.GONE);
        }
    }


    /**
     * EasyPermissions maps the raw results onto onPermissionsGranted and onPermissionsDenied,
     * which decide by request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Only a camera grant starts the scanner; a location grant just hides the banner, which is
     * hidden after any outcome.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_SCAN) {
            goToScan();
        }
        permissionsTop.setVisibility(View.GONE);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A location denial leads to a dialog whose two buttons both finish the activity, while a
        // camera denial leaves it open.
        if (requestCode == REQUEST_WIFI_SCAN) {
            showSimpleConfirmDialogLocation();
        } else if (requestCode == REQUEST_SCAN) {
            showSimpleConfirmDialogCamera();
        }
        permissionsTop.setVisibility(View.GONE);
    }

    private void showSimpleConfirmDialogLocation() {
        DialogLoader.getInstance()
                .showConfirmDialog(getContext(), getString(R.string.connect_robot_wifi_location_per),
                        getString(R.string.go_to_setting), (dialog, which) -> {
                            LToPermission.goToSetting(ChooseRobotActivity.this);
                            dialog.dismiss();
                            finish();
                        }, getString(R.string.dialog_cancle), (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });

    }

    /**
     * If camera access is already granted, this goes straight to the scanner; otherwise the grant
     * callback calls goToScan.
     */
    private void initPermissionsCamera() {
        String[] perms = {Manifest.permission.CAMERA};
        if (!checkPermission(this, perms)) {
            requestPermissions(this, null, REQUEST_SCAN, perms);
        } else {
            goToScan();
        }
    }

    private void showSimpleConfirmDialogCamera() {
        DialogLoader.getInstance()
                .showConfirmDialog(getContext(), getString(R.string.connect_robot_scan_per),
                        getString(R.string.go_to_setting), (dialog, which) -> {
                            LToPermission.goToSetting(ChooseRobotActivity.this);
                            dialog.dismiss();
                        }, getString(R.string.dialog_cancle), (dialog, which) -> {
                            dialog.dismiss();
                        });

    }


    /**
     * Reads the system location mode; a missing setting returns false without a toast, and any
     * mode other than LOCATION_MODE_OFF, such as battery saving, counts as enabled.
     */
    public boolean isLocationEnabled() {
        int locationMode;
        boolean enabled = false;
        try {
            locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        enabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        if (!enabled) {
            LToastUtils.toast(getResources().getString(R.string.disnetwork_toast_location_off));
        }

        return enabled;
    }

    /**
     * Both buttons dismiss the dialog and finish the activity; go to setting first opens the
     * settings screen through LToPermission.
     */
    private void showWifiPermissionDialog() {
        DialogLoader.getInstance()
                .showConfirmDialog(getContext(), getString(R.string.connect_robot_wifi_open_per),
                        getString(R.string.go_to_setting), (dialog, which) -> {
                            LToPermission.goToSetting(ChooseRobotActivity.this);
                            dialog.dismiss();
                            finish();
                        }, getString(R.string.dialog_cancle), (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });

    }

    public boolean miuiOpenWifiPermission() {
        // Returns false and shows the settings dialog when MiuiUtils reports the Wi-Fi permission
        // missing, so item clicks go no further.
        if (!MiuiUtils.hasMIUIWifiPermission(getContext())) {
            showWifiPermissionDialog();
            return false;
        }
        return true;
    }

    /**
     * Opens the ZXing capture screen for a result under REQUEST_SCAN, configured for QR codes
     * only, with a beep, vibration and a theme-colored frame.
     */
    public void goToScan() {
        Intent intent = new Intent(ChooseRobotActivity.this, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setShowbottomLayout(false);
        config.setPlayBeep(true);//是否播放提示音
        config.setShake(true);//是否震动
        config.setDecodeBarCode(false);//是否扫描条形码
        config.setReactColor(com.fennevex.base.R.color.mainThemeColor);//设置扫描框四个角的颜色
        config.setFrameLineColor(com.fennevex.base.R.color.mainThemeColor);//设置扫描框边框颜色
        config.setScanLineColor(com.fennevex.base.R.color.mainThemeColor);//设置扫描线的颜色
        config.setFullScreenScan(false);//是否全屏扫描，设为false则只会在扫描框中进行扫描
        intent.putExtra("zxingConfig", config);
        startActivityForResult(intent, REQUEST_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with non-null data is read; the scanner puts its decoded text
        // under the codedContent extra.
        if (requestCode == REQUEST_SCAN) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String json = data.getStringExtra("codedContent");
                }
            }
        }
    }


}
