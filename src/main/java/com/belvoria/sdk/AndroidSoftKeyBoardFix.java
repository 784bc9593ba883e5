/*
 * assistActivity is the only entry point. The instance it builds is held only by the layout
 * listener it registers on the first child of android.R.id.content. Each global layout pass calls
 * resizeToVisibleHeight, which compares the window's visible frame with that child's position on
 * screen and rewrites the child's layout height. The last height written is stored, so later
 * passes that see the same frame do nothing.
 */
package com.belvoria.sdk;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps a focused field above the soft keyboard in a full-screen activity, where the window itself
 * is not resized: whenever the part of the screen that the keyboard leaves changes, the content
 * view is given the height from its top to the keyboard.
 */
public class AndroidSoftKeyBoardFix {

    private final View mContentChild;
    /**
     * The height last written to the layout params, 0 until the first resize. Comparing against it
     * keeps setLayoutParams, which asks for a new layout, from running again on every pass.
     */
    private int mLastVisibleHeight;

    public static void assistActivity(Activity activity) {
        new AndroidSoftKeyBoardFix(activity);
    }

    private AndroidSoftKeyBoardFix(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Only the first child is resized. setContentView must have run before this, or
        // getChildAt(0) is null.
        mContentChild = content.getChildAt(0);
        mContentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeToVisibleHeight();
            }
        });
    }

    private void resizeToVisibleHeight() {
        Rect visible = new Rect();
        mContentChild.getWindowVisibleDisplayFrame(visible);
        int[] contentOnScreen = new int[2];
        mContentChild.getLocationOnScreen(contentOnScreen);
        // Example: a visible frame bottom of 1200 with the keyboard up and a content top at 80
        // gives 1120 pixels.
        int visibleHeight = visible.bottom - contentOnScreen[1];
        // A height of 0 or less is skipped. An unchanged height is also skipped, so no new layout
        // is requested.
        if (visibleHeight > 0 && visibleHeight != mLastVisibleHeight) {
            ViewGroup.LayoutParams params = mContentChild.getLayoutParams();
            params.height = visibleHeight;
            mContentChild.setLayoutParams(params);
            mLastVisibleHeight = visibleHeight;
        }
    }
}
