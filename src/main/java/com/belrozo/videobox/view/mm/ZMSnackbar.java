package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.belrozo.videobox.view.ZMGifView;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * A snackbar-like bar with a custom layout, whose appearance can be changed
 * fully through its setters.
 */
public class ZMSnackbar extends BaseTransientBottomBar<ZMSnackbar> {
    /**
     * Durations are plain ints handed to BaseTransientBottomBar.setDuration, which reads them as
     * milliseconds; 6 is therefore 6 ms unless a caller scales it first, and DURATION_NONE equals
     * LENGTH_SHORT in that base class.
     */
    public static final int DURATION_NORMAL = 6;
    public static final int DURATION_NONE = 0;
    public static final int DURATION_SHORT = 3;
    public static final int DURATION_LONG = 9;

    /**
     * Looked up once from the parent's context; getDuration treats a null manager as "stay until
     * dismissed".
     */
    private final AccessibilityManager accessibilityManager;
    /**
     * Spoken before the message, description and code snippet in their content descriptions, so
     * screen readers announce them as a snackbar.
     */
    private String messagePrefix = "";
    /**
     * Kept in step with the action button by setAction; getDuration reads it to decide how long to
     * stay for accessibility users.
     */
    private boolean hasAction;
    /**
     * Stored only for callers through getType; nothing in this class reads it.
     */
    private int type = 0;

    private ZMSnackbar(
            ViewGroup parent,
            View content,
            com.google.android.material.snackbar.ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
        accessibilityManager = (AccessibilityManager) parent.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Needs the super call to have run, because getContext comes from the base bar.
        messagePrefix = getContext().getString(R.string.zm_description_snackbar_message_prefix_196619);

        final View view = getView();
        // The base bar's own view stays transparent and unpadded so that only the custom layout's
        // background and size show.
        view.setBackgroundColor(
                ContextCompat.getColor(getContext(), android.R.color.transparent));
        //don't add padding by default
        view.setPadding(0,0,0,0);
    }

    /**
     * Make a Snackbar to display a message.
     *
     * <p>Snackbar will try and find a parent view to hold Snackbar's view from the value
     * given
     * to {@code view}. Snackbar will walk up the view tree trying to find a suitable
     * parent, which is defined as a {@link CoordinatorLayout} or the window decor's content
     * view, whichever comes first.
     *
     * <p>Swipe-to-dismiss is disabled.
     *
     * @param view     The view to find a parent from.
     * @param text     The text to show. Can be formatted text.
     * @param duration How long to display the message.
     */
    @NonNull
    public static ZMSnackbar make(
            @NonNull View view, @NonNull CharSequence text, int duration) {
        // Prefers a CoordinatorLayout, then the window content view, then the outermost
        // FrameLayout seen on the way up.
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            // Thrown instead of returning null so that callers never get a bar with nowhere to
            // attach.
            throw new IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view.");
        }

        // Inflated with attachToRoot false because the base bar adds the view to the parent
        // itself; the parent is still passed so the layout params get the parent's type.
        final ZMSnackbarView customView =
                (ZMSnackbarView)
                        LayoutInflater.from(parent.getContext())
                                .inflate(
                                        R.layout.zm_snackbar_view,
                                        parent,
                                        false);

        // The same view is both the content and the ContentViewCallback, so ZMSnackbarView runs
        // the show and hide animations.
        final ZMSnackbar zmSnackbar = new ZMSnackbar(parent, customView, customView);
        zmSnackbar.setMessage(text);
        zmSnackbar.setDuration(duration);
        // Width and gravity are set here, after construction, because setWidth and setGravity
        // change the layout params made during inflation.
        zmSnackbar.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        zmSnackbar.setGravity(Gravity.CENTER_HORIZONTAL);
        // Swiping is turned off so the bar leaves only through its timeout, dismiss, or its own
        // controls.
        zmSnackbar.setBehavior(new Behavior() {
            @Override
            public boolean canSwipeDismissView(View child) {
                return false;
            }
        });

        return zmSnackbar;
    }

    /**
     * Make a Snackbar to display a message
     *
     * <p>Snackbar will try and find a parent view to hold Snackbar's view from the value
     * given
     * to {@code view}. Snackbar will walk up the view tree trying to find a suitable
     * parent, which is defined as a {@link CoordinatorLayout} or the window decor's content
     * view, whichever comes first.
     *
     * @param view     The view to find a parent from.
     * @param resId    The resource id of the string resource to use. Can be formatted text.
     * @param duration How long to display the message.
     */
    @NonNull
    public static ZMSnackbar make(@NonNull View view, @StringRes int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    @Nullable
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            // Walks parent by parent until the view tree ends; a CoordinatorLayout or the content
            // view ends the walk early.
            if (view instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) view;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = (ViewGroup) view;
                }
            }

            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                // A non-View parent, such as ViewRootImpl, means the top of the tree has been
                // reached.
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    /**
     * Returns the duration adjusted for accessibility: with an action and touch exploration
     * (or on API 29+ the system's recommended timeout) the bar may stay until dismissed.
     */
    @Override
    public int getDuration() {
        // The same value the base bar uses to schedule the auto-dismiss, so the changes below
        // decide when the bar hides.
        int duration = super.getDuration();
        if (duration == LENGTH_INDEFINITE) {
            return LENGTH_INDEFINITE;
        }
        if (accessibilityManager == null) {
            // A null manager makes the bar stay until dismissed, even when a finite duration was
            // set.
            return LENGTH_INDEFINITE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29+ the system may lengthen the timeout for users who asked for more time.
            // The controls flag is added only when an action button is shown.
            return accessibilityManager.getRecommendedTimeoutMillis(duration,
                    (hasAction ? AccessibilityManager.FLAG_CONTENT_CONTROLS : 0)
                            | AccessibilityManager.FLAG_CONTENT_ICONS
                            | AccessibilityManager.FLAG_CONTENT_TEXT);
        }
        // Before API 29, a bar with an action stays while touch exploration is on so the action
        // can still be reached.
        return hasAction && accessibilityManager.isTouchExplorationEnabled() ? LENGTH_INDEFINITE : duration;
    }

    /**
     * Set the message of this Snackbar.
     *
     * @param message the message of this Snackbar, cannot be null
     */
    public ZMSnackbar setMessage(CharSequence message) {
        // Every setter first looks up the custom view by id and returns without change if it is
        // missing, so the chained calls still work.
        final ZMSnackbarView zmSnackbarView = this.view.findViewById(R.id
                .zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        TextView textView = zmSnackbarView.findViewById(R.id.snackbar_message);
        textView.setText(message);
        // The message must not be null; toString on it would throw.
        textView.setContentDescription(messagePrefix + message.toString());
        // Shows the message panel again in case setCodeSnippet hid it.
        View messageLayout = zmSnackbarView.findViewById(R.id.panel_message);
        if (messageLayout != null) {
            messageLayout.setVisibility(View.VISIBLE);
        }

        return this;
    }

    /**
     * Set the message of this Snackbar.
     *
     * @param resId the message of this Snackbar's resource id
     */
    public ZMSnackbar setMessageRes(@StringRes int resId) {
        return setMessage(getContext().getText(resId));
    }

    /**
     * Set the text size of message of this Snackbar
     *
     * @param size the text size of snackbar message
     */
    public ZMSnackbar setMessageTextSize(float size) {
        final ZMSnackbarView zmSnackbarView = this.view.findViewById(R.id
                .zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        TextView textView = zmSnackbarView.findViewById(R.id.snackbar_message);
        if (textView == null) {
            return this;
        }

        textView.setTextSize(size);
        // Shows the message text view even if its visibility was turned off earlier.
        textView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Set the color of message of this Snackbar
     *
     * @param color the color of snackbar message
     */
    public ZMSnackbar setMessageColor(@ColorInt int color) {
        final ZMSnackbarView zmSnackbarView = this.view.findViewById(R.id
                .zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        TextView textView = zmSnackbarView.findViewById(R.id.snackbar_message);
        textView.setTextColor(color);
        View messageLayout = zmSnackbarView.findViewById(R.id.panel_message);
        if (messageLayout != null) {
            messageLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Set the color of message of this Snackbar
     *
     * @param colorStateList the color of snackbar message
     */
    public ZMSnackbar setMessageColorStateList(ColorStateList colorStateList) {
        final ZMSnackbarView zmSnackbarView = this.view.findViewById(R.id
                .zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        TextView textView = zmSnackbarView.findViewById(R.id.snackbar_message);
        textView.setTextColor(colorStateList);
        View messageLayout = zmSnackbarView.findViewById(R.id.panel_message);
        if (messageLayout != null) {
            messageLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Set the type of this Snackbar, 0 by default
     */
    public ZMSnackbar setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Get the type of this Snackbar
     *
     * @return the type of this Snackbar
     */
    public int getType() {
        return type;
    }

    /**
     * Set the description of this Snackbar, shown below the message;
     * the message is then limited to one line.
     *
     * @param description the description of this Snackbar
     */
    public ZMSnackbar setDescription(CharSequence description) {
        final ZMSnackbarView zmSnackbarView = this.view.findViewById(R.id
                .zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }

        TextView textView = zmSnackbarView.findViewById(R.id.snackbar_description);
        textView.setText(description);
        // The description must not be null; toString on it would throw.
        textView.setContentDescription(messagePrefix + description.toString());
        textView.setVisibility(View.VISIBLE);

        TextView messageTextView = zmSnackbarView.findViewById(R.id.snackbar_message);
        if (messageTextView != null) {
            // With a description below it, the message is cut to one line. Clearing the
            // description later does not restore the line count.
            messageTextView.setMaxLines(1);
        }

        View messageLayout = zmSnackbarView.findViewById(R.id.panel_message);
        if (messageLayout != null) {
            messageLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Set the background color of this Snackbar.
     *
     * @param colorRes a color integer which specifies the background color of
     *                 Snackbar
     */
    public ZMSnackbar setBackgroundColor2( int colorRes) {
        // Despite the parameter name, the value goes straight to setBackgroundColor, so it must be
        // a colour int, not a resource id.
        final ZMSnackbarView zmSnackbarView = this.view.findViewById(R.id
                .zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }

        ViewGroup viewGroup = zmSnackbarView.findViewById(R.id.snackbar_root);
        viewGroup.setBackgroundColor(colorRes);
        viewGroup.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Set the background drawable resource of this Snackbar.
     *
     * @param backgroundRes specific drawable resource Id
     */
    public ZMSnackbar setBackgroundRes(int backgroundRes) {
        final ZMSnackbarView zmSnackbarView = this.view.findViewById(R.id
                .zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }

        ViewGroup viewGroup = zmSnackbarView.findViewById(R.id
                .snackbar_root);
        viewGroup.setBackgroundResource(backgroundRes);
        viewGroup.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Set the height of this Snackbar
     *
     * @param dimensions specific the height which you want to set to this
     *                   Snackbar
     */
    public ZMSnackbar setHeight(int dimensions) {
        final ZMSnackbarView zmSnackbarView = this.view.findViewById(R.id
                .zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }

        ViewGroup viewGroup = zmSnackbarView.findViewById(R.id
                .snackbar_root);

        if (viewGroup == null) {
            return this;
        }
        // Changes the root's existing layout params in place; the root must already have params,
        // as it does after inflation.
        android.view.ViewGroup.LayoutParams reLayoutParameters = viewGroup
                .getLayoutParams();
        // The value is in pixels, or MATCH_PARENT or WRAP_CONTENT.
        reLayoutParameters.height = (int) (dimensions);
        viewGroup.setLayoutParams(reLayoutParameters);
        viewGroup.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Set the width of this Snackbar
     *
     * @param width the width of this Snackbar
     */
    public ZMSnackbar setWidth(int width) {
        // Applies to the base bar's outer view, not the custom root; the cast assumes the parent
        // is a CoordinatorLayout or a FrameLayout.
        final View snackbarView = getView();
        ViewGroup.LayoutParams parameters = snackbarView.getLayoutParams();
        if (parameters instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) parameters).width = width;
        } else {
            ((FrameLayout.LayoutParams) parameters).width = width;
        }
        snackbarView.setLayoutParams(parameters);
        return this;
    }

    /**
     * Set the margin of this Snackbar
     *
     * @param margin the margin of this Snackbar
     */
    public ZMSnackbar setMargin(int margin) {
        // The same margin in pixels goes on all four sides of the outer view.
        final View snackbarView = getView();
        ViewGroup.LayoutParams parameters = snackbarView.getLayoutParams();
        if (parameters instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) parameters).setMargins(margin, margin, margin, margin);
        } else {
            ((FrameLayout.LayoutParams) parameters).setMargins(margin, margin, margin, margin);
        }
        snackbarView.setLayoutParams(parameters);
        return this;
    }

    /**
     * Set the gravity of this Snackbar
     *
     * @param gravity the gravity of this Snackbar
     */
    public ZMSnackbar setGravity(int gravity) {
        // Applies only when the params type honours gravity, that is CoordinatorLayout or
        // FrameLayout params.
        final View snackbarView = getView();
        ViewGroup.LayoutParams parameters = snackbarView.getLayoutParams();
        if (parameters instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) parameters).gravity = gravity;
        } else {
            ((FrameLayout.LayoutParams) parameters).gravity = gravity;
        }
        snackbarView.setLayoutParams(parameters);
        return this;
    }

    /**
     * Set the on-click listener to the root layout of this Snackbar
     *
     * @param listener on-click listener
     */
    public ZMSnackbar setOnClickListener(final View.OnClickListener listener) {
        final ZMSnackbarView zmSnackbarView = view.findViewById(R.id.zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        // A null listener hides the whole custom view, not just its click handling, so the bar
        // shows as empty until a later call makes it visible.
        if (listener == null) {
            zmSnackbarView.setVisibility(View.GONE);
            zmSnackbarView.setOnClickListener(null);
        } else {
            zmSnackbarView.setVisibility(View.VISIBLE);
            zmSnackbarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wrapper only forwards the click; the view passed on is the custom view
                    // itself.
                    listener.onClick(v);
                }
            });
        }
        return this;
    }

    /**
     * set the icon of this Snackbar
     *
     * @param resId icon resource id
     */
    public ZMSnackbar setIconRes(int resId) {
        final ZMSnackbarView zmSnackbarView = this.view.findViewById(R.id.zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        final ImageView imageView = zmSnackbarView.findViewById(R.id.snackbar_icon);
        imageView.setImageResource(resId);
        imageView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * set the icon of this Snackbar
     *
     * @param drawable the drawable of the icon
     */
    public ZMSnackbar setIconDrawable(Drawable drawable) {
        final ZMSnackbarView zmSnackbarView = this.view.findViewById(R.id.zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        final ImageView imageView = zmSnackbarView.findViewById(R.id.snackbar_icon);
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * hide the icon
     */
    public ZMSnackbar hideIcon() {
        final ZMSnackbarView zmSnackbarView = view.findViewById(R.id.zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        final ImageView imageView = zmSnackbarView.findViewById(R.id.snackbar_icon);
        imageView.setVisibility(View.GONE);
        return this;
    }

    /**
     * set the message image
     *
     * @param resId the message image resource id
     */
    public ZMSnackbar setMessageImageRes(int resId) {
        final ZMSnackbarView zmSnackbarView = this.view.findViewById(R.id.zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        final ZMGifView bgImageView = zmSnackbarView.findViewById(R.id.snackbar_message_image);
        bgImageView.setImageResource(resId);
        bgImageView.setVisibility(View.VISIBLE);
        // Corners are rounded by 4 dp, converted to pixels for this screen's density, for example
        // 8 px at density 2.
        bgImageView
                .setRadius(ZmUIUtils.dip2px(getContext(), 4));
        return this;
    }

    /**
     * set the message image
     *
     * @param drawable the Drawable of the image
     */
    public ZMSnackbar setMessageImage(Drawable drawable) {
        final ZMSnackbarView zmSnackbarView = this.view.findViewById(R.id.zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        final ZMGifView bgImageView = zmSnackbarView.findViewById(R.id.snackbar_message_image);
        bgImageView.setImageDrawable(drawable);
        bgImageView.setVisibility(View.VISIBLE);
        bgImageView
                .setRadius(ZmUIUtils.dip2px(getContext(), 4));
        return this;
    }

    /**
     * set padding around message image
     */
    public ZMSnackbar setImagePadding(int dp) {
        final ZMSnackbarView zmSnackbarView = this.view.findViewById(R.id.zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        final ZMGifView bgImageView = zmSnackbarView.findViewById(R.id.snackbar_message_image);
        bgImageView.setVisibility(View.VISIBLE);
        // The argument is in dp; for example 8 dp becomes 16 px at density 2, on every side.
        int padding = ZmUIUtils.dip2px(getContext(), dp);
        bgImageView.setPadding(padding, padding, padding, padding);
        return this;
    }

    /**
     * set the background of the message image
     *
     * @param drawable the background Drawable of the image
     */
    public ZMSnackbar setMessageBackground(Drawable drawable) {
        final ZMSnackbarView zmSnackbarView = this.view.findViewById(R.id.zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        final ZMGifView bgImageView = zmSnackbarView.findViewById(R.id.snackbar_message_image);
        if (bgImageView == null) {
            return this;
        }
        bgImageView.setBackground(drawable);
        bgImageView.setVisibility(View.VISIBLE);
        // Rounds the corners after the background is set so the background is clipped the same way
        // as the image.
        bgImageView
                .setRadius(ZmUIUtils.dip2px(getContext(), 4));
        return this;
    }

    /**
     * set the action of this Snackbar
     *
     * @param listener action click listener
     */
    public ZMSnackbar setAction(final View.OnClickListener listener) {
        final ZMSnackbarView zmSnackbarView = view.findViewById(R.id.zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        ImageButton button = zmSnackbarView.findViewById(R.id.snackbar_action_btn);
        if (listener == null) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
            // Cleared together with hiding the button so getDuration no longer keeps the bar up
            // for an action that is gone.
            hasAction = false;
        } else {
            hasAction = true;
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
        return this;
    }

    /**
     * set the drawable of action
     *
     * @param drawable action drawable
     */
    public ZMSnackbar setActionIcon(Drawable drawable) {
        final ZMSnackbarView zmSnackbarView = view.findViewById(R.id.zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        ImageButton button = zmSnackbarView.findViewById(R.id.snackbar_action_btn);
        button.setImageDrawable(drawable);
        // Setting only an icon makes the button visible, but hasAction stays false until setAction
        // is called.
        button.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * set the icon resource of action
     *
     * @param iconRes action icon resource
     */
    public ZMSnackbar setActionIconRes(int iconRes) {
        final ZMSnackbarView zmSnackbarView = view.findViewById(R.id.zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        ImageButton button = zmSnackbarView.findViewById(R.id.snackbar_action_btn);
        button.setImageResource(iconRes);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public ZMSnackbar setVideoIconVisible(boolean visible) {
        final ZMSnackbarView zmSnackbarView = view.findViewById(R.id.zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        ImageView videoIcon = zmSnackbarView.findViewById(R.id.videoIcon);
        if (videoIcon != null) {
            videoIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * use this Snackbar layout for showing code snippet.
     * @param intro title of the code snippet
     * @param firstLine first line of the code snippet
     */
    public ZMSnackbar setCodeSnippet(String intro, String firstLine) {
        final ZMSnackbarView zmSnackbarView = view.findViewById(R.id.zm_snackbar_view);
        if (zmSnackbarView == null) {
            return this;
        }
        ViewGroup panel = zmSnackbarView.findViewById(R.id.panel_for_code_snippet);
        // Swaps the normal message panel for the snippet panel. A later setMessage shows the
        // message panel again, but this panel stays visible.
        panel.setVisibility(View.VISIBLE);

        View defaultPanel = zmSnackbarView.findViewById(R.id.panel_message);
        defaultPanel.setVisibility(View.GONE);

        TextView tvIntro = zmSnackbarView.findViewById(R.id.code_snippet_title);
        TextView tvFirstLine = zmSnackbarView.findViewById(R.id.code_snippet_first_line);

        // Empty parts are hidden, but they are never shown again here if a later call passes text.
        if(ZmStringUtils.isEmptyOrNull(intro)) {
            tvIntro.setVisibility(View.GONE);
        }

        if(ZmStringUtils.isEmptyOrNull(firstLine)) {
            tvFirstLine.setVisibility(View.GONE);
        }

        tvIntro.setText(intro);
        tvFirstLine.setText(firstLine);
        // A null intro or line is joined as the text "null" in the spoken description.
        panel.setContentDescription(messagePrefix + intro + firstLine);
        return this;
    }
}
