/*
 * Wires the activity's reset button and its hour and per text views to the views with those ids,
 * and later clears the references through unbind. Each binding is used once: build it after the
 * layout is set, then call unbind at most once.
 */
package com.fennevex.robot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevex.robot.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

public class EdgeBrushSetActivity_ViewBinding implements Unbinder {
  private EdgeBrushSetActivity target;

  public EdgeBrushSetActivity_ViewBinding(EdgeBrushSetActivity target) {
    // The search covers the whole window's decor view, so the content view must already be set or
    // the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public EdgeBrushSetActivity_ViewBinding(EdgeBrushSetActivity target, View source) {
    this.target = target;

    target.resetBtn = Utils.findRequiredViewAsType(source, R.id.resetBtn, "field 'resetBtn'", SuperButton.class);
    target.hour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'hour'", TextView.class);
    target.per = Utils.findRequiredViewAsType(source, R.id.per, "field 'per'", TextView.class);
  }

  @Override
  public void unbind() {
    EdgeBrushSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resetBtn = null;
    target.hour = null;
    target.per = null;
  }
}
