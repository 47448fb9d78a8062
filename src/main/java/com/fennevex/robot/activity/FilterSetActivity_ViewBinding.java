/*
 * Looks up the reset button and the hour and per text views by id and stores them in the
 * activity's fields; unbind sets them back to null.
 */
package com.fennevex.robot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevex.robot.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

public class FilterSetActivity_ViewBinding implements Unbinder {
  private FilterSetActivity target;

  public FilterSetActivity_ViewBinding(FilterSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FilterSetActivity_ViewBinding(FilterSetActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field in its message, if the id is missing or the view
    // is of another class.
    target.resetBtn = Utils.findRequiredViewAsType(source, R.id.resetBtn, "field 'resetBtn'", SuperButton.class);
    target.hour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'hour'", TextView.class);
    target.per = Utils.findRequiredViewAsType(source, R.id.per, "field 'per'", TextView.class);
  }

  @Override
  public void unbind() {
    FilterSetActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resetBtn = null;
    target.hour = null;
    target.per = null;
  }
}
