// Stand-in for the BadgeView library (q.rorbin.badgeview): only what this app calls, as a TextView added into the target.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView implements Badge {
    private final GradientDrawable background = new GradientDrawable();
    private int offsetX, offsetY;

    public QBadgeView(Context context) {
        super(context);
        background.setColor(Color.RED);
        background.setCornerRadius(dp(8));
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        setPadding(dp(4), 0, dp(4), 0);
        setVisibility(GONE);
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    @Override
    public Badge setGravityOffset(int offsetX, int offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) setLayoutParams(place(getLayoutParams()));
        return this;
    }

    // Adds the badge into the target (or into its parent when the target is not a ViewGroup), top end corner.
    @Override
    public Badge bindTarget(View target) {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (target == null) return this;
        // The library wraps the target in its own container instead; here the badge is added as a
        // child of the target or of its parent.
        ViewGroup host = target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
        host.addView(this, place(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END)));
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        setText(number > 99 ? "99+" : String.valueOf(number));
        // Negative numbers hide the badge in this stub, while the library draws a plain dot for
        // them.
        setVisibility(number > 0 ? VISIBLE : GONE);
        return this;
    }

    private ViewGroup.LayoutParams place(ViewGroup.LayoutParams params) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
        lp.topMargin = offsetY;
        lp.rightMargin = offsetX;
        lp.setMarginEnd(offsetX);
        return lp;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
