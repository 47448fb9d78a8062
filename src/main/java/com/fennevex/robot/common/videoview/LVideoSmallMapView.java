/*
 * Shows a small copy of the robot map during video. It registers a global reload callback, and it
 * parses once after the first layout pass. Each parse decodes the robot model's map and path bytes
 * into robotMapView's models on an IO thread. It then sizes and centres the map view on the UI
 * thread, and shows the no-map label when either computed dimension is zero. The callback lives in
 * one static slot, so the most recently constructed instance receives reloads until
 * destroyMapMqttInterface clears it.
 */
package com.fennevex.robot.common.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennevex.base.utils.ViewUtils;
import com.fennevex.common.mqtt.RobotMapMqttModel;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.GlobalBean;
import com.fennevex.robot.bean.LMapDrawModel;
import com.fennevex.robot.common.mapview.RobotMapView;
import com.fennevex.robot.utils.LMapUtil;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.rxjava.task.RxAsyncTask;

public class LVideoSmallMapView extends RelativeLayout {

    RobotMapView robotMapView;
    TextView noMapTextView;

    public LVideoSmallMapView(Context context) {
        this(context,null);
    }

    public LVideoSmallMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_player_video_small_map, this);
        noMapTextView = findViewById(R.id.noMapTextView);

        robotMapView = findViewById(R.id.robotMapView);
        robotMapView.mapViewType = RobotMapView.MapViewType.VIDEOSMALLMAP;


        onMapMqttInterface();

        // The first parse waits for the first global layout. The listener removes itself after
        // running, so later relayouts do not trigger another parse.
        robotMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                parsingMapData();
                robotMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


    }

    public void onMapMqttInterface(){

        // GlobalBean holds a single callback, so constructing a second instance replaces the first
        // one's. Calling destroyMapMqttInterface when the view goes away stops reloads from
        // reaching it.
        GlobalBean.videoMapMqttInterface = new RobotMapMqttModel.VideoMapMqttInterface() {
            @Override
            public void onMapReloadLister() {
                parsingMapData();
            }
        };
    }
    public void destroyMapMqttInterface(){
        GlobalBean.videoMapMqttInterface = null;
    }

    public void parsingMapData(){

        // Decoding runs off the main thread and writes into robotMapView's models, which
        // doInUIThread then reads to size the view.
        RxJavaUtils.executeAsyncTask(new RxAsyncTask<String, Integer>(null) {

            @Override
            public Integer doInIOThread(String s) {

                // With no robot model loaded, nothing is decoded and the map view's models keep
                // whatever they held before.
                if (GlobalBean.getInstance().getLRobotModel() == null)
                    return null;
                // Both offsets return to 0 before each decode, so a reload starts from the origin
                // rather than from the previous parse's offsets.
                robotMapView.lMapDrawModel.areaMap_oy = robotMapView.lMapDrawModel.areaMap_ox = 0;
                robotMapView.lMapDrawModel.drawPointType = LMapDrawModel.DrawPointType.DYNAMICSIZE;
                LMapUtil.getLMapDataWithMapByte(GlobalBean.getInstance().getLRobotModel().mapDataByte, robotMapView);
                LMapUtil.pickupCleanPathData00(GlobalBean.getInstance().getLRobotModel().pathDataByte, robotMapView);
                return null;
            }

            @Override
            public void doInUIThread(Integer integer) {

                // The pixel size is the grid cells times pointFrame. For example, 200 by 150 cells
                // at pointFrame 2.5 gives 500 by 375. A zero width or height hides the map and
                // shows the text instead.
                final float w = robotMapView.lMapDataModel.map_width * robotMapView.lMapDrawModel.pointFrame;

                final float h = robotMapView.lMapDataModel.map_height * robotMapView.lMapDrawModel.pointFrame;

                noMapTextView.setVisibility((w > 0 && h > 0 ? View.GONE : View.VISIBLE));

                ViewUtils.setRelayoutCenterFrame(robotMapView, w, h);
                robotMapView.invalidate();
            }

        });

    }

}
