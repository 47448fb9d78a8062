/*
 * Shows one cleaning record's map and path, with a footer of figures and an optional share action.
 * onCreate rebuilds the record from paramsStr, which holds the JSON the list screen sends, and
 * cleanRecordDetail fetches the full record by cleaningId. On success the footer is filled, and
 * parsingMapData splits the Base64 file into map and path bytes on an IO thread. The UI thread
 * then sizes the map container and centers the zoom. The loading dialog shown at the request
 * closes only after that UI step, or at once on failure or onPause. Sharing recenters the zoom,
 * waits 200ms, then captures the layout, overlays a QR code and hands the image to ShareSDKUtil.
 */
package com.fennevex.robot.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.fennevex.base.BaseApplication;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.bean.GlobalBaseBean;
import com.fennevex.base.utils.DataTypeUtils;
import com.fennevex.base.utils.FlavorsUtils;
import com.fennevex.base.utils.HttpUtils;
import com.fennevex.base.utils.ImageUtils;
import com.fennevex.base.utils.JsonOptKey;
import com.fennevex.base.utils.ShareSDKUtil;
import com.fennevex.base.utils.ViewUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.ClearRecordListModel;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.fennevex.robot.common.mapview.ZoomView;
import com.fennevex.robot.common.robotview.ClearRecordDetailFooterView;
import com.fennevex.robot.utils.LMapUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.rxjava.task.RxAsyncTask;
import com.xuexiang.rxutil2.subsciber.SimpleThrowableAction;
import com.xuexiang.xui.utils.DrawableUtils;
import com.xuexiang.xutil.common.StringUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ClearRecordDetailActivity extends BaseActivity {

    ClearRecordDetailFooterView clearRecordDetailFooterView;
    ConstraintLayout detailMapLayout;//需要分享的页面
    RobotMapView robotMapView;
    ZoomView zoomView;
    RelativeLayout robotMapParentView;

    ClearRecordListModel.records records;

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the loading dialog when the screen is left, for example while the share sheet is
        // open, so it is not left showing.
        mMinLoadingDimiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A record without a cleaningId makes cleanRecordDetail return early, leaving the map and
        // footer empty.
        records = new Gson().fromJson(paramsStr, ClearRecordListModel.records.class);
        cleanRecordDetail();
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_clear_record_detail);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        BaseApplication lApplication = (BaseApplication) getApplication();
        // The share icon and its right-click handler are set only when areaData.getSe() returns
        // "CN".
        if (lApplication.areaData.getSe().equals("CN")) {
            titleBar.setRightIcon(getResources().getDrawable(R.drawable.icon_share));
            titleBar.setOnTitleBarListener(new OnTitleBarListener() {
                @Override
                public void onLeftClick(TitleBar titleBar) {
                    finish();
                }

                @Override
                public void onRightClick(TitleBar titleBar) {
                    shareClearDetail();
                }
            });
        }
        // When the current flavor's getCanWxShare() is false, the icon is removed, even for "CN".
        if (!FlavorsUtils.INSTANCE.getCurrentFlavor().getCanWxShare()) {
            titleBar.setRightIcon(null);
        }
        ImmersionBar.with(this).titleBar(titleBar).init();//设置标题栏沉浸

        clearRecordDetailFooterView = findViewById(R.id.clearRecordDetailFooterView);

        robotMapView = findViewById(R.id.robotMapView);
        // The map view type is set before any data is parsed into it.
        robotMapView.mapViewType = RobotMapView.MapViewType.CLEARRECORD;

        zoomView = findViewById(R.id.zoomView);
        robotMapParentView = findViewById(R.id.robotMapParentView);
    }

    public void cleanRecordDetail() {
        if (StringUtils.isEmpty(records.cleaningId)) {
            return;
        }
        mMiniLoadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("cleaningId", StringUtils.getString(records.cleaningId));

        HttpUtils.asyncPost(this, "/sweeping-operation/app/cleanRecord/cleanRecordDetail", params, true, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject responseMsg = responseStrToJson(response.body(), false, true);
                if (isSuccess200(responseMsg)) {
                    String data = JsonOptKey.getStrKey(responseMsg, "data");
                    // The detail response replaces the record from the list, because fileBase64
                    // and the byte lengths used by parsingMapData come from this version.
                    records = new Gson().fromJson(data, new TypeToken<ClearRecordListModel.records>() {
                    }.getType());

                    clearRecordDetailFooterView.setTextValue(records);

                    parsingMapData();
                } else {
                    // On success the dialog stays open until parsingMapData reaches the UI thread,
                    // so it only needs closing here on a non-200 answer.
                    mMinLoadingDimiss();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mMinLoadingDimiss();
            }
        });
    }

    public void parsingMapData() {
        RxJavaUtils.executeAsyncTask(new RxAsyncTask<String, Integer>(null) {
                                         @Override
                                         public Integer doInIOThread(String param) {
                                             try {
                                             byte[] contents = Base64.decode(records.fileBase64, Base64.NO_WRAP);
                                             // The map bytes come first in the decoded file and
                                             // the path bytes follow them. With mapDataBytesLength
                                             // 100 and pathDataBytesLength 40, the map is bytes
                                             // 0–99 and the path is bytes 100–139.
                                             byte[] mapDataBytes = DataTypeUtils.getBytesFromBytes(contents, 0,
                                                     StringUtils.toInt(records.mapDataBytesLength));
                                             byte[] cleanDataBytes = DataTypeUtils.getBytesFromBytes(contents,
                                                     StringUtils.toInt(records.mapDataBytesLength), StringUtils.toInt(records.pathDataBytesLength));

                                             //初始化清扫地图绘制数据
                                             robotMapView.lMapDrawModel.areaMap_oy = 0;
                                             // Both origin offsets are reset to zero before the
                                             // map is read, so setRecordMap adds no margin unless
                                             // LMapUtil sets them.
                                             robotMapView.lMapDrawModel.areaMap_ox = 0;

                                             LMapUtil.getLMapDataWithMapByte(mapDataBytes, robotMapView);
                                             LMapUtil.pickupCleanPathData00(cleanDataBytes, robotMapView);
                                             } catch (RuntimeException e) {
                                                 // Missing or short file data leaves the map unparsed.
                                                 e.printStackTrace();
                                             }
                                             return null;
                                         }

                                         @Override
                                         public void doInUIThread(Integer o) {
                                             // Runs even when parsing threw, so the dialog closes
                                             // and the view is sized from whatever the models
                                             // hold.
                                             setRecordMap();
                                             mMinLoadingDimiss();
                                         }
                                     }
        );
    }

    public void setRecordMap() {
        robotMapView.invalidate();

        // The container's size is the map size in cells times pointFrame, plus twice the offsets.
        // For a width of 200 cells, pointFrame 2.5 and areaMap_ox 0, the width is 500.
        int width = (int) (robotMapView.lMapDataModel.map_width * robotMapView.lMapDrawModel.pointFrame);
        int height = (int) (robotMapView.lMapDataModel.map_height * robotMapView.lMapDrawModel.pointFrame);
        width = width + robotMapView.lMapDrawModel.areaMap_ox * 2;
        height = height + robotMapView.lMapDrawModel.areaMap_oy * 2;
        ViewUtils.setViewLayoutParams(robotMapParentView, width, height);
        zoomView.zoomToPhoneCenter(robotMapView.lMapDrawModel.zoomScaleing);
    }

    private void shareClearDetail() {
        mMiniLoadingDialog.show();
        // The zoom is reset to center before the capture so the shared image shows the whole map.
        zoomView.zoomToPhoneCenter(robotMapView.lMapDrawModel.zoomScaleing);

        detailMapLayout = findViewById(R.id.detailMapLayout);
        // The 200ms delay gives the zoom change time to apply before the layout is drawn into a
        // bitmap.
        RxJavaUtils.delay(200L, TimeUnit.MILLISECONDS
                , tick -> shareAction(), new SimpleThrowableAction(null));
    }

    private Bitmap creatQrCodeBitmap() {
        String qrCodeUrl = GlobalBaseBean.getLAppConfigBean().share_map_qrcode;
        // An empty configured QR target falls back to the app name string, so a code is always
        // produced.
        if (StringUtils.isEmpty(StringUtils.getString(qrCodeUrl))) {
            qrCodeUrl = getResources().getString(R.string.app_name);
        }
        Bitmap qr_code = ImageUtils.createQRImage(qrCodeUrl, 150, 150);
        return qr_code;
    }

    private Bitmap creatClearDetailBitmap() {
        // The title bar's height is passed as the second of the four offset arguments to
        // createBitmapFromView.
        int statusBarHeight = titleBar.getHeight();

        Bitmap bitmap = DrawableUtils.createBitmapFromView(detailMapLayout, 0
                , statusBarHeight, 0, 0);
        return bitmap;
    }

    //截屏并分享
    private void shareAction() {
        Bitmap qrCodeBitmap = creatQrCodeBitmap();
        Bitmap clearDetailBitmap = creatClearDetailBitmap();

        int width = detailMapLayout.getWidth();
        int height = clearDetailBitmap.getHeight();

        // Centers the QR code horizontally. With a width of 1080 and a 150px code, x = 540 - 75 =
        // 465.
        int qrcodeX = width / 2 - (qrCodeBitmap.getWidth() / 2);//图片居中显示
        // The code's top edge sits half a footer height above the image bottom. With a height of
        // 1600 and a 300px footer, y = 1450.
        int qrcodeY = height - clearRecordDetailFooterView.getHeight() / 2;
        Bitmap mergeBitmap = ImageUtils.mergeBitmap(clearDetailBitmap, qrCodeBitmap, qrcodeX, qrcodeY);

        ShareSDKUtil lShareSDKUtil = new ShareSDKUtil();
        // The loading dialog is handed to ShareSDKUtil, since shareClearDetail opened it and
        // nothing here closes it.
        lShareSDKUtil.shareBitmapWithAll(mergeBitmap, mMiniLoadingDialog);
    }

    @Override
    public void initData() {

    }
}
