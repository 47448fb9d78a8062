/*
 * Builds a room label for the map. The constructor inflates the label layout, tags it "noZoom" so
 * a RobotParentView container rescales it against the zoom, and adds it to the given container and
 * list. setRoomSelectedModelValue then colors the number and name and centers the label on the
 * room rectangle once the label has a size. If setNoSelectStyle runs before
 * addUpdateRoomClickLister, the label is dimmed and gets no click handler. Otherwise, in rename
 * mode, a click opens a dialog whose accepted name is written into the map model.
 */
package com.fennevex.robot.common.mapview;

import android.content.Context;
import android.graphics.PointF;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennevex.base.utils.LToastUtils;
import com.fennevex.robot.R;
import com.fennevex.robot.bean.LMapDataModel;
import com.fennevex.robot.utils.LMapUtil;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class RoomSelectedView extends RelativeLayout {
    RelativeLayout selectLayout;
    SuperButton num;
    TextView name;
    /**
     * Region last passed to setRoomSelectedModelValue; its color_num identifies the region to
     * rename.
     */
    LMapDataModel.RegionModel regionModel;
    RobotMapView robotMapView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public RoomSelectedView(Context context,ViewGroup zoomView,List<View> roomSelectViews) {
        this(context, null,zoomView,roomSelectViews);
    }

    public RoomSelectedView(Context context, AttributeSet attrs,ViewGroup zoomView,List<View> roomSelectViews) {
        super(context, attrs);
        View selectedRoomView=View.inflate(context, R.layout.view_selected_room_map, null);
        selectedRoomView.setTag(999999999,"noZoom");
        zoomView.addView(selectedRoomView);
        roomSelectViews.add(selectedRoomView);
        selectLayout=selectedRoomView.findViewById(R.id.selectLayout);
        num=selectedRoomView.findViewById(R.id.roomNum);
        name=selectedRoomView.findViewById(R.id.roomName);
    }
    /**
     * 房间选中后相关处理
     * @param roomColor
     * @param roomName
     */
    public void setRoomSelectedModelValue(int roomColor,LMapDataModel.RegionModel roomName) {
        regionModel= roomName;
        // The four points are the corners of the room's bounding rectangle, paired as its two
        // diagonals: top-left to bottom-right and top-right to bottom-left.
        PointF center= LMapUtil.getCrossPoint(
                new PointF(roomName.roomRect.left, roomName.roomRect.top),
                new PointF(roomName.roomRect.right,roomName.roomRect.bottom),
                new PointF(roomName.roomRect.right,roomName.roomRect.top),
                new PointF(roomName.roomRect.left, roomName.roomRect.bottom)
        );
        num.setShapeSelectorDisableColor(roomColor);
        num.setUseShape();
        num.setShapeUseSelector(true);
        name.setText(roomName.vertices_name);
        name.setTextColor(roomColor);
        // Width and height are 0 until layout, so centering waits for it. Each call replaces the
        // previous listener, so only one is registered at a time.
        if (layoutListener != null) {
            selectLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: center (100, 80) with a 60 by 40 layout gives x 70 and y 60; integer
                // halving makes a 61-wide layout use 30.
                selectLayout.setX(center.x-selectLayout.getWidth()/2);
                selectLayout.setY(center.y-selectLayout.getHeight()/2);
            }
        };
        selectLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
    public void setNoSelectStyle(){
        num.setVisibility(GONE);
        selectLayout.setAlpha(0.5f);
    }
    /**
     * 添加房间编辑监听
     * @param robotMapView
     */
    public void addUpdateRoomClickLister( RobotMapView robotMapView){
        this.robotMapView=robotMapView;
        // The alpha test skips labels dimmed by setNoSelectStyle, so that call must come first to
        // take effect, and the listener is only attached in UPDATEROOMNAME mode.
        if (robotMapView!=null && !(selectLayout.getAlpha() < 1f) && this.robotMapView.roomSelectType== RobotMapView.RoomSelectType.UPDATEROOMNAME)
            selectLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mode is checked again at click time because roomSelectType can change
                    // after the listener was attached.
                    if (RoomSelectedView.this.robotMapView!=null && RoomSelectedView.this.robotMapView.roomSelectType== RobotMapView.RoomSelectType.UPDATEROOMNAME){
                        updateRoomNameDialog(name.getText().toString());
                    }
                }
            });
    }

    public void updateRoomNameDialog(String defValue) {
        new MaterialDialog.Builder(getContext())
                .title(getResources().getString(R.string.dialog_content_set_room_name))
                .content("")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getResources().getString(R.string.dialog_content_set_room_name_input), defValue, false, (dialog, input) -> {
                }).positiveText(getResources().getString(R.string.click_btn_sure)).negativeText(getResources().getString(R.string.dialog_cancle))
                .onPositive((dialog, which) -> {
                    String roomName = dialog.getInputEditText().getText().toString();
                    try {
                        // The limit counts UTF-8 bytes, not characters: 19 ASCII letters pass,
                        // while seven three-byte characters make 21 bytes and are rejected,
                        // leaving the old name in place.
                        if (roomName.getBytes("utf-8").length > 19) {
                            LToastUtils.toast(getResources().getString(R.string.toast_set_room_name_max_19_length));
                        }else {
                            changeLocalRoomName(roomName);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                })
                .cancelable(false)
                .show();
    }


    /**
     * Requires regionModel and robotMapView to be set. It renames only the first region in the map
     * model whose color_num matches, and leaves both model and label unchanged when none matches.
     */
    public void changeLocalRoomName(String vertices_name){
        int color_num=regionModel.color_num;
        for (int i = 0; i < robotMapView.lMapDataModel.regions.size(); i++) {
            LMapDataModel.RegionModel regionModel= robotMapView.lMapDataModel.regions.get(i);
            if (regionModel.color_num==color_num){
                regionModel.vertices_name=vertices_name;
                name.setText(vertices_name);
                return;
            }
        }
    }

}
