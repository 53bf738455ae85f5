package com.telsarix.v3mobileplus.secureview;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.ViewTreeObserver;

public abstract class IMEListener {

    abstract void onEvent(boolean bShowing);

    /**
     * Height change in pixels needed to count as keyboard shown or hidden. Smaller changes are
     * ignored.
     */
    private static final int KEYBOARD_MIN_PX = 150;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    void set(final Activity activity) {
        layoutListener =  new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect displayFrame = new Rect();
            // Captured when set runs, as the visible-frame height that later readings use. It is 0
            // if the decor view has not been laid out yet, and then the first callback only records
            // the height.
            private int lastDecorViewHeight = activity.getWindow().getDecorView().getHeight() == 0
                    ? 0 : visibleFrameHeight();

            private int visibleFrameHeight() {
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
                return displayFrame.height();
            }

            @Override
            public void onGlobalLayout() {
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
                int currentDecorViewHeight = displayFrame.height();

                // On first execution, initialize lastDecorViewHeight and return
                if (lastDecorViewHeight == 0)
                {
                    lastDecorViewHeight = currentDecorViewHeight;
                    return;
                }

                // Compare current and last heights
                // If current height is smaller by more than 150, we assume keyboard is open
                if (lastDecorViewHeight > currentDecorViewHeight + KEYBOARD_MIN_PX)
                {
                    onEvent(true);
                }
                // else if current is bigger by more than 150, we assume keyboard is down
                else if (currentDecorViewHeight > lastDecorViewHeight + KEYBOARD_MIN_PX) {
                    onEvent(false);
                }
                // Updated on every layout, so each change is measured against the previous layout
                // only, not a fixed baseline.
                lastDecorViewHeight = currentDecorViewHeight;
            }
        };

        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    void unset(Activity activity) {
        // removeOnGlobalLayoutListener exists only from API 16. Below that the listener stays
        // registered.
        if(Build.VERSION.SDK_INT >= 16) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
