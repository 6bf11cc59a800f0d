// Stand-in for the BadgeView library (q.rorbin.badgeview): only what this app calls.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge setBadgeBackgroundColor(int color);

    Badge setGravityOffset(int offsetX, int offsetY, boolean isDpValue);

    Badge bindTarget(View target);

    Badge setBadgeNumber(int number);
}
