/*
 * Collects the router Wi-Fi name and password that the robot is given during network setup, then
 * hands them to AddRobotOnDeviceActivity. onCreate requests location permission, warns when
 * location is off and fetches the network token into netWorkToken. Each resume starts a
 * once-per-second poll that copies the phone's connected SSID into the name field and refills a
 * cached password for that SSID. The poll and the password watcher both re-run setNextBtnEnable.
 * Next checks the token first, then the 2.4 GHz band, and only then builds the broadcast and
 * optional QR payloads.
 */
package com.fennevex.disnetwork.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.king.base.util.SharedPreferencesUtils;
import com.king.base.util.StringUtils;
import com.fennevex.base.BaseApplication;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.base.BaseWebActivity;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.base.utils.AliIotUtils;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.LLogUtils;
import com.fennevex.base.utils.LToPermission;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.base.utils.MiuiUtils;
import com.fennevex.base.utils.WifiConnectUtils;
import com.fennevex.base.widget.SpanTextView;
import com.fennevex.disnetwork.R;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.thanosfisherman.wifiutils.WifiUtils;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.xui.widget.button.SmoothCheckBox;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.app.AppUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import razerdp.util.KeyboardUtils;

public class ChooseRouterWifiActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private SuperTextView chooseWifiBtn;
    private MaterialEditText PasswordEditText;
    private SmoothCheckBox checkBox;
    private SuperButton nextBtn;
    private String ssidStr;
    /**
     * Request code passed to requestPermissions and echoed back through the EasyPermissions
     * callbacks; neither callback compares it.
     */
    private int REQUEST_WIFI_SCAN = 22222222;
    /**
     * Handle for the SSID poll started in onResume; onPause disposes it and nulls it so each
     * resume starts one fresh poll.
     */
    private Disposable countDownDisposable;
    
    
    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms cached-password filling on every resume; it stays true until the user types into
        // the password field with the keyboard open.
        needSetCachePassword = true;
        // Polls once per second over a ten-second countdown, so a Wi-Fi change made in system
        // settings shows up shortly after returning.
        countDownDisposable = RxJavaUtils.countDown(10, 1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long t) throws Exception {
                        String ssid = chooseWifiBtn.getCenterEditText().getText().toString();
                        String currentSSID = getCurrentSSID();
                        // When the field already shows the connected SSID nothing is changed, and
                        // the Next button is not re-evaluated on this tick.
                        if(ssid.equals(currentSSID)){
                            return;
                        }
                        ssidStr = getCurrentSSID();
                        // Android reports "<unknown ssid>" when the name can't be read, for
                        // example without location access, so that value is treated like no
                        // connection.
                        if(!StringUtils.isEmpty(ssidStr)
                                &&!"<unknown ssid>".equals(ssidStr)
                                &&WifiUtils.withContext(getApplicationContext()).isWifiConnected()){
                            // The field is overwritten only while neither input has the keyboard
                            // open, so text being typed is not replaced mid-edit.
                            if(!KeyboardUtils.isOpen(PasswordEditText)&&!KeyboardUtils.isOpen(chooseWifiBtn.getCenterEditText())){
                                chooseWifiBtn.getCenterEditText().setText(ssidStr);
                                chooseWifiBtn.getCenterEditText().setSelection(chooseWifiBtn.getCenterEditText().getText().length());
                            }
                            getRouterWifiPassWord();
                        }else{
                            // Without a usable connected SSID, ssidStr follows whatever name the
                            // user typed, which is what setNextBtnEnable then checks.
                            ssidStr = chooseWifiBtn.getCenterEditValue();
                            if(!KeyboardUtils.isOpen(PasswordEditText)&&!KeyboardUtils.isOpen(chooseWifiBtn.getCenterEditText())) {
                                chooseWifiBtn.getCenterEditText().setHint(getResources().getString(R.string.choose_wifi_choose_wifi_hint));
                            }
                            if(!KeyboardUtils.isOpen(PasswordEditText)) {
                                // Clears the password only while cached filling is still armed;
                                // once the user has typed a password it is kept.
                                if(needSetCachePassword)
                                    PasswordEditText.setText("");
                            }
                        }
                        setNextBtnEnable();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the keyboard and dropping focus before leaving means the next poll's keyboard
        // checks start from a closed state.
        KeyboardUtils.close(PasswordEditText);
        PasswordEditText.clearFocus();
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
            countDownDisposable = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPermissionsWiFi();
        isLocationEnabled();
        getNetworkToken();
        AliIotUtils.checkAliIotOutRetryLogined();
    }

    private void initPermissionsWiFi(){
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // Without both location permissions the banner explains the request, but only for package
        // names containing the checked string; otherwise it is hidden.
        if (!checkPermission(this, permissions)) {
            if(AppUtils.getAppInfo().getPackageName().contains("fennevex"))
                permissionsTop.setVisibility(View.VISIBLE);
            requestPermissions(this, null, REQUEST_WIFI_SCAN, permissions);
        } else {
            permissionsTop.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false without a toast when LOCATION_MODE can't be read; any mode other than
     * LOCATION_MODE_OFF counts as on.
     */
    public boolean isLocationEnabled() {
        int locationMode;
        boolean isOn;
        try {
            locationMode = android.provider.Settings.Secure.getInt(getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE);
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        isOn = locationMode != android.provider.Settings.Secure.LOCATION_MODE_OFF;
        if(!isOn){
            LToastUtils.toast(getResources().getString(R.string.disnetwork_toast_location_off));
        }
        return isOn;
    }
    /**
     * 提示用户开启WiFi权限
     */
    private void showWifiPermissionDialog() {
        // Both buttons finish this screen, so the user leaves setup either way; the positive one
        // opens settings first.
        DialogLoader.getInstance().showConfirmDialog(getContext(),
                getString(R.string.connect_robot_wifi_open_per),
                getString(R.string.go_to_setting),
                (dialog, which) -> {
                    LToPermission.goToSetting(this);
                    dialog.dismiss();
                    finish();
                },
                getString(R.string.dialog_cancle),
                (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
    }
    /**
     * 检测miui是否有wifi权限
     *
     * @return 有权限返回 true
     */
    public boolean miuiOpenWifiPermission() {
        // Shows the settings dialog as a side effect when MiuiUtils reports the Wi-Fi permission
        // as missing.
        if (!MiuiUtils.hasMIUIWifiPermission(getContext())) {
            showWifiPermissionDialog();
            return false;
        }
        return true;
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_choose_router_wifi);
        titleBar=findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        ImmersionBar.with(this).titleBar(titleBar).init();
        chooseWifiBtn = findViewById(R.id.ChooseWifiBtn);
        PasswordEditText = findViewById(R.id.PasswordEditText);
        PasswordEditText.addTextChangedListener(new EditTextWatcher(PasswordEditText));

        checkBox = findViewById(R.id.checkbox);
        // Remembering the password is on by default; goToAddRobotPrepare saves the credentials
        // only while this stays checked.
        checkBox.setChecked(true);
        checkLayout = findViewById(R.id.checkLayout);
        nextBtn = findViewById(R.id.nextBtn);
        permissionsTop = findViewById(R.id.permissionsTop);
        nextBtn.setOnClickListener(this);

        //右侧图标的点击事件
         chooseWifiBtn.setRightImageViewClickListener(new SuperTextView.OnRightImageViewClickListener(){
            @Override
            public void onClick(ImageView imageView) {
                // The Wi-Fi settings screen opens only when ClickUtils.isFastClick() returns true;
                // on return, the resume poll picks up the new network.
                if(ClickUtils.isFastClick())
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        checkLayout.setOnClickListener(this);
    }

    /**
     * Gates both refilling and clearing of the password field by the poll; EditTextWatcher turns
     * it off once the user edits the password.
     */
    private boolean needSetCachePassword;
    private LinearLayout permissionsTop;
    /**
     * Stores the current field values under the two keys that getRouterWifiPassWord reads back, so
     * the next run can refill the password for the same network.
     */
    public void saveRouterWifiPassWord(){
        String accountKey = "wifiRouterAccount";
        String AccountValue = chooseWifiBtn.getCenterEditValue();
        String PasswordKey = "wifiRouterPassword";
        String PasswordValue = String.valueOf(PasswordEditText.getText());

        SharedPreferencesUtils.put(getContext(),accountKey,AccountValue);
        SharedPreferencesUtils.put(getContext(),PasswordKey,PasswordValue);

    }

    public void getRouterWifiPassWord(){
        // Acts only while the password keyboard is closed and filling is armed. The saved password
        // is restored only when the saved name equals ssidStr exactly and both are non-empty, for
        // example saved name "Home" and ssidStr "Home". Any other case, such as another network or
        // nothing saved, empties the field.
        if(!KeyboardUtils.isOpen(PasswordEditText)) {
            if (needSetCachePassword) {
                String accountValue = SharedPreferencesUtils.getString(getContext(), "wifiRouterAccount");
                String pwdValue = SharedPreferencesUtils.getString(getContext(), "wifiRouterPassword");
                if (!StringUtils.isEmpty(accountValue)
                        && !StringUtils.isEmpty(pwdValue)
                        && accountValue.equals(ssidStr)) {
                    PasswordEditText.setText(pwdValue);
                } else {
                    PasswordEditText.setText("");
                }
            }
        }
    }


    private LinearLayout checkLayout;
    private String netWorkToken;
    /**
     * Attached only to the password field; it tells programmatic fills, made with the keyboard
     * closed, apart from user typing.
     */
    class EditTextWatcher implements TextWatcher {
        private EditText editText;
        public EditTextWatcher(EditText editText){
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }


        @Override
        public void afterTextChanged(Editable s) {
            // An edit made while the keyboard is open counts as user typing, so later polls stop
            // overwriting or clearing the password.
            if(KeyboardUtils.isOpen(editText)){
                needSetCachePassword = false;
            }
            setNextBtnEnable();
        }
    }


    /**
     * Sends the proId taken from paramsJson. netWorkToken is set only on a 200-style success; on
     * error or failure it keeps its old value, which showSimpleConfirmDialogNetWorkToken later
     * catches when empty.
     */
    public void  getNetworkToken(){
        mMiniLoadingDialog.show();
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("proId",JsonOptKey.getStrKey(paramsJson,"proId"));
        HttpUtils.asyncPost(this, "/sweeping-operation/app/userCenter/getNetworkToken"
                , paramsMap, true, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mMinLoadingDimiss();
                        JSONObject jsonObject = responseStrToJson(response.body(),false,true);
                        if(isSuccess200(jsonObject)){
                            netWorkToken = JsonOptKey.getStrKey(jsonObject,"data");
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
    public void onClick(View v) {
        // Handled only when ClickUtils.isFastClick() returns true; a click on the name field
        // itself is ignored.
        if (ClickUtils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.ChooseWifiBtn) {
                return;
            }
            if (id == R.id.checkLayout || id == R.id.checkbox) {
                // The row and the box both toggle the same checkbox, with animation.
                checkBox.setChecked(!checkBox.isChecked(),true);
            } else if (id == R.id.nextBtn) {
                // Each check returns true after showing its own dialog, which stops this click.
                // The token dialog's retry only refetches, so Next must be pressed again. The band
                // dialog's confirm proceeds directly.
                if(showSimpleConfirmDialogNetWorkToken()) return;
                if(showSimpleConfirmDialogNot24G()) return;

                goToAddRobotPrepare();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The banner is hidden whether the permissions were granted or denied; these callbacks are
        // reached through the EasyPermissions forwarding in onRequestPermissionsResult.
        permissionsTop.setVisibility(View.GONE);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        permissionsTop.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Next needs a Wi-Fi name (ssidStr: the connected SSID, or without one the field text) and a
     * password of at least 8 characters, the WPA passphrase minimum. For package names containing
     * the checked string, an empty password is also accepted.
     */
    private void setNextBtnEnable(){
        //ssid为空或密码无效时不可点击
        if(StringUtils.isEmpty(ssidStr)){
            nextBtn.setEnabled(false);
        }else{
            if(AppUtils.getAppInfo().getPackageName().contains("shinil")){
                if(StringUtils.isEmpty(PasswordEditText.getText())||PasswordEditText.getText().length()>=8){
                    nextBtn.setEnabled(true);
                }else{
                    nextBtn.setEnabled(false);
                }
            }else{
                if(StringUtils.isEmpty(PasswordEditText.getText())||PasswordEditText.getText().length()<8){
                    nextBtn.setEnabled(false);
                }else{
                    nextBtn.setEnabled(true);
                }
            }
        }
    }

    private void goToAddRobotPrepare(){
        // Credentials are saved before the payload is built, so they are stored even if the next
        // screen fails.
        if(checkBox.isChecked()){
            saveRouterWifiPassWord();
        }
        String se = ((BaseApplication)getApplication()).areaData.getSe();
        // The "env" preference defaults to "new"; only "test" replaces the area's region code with
        // "TE_CN".
        if(SharedPreferencesUtils.getString(this,"env","new").equals("test")){
            se = "TE_CN";
        }
        // This local shadows the field, so the payload uses the name field's current text rather
        // than the value the poll last stored.
        String ssidStr = chooseWifiBtn.getCenterEditValue();
        String bssid = getCurrentBSSID(ssidStr);
        if(bssid!=null){
            // Colons are stripped and a single "0" is appended to anything under 12 characters.
            // For example, "aa:bb:cc:dd:ee:f" gives "aabbccddeef" (11 characters), which becomes
            // "aabbccddeef0". A null BSSID stays null in both payloads.
            bssid = bssid.replace(":","");
            if(bssid.length()<12){
                bssid+="0";
            }
        }
        // nextInt(100000) gives 0 to 99999, so adding 100000 gives a six-digit string from
        // "100000" to "199999", for example 42 → "100042".
        String random = new Random().nextInt(100000)+100000+"";
        String regionId = IoTSmart.getShortRegionId();
        LLogUtils.writerLog("ChooseRouterWifiActivity","goToAddRobotPrepare() regionId="+regionId);
        // A null short region id becomes 0; a non-numeric id would throw NumberFormatException
        // here.
        int region =  Integer.parseInt(regionId!=null?regionId:"0");
        Map<String, Object> pairMap = new HashMap<>();
        Map<String, Object> robotNetWorkMap = new HashMap<>();
        robotNetWorkMap.put("ssid",ssidStr);
        robotNetWorkMap.put("pwd",String.valueOf(PasswordEditText.getText()));
        robotNetWorkMap.put("bssid",bssid);
        robotNetWorkMap.put("token",netWorkToken);
        robotNetWorkMap.put("local",se);
        robotNetWorkMap.put("mqttType","1");
        robotNetWorkMap.put("random",random);
        robotNetWorkMap.put("region",region);
        // The robot settings travel as one nested JSON string inside the params JSON, so the next
        // screen must parse it twice.
        pairMap.put("broadcastJson",new Gson().toJson(robotNetWorkMap));
        pairMap.put("isSupportScan",JsonOptKey.getStrKey(paramsJson,"isSupportScan"));
        pairMap.put("proId",JsonOptKey.getStrKey(paramsJson,"proId"));
        pairMap.put("isScan",JsonOptKey.getStrKey(paramsJson,"isScan"));
        // The QR payload repeats the broadcast values under short keys (s, p, t, l, m, b, r, rg)
        // and is added only when isScan is the exact string "true".
        if("true".equals(JsonOptKey.getStrKey(paramsJson,"isScan"))){
            Map<String, Object> qrCodeMap = new HashMap<>();


            qrCodeMap.put("s", chooseWifiBtn.getCenterEditValue());
            qrCodeMap.put("p", String.valueOf(PasswordEditText.getText()));
            qrCodeMap.put("t",netWorkToken);
            qrCodeMap.put("l",se);
            qrCodeMap.put("m","1");
            qrCodeMap.put("b",bssid);
            qrCodeMap.put("r",random);
            qrCodeMap.put("rg",region);
            pairMap.put("QRCodeJsonStr",new Gson().toJson(qrCodeMap));
        }

        ActivityUtils.startActivity(AddRobotOnDeviceActivity.class,"params",new Gson().toJson(pairMap));
    }

    private boolean showSimpleConfirmDialogNetWorkToken() {
        // An empty or null token blocks setup. Retry refetches it, and cancel leaves this screen.
        if(StringUtils.isEmpty(netWorkToken)){
            DialogLoader.getInstance().showConfirmDialog(getContext(),
                    getString(R.string.connect_robot_wifi_network_token_per),
                    getString(R.string.network_token_again),
                    (dialog, which) -> {
                        /** 重新获取 */
                        dialog.dismiss();
                        getNetworkToken();
                    },
                    getString(R.string.dialog_cancle),
                    (dialog, which) -> {
                        /** 取消 */
                        dialog.dismiss();
                        finish();
                    });
            return true;
        }
        return false;
    }
    private boolean showSimpleConfirmDialogNot24G() {
        // The dialog appears when the current network is not 2.4 GHz or its SSID is judged to
        // contain a 5G marker. Its "more help" link opens the configured _5G_moreHelp URL in a web
        // page.
        if ((!WifiConnectUtils.is24Hz(getApplicationContext()))||WifiConnectUtils.ssidContains5G()) {
            View rootView = getLayoutInflater().inflate(R.layout.dialog_wifi_type_tip, null);
            SpanTextView spanTextView = rootView.findViewById(R.id.spanTextView);
            String moreStr = getResources().getString(R.string.more_help);
            spanTextView.setText( getResources().getString(R.string.dialog_content__wifi_is_24ghz)+moreStr);
            spanTextView.setSpanLink(moreStr, moreStr, true, getResources().getColor(R.color.mainThemeColor));
            spanTextView.setOnTextLinkClickListener(new SpanTextView.onTextLinkClickListener() {
                @Override
                public void onTextLinkClick(View textView, String clickText, int clickPosition, String linkMark) {
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("url", com.xuexiang.xutil.common.StringUtils.getString(GlobalBaseBean.getLAppConfigBean()._5G_moreHelp));
                    ActivityUtils.startActivity(BaseWebActivity.class, "params", new Gson().toJson(paramMap));

                }
            });
            new MaterialDialog.Builder(getContext())
                    .customView(rootView, true)
                    .positiveText(R.string.click_btn_sure)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Confirming skips the band check and proceeds to setup anyway; cancel
                            // just closes the dialog.
                            goToAddRobotPrepare();
                        }
                    })
                    .negativeText(R.string.dialog_cancle)
                    .show();
            return true;
        }
        return false;
    }

    @Override
    public void initData() {
    }
}
