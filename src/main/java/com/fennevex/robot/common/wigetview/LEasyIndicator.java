/*
 * Each title becomes a TextView in one horizontal LinearLayout inside the scroll view.
 * setTabTitles rebuilds that row, setTabClick moves selectedPosition, and dispatchDraw paints the
 * bar under the selected tab after the children are drawn. screenWidth and modelType are read only
 * while the row is built, so they must be set before setTabTitles; indicatorWidth is read on every
 * draw. The selection survives a rebuild when it still fits the new titles.
 */
package com.fennevex.robot.common.wigetview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennevex.robot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tab titles with a bar under the selected one.
 * A tap on a tab only asks: it calls onBeforeTabClick and the host decides; the host selects a tab
 * with setTabClick(position), which moves the bar and calls onTabClick.
 * modelType 0: the tabs share screenWidth equally (the view's width when screenWidth is 0) and
 * each bar is indicatorWidth / tab count wide (the tab width when 0).
 * modelType 1: tabs are as wide as their titles (e.g. map names), the row scrolls, and the bar is
 * as wide as the selected title.
 */
public class LEasyIndicator extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onBeforeTabClick(String title, int position);

        void onTabClick(String title, int position);
    }

    public int screenWidth = 0;
    public int indicatorWidth = 0;
    public int modelType = 0;

    private final LinearLayout tabLayout;
    private final List<TextView> tabViews = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private final int normalColor;
    private String[] tabTitles = new String[0];
    /**
     * -1 means nothing is selected: every tab is grey and no bar is drawn.
     */
    private int selectedPosition = -1;
    private OnTabClickListener onTabClickListener;

    public LEasyIndicator(Context context) {
        this(context, null);
    }

    public LEasyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the view's width when the row is narrower, which the
        // equal-weight layout needs.
        setFillViewport(true);
        setWillNotDraw(false);
        selectedColor = ContextCompat.getColor(context, R.color.mainThemeColor);
        normalColor = ContextCompat.getColor(context, R.color.color999);
        indicatorPaint.setColor(selectedColor);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    public void setTabTitles(String[] titles) {
        tabTitles = titles == null ? new String[0] : titles;
        tabViews.clear();
        tabLayout.removeAllViews();
        // A selection that is still valid is kept across the rebuild without calling onTabClick.
        if (selectedPosition >= tabTitles.length) {
            selectedPosition = -1;
        }
        int count = tabTitles.length;
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTitles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            LinearLayout.LayoutParams params;
            if (modelType == 1) {
                int padding = dp(16);
                tab.setPadding(padding, 0, padding, 0);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
            } else if (screenWidth > 0) {
                // Each tab gets an integer share: 1080 across 7 tabs gives 154 px each, leaving 2
                // px unused.
                params = new LinearLayout.LayoutParams(screenWidth / count, LinearLayout.LayoutParams.MATCH_PARENT);
            } else {
                // Zero width with weight 1 splits the view's width evenly.
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, a tap selects the tab at once; with one, the host must
                    // call setTabClick itself.
                    if (onTabClickListener != null) {
                        onTabClickListener.onBeforeTabClick(tabTitles[position], position);
                    } else {
                        setTabClick(position);
                    }
                }
            });
            tabLayout.addView(tab, params);
            tabViews.add(tab);
        }
        updateTabStyles();
    }

    /** Selects position (bar and colours) and reports it through onTabClick. */
    public void setTabClick(int position) {
        // Out-of-range positions, including any call made before titles are set, are ignored
        // without a callback.
        if (position < 0 || position >= tabTitles.length) {
            return;
        }
        selectedPosition = position;
        updateTabStyles();
        final TextView tab = tabViews.get(position);
        // Posted so it runs after pending layout, when tab positions are known. It centres the
        // tab: a tab at left 600 and 200 wide in a 1000 px view scrolls to 600 - 400 = 200, and
        // negative targets clamp to 0.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
            }
        });
        // Redraws so dispatchDraw paints the bar in its new place.
        invalidate();
        if (onTabClickListener != null) {
            // Fires even when the position is already selected.
            onTabClickListener.onTabClick(tabTitles[position], position);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            boolean selected = i == selectedPosition;
            tab.setTextColor(selected ? selectedColor : normalColor);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedPosition < 0 || selectedPosition >= tabViews.size()) {
            return;
        }
        TextView tab = tabViews.get(selectedPosition);
        int tabWidth = tab.getWidth();
        // Before the first layout the tab has no width, so nothing is drawn yet.
        if (tabWidth <= 0) {
            return;
        }
        int barWidth;
        if (modelType == 1) {
            // Measures the title alone, without the 16 dp side padding.
            barWidth = (int) tab.getPaint().measureText(String.valueOf(tab.getText()));
        } else {
            // An indicatorWidth of 600 with 3 tabs gives a 200 px bar; if each tab is 360 px wide,
            // the bar starts 80 px into the tab.
            barWidth = indicatorWidth > 0 ? indicatorWidth / tabViews.size() : tabWidth;
        }
        // The bar is never wider than the tab itself.
        barWidth = Math.min(barWidth, tabWidth);
        float left = tab.getLeft() + (tabWidth - barWidth) / 2f;
        float bottom = getHeight();
        // Draws a bar 3 dp tall along the bottom edge of the view.
        canvas.drawRect(left, bottom - dp(3), left + barWidth, bottom, indicatorPaint);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
