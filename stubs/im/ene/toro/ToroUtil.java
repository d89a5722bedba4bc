// Stand-in for Toro 3.x: how much of a player's view shows inside its parent, from 0 to 1.
package im.ene.toro;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ToroUtil {

    private ToroUtil() {
    }

    public static float visibleAreaOffset(ToroPlayer player, ViewParent parent) {
        View playerView = player.getPlayerView();
        if (playerView == null || !(parent instanceof ViewGroup)) {
            return 0f;
        }
        ViewGroup parentView = (ViewGroup) parent;
        float area = (float) playerView.getWidth() * playerView.getHeight();
        if (area <= 0 || playerView.getParent() == null) {
            return 0f;
        }
        Rect rect = new Rect();
        playerView.getDrawingRect(rect);
        parentView.offsetDescendantRectToMyCoords(playerView, rect);
        if (!rect.intersect(0, 0, parentView.getWidth(), parentView.getHeight())) {
            return 0f;
        }
        return rect.width() * rect.height() / area;
    }
}
