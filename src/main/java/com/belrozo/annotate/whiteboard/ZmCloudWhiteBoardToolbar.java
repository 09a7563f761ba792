/*
 * Turns taps on a vertical, scrolling whiteboard toolbar into tool, color, pen width, undo/redo
 * and page actions, which it sends to the ZmAnnotationMgr singleton's UI controller and page
 * manager. The public update methods redraw the toolbar's own selection, icons and enabled states
 * when the other side reports a change. The draw, shape, line and color buttons each create one
 * popup on first use and show it beside the button. Opening one of these popups at once reapplies
 * its last choice or a default, so the tap itself switches the tool. Before most tool changes the
 * IToolbarClickListener is told which open text box or sticky note edit to finish, and taps are
 * ignored until a listener is set.
 */
package com.belrozo.annotate.whiteboard;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.belrozo.annotate.AnnoPageInfo;
import com.belrozo.annotate.AnnoUtil;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.ZmCloudWhiteboardPageMgr;
import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.popup.BaseToolbarPopup;
import com.belrozo.annotate.popup.PopupShowUtils;
import com.belrozo.annotate.popup.menupopup.MenuListPopup;
import com.belrozo.annotate.popup.toolbarpopup.ColorPopup;
import com.belrozo.annotate.popup.toolbarpopup.DrawPopup;
import com.belrozo.annotate.popup.toolbarpopup.LinePopup;
import com.belrozo.annotate.popup.toolbarpopup.PagesPopup;
import com.belrozo.annotate.popup.toolbarpopup.ShapePopup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * One toolbar instance owns its button references and its lazily created popups. Every button
 * reference may be null, so each use of one is null-checked.
 */
public class ZmCloudWhiteBoardToolbar extends ScrollView implements View.OnClickListener {
    private static final String TAG = "ZmCloudWhiteBoardToolbar";

    /**
     * Used for the first color icon and sent to the controller when the color popup reports no
     * earlier selection (-1).
     */
    public static final int DEFAULT_COLOR = -14341584;
    /**
     * Sent as the pen width when the draw popup has no remembered thickness (-1).
     */
    private static final int DEFAULT_PEN_THICKNESS = 1;

    /**
     * These three popup constants are passed straight into onToolSelected, so the code treats them
     * as AnnoToolType ordinals.
     */
    private static final int DEFAULT_PEN_MODE = DrawPopup.PEN;
    private static final int DEFAULT_SHAPE = ShapePopup.RECTANGLE;
    private static final int DEFAULT_LINE_MODE = LinePopup.LINE;

    /**
     * While this is null, onClick returns early and every button does nothing.
     */
    private IToolbarClickListener mToolbarClickListener = null;

    private ImageButton mUnDoBtn;
    private ImageButton mReDoButton;
    private ImageButton mPagesBtn;

    private ImageButton mSelectBtn;
    private ImageButton mDrawBtn;
    private ImageButton mShapeBtn;
    private ImageButton mLineBtn;
    private ImageButton mTextBtn;
    private ImageButton mNoteBtn;
    private ImageButton mInsertImgBtn;
    private ImageButton mEraserBtn;
    private ImageButton mColorBtn;
    private View mColorDisableView;

    /**
     * Each popup is built on its first tap and then reused, so the selection it remembers survives
     * a dismiss and is reapplied on the next open.
     */
    private DrawPopup mDrawPopWindow = null;
    private ShapePopup mShapePopWindow = null;
    private LinePopup mLinePopWindow = null;
    private ColorPopup mColorsPopWindow = null;
    private PagesPopup mPagesPopWindow = null;


    public ZmCloudWhiteBoardToolbar(Context context) {
        this(context, null);
    }

    public ZmCloudWhiteBoardToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZmCloudWhiteBoardToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors end here, and the view is inflated only after the super constructor
     * has run.
     */
    public ZmCloudWhiteBoardToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Moves the popup back beside its anchor whenever the anchor is laid out again while the popup
     * is showing, for example after the toolbar resizes. Nothing happens while the popup is
     * hidden.
     */
    private void initPopupAutoRefresh(View anchorView, PopupWindow popupWindow) {
        anchorView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // only reposition the popup while it is showing
                if (popupWindow != null && popupWindow.isShowing()) {
                    PopupShowUtils.showRightPopup(popupWindow, v);
                }
            }
        });
    }

    private void initView(Context ct) {
        // With no context nothing is inflated and every button field stays null.
        if (ct == null) {
            return;
        }

        // Inflates the toolbar layout as the child of this ScrollView.
        inflate(ct, R.layout.zm_whiteboard_toolbar, this);
        setVerticalScrollBarEnabled(false);

        mSelectBtn = findViewById(R.id.selectBtn);
        if (mSelectBtn != null) {
            mSelectBtn.setOnClickListener(this);
        }

        mDrawBtn = findViewById(R.id.freenhandBtn);
        if (mDrawBtn != null) {
            mDrawBtn.setOnClickListener(this);
        }

        mShapeBtn = findViewById(R.id.shapeBtn);
        if (mShapeBtn != null) {
            mShapeBtn.setOnClickListener(this);
        }

        mLineBtn = findViewById(R.id.lineBtn);
        if (mLineBtn != null) {
            mLineBtn.setOnClickListener(this);
        }

        mTextBtn = findViewById(R.id.textBtn);
        if (mTextBtn != null) {
            mTextBtn.setOnClickListener(this);
        }

        mNoteBtn = findViewById(R.id.stickyNoteBtn);
        if (mNoteBtn != null) {
            mNoteBtn.setOnClickListener(this);
        }

        mInsertImgBtn = findViewById(R.id.insertImageBtn);
        if (mInsertImgBtn != null) {
            // Hidden from the start, and its branch in onClick does nothing.
            mInsertImgBtn.setVisibility(View.GONE);
            mInsertImgBtn.setOnClickListener(this);
        }

        mEraserBtn = findViewById(R.id.eraserBtn);
        if (mEraserBtn != null) {
            mEraserBtn.setOnClickListener(this);
        }

        mColorBtn = findViewById(R.id.colorsBtn);
        if (mColorBtn != null) {
            mColorBtn.setOnClickListener(this);
        }
        // Gets no click listener. showOrHideColorBtn sets its visibility to the opposite of
        // whether the current tool uses color.
        mColorDisableView = findViewById(R.id.colorDisableBtn);

        mUnDoBtn = findViewById(R.id.undoBtn);
        if (mUnDoBtn != null) {
            mUnDoBtn.setOnClickListener(this);
        }

        mReDoButton = findViewById(R.id.redoBtn);
        if (mReDoButton != null) {
            mReDoButton.setOnClickListener(this);
        }

        mPagesBtn = findViewById(R.id.pagesBtn);
        if (mPagesBtn != null) {
            mPagesBtn.setOnClickListener(this);
        }

        // Initial state before any controller update: draw is highlighted, undo and redo are
        // disabled, and the color icon matches DEFAULT_COLOR.
        if (mDrawBtn != null) {
            mDrawBtn.setSelected(true);
        }
        updateRedoAndDoBtnStateUI(false, false);
        updateColorUI(DEFAULT_COLOR);
    }

    /**
     * Only forwards the color to the controller. The toolbar icon changes later, in updateColorUI.
     */
    private void onColorSelected(int pickedColor) {
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return;
        }

        annotationMgr.getAnnoUIControllerMgr().setColor(pickedColor);
    }

    /**
     * Only forwards the width to the controller. The draw popup's shown thickness changes in
     * updatePenWidthUI.
     */
    private void onScribbleThicknessClicked(int thickness) {
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return;
        }

        annotationMgr.getAnnoUIControllerMgr().setPenWidth(thickness);
    }

    /**
     * Chooses which edits to end before the tool changes. Picking the sticky note calls
     * toFinishEdit(true, false), which ends only the text box edit. Picking the text box calls
     * toFinishEdit(false, true). Any other tool makes both calls. The listener runs even when the
     * manager is null, so edits still end.
     */
    private void onToolSelected(int pickedTool) {
        if (mToolbarClickListener != null) {
            if (pickedTool != AnnoToolType.ANNO_TOOL_TYPE_STICKY_NOTE.ordinal()) {
                mToolbarClickListener.toFinishEdit(false, true);
            }
            if (pickedTool != AnnoToolType.ANNO_TOOL_TYPE_TEXTBOX.ordinal()) {
                mToolbarClickListener.toFinishEdit(true, false);
            }
        }

        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return;
        }

        annotationMgr.getAnnoUIControllerMgr().setAnnoTool(pickedTool);
    }

    /**
     * Clears the highlight on the seven tool buttons only. Color, undo, redo and pages are left
     * alone.
     */
    private void resetTools() {
        if (mSelectBtn != null) {
            mSelectBtn.setSelected(false);
        }
        if (mDrawBtn != null) {
            mDrawBtn.setSelected(false);
        }
        if (mShapeBtn != null) {
            mShapeBtn.setSelected(false);
        }
        if (mLineBtn != null) {
            mLineBtn.setSelected(false);
        }
        if (mTextBtn != null) {
            mTextBtn.setSelected(false);
        }
        if (mNoteBtn != null) {
            mNoteBtn.setSelected(false);
        }
        if (mEraserBtn != null) {
            mEraserBtn.setSelected(false);
        }
    }

    /**
     * Sets the listener again on every open. A pick applies the color and closes the popup.
     */
    private void showColorMenu(Context ct, View anchorView) {
        if (mColorsPopWindow == null) {
            mColorsPopWindow = new ColorPopup(ct);
        }
        initPopupAutoRefresh(anchorView, mColorsPopWindow);
        mColorsPopWindow.setListener(new MenuListPopup.OnPopupFuncSelectedListener() {
            @Override
            public void onPopupFuncSelect(int func, int groupID) {
                onColorSelected(func);
                if (mColorsPopWindow != null) {
                    mColorsPopWindow.dismiss();
                }
            }
        });

        PopupShowUtils.showRightPopup(mColorsPopWindow, anchorView);

        // Runs right after the popup is shown, so opening it alone applies a color. On the very
        // first open getSelectedValue gives -1 and DEFAULT_COLOR is sent.
        int lastPickedValue = mColorsPopWindow.getSelectedValue();
        if (lastPickedValue != -1) {
            onColorSelected(lastPickedValue);
        } else {
            onColorSelected(DEFAULT_COLOR);
        }
    }

    /**
     * Opening this menu applies both a pen mode and a thickness, each from the popup's memory or
     * from the defaults.
     */
    private void showDrawMenu(Context ct, View anchorView) {
        if (mDrawPopWindow == null) {
            mDrawPopWindow = new DrawPopup(ct);
        }
        initPopupAutoRefresh(anchorView, mDrawPopWindow);
        mDrawPopWindow.setListener(new DrawPopup.OnDrawPopupListener() {
            @Override
            public void onDrawPenChange(int mode) {
                // Choosing a pen mode closes the popup. A thickness change leaves it open.
                onToolSelected(mode);
                if (mDrawPopWindow != null) {
                    mDrawPopWindow.dismiss();
                }
            }

            @Override
            public void onDrawThinnessChange(int thickness) {
                // Removes every tool highlight. The highlight returns only at the next
                // updateCurrentToolUI call.
                resetTools();
                onScribbleThicknessClicked(thickness);
            }
        });

        PopupShowUtils.showRightPopup(mDrawPopWindow, anchorView);

        // On the first open both getters give -1, so DEFAULT_PEN_MODE is selected and a width of 1
        // is sent.
        int lastPickedValue = mDrawPopWindow.getLastPenMode();
        if (lastPickedValue != -1) {
            onToolSelected(lastPickedValue);
        } else {
            onToolSelected(DEFAULT_PEN_MODE);
        }

        int defaultThickness = mDrawPopWindow.getLastPenThickness();
        if (defaultThickness != -1) {
            onScribbleThicknessClicked(defaultThickness);
        } else {
            onScribbleThicknessClicked(DEFAULT_PEN_THICKNESS);
        }
    }

    /**
     * Same pattern as the shape menu: picking an item selects that line tool and closes the popup,
     * and opening reapplies the last line type or LinePopup.LINE.
     */
    private void showLineMenu(Context ct, View anchorView) {
        if (mLinePopWindow == null) {
            mLinePopWindow = new LinePopup(ct);
        }
        initPopupAutoRefresh(anchorView, mLinePopWindow);
        mLinePopWindow.setListener(new MenuListPopup.OnPopupFuncSelectedListener() {
            @Override
            public void onPopupFuncSelect(int func, int groupID) {
                onToolSelected(func);
                if (mLinePopWindow != null) {
                    mLinePopWindow.dismiss();
                }
            }
        });

        PopupShowUtils.showRightPopup(mLinePopWindow, anchorView);

        int defaultValue = mLinePopWindow.getSelectedValue();
        if (defaultValue != -1) {
            onToolSelected(defaultValue);
        } else {
            onToolSelected(DEFAULT_LINE_MODE);
        }
    }

    /**
     * isShow true hides the disable view and false shows it. The color button's own visibility
     * never changes here.
     */
    private void showOrHideColorBtn(boolean isShow) {
        if (mColorDisableView != null) {
            mColorDisableView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Unlike the other menus, this one is shown only when the local page list is not empty, and it
     * reapplies no earlier choice. Privileges are read again on every open.
     */
    private void showPagesMenu(Context ct, View anchorView) {
        if (mPagesPopWindow == null) {
            mPagesPopWindow = new PagesPopup(ct);
        }
        mPagesPopWindow.refreshPrivilege();
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr != null) {
            ZmCloudWhiteboardPageMgr pageMgr = annotationMgr.getCloudWhiteboardPageMgr();
            // The current page id is set before the list, and both come from the page manager at
            // the moment the menu opens.
            mPagesPopWindow.setCurrentPageId(pageMgr.getCurrentPageId());
            CopyOnWriteArrayList<AnnoPageInfo> pageInfos = pageMgr.getLocalPages();
            if (!ZmCollectionsUtils.isCollectionEmpty(pageInfos)) {
                mPagesPopWindow.setList(pageInfos);
                PopupShowUtils.showRightPopup(mPagesPopWindow, anchorView);

                // Adds its own layout listener, which calls checkSpanCount with the current
                // context before moving the popup back beside the anchor.
                anchorView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // only reposition the popup while it is showing
                        if (mPagesPopWindow != null && mPagesPopWindow.isShowing()) {
                            mPagesPopWindow.checkSpanCount(getContext());
                            PopupShowUtils.showRightPopup(mPagesPopWindow, v);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opening reapplies the last shape or ShapePopup.RECTANGLE, the same way the line menu does.
     */
    private void showShapeMenu(Context ct, View anchorView) {
        if (mShapePopWindow == null) {
            mShapePopWindow = new ShapePopup(ct);
        }
        initPopupAutoRefresh(anchorView, mShapePopWindow);
        mShapePopWindow.setListener(new MenuListPopup.OnPopupFuncSelectedListener() {
            @Override
            public void onPopupFuncSelect(int func, int groupID) {
                // A pick equal to ANNO_TOOL_TYPE_NONE only closes the popup and keeps the current
                // tool.
                if (func != AnnoToolType.ANNO_TOOL_TYPE_NONE.ordinal()) {
                    onToolSelected(func);
                }
                if (mShapePopWindow != null) {
                    mShapePopWindow.dismiss();
                }
            }
        });

        PopupShowUtils.showRightPopup(mShapePopWindow, anchorView);

        int defaultValue = mShapePopWindow.getSelectedValue();
        if (defaultValue != -1) {
            onToolSelected(defaultValue);
        } else {
            onToolSelected(DEFAULT_SHAPE);
        }
    }

    /**
     * Passes the page count minus one as the index, so 3 pages ask for index 2. A result of -1
     * leaves the current icon in place.
     */
    private void updatePagesButton(int pageSize) {
        if (mPagesBtn != null) {
            int resId = PagesPopup.getToolbarResIdByPageSize(pageSize - 1);
            if (resId != -1) {
                mPagesBtn.setImageResource(resId);
            }
        }
    }

    /**
     * Calls the static dismissAll on BaseToolbarPopup, not only this toolbar's own popups.
     */
    public void hideAllMenuBar() {
        BaseToolbarPopup.dismissAll();
    }

    /**
     * Guards run in this order: a null view, a click that isFastClick rejects, no listener, no
     * context, no manager. Any failed guard drops the tap. Tool buttons never set their own
     * highlight; that comes from updateCurrentToolUI.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (ZmUIUtils.isFastClick(v)) {
            return;
        }
        if (mToolbarClickListener == null) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.selectBtn) {
            onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_PICKER.ordinal());
        } else if (id == R.id.freenhandBtn) {
            showDrawMenu(context, v);
        } else if (id == R.id.shapeBtn) {
            showShapeMenu(context, v);
        } else if (id == R.id.lineBtn) {
            showLineMenu(context, v);
        } else if (id == R.id.textBtn) {
            onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_TEXTBOX.ordinal());
        } else if (id == R.id.stickyNoteBtn) {
            onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_STICKY_NOTE.ordinal());
        } else if (id == R.id.insertImageBtn) {
            // the insert image button is hidden and does nothing
        } else if (id == R.id.eraserBtn) {
            onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_ERASER.ordinal());
        } else if (id == R.id.colorsBtn) {
            showColorMenu(context, v);
        } else if (id == R.id.undoBtn) {
            // Both edits are ended before undo runs.
            mToolbarClickListener.toFinishEdit(true, true);
            annotationMgr.getAnnoUIControllerMgr().undo();
        } else if (id == R.id.redoBtn) {
            mToolbarClickListener.toFinishEdit(true, true);
            annotationMgr.getAnnoUIControllerMgr().redo();
        } else if (id == R.id.pagesBtn) {
            // Asks for page snapshots and ends both edits before the pages popup opens.
            annotationMgr.getCloudWhiteboardPageMgr().requestShowPageSnapshot();
            mToolbarClickListener.toFinishEdit(true, true);
            showPagesMenu(context, v);
        }
    }

    /**
     * Runs refreshPrivilegeUI again, so the tablet check and the view-only top margin use the new
     * configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshPrivilegeUI();
    }

    /**
     * The pages button and the insert image button are not in this list, so their visibility never
     * changes here. A null entry is skipped.
     */
    public void refreshPrivilegeUI() {
        if (mPagesPopWindow != null) {
            mPagesPopWindow.refreshPrivilege();
        }

        boolean isVisible = false;
        List<View> toolbarItems = new ArrayList<>();
        toolbarItems.add(mSelectBtn);
        toolbarItems.add(mDrawBtn);
        toolbarItems.add(mShapeBtn);
        toolbarItems.add(mLineBtn);
        toolbarItems.add(mTextBtn);
        toolbarItems.add(mNoteBtn);
        toolbarItems.add(mEraserBtn);
        toolbarItems.add(mColorBtn);
        toolbarItems.add(mUnDoBtn);
        toolbarItems.add(mReDoButton);
        View divider = findViewById(R.id.divider);
        View divider2 = findViewById(R.id.divider2);
        toolbarItems.add(divider);
        toolbarItems.add(divider2);

        // Editing controls stay visible only when content can be changed and the device counts as
        // a tablet. If either check fails, all the listed views are hidden.
        if (AnnoUtil.canModifyContent()
                && getContext() != null
                && AnnoUtil.isTablet(getContext())) {
            isVisible = true;
        }
        for (View v : toolbarItems) {
            if (v != null) {
                v.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }

        if (getContext() != null) {
            if (isVisible) {
                setBackgroundResource(R.drawable.zm_whiteboard_toolbar_bg);
            } else {
                setBackgroundResource(R.drawable.zm_whiteboard_toolbar_viewonly_bg);
            }
            if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams pm = (ViewGroup.MarginLayoutParams) getLayoutParams();
                // In view-only mode the top margin is 30% of the display height, so a height of
                // 2000 px gives 600. Editable mode uses a margin of 0. The margin is applied only
                // when the parent supplied MarginLayoutParams, and setLayoutParams makes the
                // change take effect.
                pm.topMargin = isVisible ? 0 : (int) ((float) ZmUIUtils.getDisplayHeight(getContext()) * 0.3f);
                setLayoutParams(pm);
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null makes every tap do nothing again.
     */
    public void setToolbarClickListener(IToolbarClickListener listener) {
        mToolbarClickListener = listener;
    }

    /**
     * performClick goes through onClick, so the fast-click check, the listener check and the
     * manager check all apply before the picker tool is chosen.
     */
    public void switchToSelectMode() {
        if (mSelectBtn != null) {
            mSelectBtn.performClick();
        }
    }

    /**
     * Each flag asks to end that kind of edit: textBox for the text box, stickyNote for the sticky
     * note.
     */
    public interface IToolbarClickListener {
        void toFinishEdit(boolean textBox, boolean stickyNote);
    }

    /**
     * The color popup is updated only while it is showing. A color with no icon mapping (-1)
     * leaves the button icon unchanged. initView calls this before any popup exists.
     */
    public void updateColorUI(int currentPickedColor) {
        ZMLog.i(TAG, "updateColorUI %s", currentPickedColor);
        if (mColorsPopWindow != null && mColorsPopWindow.isShowing()) {
            mColorsPopWindow.setSelectedValue(currentPickedColor);
        }

        int colorIconResId = ColorPopup.getToolbarResIdByColor(currentPickedColor);
        if (colorIconResId != -1 && mColorBtn != null) {
            mColorBtn.setImageResource(colorIconResId);
        }
    }

    /**
     * Highlights one button after clearing all of them. A null tool throws at the switch. Values
     * not listed here leave every button unhighlighted and the color state as it was.
     */
    public void updateCurrentToolUI(AnnoToolType currentTool) {
        resetTools();

        switch (currentTool) {
            case ANNO_TOOL_TYPE_PICKER: {
                if (mSelectBtn != null) {
                    mSelectBtn.setSelected(true);
                }
                showOrHideColorBtn(false);
                break;
            }

            case ANNO_TOOL_TYPE_PEN:
            case ANNO_TOOL_TYPE_HIGHLIGHTER: {
                if (mDrawBtn != null) {
                    // For pen, line and shape tools the button icon changes to show the active
                    // subtype, taken from the tool's ordinal.
                    mDrawBtn.setImageResource(DrawPopup.getToolbarResIdByPenType(currentTool.ordinal()));
                    mDrawBtn.setSelected(true);
                }
                if (mDrawPopWindow != null && mDrawPopWindow.isShowing()) {
                    mDrawPopWindow.setPenMode(currentTool.ordinal());
                }
                // Tools that draw with color hide the disable view. The picker, eraser, sticky
                // note and text box show it.
                showOrHideColorBtn(true);
                break;
            }

            case ANNO_TOOL_TYPE_ERASER: {
                if (mEraserBtn != null) {
                    mEraserBtn.setSelected(true);
                }
                showOrHideColorBtn(false);
                break;
            }

            case ANNO_TOOL_TYPE_AUTO_LINE:
            case ANNO_TOOL_TYPE_AUTO_ARROW1:
            case ANNO_TOOL_TYPE_AUTO_DOUBLE_ARROW: {
                if (mLineBtn != null) {
                    mLineBtn.setImageResource(LinePopup.getToolbarResIdByLineType(currentTool.ordinal()));
                    mLineBtn.setSelected(true);
                }
                if (mLinePopWindow != null && mLinePopWindow.isShowing()) {
                    mLinePopWindow.setSelectedValue(currentTool.ordinal());
                }
                showOrHideColorBtn(true);
                break;
            }

            case ANNO_TOOL_TYPE_AUTO_RECTANGLE:
            case ANNO_TOOL_TYPE_AUTO_ELLIPSE:
            case ANNO_TOOL_TYPE_AUTO_DIAMOND:
            case ANNO_TOOL_TYPE_AUTO_TRIANGLE: {
                if (mShapeBtn != null) {
                    mShapeBtn.setImageResource(ShapePopup.getToolbarResIdByShapeType(currentTool.ordinal()));
                    mShapeBtn.setSelected(true);
                }
                if (mShapePopWindow != null && mShapePopWindow.isShowing()) {
                    mShapePopWindow.setSelectedValue(currentTool.ordinal());
                }
                showOrHideColorBtn(true);
                break;
            }

            case ANNO_TOOL_TYPE_STICKY_NOTE: {
                if (mNoteBtn != null) {
                    mNoteBtn.setSelected(true);
                }
                showOrHideColorBtn(false);
                break;
            }

            case ANNO_TOOL_TYPE_TEXTBOX: {
                if (mTextBtn != null) {
                    mTextBtn.setSelected(true);
                }
                showOrHideColorBtn(false);
                break;
            }
        }
    }

    /**
     * The popup list is refreshed only while the popup is showing. The pages button icon is always
     * recomputed from the page count.
     */
    public void updatePageList() {
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr != null) {
            ZmCloudWhiteboardPageMgr pageMgr = annotationMgr.getCloudWhiteboardPageMgr();
            List<AnnoPageInfo> pageList = pageMgr.getLocalPages();
            if (mPagesPopWindow != null && mPagesPopWindow.isShowing()) {
                mPagesPopWindow.setList(pageList);
            }

            updatePagesButton(pageList.size());
        }
    }

    /**
     * Changes only the draw popup, and only while it is showing. The toolbar has no width icon.
     */
    public void updatePenWidthUI(int penWidth) {
        ZMLog.i(TAG, "updatePenWidthUI %s", penWidth);
        if (mDrawPopWindow != null && mDrawPopWindow.isShowing()) {
            mDrawPopWindow.setPenThickness(penWidth);
        }
    }

    /**
     * Only the enabled state changes. Clicks on a disabled button are not delivered.
     */
    public void updateRedoAndDoBtnStateUI(boolean canUndo, boolean canRedo) {
        if (mReDoButton != null) {
            mReDoButton.setEnabled(canRedo);
        }
        if (mUnDoBtn != null) {
            mUnDoBtn.setEnabled(canUndo);
        }
    }

    /**
     * Stores the page id in the page manager first, then in the popup even when the popup is
     * hidden, and finally logs the id.
     */
    public void updateSwitchPageUI(long pageId) {
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr != null) {
            annotationMgr.getCloudWhiteboardPageMgr().setCurrentPageId(pageId);
        }

        if (mPagesPopWindow != null) {
            mPagesPopWindow.setCurrentPageId(pageId);
        }

        ZMLog.i(TAG, "updateSwitchPageUI " + "pageId=" + pageId);
    }

}
