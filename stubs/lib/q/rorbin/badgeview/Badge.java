// Stand-in for the BadgeView library's Badge interface (q.rorbin.badgeview): a text badge on a target view.
package q.rorbin.badgeview;

import android.view.View;

/**
 * Every setter returns the badge so calls can be chained. Sizes given with a true flag are in dp
 * (text size: sp), otherwise in pixels.
 */
public interface Badge {

    Badge bindTarget(View targetView);

    Badge setBadgeText(String badgeText);

    Badge stroke(int color, float width, boolean isDpValue);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextColor(int color);

    Badge setBadgeGravity(int gravity);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);
}
