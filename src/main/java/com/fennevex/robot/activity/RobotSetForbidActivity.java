/*
 * Loads the robot's stored map, shows its existing virtual walls and forbidden zones as movable
 * views on top of it, lets the user add more, and sends the edited set to the robot over MQTT.
 * onCreate parses the map on an IO thread into robotMapView, then, on the UI thread, sizes the map
 * container and builds one view per stored wall or zone. The toolbar buttons add new views, and
 * the title bar's right button runs forbidDataToMqtt. That method checks for crossings, subscribes
 * to the "rxBusEventKeyVWall" reply, and publishes two commands. All of these steps share
 * robotMapView.lMapDrawModel's vWallsViewList and forbidRectViewList, and each view's tag is its
 * index in its list.
 */
package com.fennevex.robot.activity;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.fennevex.base.base.BaseActivity;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.base.utils.DataTypeUtils;
import com.fennevex.base.utils.LToastUtils;
import com.fennevex.base.utils.ViewUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LRobotDataBean;
import com.fennevex.robot.common.mapview.DragRectView;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.fennevex.robot.common.mapview.VWallView;
import com.fennevex.robot.common.mapview.ZoomView;
import com.fennevex.robot.common.robotview.ForbidControlView;
import com.fennevex.robot.utils.LMapUtil;
import com.fennevex.robot.utils.LRobotUtil;
import com.fennevex.robot.utils.SendMqttEventBus;
import com.xuexiang.rxutil2.rxbus.RxBusUtils;
import com.xuexiang.rxutil2.rxbus.RxEvent;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.rxjava.task.RxAsyncTask;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xutil.display.ScreenUtils;

import io.reactivex.functions.Consumer;

/**
 * Receives clicks from the three toolbar buttons inside forbidControlView and turns each into a
 * new wall or zone view.
 */
public class RobotSetForbidActivity extends BaseActivity implements View.OnClickListener {

    ForbidControlView forbidControlView;
    LinearLayout virtualWallLayoutBtn, forbidAllLayoutBtn, forbidDragLayoutBtn;

    RobotMapView robotMapView;
    TextView mapEmptyText;

    ZoomView zoomView;
    RelativeLayout robotMapParentView;

    /**
     * Subscribes on the main thread to the reply event for a save. forbidDataToMqtt calls this
     * just before publishing, and the handler dismisses the loading dialog, shows a success toast
     * and closes the screen. Each save attempt that gets past the crossing checks adds another
     * subscriber, and onDestroy removes all subscribers for the key.
     */
    public void rxBusEventKeyVWall() {
        RxBusUtils.get().onMainThread("rxBusEventKeyVWall", new Consumer<RxEvent>() {
            @Override
            public void accept(RxEvent rxEvent) throws Exception {
                mMinLoadingDimiss();
                LToastUtils.toast(getResources().getString(R.string.toast_set_success));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBusUtils.get().unregisterAll("rxBusEventKeyVWall");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Parsing runs asynchronously, so the "stop current work" dialog from showSimpleModelOver
        // can appear while the map is still loading.
        super.onCreate(savedInstanceState);
        parsingMapData();
        showSimpleModelOver();
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_robot_set_forbid);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                forbidDataToMqtt();
            }
        });
        ImmersionBar.with(this).titleBar(titleBar).init();

        mapEmptyText = findViewById(R.id.mapEmptyText);

        forbidControlView = findViewById(R.id.forbidControlView);
        virtualWallLayoutBtn = forbidControlView.findViewById(R.id.virtualWallLayoutBtn);
        virtualWallLayoutBtn.setOnClickListener(this);
        forbidAllLayoutBtn = forbidControlView.findViewById(R.id.forbidAllLayoutBtn);
        forbidAllLayoutBtn.setOnClickListener(this);
        forbidDragLayoutBtn = forbidControlView.findViewById(R.id.forbidDragLayoutBtn);
        forbidDragLayoutBtn.setOnClickListener(this);

        robotMapView = findViewById(R.id.robotMapView);
        // The map view is switched to forbid-editing mode here, before parsingMapData fills it
        // with data.
        robotMapView.mapViewType = RobotMapView.MapViewType.FORBIDMAP;
        zoomView = findViewById(R.id.zoomView);
        robotMapParentView = findViewById(R.id.robotMapParentView);
    }

    @Override
    public void initData() {

    }

    public void setEmptyText() {
        // A map with no pixel points shows the no-map hint; otherwise the text is cleared so it
        // does not cover the map.
        String emptyStr = robotMapView.lMapDataModel.pixPointList.size() <= 0 ? getResources().getString(R.string.set_forbid_no_map_hint) : "";
        mapEmptyText.setText(emptyStr);
    }

    public void initForbidMap() {
        // Map size in cells times pixels per cell. For example, map_width 200 with pointFrame 3
        // gives 600 px; with areaMap_ox 50 the container becomes 700 px wide, a margin on each
        // side.
        int mapWidth = (int) (robotMapView.lMapDataModel.map_width * robotMapView.lMapDrawModel.pointFrame);
        int mapHeight = (int) (robotMapView.lMapDataModel.map_height * robotMapView.lMapDrawModel.pointFrame);

        ViewUtils.setViewLayoutParams(robotMapParentView, mapWidth + robotMapView.lMapDrawModel.areaMap_ox * 2, mapHeight + robotMapView.lMapDrawModel.areaMap_oy * 2);

        // Zooms by the draw model's precomputed scale so the sized map is centred on the phone.
        zoomView.zoomToPhoneCenter(robotMapView.lMapDrawModel.zoomScaleing);

        // Existing walls and zones are built only after the container has its final size, because
        // their margins use the same pixel space.
        creatExistingView();
    }

    public void parsingMapData() {
        mMiniLoadingDialog.show();
        RxJavaUtils.executeAsyncTask(new RxAsyncTask<String, Integer>(null) {
            @Override
            public Integer doInIOThread(String s) {
                // Without a robot model nothing is parsed, and robotMapView keeps whatever data it
                // already holds.
                if (GlobalBean.getInstance().getLRobotModel() == null)
                    return null;

                // Fills robotMapView's models in turn: the map grid, the cleaning path, and then
                // the three Base64 payloads for mop, forbidden and virtual-wall areas (the first
                // argument is passed as null).
                LMapUtil.getLMapDataWithMapByte(GlobalBean.getInstance().getLRobotModel().mapDataByte, robotMapView);
                LMapUtil.pickupCleanPathData00(GlobalBean.getInstance().getLRobotModel().pathDataByte, robotMapView);
                LMapUtil.parsingRobotSetClearData(null, GlobalBean.getInstance().getLRobotModel().dragBase64, GlobalBean.getInstance().getLRobotModel().forbidBase64, GlobalBean.getInstance().getLRobotModel().vWallBase64, robotMapView);
                // postInvalidate is used because this runs off the UI thread.
                robotMapView.postInvalidate();
                return null;
            }

            @Override
            public void doInUIThread(Integer integer) {
                // setEmptyText and initForbidMap both read the models filled on the IO thread, so
                // they must run here, after parsing.
                setEmptyText();
                initForbidMap();
                mMinLoadingDimiss();
            }
        });
    }

    /**
     * 禁区渲染
     */
    public void creatExistingView() {
        // The list is emptied and then rebuilt from mapVWallBean, so indexes and tags start again
        // at 0.
        robotMapView.lMapDrawModel.vWallsViewList.clear();
        if (robotMapView.lMapDrawModel.mapVWallBean.num > 0) {
            for (int i = 0; i < robotMapView.lMapDrawModel.mapVWallBean.vWallList.size(); i++) {
                LRobotDataBean.MapVWallBean.VWallBean wallData = robotMapView.lMapDrawModel.mapVWallBean.vWallList.get(i);

                // Map units become container pixels as value × pointFrame + offset. For example, x
                // 10 with pointFrame 3 and areaMap_ox 50 gives 80.
                int startX = (int) (wallData.pointF0.x * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_ox);
                int startY = (int) (wallData.pointF0.y * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_oy);
                int endX = (int) (wallData.pointF1.x * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_ox);
                int endY = (int) (wallData.pointF1.y * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_oy);

                // The point 100 px to the right of the start gives a horizontal reference line.
                // The angle from that line to the wall's end is then chosen by direction: with
                // patch 30, an end at or below the start gives -30, and an end above gives -330.
                int screenWidth = 100;
                float patch = LMapUtil.calculateRotationWithPoint(startX, startY, startX + screenWidth, startY, endX, endY);
                float rotationSetClear = (wallData.pointF1.y >= wallData.pointF0.y) ? -patch : -(360 - patch);

                // Rotates the end point by that angle around the start to get the wall laid flat.
                // Its x coordinate gives the right edge of the unrotated view.
                PointF corPoint = LMapUtil.calculatePointWithRotation(startX, startY, endX, endY, rotationSetClear);

                // Pads by one icon size on each horizontal side and by 14 px above. The height
                // below adds 28 px, so the same 14 px also sits under the line.
                int left = (int) (startX - robotMapView.lMapDrawModel.mIconSize);
                int top = (int) (startY - robotMapView.lMapDrawModel.mIconSize - 14);
                int right = (int) (corPoint.x + robotMapView.lMapDrawModel.mIconSize);

                VWallView vWallView = new VWallView(this);
                int width = right - left;
                int height = (int) (robotMapView.lMapDrawModel.pointFrame * 2 + robotMapView.lMapDrawModel.mIconSize * 2) + 28;
                RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(width, height);
                mlp.leftMargin = left;
                mlp.topMargin = top;
                vWallView.mlp = mlp;
                vWallView.setLayoutParams(mlp);
                vWallView.setClickable(true);
                vWallView.setSelected(true);
                // The tag matches the wall's index in vWallsViewList and in
                // mapVWallBean.vWallList.
                vWallView.setTag(i);

                robotMapParentView.addView(vWallView);
                robotMapView.lMapDrawModel.vWallsViewList.add(vWallView);

                // The pivot sits at the start point inside the view: one icon size in from the
                // left, at mid-height. Rotating the view therefore swings the wall about its
                // stored start, and oriRotation keeps the starting angle.
                vWallView.setPivotX(robotMapView.lMapDrawModel.mIconSize);
                vWallView.setPivotY(mlp.height / 2);
                vWallView.setRotation(-rotationSetClear);
                vWallView.oriRotation = -rotationSetClear;
            }
        }

        robotMapView.lMapDrawModel.forbidRectViewList.clear();
        if (robotMapView.lMapDrawModel.mapForbidBean.num > 0) {
            for (int i = 0; i < robotMapView.lMapDrawModel.mapForbidBean.forbidList.size(); i++) {
                LRobotDataBean.MapForbidBean.ForbidBean forbidData = robotMapView.lMapDrawModel.mapForbidBean.forbidList.get(i);

                // Each of the four stored corners is converted from map units to container pixels
                // in the same way as the wall ends.
                float leftTopX = forbidData.leftTop.x * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_ox;
                float leftTopY = forbidData.leftTop.y * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_oy;

                float rightTopX = forbidData.rightTop.x * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_ox;
                float rightTopY = forbidData.rightTop.y * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_oy;

                float rightBottomX = forbidData.rightBottom.x * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_ox;
                float rightBottomY = forbidData.rightBottom.y * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_oy;

                float leftBottomX = forbidData.leftBottom.x * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_ox;
                float leftBottomY = forbidData.leftBottom.y * robotMapView.lMapDrawModel.pointFrame + robotMapView.lMapDrawModel.areaMap_oy;

                // The diagonals of the stored quadrilateral cross at its centre, which becomes the
                // pivot for placing the view.
                PointF pitPoint = LMapUtil.getCrossPoint(new PointF(leftTopX, leftTopY), new PointF(rightBottomX, rightBottomY), new PointF(rightTopX, rightTopY), new PointF(leftBottomX, leftBottomY));

                // The width comes from the top edge and the height from the right edge, each
                // padded by one icon size per side for the drag handles.
                int width = (int) LMapUtil.getPointDistance(new PointF(leftTopX, leftTopY), new PointF(rightTopX, rightTopY)) + robotMapView.lMapDrawModel.mIconSize * 2;
                int height = (int) LMapUtil.getPointDistance(new PointF(rightTopX, rightTopY), new PointF(rightBottomX, rightBottomY)) + robotMapView.lMapDrawModel.mIconSize * 2;
                // Together with the margins below, which subtract mIconSize again, this centres
                // the view on pitPoint. For example, a centre x of 300 and width 120 gives
                // leftMargin 240.
                int left = (int) (pitPoint.x - width / 2 + robotMapView.lMapDrawModel.mIconSize);
                int top = (int) (pitPoint.y - height / 2 + robotMapView.lMapDrawModel.mIconSize);

                // Measures the angle at the centre between the stored top-left corner and the
                // unrotated view's top-left. The sign is chosen by whether the top edge runs
                // downward, like the wall angle above.
                int dreag = (int) LMapUtil.calculateRotationWithPoint(pitPoint.x, pitPoint.y, leftTopX, leftTopY, left, top);
                int forbidRotation = (rightTopY >= leftTopY) ? -dreag : -(360 - dreag);

                DragRectView dragRectView = new DragRectView(this);
                // The stored model value becomes DragType, which creatForbidSweepView later counts
                // as 0 (forbidden) or 2 (mop) when checking limits.
                dragRectView.DragType = forbidData.model;
                RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(width, height);
                mlp.leftMargin = left - robotMapView.lMapDrawModel.mIconSize;
                mlp.topMargin = top - robotMapView.lMapDrawModel.mIconSize;
                dragRectView.mlp = mlp;
                dragRectView.setLayoutParams(mlp);
                dragRectView.setClickable(true);
                dragRectView.setSelected(true);
                dragRectView.setTag(i);

                robotMapParentView.addView(dragRectView);
                robotMapView.lMapDrawModel.forbidRectViewList.add(dragRectView);

                dragRectView.setRotation(-forbidRotation);
                dragRectView.oriRotation = -forbidRotation;

                // Rotates the unrotated top-left margin corner about the centre to record where
                // the rotated top-left handle lies.
                dragRectView.leftTopDirectionPoint = LMapUtil.calculatePointWithReactRotation(pitPoint.x, pitPoint.y, mlp.leftMargin, mlp.topMargin, -forbidRotation);
            }
        }

        // Each view above was created selected, so all are deselected once building is done.
        robotMapView.lMapDrawModel.vWallViewSetNoSelect();
        robotMapView.lMapDrawModel.forbidRectViewSetNoSelect();
    }

    /**
     * 创建虚拟墙
     */
    public void creatVWallView() {
        // 创建虚拟墙
        int vWallSize = robotMapView.lMapDrawModel.vWallsViewList.size();
        // Up to five walls are allowed. Each new wall starts a quarter of the screen wide and is
        // shifted 20 px right and down for each existing wall, so with two walls it starts 40 px
        // off centre.
        if (vWallSize < 5) {
            VWallView vWallView = new VWallView(this);

            int width = (int) (ScreenUtils.getScreenWidth() / 4);
            int height = (int) (robotMapView.lMapDrawModel.mIconSize * 2 + robotMapView.lMapDrawModel.pointFrame * 2) + 28;
            RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(width, height);

            int left = robotMapParentView.getWidth() / 2 - width / 2 + vWallSize * 20;
            int top = robotMapParentView.getHeight() / 2 - height / 2 + vWallSize * 20;

            mlp.leftMargin = left;
            mlp.topMargin = top;

            vWallView.mlp = mlp;
            vWallView.setLayoutParams(mlp);
            vWallView.setClickable(true);
            vWallView.setSelected(true);
            // The tag is the new wall's index in the list, which also selects it as the only
            // active wall.
            vWallView.setTag(vWallSize);

            robotMapParentView.addView(vWallView);
            robotMapView.lMapDrawModel.vWallsViewList.add(vWallView);
            robotMapView.lMapDrawModel.vWallViewSetSelectTag(vWallSize);
        } else {
            String maxVWall = getResources().getString(R.string.toast_max5_vwall);
            LToastUtils.toast(maxVWall);
        }
    }

    /**
     * 创建扫地禁区和拖地禁区
     *
     * @param type 0禁区 2 拖扫禁区
     */
    public void creatForbidSweepView(int type) {
        // Counts existing zones by type, because forbidden (0) and mop (2) zones each have their
        // own limit of five; views of any other type are not counted.
        int forbidRectViewSize = robotMapView.lMapDrawModel.forbidRectViewList.size();

        int allForbidIndex = 0;
        int dragForbidIndex = 0;
        for (int index = 0; index < forbidRectViewSize; index++) {
            DragRectView dragRectView = (DragRectView) robotMapView.lMapDrawModel.forbidRectViewList.get(index);
            if (dragRectView.DragType == 0) {
                allForbidIndex++;
            } else if (dragRectView.DragType == 2) {
                dragForbidIndex++;
            }
        }

        if (type == 0 && allForbidIndex >= 5) {
            String maxDragForbidAllStr = getResources().getString(R.string.toast_max5_forbid);
            LToastUtils.toast(maxDragForbidAllStr);
            return;
        }

        if (type == 2 && dragForbidIndex >= 5) {
            String maxDragForbidStr = getResources().getString(R.string.toast_max5_forbid_drag);
            LToastUtils.toast(maxDragForbidStr);
            return;
        }

        DragRectView forbidRectView = new DragRectView(this);
        forbidRectView.DragType = type;//type=0禁区  type=2拖区域

        // A new zone starts as a square a quarter of the screen wide, centred in the container. It
        // is offset 20 px per existing zone of either type, so successive zones don't land exactly
        // on top of each other.
        int side = (int) (ScreenUtils.getScreenWidth() / 4);
        RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(side, side);

        int leftSpace = robotMapParentView.getWidth() / 2 - side / 2;
        int topSpace = robotMapParentView.getHeight() / 2 - side / 2;

        int dmAddWidth = 40; // 新加view的宽度或高度增加值
        int left = leftSpace + (forbidRectViewSize * dmAddWidth / 2);
        int top = topSpace + (forbidRectViewSize * dmAddWidth / 2);

        mlp.leftMargin = left;
        mlp.topMargin = top;
        forbidRectView.mlp = mlp;
        forbidRectView.setLayoutParams(mlp);
        forbidRectView.setClickable(true);
        forbidRectView.setSelected(true);
        // The tag is the new zone's index in forbidRectViewList, which also selects it as the only
        // active zone.
        forbidRectView.setTag(forbidRectViewSize);

        robotMapParentView.addView(forbidRectView);
        robotMapView.lMapDrawModel.forbidRectViewList.add(forbidRectView);
        robotMapView.lMapDrawModel.forbidRectViewSetSelectTag(forbidRectViewSize);
    }

    @Override
    public void onClick(View view) {
        // A click is acted on only when isFastClick returns true, and only once the map has pixel
        // data.
        if (ClickUtils.isFastClick()) {
            if (robotMapView.lMapDataModel.pixPointList.size() == 0)
                return;

            int id = view.getId();
            if (id == R.id.virtualWallLayoutBtn) {
                // 虚拟墙
                creatVWallView();
            } else if (id == R.id.forbidAllLayoutBtn) {
                // 禁区
                creatForbidSweepView(0);
            } else if (id == R.id.forbidDragLayoutBtn) {
                // 拖布
                creatForbidSweepView(2);
            }
        }
    }

    /**
     * Sends the zones and walls only if the map has data and no view reports a crossing.
     * isCrossingLine(true) on any view ends the save without sending anything.
     */
    public void forbidDataToMqtt() {
        // 地图没数据 返回
        if (robotMapView.lMapDataModel.pixPointList.size() == 0)
            return;

        // 禁区是否与线交叉
        for (int i = 0; i < robotMapView.lMapDrawModel.forbidRectViewList.size(); i++) {
            DragRectView dragRectView = (DragRectView) robotMapView.lMapDrawModel.forbidRectViewList.get(i);
            // Views whose robotMapView is null are not checked for crossings.
            if (dragRectView.robotMapView == null)
                continue;
            if (dragRectView.isCrossingLine(true)) {
                return;
            }
        }

        // 虚拟墙是否与线交叉
        for (int i = 0; i < robotMapView.lMapDrawModel.vWallsViewList.size(); i++) {
            VWallView vWallView = (VWallView) robotMapView.lMapDrawModel.vWallsViewList.get(i);
            if (vWallView.robotMapView == null)
                continue;
            if (vWallView.isCrossingLine(true)) {
                return;
            }
        }

        // 请求服务器
        mMiniLoadingDialog.show();
        // The reply subscriber is registered, and the loading dialog shown, before publishing, so
        // the reply event is handled by the handler in rxBusEventKeyVWall.
        rxBusEventKeyVWall();

        int mapForbidcClearCmd = 309;
        // Forbidden and mop zone points are taken relative to the map origin map_ox/map_oy and
        // packed into a batch. The batch is wrapped with type byte 26, Base64-encoded without line
        // breaks and published as command 309 on channel 2.
        byte[] mapForbidcClearBatch = LMapUtil.forbidRectClearDataByte(robotMapView.lMapDrawModel.getForbidRectViewPoints(robotMapView.lMapDataModel.map_ox, robotMapView.lMapDataModel.map_oy));
        int channel = 2;
        byte[] forbitPCmdBytes = DataTypeUtils.encapsulationMapAgreementAA((byte) 26, mapForbidcClearBatch);
        String forbidDataStr = Base64.encodeToString(forbitPCmdBytes, Base64.NO_WRAP);
        SendMqttEventBus.robotWithChannel1(mapForbidcClearCmd, channel, forbidDataStr);

        int vWallClearCmd = 303;
        // Walls go through the same steps with type byte 18 and command 303. The screen closes on
        // the first reply event, whichever command it answers.
        byte[] vWallClearBatch = LMapUtil.forVWallClearDataByte(robotMapView.lMapDrawModel.getVWallViewPoints(robotMapView.lMapDataModel.map_ox, robotMapView.lMapDataModel.map_oy));
        byte[] allgallCmdBytes = DataTypeUtils.encapsulationMapAgreementAA((byte) 18, vWallClearBatch);
        String allCmdStr = Base64.encodeToString(allgallCmdBytes, Base64.NO_WRAP);
        SendMqttEventBus.robotWithChannel1(vWallClearCmd, channel, allCmdStr);

    }

    /**
     * Runs only while the robot is moving. Confirming publishes a pause and keeps this screen
     * open, while cancelling closes it.
     */
    public void showSimpleModelOver() {
        boolean workSatate = LRobotUtil.isMoveWorking();
        if (!workSatate)
            return;

        DialogLoader.getInstance().showConfirmDialog(getContext(), getResources().getString(R.string.dialog_content_set_forbid_over), getResources().getString(R.string.click_btn_confirm), (dialogInterface, which) -> {
            LRobotUtil.publishMqttWithPause();
            dialogInterface.dismiss();
        }, getResources().getString(R.string.dialog_cancle), (dialogInterface, which) -> {
            finish();
            dialogInterface.dismiss();
        });
    }
}
