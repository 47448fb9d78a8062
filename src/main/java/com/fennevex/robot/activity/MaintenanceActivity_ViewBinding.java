/*
 * Binds the maintenance screen's views to the activity. The filter, edge brush, roll brush and
 * sterilization groups each get a progress bar, two text views and a cell, and the mop gets only a
 * cell. unbind releases all seventeen references in the same grouping and can run only once per
 * binding.
 */
package com.fennevex.robot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevex.robot.R;
import com.xuexiang.xui.widget.progress.HorizontalProgressView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class MaintenanceActivity_ViewBinding implements Unbinder {
  private MaintenanceActivity target;

  public MaintenanceActivity_ViewBinding(MaintenanceActivity target) {
    // Passing the decor view means the whole window is searched, so it must already hold the
    // inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public MaintenanceActivity_ViewBinding(MaintenanceActivity target, View source) {
    this.target = target;

    // Each of these lookups is required and throws if its id is absent or the view is not of the
    // requested class, so the layout must contain every id listed here.
    target.filterProgressView = Utils.findRequiredViewAsType(source, R.id.filterProgressView, "field 'filterProgressView'", HorizontalProgressView.class);
    target.filterProgressTextView = Utils.findRequiredViewAsType(source, R.id.filterProgressTextView, "field 'filterProgressTextView'", TextView.class);
    target.filterProgressValueTextView = Utils.findRequiredViewAsType(source, R.id.filterProgressValueTextView, "field 'filterProgressValueTextView'", TextView.class);
    target.filterCell = Utils.findRequiredViewAsType(source, R.id.filterCell, "field 'filterCell'", SuperTextView.class);

    // The edge and roll brush ids use underscores while the fields are camel case; the description
    // string carries the field name, so an error points at the field rather than the id.
    target.edgeBrushProgressView = Utils.findRequiredViewAsType(source, R.id.edge_brushProgressView, "field 'edgeBrushProgressView'", HorizontalProgressView.class);
    target.edgeBrushProgressTextView = Utils.findRequiredViewAsType(source, R.id.edge_brushProgressTextView, "field 'edgeBrushProgressTextView'", TextView.class);
    target.edgeBrushProgressValueTextView = Utils.findRequiredViewAsType(source, R.id.edge_brushProgressValueTextView, "field 'edgeBrushProgressValueTextView'", TextView.class);
    target.edgeBrushCell = Utils.findRequiredViewAsType(source, R.id.edge_brushCell, "field 'edgeBrushCell'", SuperTextView.class);

    target.rollBrushProgressView = Utils.findRequiredViewAsType(source, R.id.roll_brushProgressView, "field 'rollBrushProgressView'", HorizontalProgressView.class);
    target.rollBrushProgressTextView = Utils.findRequiredViewAsType(source, R.id.roll_brushProgressTextView, "field 'rollBrushProgressTextView'", TextView.class);
    target.rollBrushProgressValueTextView = Utils.findRequiredViewAsType(source, R.id.roll_brushProgressValueTextView, "field 'rollBrushProgressValueTextView'", TextView.class);
    target.rollBrushCell = Utils.findRequiredViewAsType(source, R.id.roll_brushCell, "field 'rollBrushCell'", SuperTextView.class);

    target.mopCell = Utils.findRequiredViewAsType(source, R.id.mopCell, "field 'mopCell'", SuperTextView.class);
    target.sterilizationProgressView = Utils.findRequiredViewAsType(source, R.id.sterilizationProgressView, "field 'sterilizationProgressView'", HorizontalProgressView.class);
    target.sterilizationProgressTextView = Utils.findRequiredViewAsType(source, R.id.sterilizationProgressTextView, "field 'sterilizationProgressTextView'", TextView.class);
    target.sterilizationProgressValueTextView = Utils.findRequiredViewAsType(source, R.id.sterilizationProgressValueTextView, "field 'sterilizationProgressValueTextView'", TextView.class);
    target.sterilizationCell = Utils.findRequiredViewAsType(source, R.id.sterilizationCell, "field 'sterilizationCell'", SuperTextView.class);
  }

  @Override
  public void unbind() {
    MaintenanceActivity target = this.target;
    // Guards against a double unbind: the first call sets target to null, so a second call reaches
    // this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these references are dropped, the activity no longer points at this layout's views, and
    // any activity code that reads them afterward gets null.
    target.filterProgressView = null;
    target.filterProgressTextView = null;
    target.filterProgressValueTextView = null;
    target.filterCell = null;

    target.edgeBrushProgressView = null;
    target.edgeBrushProgressTextView = null;
    target.edgeBrushProgressValueTextView = null;
    target.edgeBrushCell = null;

    target.rollBrushProgressView = null;
    target.rollBrushProgressTextView = null;
    target.rollBrushProgressValueTextView = null;
    target.rollBrushCell = null;

    // The mop has only a cell, so a single field is cleared here before the sterilization group.
    target.mopCell = null;
    target.sterilizationProgressView = null;
    target.sterilizationProgressTextView = null;
    target.sterilizationProgressValueTextView = null;
    target.sterilizationCell = null;
  }
}
