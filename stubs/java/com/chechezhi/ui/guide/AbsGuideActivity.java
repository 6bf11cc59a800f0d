// Stand-in for the GuideActivity library (com.chechezhi.ui.guide): only what this app calls, on the support ViewPager.
package com.chechezhi.ui.guide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public abstract class AbsGuideActivity extends FragmentActivity {
    public abstract Bitmap dotDefault();

    public abstract Bitmap dotSelected();

    public abstract boolean drawDot();

    public abstract int getPagerId();

    public abstract List<SinglePage> buildGuideContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<SinglePage> pages = buildGuideContent();
        FrameLayout root = new FrameLayout(this);
        ViewPager pager = new ViewPager(this);
        pager.setId(getPagerId());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position).mCustomFragment;
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        root.addView(pager);
        final Bitmap off = dotDefault(), on = dotSelected();
        if (drawDot() && off != null && on != null) {
            final LinearLayout dots = new LinearLayout(this);
            int pad = (int) (4 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < pages.size(); i++) {
                ImageView dot = new ImageView(this);
                dot.setImageBitmap(i == 0 ? on : off);
                dot.setPadding(pad, pad, pad, pad);
                dots.addView(dot);
            }
            root.addView(dots, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < dots.getChildCount(); i++) {
                        ((ImageView) dots.getChildAt(i)).setImageBitmap(i == position ? on : off);
                    }
                }
            });
        }
        setContentView(root);
    }
}
