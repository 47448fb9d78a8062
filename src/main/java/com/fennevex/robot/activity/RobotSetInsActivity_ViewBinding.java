/*
 * Connects the robot settings screen's views to the activity. Most are setting cells, plus a tip
 * text for cleanTimeModel, a noDisturbTimeLayout container, and a unitContainer with its unitInfo
 * text. The constructor fills all sixteen fields and unbind clears them, after which the binding
 * cannot be reused.
 */
package com.fennevex.robot.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevex.robot.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class RobotSetInsActivity_ViewBinding implements Unbinder {
  private RobotSetInsActivity target;

  public RobotSetInsActivity_ViewBinding(RobotSetInsActivity target) {
    // The window's decor view is the search root, so the content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public RobotSetInsActivity_ViewBinding(RobotSetInsActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another class throws with the quoted
    // field name, and fields bound before the failing one stay set.
    target.breakCleanSwitch = Utils.findRequiredViewAsType(source, R.id.breakCleanSwitch, "field 'breakCleanSwitch'", SuperTextView.class);
    target.carpetPress = Utils.findRequiredViewAsType(source, R.id.carpetPress, "field 'carpetPress'", SuperTextView.class);
    target.carpetIgnore = Utils.findRequiredViewAsType(source, R.id.carpetIgnore, "field 'carpetIgnore'", SuperTextView.class);
    target.fineClean = Utils.findRequiredViewAsType(source, R.id.fineClean, "field 'fineClean'", SuperTextView.class);
    target.edgeClean = Utils.findRequiredViewAsType(source, R.id.edgeClean, "field 'edgeClean'", SuperTextView.class);
    target.initiativeObstacle = Utils.findRequiredViewAsType(source, R.id.initiativeObstacle, "field 'initiativeObstacle'", SuperTextView.class);
    target.childLock = Utils.findRequiredViewAsType(source, R.id.childLock, "field 'childLock'", SuperTextView.class);
    target.cleanTimeModel = Utils.findRequiredViewAsType(source, R.id.cleanTimeModel, "field 'cleanTimeModel'", SuperTextView.class);
    target.cleanTimeModelTip = Utils.findRequiredViewAsType(source, R.id.cleanTimeModelTip, "field 'cleanTimeModelTip'", TextView.class);
    target.noDisturb = Utils.findRequiredViewAsType(source, R.id.noDisturb, "field 'noDisturb'", SuperTextView.class);
    target.sTime = Utils.findRequiredViewAsType(source, R.id.sTime, "field 'sTime'", SuperTextView.class);
    target.eTime = Utils.findRequiredViewAsType(source, R.id.eTime, "field 'eTime'", SuperTextView.class);
    // noDisturbTimeLayout and unitContainer are bound as LinearLayout and RelativeLayout, so the
    // views with these ids must be of those classes or their subclasses.
    target.noDisturbTimeLayout = Utils.findRequiredViewAsType(source, R.id.noDisturbTimeLayout, "field 'noDisturbTimeLayout'", LinearLayout.class);
    target.stationLight = Utils.findRequiredViewAsType(source, R.id.stationLight, "field 'stationLight'", SuperTextView.class);
    target.unitContainer = Utils.findRequiredViewAsType(source, R.id.unitContainer, "field 'unitContainer'", RelativeLayout.class);
    target.unitInfo = Utils.findRequiredViewAsType(source, R.id.unitInfo, "field 'unitInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    RobotSetInsActivity target = this.target;
    // Throws on a repeated call, since the first call set target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the order they were bound, so the activity keeps no reference to any
    // view of this layout.
    target.breakCleanSwitch = null;
    target.carpetPress = null;
    target.carpetIgnore = null;
    target.fineClean = null;
    target.edgeClean = null;
    target.initiativeObstacle = null;
    target.childLock = null;
    target.cleanTimeModel = null;
    target.cleanTimeModelTip = null;
    target.noDisturb = null;
    target.sTime = null;
    target.eTime = null;
    target.noDisturbTimeLayout = null;
    target.stationLight = null;
    target.unitContainer = null;
    target.unitInfo = null;
  }
}
