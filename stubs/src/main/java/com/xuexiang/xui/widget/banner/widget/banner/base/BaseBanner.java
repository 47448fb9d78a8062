// Replacement for XUI (com.xuexiang.xui), not served here: only what this project calls.
package com.xuexiang.xui.widget.banner.widget.banner.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner on a ViewPager: one page per item (view made by onCreateItemView), a bottom bar with a
 * title and an indicator, and automatic paging every 5 seconds between startScroll and
 * pauseScroll.
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
    /**
     * The paging period is fixed at 5 seconds here, whereas XUI's banner lets the delay and period
     * be set.
     */
    private static final long PERIOD_MS = 5000;

    protected final List<E> mDatas = new ArrayList<>();
    protected final ViewPager mViewPager;
    private final TextView mTitleView;
    private final LinearLayout mIndicatorContainer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mDatas.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size(), true);
                mHandler.postDelayed(this, PERIOD_MS);
            }
        }
    };

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setPadding(pad, pad, pad, pad);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        bottomBar.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mIndicatorContainer = new LinearLayout(context);
        bottomBar.addView(mIndicatorContainer);
        LayoutParams barParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, barParams);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
    }

    /** View of the page at position. */
    public abstract View onCreateItemView(int position);

    /** Fills the title for the page at position. */
    public abstract void onTitleSelect(TextView tv, int position);

    /** Indicator view for the current items. */
    protected abstract View onCreateIndicator();

    /** Marks position as current in the indicator. */
    protected abstract void setCurrentIndicator(int position);

    public T setSource(List<E> list) {
        mDatas.clear();
        mDatas.addAll(list);
        mIndicatorContainer.removeAllViews();
        mIndicatorContainer.addView(onCreateIndicator());
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = onCreateItemView(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        if (!mDatas.isEmpty()) {
            onPageShown(0);
        }
        return (T) this;
    }

    public E getItem(int position) {
        return mDatas.get(position);
    }

    public void startScroll() {
        pauseScroll();
        mHandler.postDelayed(mScrollTask, PERIOD_MS);
    }

    public void pauseScroll() {
        mHandler.removeCallbacks(mScrollTask);
    }

    private void onPageShown(int position) {
        setCurrentIndicator(position);
        onTitleSelect(mTitleView, position);
    }
}
