// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner): only what this app calls, on the support ViewPager.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    private static final int LOOP_ROUNDS = 300;
    private final ViewPager pager;
    private CBViewHolderCreator<? extends Holder<T>> creator;
    private List<T> data = new ArrayList<>();
    private boolean canLoop = true;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // Only a bare ViewPager is added here, whereas the library's banner inflates its own
        // layout with a looping pager and a row for page indicators.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
        this.creator = creator;
        this.data = data;
        resetAdapter(0);
        return this;
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        int current = data.isEmpty() ? 0 : pager.getCurrentItem() % data.size();
        this.canLoop = canLoop;
        resetAdapter(current);
        return this;
    }

    public ConvenientBanner<T> setcurrentitem(int index) {
        pager.setCurrentItem(canLoop ? data.size() * (LOOP_ROUNDS / 2) + index : index, false);
        return this;
    }

    private void resetAdapter(int index) {
        if (creator == null) return;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return canLoop ? data.size() * LOOP_ROUNDS : data.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Holder<T> holder = creator.createHolder();
                View view = holder.createView(getContext());
                int real = position % data.size();
                holder.UpdateUI(getContext(), real, data.get(real));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        setcurrentitem(index);
    }
}
