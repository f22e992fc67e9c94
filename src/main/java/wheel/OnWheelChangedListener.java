/*
 * Declares the two callbacks a wheel listener implements, and each receives the wheel itself as
 * its only argument.
 */
package wheel;

import cn.gallemex.mcs.android.wheelview.WheelView;

/**
 * Listener of a WheelView: told when the user starts scrolling it and whenever its current item
 * changes (read the new item with wheel.getCurrentItem()).
 */
public interface OnWheelChangedListener {
    void onScrollingStarted(WheelView wheel);

    void onChanged(WheelView wheel);
}
