/*
 * Binds three views of the activity's layout to its fields by resource id and releases them on
 * unbind, so the activity holds no view references afterward.
 */
package com.fennevex.robot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevex.robot.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

public class HighPolymerSetActivity_ViewBinding implements Unbinder {
  private HighPolymerSetActivity target;

  public HighPolymerSetActivity_ViewBinding(HighPolymerSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run against the given source view, which the one-argument constructor takes from the
   * window's decor view.
   */
  public HighPolymerSetActivity_ViewBinding(HighPolymerSetActivity target, View source) {
    this.target = target;

    target.resetBtn = Utils.findRequiredViewAsType(source, R.id.resetBtn, "field 'resetBtn'", SuperButton.class);
    target.hour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'hour'", TextView.class);
    target.per = Utils.findRequiredViewAsType(source, R.id.per, "field 'per'", TextView.class);
  }

  @Override
  public void unbind() {
    HighPolymerSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null before the fields makes any later unbind throw instead of repeating
    // the work.
    this.target = null;

    target.resetBtn = null;
    target.hour = null;
    target.per = null;
  }
}
