/*
 * Fills the activity's resetBtn, hour and per fields with the views of the same ids and empties
 * them again on unbind.
 */
package com.fennevex.robot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevex.robot.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

public class RollBrushSetActivity_ViewBinding implements Unbinder {
  private RollBrushSetActivity target;

  public RollBrushSetActivity_ViewBinding(RollBrushSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RollBrushSetActivity_ViewBinding(RollBrushSetActivity target, View source) {
    this.target = target;

    // The lookup throws, naming the quoted field, if resetBtn is missing or is not a SuperButton.
    target.resetBtn = Utils.findRequiredViewAsType(source, R.id.resetBtn, "field 'resetBtn'", SuperButton.class);
    target.hour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'hour'", TextView.class);
    target.per = Utils.findRequiredViewAsType(source, R.id.per, "field 'per'", TextView.class);
  }

  @Override
  public void unbind() {
    RollBrushSetActivity target = this.target;
    // Only the first unbind succeeds; later calls find target null and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resetBtn = null;
    target.hour = null;
    target.per = null;
  }
}
