/*
 * Gives every whiteboard popup a common setup. Each popup inflates the layout its subclass names,
 * sizes itself to that content and closes on an outside tap. Popups built with closesWithOthers
 * set to true are recorded in a shared static registry. dismissAll walks that registry to close
 * the open ones and drops entries whose popup has been collected.
 */
package com.belrozo.annotate.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A popup of the whiteboard (tool menus, menu bars, lists) with the content of its layout; a tap outside closes
 * it. Those that close with the others are all closed by dismissAll (the engine hid its menus).
 */
public abstract class BaseToolbarPopup extends PopupWindow {
    /**
     * The entries are weak references, so the registry never keeps a popup, or the context it
     * holds, alive. Cleared entries are removed only when dismissAll runs.
     */
    @NonNull
    private static final List<WeakReference<BaseToolbarPopup>> closingWithOthers = new ArrayList<>();

    public BaseToolbarPopup(@NonNull Context context) {
        // By default a popup joins the registry that dismissAll closes.
        this(context, true);
    }

    public BaseToolbarPopup(@NonNull Context context, boolean closesWithOthers) {
        super(context);
        // getLayoutId is called here, inside the super constructor chain, before any subclass
        // field initializers run. It must therefore return a constant that does not depend on
        // subclass state.
        setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null, false));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable together with outside-touchable lets a tap outside the window dismiss
        // it. The transparent background drawable is set so that outside touches reach the window
        // without drawing any frame.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (closesWithOthers) {
            closingWithOthers.add(new WeakReference<>(this));
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /** Shows the popup under the menu bar's button. */
    public void showMenubarPopup(@NonNull View anchor) {
        PopupShowUtils.showBottomPopup(this, anchor.getContext(), anchor, 0);
    }

    /** Closes every open popup that closes with the others. */
    public static void dismissAll() {
        // The loop runs from the end so that removing index i does not shift the entries still to
        // be visited. For example, with three entries where entry 2 is cleared, it removes index 2
        // and then reads indexes 1 and 0 unchanged.
        for (int i = closingWithOthers.size() - 1; i >= 0; i--) {
            BaseToolbarPopup popup = closingWithOthers.get(i).get();
            if (popup == null) {
                closingWithOthers.remove(i);
            } else if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }
}
