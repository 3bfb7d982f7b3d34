// Stand-in for freegeek's MaterialBanner: not the real library; only the members this app calls.
package com.freegeek.android.materialbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.freegeek.android.materialbanner.holder.Holder;
import com.freegeek.android.materialbanner.holder.ViewHolderCreator;
import com.freegeek.android.materialbanner.view.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/** A pager of pages made by holders, with a page indicator laid over it. */
public class MaterialBanner extends FrameLayout {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager pager;
    private CirclePageIndicator indicator;
    private int indicatorGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private OnItemClickListener listener;

    public MaterialBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.invalidate();
            }
        });
    }

    public static int dip2Pix(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows one page per item; the items are copied, so later changes to the list need a new call. */
    public <T> void setPages(final ViewHolderCreator creator, List<T> items) {
        final List<T> pages = new ArrayList<>(items);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, final int position) {
                Holder<T> holder = (Holder<T>) creator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, pages.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onItemClick(position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (indicator != null) indicator.requestLayout();
    }

    /** Replaces the current indicator with this one. */
    public void setIndicator(CirclePageIndicator newIndicator) {
        if (indicator != null) removeView(indicator);
        indicator = newIndicator;
        indicator.setViewPager(pager);
        int margin = dip2Pix(getContext(), 8);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, indicatorGravity);
        params.setMargins(margin, margin, margin, margin);
        addView(indicator, params);
    }

    public void setIndicatorGravity(IndicatorGravity gravity) {
        indicatorGravity = gravity.gravity;
        if (indicator != null) {
            ((LayoutParams) indicator.getLayoutParams()).gravity = indicatorGravity;
            indicator.requestLayout();
        }
    }
}
