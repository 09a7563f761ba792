/*
 * Hosts one editable text overlay that acts either as a transparent text box or as a filled sticky
 * note, chosen once from the layout attribute. Callers set the canvas transform with
 * setScaleParams and start an edit with onTouchDown or its two wrappers. These place the input
 * rectangle, show the inner edit text, keyboard and menu bar, and push styles into the shared
 * NoteConfigSaver live data, whose observers apply them to the edit text. Touches are mapped into
 * unscaled note space to drag, resize or click. A click outside, a delete or finishEdit ends the
 * edit and may hand an AnnotateTextData to the OnEditOverListener.
 */
package com.belrozo.annotate;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.annotate.popup.PopupShowUtils;
import com.belrozo.annotate.popup.menubar.BaseMenuBar;
import com.belrozo.annotate.popup.menubar.CommonTextMenuBar;
import com.belrozo.annotate.popup.menubar.NoteMenuBar;
import com.belrozo.annotate.popup.menubar.TextMenuBar;
import com.belrozo.annotate.render.AnnotateTextData;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * 纯文本输入框和便利贴控件
 */
public class AnnoNoteView extends FrameLayout {
    private static final String TAG = "Annotate_Log_AnnoNoteView";

    /**
     * Delay in milliseconds between requesting focus and asking the input method to show the
     * keyboard.
     */
    private final static long SHOW_SOFT_INPUT_DELAY = 200;

    /**
     * The white colour is drawn under the blue one in edit mode, as a wide halo and as the outer
     * square of each corner handle.
     */
    private final static int BORDER_COLOR_WHITE = 0xFFFFFFFF;
    private final static int BORDER_COLOR_BLUE = 0xFF0E72ED;

    private AnnoEditText mInnerEdittext;
    /**
     * Shared style state between this view and the menu bar. Writes to its live data reach the
     * edit text only while initObserver's observers are registered, that is between show and hide.
     */
    public final NoteConfigSaver mNoteConfigSaver = new NoteConfigSaver();

    /**
     * Stays true while the pointer remains within CLICK_SIZE of the down point, so that ACTION_UP
     * can treat the gesture as a click.
     */
    private boolean isClickState = false;
    /**
     * Width of the grab band on each side of mCenterRect. Because mCenterRect is inset by 30, the
     * band covers 30 units inside and 30 outside each edge of mInputRect.
     */
    private final static int SIDE_TOUCH_WIDTH = 60;
    /**
     * Passed as the min argument of isPointInMiddleLine. At 0 the allowed space is 0, and no
     * position passes the strict comparison, so side bands resolve to LEFT, TOP, RIGHT or BOTTOM
     * rather than SIDE_CENTER.
     */
    private final static int SIDE_MOVE_AREA_MIN_LENGTH = 0;
    /**
     * Tolerance in note units for deciding that a gesture was a click rather than a drag.
     */
    private final static int CLICK_SIZE = 60;

    /**
     * Initial input rectangle size for a new note, used by onNoteTouchDown. The text box pair
     * below is used by onTextBoxTouchDown.
     */
    private final int DEFAULT_NOTE_WIDTH = 200;
    private final int DEFAULT_NOTE_HEIGHT = 200;
    private final int DEFAULT_TEXT_BOX_WIDTH = 400;
    private final int DEFAULT_TEXT_BOX_HEIGHT = 110;

    private final int DEFAULT_NOTE_MIN_WIDTH = 200;
    private final int DEFAULT_NOTE_MIN_HEIGHT = 200;
    private final int DEFAULT_TEXT_BOX_MIN_WIDTH = 110;
    private final int DEFAULT_TEXT_BOX_MIN_HEIGHT = 110;
    private final Size mNoteMinSize = new Size(DEFAULT_NOTE_MIN_WIDTH, DEFAULT_NOTE_MIN_HEIGHT);
    /**
     * The 110 by 110 values set here are replaced in initParams by 30 by 40 dp, converted to
     * pixels.
     */
    private final Size mTextboxMinSize = new Size(DEFAULT_TEXT_BOX_MIN_WIDTH, DEFAULT_TEXT_BOX_MIN_HEIGHT);

    /**
     * Editing rectangle in unscaled note coordinates. It is the background area drawn in
     * dispatchDraw, the edit text's margins and size, and the position and size reported in
     * AnnotateTextData.
     */
    private final Rect mInputRect = new Rect();
    /**
     * mInputRect inset by 30 on every side. It is the reference for the touch zones in
     * getTouchArea and the area in which touches are forwarded to the edit text.
     */
    private final Rect mCenterRect = new Rect();
    /**
     * Canvas transform from note space to view space: view = note * scaleFactor + offset.
     */
    private final ScaleParams mScaleParams = new ScaleParams();
    /**
     * Zone constant chosen on ACTION_DOWN by getTouchArea. It decides whether ACTION_MOVE drags,
     * resizes or does nothing.
     */
    private int touchArea;

    private boolean isEditMode;
    private boolean isMoveOrDragState = false;
    private boolean isTextBox = false;

    private final Paint mBorderPaint = new Paint();
    private final Paint mBgPaint = new Paint();
    private int downX;
    private int downY;
    private int lastX;
    private int lastY;
    /**
     * Parent view size, refreshed in every onLayout. In ACTION_MOVE it is the view-space limit of
     * the right and bottom edges.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    private int mPadding;
    /**
     * Border stroke width of the last dispatchDraw pass: 12 in edit mode, 3 otherwise. ACTION_MOVE
     * keeps this much margin from the parent edges.
     */
    private int mSideMarginWidth;
    private int mBgColor;
    private final Matrix mDrawMatrix = new Matrix();

    private Observer<Boolean> mBoldObserver;
    private Observer<Boolean> mItalicObserver;
    private Observer<Boolean> mUnderLineObserver;
    private Observer<Integer> mAlignObserver;
    private Observer<Integer> mBgColorObserver;
    private Observer<Integer> mTextSizeObserver;
    private Observer<Integer> mTextColorObserver;
    private OnEditOverListener mOnEditOverListener;
    private CommonTextMenuBar mMenuBar;
    /**
     * Clipboard manager and listener kept as fields so that removeClipEvents can unregister the
     * same listener instance later.
     */
    private ClipboardManager clipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener onPrimaryClipChangedListener;
    /**
     * Text of the first item of the current clipboard clip, refreshed by the clipboard listener.
     * The paste callback inserts it instead of the framework paste.
     */
    private CharSequence mClipContent;
    /**
     * Value of the isNewCreate argument of the last onTouchDown, exposed through isNewCreate().
     */
    private boolean mBNewCreate;

    public AnnoNoteView(Context context) {
        super(context);
        initParams(context, null);
    }

    public AnnoNoteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initParams(context, attrs);
    }

    public AnnoNoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context, attrs);
    }

    /**
     * Applies mInputRect to the edit text's layout params. A text box keeps its width and wraps
     * its height to the content, while a note gets the full rectangle.
     */
    private void autoUpdateEditTextSize() {
        if (mInnerEdittext == null) {
            return;
        }

        if (isTextBox) {
            updateLayoutParams(mInnerEdittext, mInputRect.width(), ViewGroup.LayoutParams.WRAP_CONTENT, mInputRect.top, mInputRect.left);
        } else {
            updateLayoutParams(mInnerEdittext, mInputRect.width(), mInputRect.height(), mInputRect.top, mInputRect.left);
        }
    }

    /**
     * Moves the bottom edge by dy but keeps it at least minHeight below top. For example top 100,
     * bottom 400, dy -250, minHeight 200 gives max(150, 300) = 300.
     */
    private int bottom(int top, int bottom, int dy, int minHeight) {
        int b = bottom + dy;
        return Math.max(b, top + minHeight);
    }

    /**
     * Lays the string out with the edit text's paint at the given width. Callers compare its
     * height with the content height to find out whether text fits the rectangle.
     */
    static StaticLayout createNewStaticLayout(String str, TextPaint paint, int width) {
        return new StaticLayout(str, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
    }

    /**
     * Coordinates are in note space. A click inside mInputRect (re)opens editing; anywhere else
     * ends the edit, saving and notifying the listener.
     */
    private void doWhenClick(int x, int y) {
        if (inInnerOfRect(mInputRect, x, y)) {
            show();
        } else {
            hide(true, true);
        }
    }

    /**
     * Rounds to the nearest pixel. For example 30 dp at density 2.0 gives (int)(60.5) = 60.
     * Without a context the dp value is returned truncated.
     */
    private static int dp2px(Context context, float dpVal) {
        if (context == null) {
            return (int) dpVal;
        }

        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class ScaleParams {
        float scaleFactor = 1f;
        int offsetX;
        int offsetY;
    }

    /**
     * Strips the compound paddings from an outer size, giving the area that text lays out in. The
     * paste callback, NoteLengthFilter and ACTION_MOVE all test fit against these sizes.
     */
    static int getContentHeight(int h, EditText editText) {
        return h - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
    }

    static int getContentWidth(int w, EditText editText) {
        return w - editText.getCompoundPaddingStart() - editText.getCompoundPaddingEnd();
    }

    /**
     * A missing alignment falls back to 0 for a text box and 1 for a note, matching the alignment
     * codes that setTextAlign understands.
     */
    private int getDefTextAlign(Integer align) {
        if (align == null) {
            return isTextBox ? 0 : 1;
        }
        return align;
    }

    /**
     * Falls back to 44 when no text size has been stored yet.
     */
    private int getDefTextSize(Integer size) {
        if (size == null) {
            return 44;
        }
        return size;
    }

    /**
     * Note space to view space, the forward form of the draw matrix. For example with scale 2 and
     * offsetX 100, x = 100 maps to 300.
     */
    private int getNTransformPosX(int x) {
        return (int) (x * mScaleParams.scaleFactor + mScaleParams.offsetX);
    }
    
    private int getNTransformPosY(int y) {
        return (int) (y * mScaleParams.scaleFactor + mScaleParams.offsetY);
    }

    /**
     * Classifies a note-space point against mCenterRect, checking corners first, then the four
     * side bands, then the interior. For example with mCenterRect (130,130)-(370,370), the point
     * (110,110) lies in both the left and top bands and returns LEFT_TOP, (250,110) returns TOP,
     * and (250,250) returns CENTER. Points outside every band return NONE.
     */
    private int getTouchArea(int x, int y) {
        final int rectLeft = mCenterRect.left;
        final int rectRight = mCenterRect.right;
        final int rectTop = mCenterRect.top;
        final int rectBottom = mCenterRect.bottom;

        // Each band spans SIDE_TOUCH_WIDTH outward from the edge and includes the edge itself. The
        // strict center tests then exclude the edges, so a point on an edge belongs only to a
        // band.
        boolean lineLeft = x >= rectLeft - SIDE_TOUCH_WIDTH && x <= rectLeft;
        boolean lineCenter = x > rectLeft && x < rectRight;
        boolean lineRight = x >= rectRight && x <= rectRight + SIDE_TOUCH_WIDTH;

        boolean lineTop = y >= rectTop - SIDE_TOUCH_WIDTH && y <= rectTop;
        boolean lineCenterV = y > rectTop && y < rectBottom;
        boolean lineBottom = y >= rectBottom && y <= rectBottom + SIDE_TOUCH_WIDTH;

        if (lineLeft && lineTop) {
            return LEFT_TOP;
        }

        if (lineRight && lineTop) {
            return RIGHT_TOP;
        }

        if (lineLeft && lineBottom) {
            return LEFT_BOTTOM;
        }

        if (lineRight && lineBottom) {
            return RIGHT_BOTTOM;
        }

        if (lineLeft && lineCenterV) {
            final boolean inner = isPointInMiddleLine(y, rectTop, rectBottom, SIDE_MOVE_AREA_MIN_LENGTH);
            if (inner) {
                return SIDE_CENTER;
            } else {
                return LEFT;
            }
        } else if (lineTop && lineCenter) {
            final boolean inner = isPointInMiddleLine(x, rectLeft, rectRight, SIDE_MOVE_AREA_MIN_LENGTH);
            if (inner) {
                return SIDE_CENTER;
            } else {
                return TOP;
            }
        } else if (lineRight && lineCenterV) {
            final boolean inner = isPointInMiddleLine(y, rectTop, rectBottom, SIDE_MOVE_AREA_MIN_LENGTH);
            if (inner) {
                return SIDE_CENTER;
            } else {
                return RIGHT;
            }
        } else if (lineBottom && lineCenter) {
            final boolean inner = isPointInMiddleLine(x, rectLeft, rectRight, SIDE_MOVE_AREA_MIN_LENGTH);
            if (inner) {
                return SIDE_CENTER;
            } else {
                return BOTTOM;
            }
        }

        if (lineCenter && lineCenterV) {
            return CENTER;
        }

        return NONE;
    }

    /**
     * View space to note space, the inverse of getNTransformPosX. For example with scale 2 and
     * offsetX 100, x = 300 maps to round(200 / 2) = 100.
     */
    private int getTransformPosX(int x) {
        return Math.round((x - mScaleParams.offsetX) / mScaleParams.scaleFactor);
    }
    
    private int getTransformPosY(int y) {
        return Math.round((y - mScaleParams.offsetY) / mScaleParams.scaleFactor);
    }

    /**
     * Tears down the edit session: disables and hides the edit text, the keyboard and the menu
     * bar, and detaches the style observers and the clipboard listener. Notifying happens before
     * the text is cleared because createAnnotateTextData reads the current text; the save flag is
     * passed through to the listener unchanged.
     */
    private void hide(boolean save, boolean notifyEditOver) {
        isEditMode = false;
        if (mInnerEdittext == null) {
            // Creates the edit text if it is missing so that the calls below have a view to act
            // on.
            initEdittext();
        }
        mInnerEdittext.setEnabled(isEditMode);
        setVisibility(GONE);
        mInnerEdittext.clearFocus();
        hideSoftInput(mInnerEdittext);
        hideToolbar();
        removeAllObserver();
        removeClipEvents();
        invalidate();

        if (notifyEditOver && mOnEditOverListener != null) {
            AnnotateTextData textData = createAnnotateTextData();
            mOnEditOverListener.onEditOver(textData, save);
        }

        // Cleared last, after the listener has received the data, so that the next session starts
        // empty.
        mInnerEdittext.setText("");
    }

    private void hideSoftInput(View view) {
        if (view == null || view.getContext() == null) {
            return;
        }

        // Uses the window token of the edit text, so the call must run while that view is attached
        // for the keyboard to close.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void hideToolbar() {
        if (mMenuBar != null) {
            // Observers are removed before dismissing, and showToolbar registers them again
            // through initObserver.
            mMenuBar.removeAllObserver();
            mMenuBar.dismiss();
        }
    }

    private boolean inInnerOfRect(Rect rect, float x, float y) {
        return rect.contains((int)x, (int)y);
    }

    /**
     * Builds the inner edit text and adds it as a child sized from mInputRect, so mInputRect must
     * already be set. The mode decides its limits. A text box caps input at 500 characters and
     * grows with its content through a layout listener. A note keeps a fixed rectangle, and its
     * filter rejects text that would overflow it. Does nothing without a context.
     */
    private void initEdittext() {
        Context context = this.getContext();
        if (context == null) {
            return;
        }

        mInnerEdittext = new AnnoEditText(context);
        mInnerEdittext.setRawInputType(EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        if (isTextBox) {
            addView(mInnerEdittext, mInputRect.width(), ViewGroup.LayoutParams.WRAP_CONTENT);
            mInnerEdittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
            mPadding = dp2px(context, 5);
            // Whenever the edit text is laid out, mInputRect keeps its top-left corner and takes
            // the edit text's measured width and height, so the drawn box follows the wrapped
            // text.
            mInnerEdittext.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    setDefaultRectSize(mInputRect.left, mInputRect.top, mInputRect.left + (right - left), mInputRect.top + (bottom - top));
                    invalidate();
                }
            });
        } else {
            addView(mInnerEdittext, mInputRect.width(), mInputRect.height());
            // Fixed padding in raw pixels for notes, whereas text boxes use 5 dp.
            mPadding = 32;
            NoteLengthFilter filter = new NoteLengthFilter(mInnerEdittext, mInputRect);
            mInnerEdittext.setFilters(new InputFilter[]{filter});
        }
    }

    /**
     * Creates each observer once and registers it forever on its live data, so style changes from
     * the menu bar or from onTouchDown are applied to the edit text. LiveData delivers the current
     * value to a newly registered observer if one exists, so the stored styles are applied again
     * on every show. removeAllObserver must undo this when editing ends.
     */
    private void initObserver() {
        if (mBoldObserver == null) {
            mBoldObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    setBold(aBoolean);
                }
            };
        }
        mNoteConfigSaver.mNoteBoldLiveData.observeForever(mBoldObserver);

        if (mItalicObserver == null) {
            mItalicObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    setItalic(aBoolean);
                }
            };
        }
        mNoteConfigSaver.mNoteItalicLiveData.observeForever(mItalicObserver);

        if (mUnderLineObserver == null) {
            mUnderLineObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    setUnderline(aBoolean);
                }
            };
        }
        mNoteConfigSaver.mNoteUnderLineLiveData.observeForever(mUnderLineObserver);

        if (mAlignObserver == null) {
            mAlignObserver = new Observer<Integer>() {
                @Override
                public void onChanged(Integer alignment) {
                    setTextAlign(alignment);
                }
            };
        }
        mNoteConfigSaver.mTextAlignLiveData.observeForever(mAlignObserver);

        if (mBgColorObserver == null) {
            mBgColorObserver = new Observer<Integer>() {
                @Override
                public void onChanged(Integer bgColor) {
                    // A note always resets its text to black when its background changes, while a
                    // text box keeps the colour from mTextColorLiveData.
                    if (!isTextBox) {
                        setTextColor(Color.BLACK);
                    }
                    setBgColor(bgColor);
                }
            };
        }
        mNoteConfigSaver.mBgColorLiveData.observeForever(mBgColorObserver);

        if (mTextColorObserver == null) {
            mTextColorObserver = new Observer<Integer>() {
                @Override
                public void onChanged(Integer textColor) {
                    setTextColor(textColor);
                }
            };
        }
        mNoteConfigSaver.mTextColorLiveData.observeForever(mTextColorObserver);

        if (mTextSizeObserver == null) {
            mTextSizeObserver = new Observer<Integer>() {
                @Override
                public void onChanged(Integer fontSize) {
                    setTextSize(fontSize);
                }
            };
        }
        mNoteConfigSaver.mTextSizeLiveData.observeForever(mTextSizeObserver);
    }

    /**
     * Reads the mode from the noteIsTextBox attribute, which defaults to true. A view built in
     * code without attributes keeps isTextBox false and acts as a note. A text box starts with a
     * fully transparent background, a note with white. The activity window is set to pan when the
     * keyboard opens.
     */
    private void initParams(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnnoNoteView, 0, 0);
            isTextBox = typedArray.getBoolean(R.styleable.AnnoNoteView_noteIsTextBox,true);
            typedArray.recycle();
        }

        if (isTextBox) {
            mBgColor = 0x00000000;
        } else {
            mBgColor = Color.WHITE;
        }

        mBorderPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        mTextboxMinSize.width = dp2px(context, 30f);
        mTextboxMinSize.height = dp2px(context, 40f);

        FragmentActivity act = ZmUIUtils.getActivityFromView(this);
        if (act != null && act.getWindow() != null) {
            act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * True when pos lies strictly within space/2 of the midpoint of x and y, where space is the
     * smaller of min and the distance between x and y. For example x 100, y 300, min 40 gives
     * space 40, so only positions from 181 to 219 match.
     */
    private boolean isPointInMiddleLine(int pos, int x, int y, int min) {
        int space = Math.min(min, Math.abs(x- y));
        float center = (x + y) / 2f;
        return Math.abs(pos - center) < (space / 2f);
    }

    /**
     * Moves the left edge by dx but keeps it at least minWidth left of right. For example left
     * 100, right 400, dx 250, minWidth 200 gives min(350, 200) = 200.
     */
    private int left(int left, int right, int dx, int minWidth) {
        int l = left + dx;
        return Math.min(l, right - minWidth);
    }

    /**
     * Removes any listener registered earlier before adding a new one, so repeated shows do not
     * stack listeners. The current clipboard is then read once at once, so a paste works even if
     * the clipboard did not change during this session.
     */
    private void registerClipEvents(Context context) {
        removeClipEvents();
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return;
        }

        onPrimaryClipChangedListener = () -> {
            if (clipboardManager != null) {
                if (clipboardManager.hasPrimaryClip()) {
                    ClipData data = clipboardManager.getPrimaryClip();
                    // Only the first item's text is kept. An item without text leaves mClipContent
                    // null, and the paste callback then does nothing.
                    if (data.getItemCount() > 0) {
                        ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
                        mClipContent = item.getText();
                    }
                }
            }
        };
        clipboardManager.addPrimaryClipChangedListener(onPrimaryClipChangedListener);
        mClipContent = null;
        onPrimaryClipChangedListener.onPrimaryClipChanged();
    }

    /**
     * Unregisters every observer that initObserver created. Each null check covers the case where
     * editing ends before initObserver has run.
     */
    private void removeAllObserver() {
        if (mBoldObserver != null) {
            mNoteConfigSaver.mNoteBoldLiveData.removeObserver(mBoldObserver);
        }

        if (mItalicObserver != null) {
            mNoteConfigSaver.mNoteItalicLiveData.removeObserver(mItalicObserver);
        }

        if (mUnderLineObserver != null) {
            mNoteConfigSaver.mNoteUnderLineLiveData.removeObserver(mUnderLineObserver);
        }

        if (mAlignObserver != null) {
            mNoteConfigSaver.mTextAlignLiveData.removeObserver(mAlignObserver);
        }

        if (mBgColorObserver != null) {
            mNoteConfigSaver.mBgColorLiveData.removeObserver(mBgColorObserver);
        }

        if (mTextSizeObserver != null) {
            mNoteConfigSaver.mTextSizeLiveData.removeObserver(mTextSizeObserver);
        }

        if (mTextColorObserver != null) {
            mNoteConfigSaver.mTextColorLiveData.removeObserver(mTextColorObserver);
        }
    }

    private void removeClipEvents() {
        if (clipboardManager != null && onPrimaryClipChangedListener != null) {
            clipboardManager.removePrimaryClipChangedListener(onPrimaryClipChangedListener);
        }
    }

    /**
     * Moves the right edge by dx but keeps it at least minWidth right of left.
     */
    private int right(int left, int right, int dx, int minWidth) {
        int r = right + dx;
        return Math.max(r, left + minWidth);
    }

    /**
     * The new colour fills mInputRect on the next dispatchDraw. It is also reported as the
     * background in AnnotateTextData.
     */
    private void setBgColor(int color) {
        mBgColor = color;
        invalidate();
    }

    /**
     * 加粗
     */
    private void setBold(boolean bold) {
        if (mInnerEdittext != null) {
            // Reads the current style and changes only the bold bit, so italic survives. For
            // example ITALIC with bold true becomes BOLD_ITALIC, and BOLD_ITALIC with bold false
            // becomes ITALIC.
            int textStyle = mInnerEdittext.getTypeface().getStyle();
            if (bold) {
                textStyle = textStyle == Typeface.ITALIC ? Typeface.BOLD_ITALIC : Typeface.BOLD;
            } else {
                textStyle = textStyle == Typeface.BOLD_ITALIC ? Typeface.ITALIC : Typeface.NORMAL;
            }
            mInnerEdittext.setTypeface(Typeface.defaultFromStyle(textStyle));
        }
    }

    /**
     * Sets the editing rectangle and derives mCenterRect from it. For example (100,100)-(400,400)
     * gives a center of (130,130)-(370,370). All geometry changes go through here so that the two
     * rectangles stay in step.
     */
    private void setDefaultRectSize(int left, int top, int right, int bottom) {
        mInputRect.left = left;
        mInputRect.right = right;
        mInputRect.top = top;
        mInputRect.bottom = bottom;
        mCenterRect.left = left + 30;
        mCenterRect.right = right - 30;
        mCenterRect.top = top + 30;
        mCenterRect.bottom = bottom - 30;
    }

    private void setEditPadding(int padding) {
        mPadding = padding;
        if (mInnerEdittext != null) {
            mInnerEdittext.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * 斜体
     */
    private void setItalic(boolean italic) {
        if (mInnerEdittext != null) {
            // Mirror of setBold: changes only the italic bit. For example BOLD with italic true
            // becomes BOLD_ITALIC.
            int textStyle = mInnerEdittext.getTypeface().getStyle();
            if (italic) {
                textStyle = textStyle == Typeface.BOLD ? Typeface.BOLD_ITALIC : Typeface.ITALIC;
            } else {
                textStyle = textStyle == Typeface.BOLD_ITALIC ? Typeface.BOLD : Typeface.NORMAL;
            }
            mInnerEdittext.setTypeface(Typeface.defaultFromStyle(textStyle));
        }
    }

    private void setText(String text) {
        if (mInnerEdittext != null) {
            mInnerEdittext.setText(text);

            // In edit mode the cursor is placed after the last character so that typing continues
            // at the end.
            if (isEditMode) {
                mInnerEdittext.setSelection(getText().length());
            }
        }
    }

    /**
     * Maps the codes 0, 1 and 2 to start, center and end. A text box keeps its text at the top,
     * while a note centres it vertically. Any other code leaves textAlign at 0, and the gravity
     * stays as it was.
     */
    private void setTextAlign(int alignment) {
        if (mInnerEdittext != null) {
            int textAlign = 0;
            if (alignment == 0) {
                textAlign = isTextBox ? Gravity.TOP | Gravity.START : Gravity.CENTER_VERTICAL | Gravity.START;
            } else if (alignment == 1) {
                textAlign = isTextBox ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
            } else if (alignment == 2) {
                textAlign = isTextBox ? Gravity.TOP | Gravity.END : Gravity.CENTER_VERTICAL | Gravity.END;
            }
            if (textAlign != 0) {
                mInnerEdittext.setGravity(textAlign);
            }
        }
    }

    private void setTextColor(int color) {
        if (mInnerEdittext != null) {
            mInnerEdittext.setTextColor(color);
        }
    }

    /**
     * The value is taken as raw pixels, not sp, so the stored font size matches the pixel size
     * used in rendering.
     */
    private void setTextSize(int px) {
        if (mInnerEdittext != null) {
            mInnerEdittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    /**
     * 下划线
     */
    private void setUnderline(boolean underline) {
        // Toggles only the underline flag and keeps the other paint flags.
        if (mInnerEdittext != null) {
            if (underline) {
                mInnerEdittext.setPaintFlags(mInnerEdittext.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                mInnerEdittext.setPaintFlags(mInnerEdittext.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
            }
        }
    }

    /**
     * Starts or resumes an edit session in the current mInputRect. The edit text is created on
     * first use. Observers are registered here, so live data values set after this call, as
     * onTouchDown does, reach the edit text at once.
     */
    private void show() {
        isEditMode = true;
        if (mInnerEdittext == null) {
            initEdittext();
        }
        mInnerEdittext.setEnabled(isEditMode);
        mInnerEdittext.setBackground(null);
        setEditPadding(mPadding);
        // Posted to the edit text's queue so that the layout params are applied after the current
        // pass, with the current mInputRect.
        mInnerEdittext.post(new Runnable() {
            @Override
            public void run() {
                autoUpdateEditTextSize();
            }
        });
        invalidate();
        setVisibility(VISIBLE);
        mInnerEdittext.requestFocus();
        showSoftInput(mInnerEdittext);
        showToolbar();
        initObserver();
        if (getContext() != null) {
            registerClipEvents(getContext());
        }
        // A paste first trims the last clipboard text from the end, one character at a time, until
        // it fits the content area together with the existing text, and then inserts it at the
        // selection. The callback takes the place of the normal paste in onTextContextMenuItem.
        // The loop ends at the latest when the clipboard text is empty.
        mInnerEdittext.setOnPasteCallback(() -> {
            if (mClipContent != null) {
                // The selection ends may come in either order or be negative. For example a
                // selection from 5 back to 2 becomes start 2 and end 5, and -1 is clamped to 0.
                int start = Math.max(0, Math.min(mInnerEdittext.getSelectionStart(), mInnerEdittext.getSelectionEnd()));
                int end = Math.max(0, Math.max(mInnerEdittext.getSelectionStart(), mInnerEdittext.getSelectionEnd()));
                String text = getText();
                String clip = mClipContent.toString();
                int width = getContentWidth(mInputRect.width(), mInnerEdittext);
                int height = getContentHeight(mInputRect.height(), mInnerEdittext);
                StaticLayout staticLayout = createNewStaticLayout(text.substring(0, start) + clip + text.substring(end), mInnerEdittext.getPaint(), width);
                while (staticLayout.getHeight() > height && clip.length() > 0) {
                    clip = clip.substring(0, clip.length() - 1);
                    staticLayout = createNewStaticLayout(text.substring(0, start) + clip + text.substring(end), mInnerEdittext.getPaint(), width);
                }
                // Replaces the selected range with the possibly shortened clipboard text. If even
                // the empty clip does not fit, the selection is deleted and nothing is inserted.
                mInnerEdittext.getText().replace(start, end, clip);
            }
        });
    }

    /**
     * Focus is requested at once, but the keyboard is shown after SHOW_SOFT_INPUT_DELAY, by which
     * time the view can receive input.
     */
    private void showSoftInput(final View view) {
        if (view == null || view.getContext() == null) {
            return;
        }

        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }, SHOW_SOFT_INPUT_DELAY);
    }

    /**
     * Creates the menu bar once, of the type that matches the mode, then rebinds its listener and
     * observers on each call. The popup is anchored to mInputRect converted into view space, so it
     * follows the current zoom and pan. Nothing is shown until the edit text exists.
     */
    private void showToolbar() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (mMenuBar == null) {
            if (isTextBox) {
                mMenuBar = new TextMenuBar(context, mNoteConfigSaver);
            } else {
                mMenuBar = new NoteMenuBar(context, mNoteConfigSaver);
            }
        }

        mMenuBar.setListener(new BaseMenuBar.OnMenuBarListener() {
            @Override
            public void onDeleteClick() {
                // Delete ends the edit with save set but without calling OnEditOverListener, so no
                // text data is handed out.
                if (mInnerEdittext != null && isEditMode) {
                    hide(true, false);
                }
            }
        });

        mMenuBar.initObserver();

        if (mInnerEdittext != null) {
            final Rect popRect = new Rect(getNTransformPosX(mInputRect.left), getNTransformPosY(mInputRect.top),
                    getNTransformPosX(mInputRect.right), getNTransformPosY(mInputRect.bottom));
            PopupShowUtils.showTopPopup(mMenuBar, this, popRect);
        }
    }

    /**
     * Moves the top edge by dy but keeps it at least minHeight above bottom.
     */
    private int top(int top, int bottom, int dy, int minHeight) {
        int t = top + dy;
        return Math.min(t, bottom - minHeight);
    }

    private void unregisterClipEvents(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && onPrimaryClipChangedListener != null) {
            clipboardManager.removePrimaryClipChangedListener(onPrimaryClipChangedListener);
        }
    }

    /**
     * Sets the size and the top and left margins that place the child in this FrameLayout. A view
     * without params gets new MarginLayoutParams. Margins are applied only when the params support
     * them, which is the case for FrameLayout children.
     */
    private void updateLayoutParams(View view, int width, int height, int topMargin, int leftMargin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(width, height);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = topMargin;
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = leftMargin;
        }


        view.setLayoutParams(layoutParams);
    }

    /**
     * Snapshots the edit into a render description. Position and size come from mInputRect in note
     * space. textWidth is the width of the whole content measured as one line, and textHeight is
     * line height times line count. Alignment and font size come from the live data with the
     * defaults from getDefTextAlign and getDefTextSize. Without an edit text an empty
     * AnnotateTextData is returned.
     */
    public AnnotateTextData createAnnotateTextData() {
        AnnotateTextData data = new AnnotateTextData();
        if (mInnerEdittext == null) {
            return data;
        }

        String content = getText();
        data.setText(content);
        data.setPadding(mPadding);
        data.setPosX(mInputRect.left);
        data.setPosY(mInputRect.top);
        data.setWidth(mInputRect.width());
        data.setHeight(mInputRect.height());
        data.setTextWidth((int)mInnerEdittext.getPaint().measureText(content));
        data.setTextHeight(mInnerEdittext.getLineHeight() * mInnerEdittext.getLineCount());
        data.setTextAlignment(getDefTextAlign(this.mNoteConfigSaver.mTextAlignLiveData.getValue()));
        data.setFontSize(getDefTextSize(this.mNoteConfigSaver.mTextSizeLiveData.getValue()));
        data.setTextLength(content.length());

        int textColor = mInnerEdittext.getCurrentTextColor();
        ZMLog.i(TAG, "createAnnotateTextData r:%s g:%s b:%s", Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        data.setTextColor(textColor);
        data.setLineCount(mInnerEdittext.getLineCount());
        data.setBold(mInnerEdittext.getTypeface().isBold());
        data.setItalic(mInnerEdittext.getTypeface().isItalic());
        data.setUnderLine(((mInnerEdittext.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0));
        data.setBgColor(mBgColor);
        ZMLog.i(TAG, "createAnnotateTextData mTextData=%s", data.toString());
        return data;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Scale first, then translate, so a note point p is drawn at p * scaleFactor + offset,
        // which getTransformPosX and getTransformPosY invert. Children drawn by super.dispatchDraw
        // use the same matrix.
        mDrawMatrix.reset();
        mDrawMatrix.setScale(mScaleParams.scaleFactor, mScaleParams.scaleFactor);
        mDrawMatrix.postTranslate(mScaleParams.offsetX, mScaleParams.offsetY);
        canvas.setMatrix(mDrawMatrix);
        mBgPaint.setColor(mBgColor);
        // Distance that the frame is pushed outward from mInputRect is twice this value, 6 units.
        // In edit mode the wide white stroke is four times it, 12 units.
        final int rectDeviation = 3;
        // The background fill is drawn first, so the frame and the edit text's content are drawn
        // over it.
        canvas.drawRect(mInputRect, mBgPaint);
        int left = mInputRect.left;
        int top = mInputRect.top;
        int right = mInputRect.right;
        int bottom = mInputRect.bottom;

        int strokeWidth = 0;
        if (isEditMode) {
            int radius = 5;
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(rectDeviation * 4);
            mBorderPaint.setColor(BORDER_COLOR_WHITE);
            // The same rectangle is stroked twice: 12 wide in white, then 3 wide in blue, which
            // gives a blue line with a white halo.
            canvas.drawRect(left - rectDeviation * 2, top - rectDeviation * 2,
                    right + rectDeviation * 2, bottom + rectDeviation * 2, mBorderPaint);
            mBorderPaint.setStrokeWidth(rectDeviation);
            mBorderPaint.setColor(BORDER_COLOR_BLUE);
            canvas.drawRect(left - rectDeviation * 2, top - rectDeviation * 2,
                    right + rectDeviation * 2, bottom + rectDeviation * 2, mBorderPaint);

            mBorderPaint.setStyle(Paint.Style.FILL);
            mBorderPaint.setColor(BORDER_COLOR_WHITE);

            // Each corner handle is a 20 by 20 white rounded square centred on a frame corner. A
            // 12 by 12 blue square at the same centre is drawn on top of it.
            final int dotRadius = 10;
            final int dotToLine = 2 * rectDeviation;
            canvas.drawRoundRect(left - rectDeviation * 2 - dotRadius,
                    top - rectDeviation * 2 - dotRadius,
                    left - rectDeviation * 2 + dotRadius,
                    top - rectDeviation * 2 + dotRadius,
                    radius, radius, mBorderPaint);
            canvas.drawRoundRect(right + rectDeviation * 2 - dotRadius,
                    top - rectDeviation * 2 - dotRadius,
                    right + rectDeviation * 2 + dotRadius,
                    top - rectDeviation * 2 + dotRadius, radius, radius, mBorderPaint);
            canvas.drawRoundRect(left - rectDeviation * 2 - dotRadius,
                    bottom + rectDeviation * 2 - dotRadius,
                    left - rectDeviation * 2 + dotRadius,
                    bottom + rectDeviation * 2 + dotRadius, radius, radius, mBorderPaint);
            canvas.drawRoundRect(right + rectDeviation * 2 - dotRadius,
                    bottom + rectDeviation * 2 - dotRadius,
                    right + rectDeviation * 2 + dotRadius,
                    bottom + rectDeviation * 2 + dotRadius, radius, radius, mBorderPaint);

            mBorderPaint.setColor(BORDER_COLOR_BLUE);
            canvas.drawRoundRect(left - rectDeviation * 2 - dotToLine,
                    top - rectDeviation * 2 - dotToLine,
                    left - rectDeviation * 2 + dotToLine,
                    top - rectDeviation * 2 + dotToLine, 3, 3, mBorderPaint);
            canvas.drawRoundRect(right + rectDeviation * 2 - dotToLine,
                    top - rectDeviation * 2 - dotToLine,
                    right + rectDeviation * 2 + dotToLine,
                    top - rectDeviation * 2 + dotToLine, 3, 3, mBorderPaint);
            canvas.drawRoundRect(left - rectDeviation * 2 - dotToLine,
                    bottom + rectDeviation * 2 - dotToLine,
                    left - rectDeviation * 2 + dotToLine,
                    bottom + rectDeviation * 2 + dotToLine, 3, 3, mBorderPaint);
            canvas.drawRoundRect(right + rectDeviation * 2 - dotToLine,
                    bottom + rectDeviation * 2 - dotToLine,
                    right + rectDeviation * 2 + dotToLine,
                    bottom + rectDeviation * 2 + dotToLine, 3, 3, mBorderPaint);
            final int rectDeviationWidth = 4 * rectDeviation;
            strokeWidth = rectDeviationWidth;
        } else {
            strokeWidth = rectDeviation;
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setColor(BORDER_COLOR_WHITE);
            mBorderPaint.setStrokeWidth(strokeWidth);
            canvas.drawRect(left - 1, top - 1, right + 1, bottom + 1, mBorderPaint);
        }

        // Stored for ACTION_MOVE, which keeps the rectangle this far, scaled, from the parent
        // edges so that the frame is not cut off.
        mSideMarginWidth = strokeWidth;

        super.dispatchDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent originalEvent) {
        // 将 CanvasView 中放大的坐标，转为原坐标
        final int rawX = (int) originalEvent.getX();
        final int rawY = (int) originalEvent.getY();

        // All the drag, resize and click logic below works in note space, the same space as
        // mInputRect and mCenterRect.
        final int x = getTransformPosX(rawX);
        final int y = getTransformPosY(rawY);
        final int action = originalEvent.getAction();

        // Touches inside the inset area in edit mode also reach the edit text, after an inverse of
        // the draw matrix is applied to them. The event is still handled below, so a drag started
        // here moves the note.
        if (isEditMode && inInnerOfRect(mCenterRect, x, y)) {
            // 在输入框内部输入内容，也应该触发 down
            MotionEvent noteEvent = MotionEvent.obtain(originalEvent);
            Matrix toNoteSpace = new Matrix();
            // Translate by minus the offset, then divide by the scale. For example with scale 2
            // and offset (100,50), the view point (300,250) becomes (100,100).
            toNoteSpace.setTranslate(-mScaleParams.offsetX, -mScaleParams.offsetY);
            toNoteSpace.postScale(1f / mScaleParams.scaleFactor, 1f / mScaleParams.scaleFactor);
            noteEvent.transform(toNoteSpace);
            super.dispatchTouchEvent(noteEvent);
            noteEvent.recycle();
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                downX = x;
                downY = y;
                isClickState = true;
                // The zone is fixed for the whole gesture at the down point. A later move that
                // leaves the band keeps resizing the same edge.
                touchArea = getTouchArea(x, y);

                break;
            case MotionEvent.ACTION_MOVE:
                if (touchArea == NONE) {
                    // A gesture that started outside every zone is not consumed.
                    return false;
                }
                int newLeft = mInputRect.left;
                int newRight = mInputRect.right;
                int newTop = mInputRect.top;
                int newBottom = mInputRect.bottom;
                // The delta is taken from the previous move, not from the down point, so each
                // event applies only the step since the last one.
                final int dx = x - lastX;
                final int dy = y - lastY;
                if (Math.abs(x - downX) < CLICK_SIZE && Math.abs(y - downY) < CLICK_SIZE) {
                    isClickState = true;
                } else {
                    isClickState = false;
                }

                // Computes limits in note space: the margin in view units, mapped back through the
                // inverse transform. For example scale 2, offsetX 100 and a margin of 3 give
                // min_left = round((6 - 100) / 2) = -47.
                int min_left = (int)(mScaleParams.scaleFactor * mSideMarginWidth);
                min_left = getTransformPosX(min_left);

                int min_top = (int)(mScaleParams.scaleFactor * mSideMarginWidth);
                min_top = getTransformPosY(min_top);

                int max_width = mMaxWidth - (int)(mScaleParams.scaleFactor * mSideMarginWidth);
                int max_right = getTransformPosX(max_width);

                int max_height = mMaxHeight - (int)(mScaleParams.scaleFactor * mSideMarginWidth);
                int max_bottom = getTransformPosY(max_height);

                // A drag shifts all four edges by the same delta. Each clamp that moves one edge
                // rebuilds the opposite edge from the old width or height, so the size never
                // changes while the rectangle is pushed back inside the limits.
                if (touchArea == CENTER || touchArea == SIDE_CENTER) {
                    newLeft += dx;
                    newTop += dy;
                    newRight += dx;
                    newBottom += dy;

                    if (newLeft < min_left) {
                        newLeft = min_left;
                        newRight = newLeft + mInputRect.width();
                    }

                    if (newTop < min_top) {
                        newTop = min_top;
                        newBottom = newTop + mInputRect.height();
                    }

                    if (newRight > max_right) {
                        newRight = max_right;
                        newLeft = newRight - mInputRect.width();
                    }

                    if (newBottom > max_bottom) {
                        newBottom = max_bottom;
                        newTop = newBottom - mInputRect.height();
                    }
                } else {
                    // Minimum sizes are multiplied by the scale factor. For example a note minimum
                    // of 200 at scale 1.5 becomes 300 note units.
                    final int minWidth = (int) ((isTextBox ? mTextboxMinSize.width : mNoteMinSize.width) * mScaleParams.scaleFactor);
                    final int minHeight = (int) ((isTextBox ? mTextboxMinSize.height : mNoteMinSize.height) * mScaleParams.scaleFactor);

                    switch (touchArea) {
                        case LEFT_TOP:
                            newLeft = left(newLeft, newRight, dx, minWidth);
                            newTop = top(newTop, newBottom, dy, minHeight);
                            break;
                        case RIGHT_TOP:
                            newRight = right(newLeft, newRight, dx, minWidth);
                            newTop = top(newTop, newBottom, dy, minHeight);
                            break;
                        case LEFT_BOTTOM:
                            newLeft = left(newLeft, newRight, dx, minWidth);
                            newBottom = bottom(newTop, newBottom, dy, minHeight);
                            break;
                        case RIGHT_BOTTOM:
                            newRight = right(newLeft, newRight, dx, minWidth);
                            newBottom = bottom(newTop, newBottom, dy, minHeight);
                            break;
                        case RIGHT:
                            newRight = right(newLeft, newRight, dx, minWidth);
                            break;
                        case LEFT:
                            newLeft = left(newLeft, newRight, dx, minWidth);
                            break;
                        case BOTTOM:
                            newBottom = bottom(newTop, newBottom, dy, minHeight);
                            break;
                        case TOP:
                            newTop = top(newTop, newBottom, dy, minHeight);
                            break;
                    }

                    // After a resize the edges are clamped to the parent limits one at a time.
                    // This can shrink the rectangle below the minimum size.
                    newLeft = Math.max(min_left, newLeft);
                    newTop = Math.max(min_top, newTop);
                    newRight = Math.min(max_right, newRight);
                    newBottom = Math.min(max_bottom, newBottom);
                }

                isMoveOrDragState = true;
                // The menu bar is hidden during the drag and shown again on ACTION_UP at the new
                // position.
                hideToolbar();

                boolean isSetDefaultSize = true;

                // For a note, the new rectangle is accepted only if the current text still fits
                // its content area. Otherwise the rectangle stays as it was, which stops a resize
                // from hiding text. A text box is always resized.
                if (!isTextBox && mInnerEdittext != null) {
                    final int textWidth = newRight - newLeft;
                    final int textHeight = newBottom - newTop;

                    final int newWidth = getContentWidth(textWidth, mInnerEdittext);
                    final int newHeight = getContentHeight(textHeight, mInnerEdittext);

                    StaticLayout staticLayout = createNewStaticLayout(getText(), mInnerEdittext.getPaint(), newWidth);
                    isSetDefaultSize = staticLayout.getHeight() <= newHeight;
                }

                if (isSetDefaultSize) {
                    setDefaultRectSize(newLeft, newTop, newRight, newBottom);
                    if (mInnerEdittext != null) {
                        updateLayoutParams(mInnerEdittext, mInputRect.width(), mInputRect.height(), mInputRect.top, mInputRect.left);
                    }
                }

                invalidate();

                // lastX and lastY are updated even when the note rejected the new rectangle, so
                // the rejected step is dropped and not applied later.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                touchArea = NONE;
                // A click needs isClickState, which ACTION_MOVE clears once the pointer leaves
                // CLICK_SIZE in either axis, plus the horizontal test on this line. The click is
                // judged at the down point.
                if (x - downX < CLICK_SIZE && isClickState) { // 点击逻辑
                    doWhenClick(downX, downY);
                }
                isClickState = false;

                // pan ，展示工具栏
                if (isMoveOrDragState && isEditMode) {
                    showToolbar();
                }

                isMoveOrDragState = false;

                if (isTextBox) {
                    if (mInnerEdittext != null) {
                        // A drag sets a fixed height. Going back to WRAP_CONTENT lets the text box
                        // layout listener fit mInputRect to the content again.
                        updateLayoutParams(mInnerEdittext, mInputRect.width(), LayoutParams.WRAP_CONTENT, mInputRect.top, mInputRect.left);
                    }
                }
                break;
        }
        // Every event except a move with no zone is consumed, so parents do not receive it.
        return true;
    }

    /**
     * Ends an active edit without save but notifies the listener with the current data. The menu
     * bar is dismissed in every case.
     */
    public void finishEdit() {
        if (mInnerEdittext != null && isEditMode) {
            hide(false, true);
        }

        if(mMenuBar != null) {
            mMenuBar.dismiss();
        }
    }

    public boolean isNewCreate() {
        return this.mBNewCreate;
    }

    /**
     * Hides the keyboard and releases the clipboard listener when the view leaves the window. The
     * style observers are left to hide.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        hideSoftInput(mInnerEdittext);
        removeClipEvents();
    }

    /**
     * Refreshes the drag limits from the parent's size. The parent must be a View for the cast to
     * succeed.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mMaxHeight = ((View)getParent()).getHeight();
        mMaxWidth = ((View)getParent()).getWidth();
    }

    /**
     * Starts a new note at (x,y) in note space with the stored bold, italic, underline, alignment
     * and background. Without a stored background a default colour is used, and the font size is
     * always 44.
     */
    public void onNoteTouchDown(int x, int y) {
        Boolean isBold = mNoteConfigSaver.mNoteBoldLiveData.getValue();
        Boolean isItalic = mNoteConfigSaver.mNoteItalicLiveData.getValue();
        Boolean underline = mNoteConfigSaver.mNoteUnderLineLiveData.getValue();
        Integer alignment = mNoteConfigSaver.mTextAlignLiveData.getValue();
        Integer bgColor = mNoteConfigSaver.mBgColorLiveData.getValue();

        onTouchDown(x, y, DEFAULT_NOTE_WIDTH, DEFAULT_NOTE_HEIGHT, "",
                isBold != null ? isBold : false,
                isItalic != null ? isItalic : false,
                underline != null ? underline : false,
                getDefTextAlign(alignment),
                bgColor != null ? bgColor : 0xFFFFEB99,
                44, true);
    }

    /**
     * Starts a new text box at (x,y) with the stored styles, text colour and text size, using
     * defaults where none is stored.
     */
    public void onTextBoxTouchDown(int x, int y) {
        Boolean isBold = mNoteConfigSaver.mNoteBoldLiveData.getValue();
        Boolean isItalic = mNoteConfigSaver.mNoteItalicLiveData.getValue();
        Boolean underline = mNoteConfigSaver.mNoteUnderLineLiveData.getValue();
        Integer alignment = mNoteConfigSaver.mTextAlignLiveData.getValue();
        Integer textColor = mNoteConfigSaver.mTextColorLiveData.getValue();
        Integer textSize = mNoteConfigSaver.mTextSizeLiveData.getValue();

        onTouchDown(x, y, DEFAULT_TEXT_BOX_WIDTH, DEFAULT_TEXT_BOX_HEIGHT, "",
                isBold != null ? isBold : false,
                isItalic != null ? isItalic : false,
                underline != null ? underline : false,
                getDefTextAlign(alignment),
                textColor != null ? textColor : 0xFF252A30,
                textSize != null ? textSize : 44, true);
    }

    /**
     * Places a default-sized rectangle with its top-left at (x,y), shows the editor, sets the text
     * and then writes the styles to the live data. The observers registered in show apply these
     * writes to the edit text. color1 is the background for a note and the text colour for a text
     * box, whose background is always set to transparent.
     */
    public void onTouchDown(int x, int y, int w, int h, String text, boolean bold, boolean italic, boolean underline, int alignment, int color1, int fontSize, boolean isNewCreate) {
        mBNewCreate = isNewCreate;
        setDefaultRectSize(x, y, w + x, h + y);
        show();
        setText(text);
        mNoteConfigSaver.mNoteBoldLiveData.setValue(bold);
        mNoteConfigSaver.mNoteItalicLiveData.setValue(italic);
        mNoteConfigSaver.mNoteUnderLineLiveData.setValue(underline);
        mNoteConfigSaver.mTextAlignLiveData.setValue(alignment);
        mNoteConfigSaver.mTextSizeLiveData.setValue(fontSize);
        if (isTextBox) {
            mNoteConfigSaver.mBgColorLiveData.setValue(Color.TRANSPARENT);
            mNoteConfigSaver.mTextColorLiveData.setValue(color1);
        } else {
            mNoteConfigSaver.mBgColorLiveData.setValue(color1);
        }
    }

    public void setOnEditOverListener(OnEditOverListener listener) {
        mOnEditOverListener = listener;
    }

    /**
     * Stores the canvas transform used for drawing and for mapping touches. It takes effect on the
     * next draw and the next touch event.
     */
    public void setScaleParams(int newOffsetX, int newOffsetY, float newScale) {
        mScaleParams.scaleFactor = newScale;
        mScaleParams.offsetX = newOffsetX;
        mScaleParams.offsetY = newOffsetY;
        invalidate();
    }

    /**
     * Returns an empty string when there is no edit text or no text, so callers can call length()
     * and substring() without null checks.
     */
    private String getText() {
        String content = "";
        if (mInnerEdittext != null && mInnerEdittext.getText() != null) {
            content = mInnerEdittext.getText().toString();
        }
        return content;
    }

    /**
     * Input filter for notes that rejects an edit whose text would no longer fit the content area
     * of the shared mInputRect. It reads the rectangle on every call, so resizes take effect at
     * once.
     */
    private static class NoteLengthFilter implements InputFilter {
        private final Rect mInputRect;
        private final EditText mEditText;

        public NoteLengthFilter(EditText edittext, Rect inputRect) {
            mEditText = edittext;
            mInputRect = inputRect;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder stringBuilder = new StringBuilder();
            // Deletions have an empty source and are always accepted.
            if (end > start) {
                final int width = getContentWidth(mInputRect.width(), mEditText);
                final int height = getContentHeight(mInputRect.height(), mEditText);

                // Lays out the existing text followed by the incoming text at the current content
                // width. If that is taller than the content height, the input is replaced by
                // nothing; returning null keeps the input unchanged.
                StaticLayout staticLayout = createNewStaticLayout(stringBuilder.append(dest).append(source).toString(), mEditText.getPaint(), width);
                if (staticLayout.getHeight() > height) {
                    return "";
                }
            }

            return null;
        }
    }

    /**
     * Touch zone codes returned by getTouchArea and stored in touchArea. The values only need to
     * be distinct.
     */
    private final static int NONE = 0;
    private final static int LEFT = 1;
    private final static int TOP = 2;
    private final static int RIGHT = 3;
    private final static int BOTTOM = 4;

    private final static int LEFT_TOP = 5;
    private final static int RIGHT_TOP = 6;
    private final static int LEFT_BOTTOM = 7;
    private final static int RIGHT_BOTTOM = 8;
    private final static int CENTER = 9;
    private final static int SIDE_CENTER = 16;


    /**
     * Mutable pair so that initParams can replace the text box minimum with density-scaled values.
     */
    private static final class Size {
        int width;
        int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * 粘贴时回调 onPaste，代替默认粘贴
     */
    private static class AnnoEditText extends AppCompatEditText {
        private OnPasteCallback mOnPasteCallback;

        public AnnoEditText(Context context) {
            super(context);
        }

        public AnnoEditText(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public AnnoEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * A paste is routed to the callback and reported as handled, so the framework paste does
         * not run. Other menu items, and a paste without a callback, use the default handling.
         */
        @Override
        public boolean onTextContextMenuItem(int id) {
            if (id == android.R.id.paste) {
                if (mOnPasteCallback != null) {
                    mOnPasteCallback.onPaste();
                    return true;
                }
            }
            return super.onTextContextMenuItem(id);
        }

        public void setOnPasteCallback(OnPasteCallback onPasteCallback) {
            mOnPasteCallback = onPasteCallback;
        }
    }
    /**
     * Receives the snapshot when an edit ends. isPaint carries the save flag of hide: true when a
     * click outside ends the edit, false from finishEdit.
     */
    public interface OnEditOverListener {
        void onEditOver(AnnotateTextData textData, boolean isPaint);
    }

    /**
     * Called instead of the framework paste. show installs a callback that inserts the clipboard
     * text trimmed to fit.
     */
    public interface OnPasteCallback {
        void onPaste();
    }
}
