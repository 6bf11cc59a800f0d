// Stand-in for the BottomNavigationViewEx library: only what this app calls, on the design library's BottomNavigationView.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.transition.TransitionSet;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.lang.reflect.Field;

public class BottomNavigationViewEx extends BottomNavigationView {
    private boolean shifting = true;
    private boolean textVisible = true;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableShiftingMode(boolean enable) {
        shifting = enable;
        updateLabelMode();
    }

    public void setTextVisibility(boolean visible) {
        textVisible = visible;
        updateLabelMode();
    }

    private void updateLabelMode() {
        setLabelVisibilityMode(!textVisible ? LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED
                : shifting ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    public void setIconSize(float widthDp, float heightDp) {
        // The design library takes a single square icon size, so width and height are not kept
        // apart here: 24 by 20 dp gives a 24 dp square, converted to pixels with the display
        // density.
        setItemIconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                Math.max(widthDp, heightDp), getResources().getDisplayMetrics()));
    }

    // false: no selection transition, no label scaling, no icon shift. true only restores the transition.
    public void enableAnimation(boolean enable) {
        BottomNavigationMenuView menuView = getMenuView();
        ((TransitionSet) field(menuView, "set", null)).setDuration(enable ? 115L : 0L);
        if (enable) return;
        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView item = getBottomNavigationItemView(i);
            TextView small = (TextView) field(item, "smallLabel", null);
            ((TextView) field(item, "largeLabel", null)).setTextSize(TypedValue.COMPLEX_UNIT_PX, small.getTextSize());
            field(item, "shiftAmount", 0f);
            field(item, "scaleUpFactor", 1f);
            field(item, "scaleDownFactor", 1f);
        }
        getMenuView().updateMenuView();
    }

    public BottomNavigationItemView getBottomNavigationItemView(int position) {
        return (BottomNavigationItemView) getMenuView().getChildAt(position);
    }

    private BottomNavigationMenuView getMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomNavigationMenuView) return (BottomNavigationMenuView) getChildAt(i);
        }
        throw new IllegalStateException("no BottomNavigationMenuView child");
    }

    private static Object field(Object owner, String name, Object newValue) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            if (newValue != null) f.set(owner, newValue);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
