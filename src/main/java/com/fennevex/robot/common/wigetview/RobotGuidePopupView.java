/*
 * Shows a full-screen guide overlay popup and tells an optional listener when it appears or goes
 * away: it passes 1 just before showing and 0 just before dismissing. Tapping the root layout
 * dismisses it, but only when ClickUtils.isFastClick() allows.
 */
package com.fennevex.robot.common.wigetview;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.fennevex.base.common.LCommonLister;
import com.fennevex.base.utils.ClickUtils;
import com.fennevex.robot.R;

/**
 * 引导蒙层
 */
public class RobotGuidePopupView extends FullScreenPopupView implements View.OnClickListener {
    ConstraintLayout guidePopView;
    /**
     * Optional. Set it before the popup is shown, because beforeShow reads it at that point.
     */
    public LCommonLister.listerOneParams showLister;
    public RobotGuidePopupView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_pop_guide_robot;
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        if(showLister!=null){
            showLister.onCommonLister(1);
        }
    }

    @Override
    protected void beforeDismiss() {
        super.beforeDismiss();

        if(showLister!=null){
            showLister.onCommonLister(0);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // guidePopView must exist in view_pop_guide_robot, or the next line throws
        // NullPointerException.
        guidePopView = findViewById(R.id.guidePopView);
        guidePopView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The tap dismisses only when isFastClick() returns true; otherwise it is ignored.
        if(ClickUtils.isFastClick()){
            if(view.getId()==R.id.guidePopView){
                dismiss();
            }
        }
    }
}
