// Stand-in for BadgeView (not served here): a count shown on a corner of another view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    /** 0 hides the badge. */
    Badge setBadgeNumber(int badgeNumber);

    void hide(boolean animate);

    Badge setBadgeBackgroundColor(int color);

    /** Distance of the badge from the target's top-right corner, in dp when isDpValue. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge bindTarget(View targetView);
}
