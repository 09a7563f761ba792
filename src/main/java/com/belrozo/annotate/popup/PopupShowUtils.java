/*
 * Static helpers that place a PopupWindow next to an anchor view on screen. The context-based
 * showBottomPopup and showTopPopup turn a view into a padded screen rectangle and pass it, with
 * the activity's decor view, to the rectangle-based overloads. Those overloads center the popup
 * horizontally on the rectangle and flip it to the other side when it would not fit. Popup sizes
 * come from measuring the content view without constraints.
 */
package com.belrozo.annotate.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmUIUtils;

public class PopupShowUtils {

    private static final String TAG = "PopupShowUtils";

    public static int getViewHeight(View view) {
        // Measuring with UNSPECIFIED in both directions gives the view's natural size even before
        // layout, and it overwrites the view's previous measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    public static int getViewWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    public static void showBottomPopup(PopupWindow popup, Context context, View view, int defPadding) {

        // Only an Activity has a window whose decor view can host the popup, so other contexts
        // show nothing.
        if (!(context instanceof Activity)) {
            return;
        }

        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        Rect rect = new Rect(locations[0], locations[1],
                locations[0] + view.getMeasuredWidth(), locations[1] + view.getMeasuredHeight());

        // Example: a 50x30 view at (100, 200) with defPadding 10 gives the rectangle (90, 190,
        // 170, 250).
        rect.left = rect.left - defPadding;
        rect.top = rect.top - defPadding;
        rect.right = rect.right + defPadding * 2;
        rect.bottom = rect.bottom + defPadding * 2;

        View decorView = ((Activity) context).getWindow().getDecorView();

        showBottomPopup(popup, decorView, rect);
    }

    public static void showRightPopup(PopupWindow popup, View anchorView) {
        int popHeight = getViewHeight(popup.getContentView());
        int popWidth = getViewWidth(popup.getContentView());

        int[] locations = new int[2];
        anchorView.getLocationOnScreen(locations);

        // Places the popup 40dp right of the anchor's left edge, centered vertically: anchor top
        // 300, height 80 and popup height 120 give y = 280.
        int x = locations[0] + ZmUIUtils.dip2px(anchorView.getContext(), 40);
        int y = locations[1] + anchorView.getMeasuredHeight() / 2 - popHeight / 2;

        // showAtLocation does nothing on a popup that is already showing, so update is used to
        // move and resize it instead.
        if (popup.isShowing()) {
            popup.update(x, y, popWidth, popHeight);
        } else {
            popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
        }
    }

    public static void showTopPopup(PopupWindow popup, Context context, View view, int defPadding) {

        if (!(context instanceof Activity)) {
            return;
        }
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        Rect rect = new Rect(locations[0], locations[1],
                locations[0] + view.getMeasuredWidth(), locations[1] + view.getMeasuredHeight());

        rect.left = rect.left - defPadding;
        rect.top = rect.top - defPadding;
        rect.right = rect.right + defPadding * 2;
        rect.bottom = rect.bottom + defPadding * 2;

        View decorView = ((Activity) context).getWindow().getDecorView();

        showTopPopup(popup, decorView, rect);
    }

    /**
     * Unlike the rectangles built above, this uses a fresh unconstrained measurement rather than
     * the current measured size, and adds no padding.
     */
    public static Rect getViewRectOnScreen(View view) {
        int[] locations = new int[2];
        Rect rect = new Rect();
        view.getLocationOnScreen(locations);
        rect.left = locations[0];
        rect.top = locations[1];
        rect.right = rect.left + getViewWidth(view);
        rect.bottom = rect.top + getViewHeight(view);
        return rect;
    }

    public static void showBottomPopup(PopupWindow popup, View rootView, Rect rect) {
        int popWidth = getViewWidth(popup.getContentView());
        int popHeight = getViewHeight(popup.getContentView());

        int x = rect.left + rect.width() / 2 - popWidth / 2;

        int[] locataions = new int[2];
        rootView.getRootView().getLocationOnScreen(locataions);

        // Screen y of the root view's bottom edge, which the popup must stay above.
        int showLocation = locataions[1] + rootView.getHeight();

        int y = rect.bottom;

        // Flips above with a 20px gap when placing below would cross that edge: rectangle (90,
        // 190, 170, 250), a 100x60 popup and a 280px root at y 0 give x = 80 and, since 250 > 220,
        // y = 110.
        if (y > showLocation - popHeight) {
            y = rect.top - popHeight - 20;
        }

        if (popup.isShowing()) {
            popup.update(x, y, popWidth, popHeight);
        } else {
            popup.showAtLocation(rootView, Gravity.NO_GRAVITY, x, y);
        }
    }

    public static void showTopPopup(PopupWindow popup, View rootView, Rect rect) {
        ZMLog.i(TAG, "showTopPopup anchorRect=%s", rect.toString());

        int popWidth = getViewWidth(popup.getContentView());
        int popHeight = getViewHeight(popup.getContentView());

        int x = rect.left + rect.width() / 2 - popWidth / 2;

        View contentView = rootView.findViewById(android.R.id.content);

        // Falls back to 0 when the root has no android.R.id.content view; getTop is that view's
        // offset within its parent.
        int showLocation = 0;
        if (null != contentView) {
            showLocation = contentView.getTop();
        }

        int y;
        // Goes 20px below when the rectangle's top is less than the content top plus the popup
        // height (for example top 100, content top 80, popup height 60), otherwise 20px above.
        if (rect.top < showLocation + popHeight) {
            y = rect.bottom + 20;
        } else {
            y = rect.top - popHeight - 20;
        }

        if (popup.isShowing()) {
            popup.update(x, y, popWidth, popHeight);
        } else {
            popup.showAtLocation(rootView, Gravity.NO_GRAVITY, x, y);
        }
    }

}
