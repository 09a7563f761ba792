/*
 * Base frame for a cloud whiteboard screen. A subclass supplies the layout through getView, and
 * the constructor finds the top bar, tool bar, bottom bar, note editor and text box inside it,
 * then builds four contextual popup menus. While attached to a window, the view subscribes to a
 * table of live-data events from the annotation view model and turns each event into a UI update,
 * a popup or an open editor; detaching drops those subscriptions. Finished edits go back out
 * through the ZmAnnotationMgr singleton and its AnnoWindow. Subclasses also report the meeting bar
 * heights, which are reapplied as margins on every size change.
 */
package com.belrozo.annotate.newannoview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.annotate.AnnoContentView;
import com.belrozo.annotate.AnnoDataMgr;
import com.belrozo.annotate.AnnoInputView;
import com.belrozo.annotate.AnnoNoteView;
import com.belrozo.annotate.AnnoUtil;
import com.belrozo.annotate.AnnoViewMgr;
import com.belrozo.annotate.AnnoWindow;
import com.belrozo.annotate.AnnoWindowInfo;
import com.belrozo.annotate.ZmAnnoListener;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.enums.AnnoToolType;
import com.belrozo.annotate.event.AsyncRespondDASUserListEvent;
import com.belrozo.annotate.event.AsyncRespondShareLinkEvent;
import com.belrozo.annotate.event.AsyncRespondUserAvatarEvent;
import com.belrozo.annotate.event.LineEvent;
import com.belrozo.annotate.event.MultiEvent;
import com.belrozo.annotate.event.NoteEvent;
import com.belrozo.annotate.event.ScribbleEvent;
import com.belrozo.annotate.event.ShapeEvent;
import com.belrozo.annotate.event.TextEvent;
import com.belrozo.annotate.popup.PopupShowUtils;
import com.belrozo.annotate.popup.menubar.ConnectorMenuBar;
import com.belrozo.annotate.popup.menubar.MultiMenuBar;
import com.belrozo.annotate.popup.menubar.ScribbleMenuBar;
import com.belrozo.annotate.popup.menubar.ShapeMenuBar;
import com.belrozo.annotate.protos.AnnotationProtos;
import com.belrozo.annotate.render.AnnotateTextData;
import com.belrozo.annotate.viewmodel.ZmAnnoLiveDataMgr;
import com.belrozo.annotate.viewmodel.ZmAnnoLiveDataType;
import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;
import com.belrozo.annotate.whiteboard.ZmCloudWhiteBoardBottombar;
import com.belrozo.annotate.whiteboard.ZmCloudWhiteBoardToolbar;
import com.belrozo.annotate.whiteboard.ZmCloudWhiteBoardTopbar;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMPopupWindow;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

public abstract class ZmBaseAnnoCloudView extends FrameLayout {

    private final static String TAG = "ZmBaseAnnoCloudView";

    /**
     * Root view returned by getView; init adds it as the child of this frame, and the editor and
     * bar lookups below search inside it.
     */
    private View mView;

    /**
     * Holds the view-model lookup and the observer registrations. initViewModel adds observers
     * through it on attach and onDetachedFromWindow removes them, so its registrations follow the
     * view's attachment.
     */
    @NonNull
    private final ZmAnnoLiveDataMgr mLiveDataImpl = new ZmAnnoLiveDataMgr();

    /**
     * Found in mView by initAnnotateView; each may stay null if the layout lacks the id, which is
     * why every handler checks for null before using it.
     */
    protected ZmCloudWhiteBoardToolbar mWhiteBoardToolbar;
    protected ZmCloudWhiteBoardBottombar mWhiteBoardBottombar;
    protected ZmCloudWhiteBoardTopbar mWhiteBoardTopbar;
    /**
     * Loading overlay, hidden in init and shown only between the load-begin and load-end events.
     */
    protected View flLoading;

    /**
     * Sticky-note editor and free text editor, both AnnoNoteView instances from the layout; the
     * listeners set in initAnnotateView send their finished edits to AnnoWindow.
     */
    protected AnnoNoteView mNoteView;
    protected AnnoNoteView mTextBox;

    /**
     * Contextual popups are created in code rather than found in the layout. Each is refilled with
     * the selected object's style just before it is shown.
     */
    protected ShapeMenuBar mShapeToolBar;
    protected ScribbleMenuBar mScribbleToolBar;
    protected ConnectorMenuBar mLineToolBar;
    protected MultiMenuBar mMultiToolBar;

    /**
     * Created in onAnnoStart and registered with ZmAnnotationMgr; it stays null until then, so
     * onCurrentUserUpdate checks it first.
     */
    protected AnnoViewMgr mAnnoViewMgr;

    /**
     * Set in init only when the host activity is a ZMActivity, then passed to addObservers on each
     * attach.
     */
    protected ZmAnnoViewModel mViewModel;

    /**
     * Forwards the toolbar's request to close editors to finishEdit with the same two flags.
     */
    private final ZmCloudWhiteBoardToolbar.IToolbarClickListener mToolbarClickListener = new ZmCloudWhiteBoardToolbar.IToolbarClickListener() {
        @Override
        public void toFinishEdit(boolean isToFinishText, boolean isToFinishNote) {
            finishEdit(isToFinishText, isToFinishNote);
        }
    };

    /**
     * Reset and both zoom buttons first commit any open text box and note. Those editors were
     * placed with the offset and zoom factor read when they opened, so a scale change would leave
     * them out of step with the canvas.
     */
    private final ZmCloudWhiteBoardBottombar.IBottomBarClickListenr mBottomBarClickListenr =
            new ZmCloudWhiteBoardBottombar.IBottomBarClickListenr() {
                @Override
                public void onResetClicked() {
                    finishEdit(true, true);
                }

                @Override
                public void onZoomOutClicked() {
                    finishEdit(true, true);
                }

                @Override
                public void onZoomInClicked() {
                    finishEdit(true, true);
                }
            };

    /**
     * All three constructors call init, so getView runs inside this superclass constructor, before
     * any field initializer of a subclass has run; getView must not rely on subclass fields.
     */
    public ZmBaseAnnoCloudView(Context context) {
        super(context);
        init(context);
    }

    public ZmBaseAnnoCloudView(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    public ZmBaseAnnoCloudView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        init(context);
    }

    /**
     * Subclass hook returning the whiteboard layout, called once from init during construction.
     */
    protected abstract @NonNull View getView(Context context);

    /**
     * Builds the UI in a fixed order: wire the annotate views, add the root, refresh the toolbar's
     * privilege UI, hook up the beta badge, hide the loading overlay, fetch the view model, then
     * create the export listener.
     */
    protected void init(Context context) {
        mView = getView(context);
        if (mView != null) {
            // initAnnotateView reads mView, so mView must be assigned before this call.
            initAnnotateView(context);
            addView(mView);
        }

        // refreshPrivilegeUI needs the toolbar found by initAnnotateView, which is why this runs
        // after it.
        if (mWhiteBoardToolbar != null) {
            mWhiteBoardToolbar.refreshPrivilegeUI();
        }

        View tvBeta = mView.findViewById(R.id.ivBeta);
        if (tvBeta != null) {
            tvBeta.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBetaTipPop(v);
                }
            });
        }

        flLoading = mView.findViewById(R.id.flLoading);
        if (flLoading != null) {
            flLoading.setVisibility(View.GONE);
        }
        // The view model is fetched only for a ZMActivity host. Otherwise mViewModel stays null,
        // and initViewModel also returns early for such a host.
        FragmentActivity act = ZmUIUtils.getActivityFromView(this);
        if (act instanceof ZMActivity) {
            mViewModel = mLiveDataImpl.getAnnoViewModel(act);
        }

        // Export callbacks may arrive on any thread. The listener moves them onto this view's UI
        // thread with post before the image is saved, and calls directly when already on the main
        // thread.
        mAnnoListener = new ZmAnnoListener() {
            @Override
            public void onExportSingleDone(long pageId, Bitmap bitmap) {
                if (!ZmAppUtils.isMainThread()) {
                    post(() -> exportSingleDone(pageId, bitmap));
                } else {
                    exportSingleDone(pageId, bitmap);
                }
            }
        };
    }

    /**
     * Created on the first tap of the beta badge and reused afterwards; onConfigurationChanged
     * dismisses it.
     */
    private ZMPopupWindow mBetaTipPopup;

    /**
     * Shows the beta tip anchored above the tapped badge, and returns without showing anything
     * when the badge has no context.
     */
    private void showBetaTipPop(View v) {
        Context ctx = v.getContext();
        if (ctx == null) {
            return;
        }

        View popView = View.inflate(ctx, R.layout.zm_whiteboard_beta_tip, null);
        if (mBetaTipPopup == null) {
            mBetaTipPopup = new ZMPopupWindow(popView, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            mBetaTipPopup.setFocusable(true);
            mBetaTipPopup.setContentView(popView);
            // PopupWindow needs a background drawable together with focusable to close on an
            // outside touch, so an empty ColorDrawable is set.
            mBetaTipPopup.setBackgroundDrawable(new ColorDrawable());
        }

        PopupShowUtils.showTopPopup(mBetaTipPopup, ctx, v, 0);
    }


    /**
     * Called when this view is attached to a window.
     * Registers the view model observers.
     */
    @CallSuper
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observers are registered on every attach, so a view that is detached and attached again
        // gets a fresh set. This pairs with the removal in onDetachedFromWindow.
        initViewModel();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A configuration change such as rotation would leave the tip pointing at the badge's old
        // position, so the tip is closed.
        if (mBetaTipPopup != null) {
            mBetaTipPopup.dismiss();
        }
    }

    /**
     * Called when this view is detached from a window.
     * make sure all view model observers unregistered.
     */
    @CallSuper
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the observers added by initViewModel, so events stop reaching this view once it
        // leaves the window.
        mLiveDataImpl.unInitLiveDatas();
    }

    /**
     * Builds a map from each live-data type to an observer that unpacks the event object and calls
     * the matching private handler. The whole map is then registered in one call. Nothing is
     * registered when the host is not a ZMActivity.
     */
    protected void initViewModel() {
        Activity act = ZmUIUtils.getActivityFromView(this);
        if (!(act instanceof ZMActivity)) return;
        HashMap<ZmAnnoLiveDataType, Observer> liveDataTypeObserverMap = new HashMap<>();
        // Note and text box creation points arrive as integer pairs that widen to the float
        // parameters of onNewNote and onNewTextbox; a null pair is ignored.
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewCreateNote, new Observer<Pair<Integer, Integer>>() {
            @Override
            public void onChanged(Pair<Integer, Integer> v) {
                if (v == null)
                    return;
                ZmBaseAnnoCloudView.this.onNewNote(v.first, v.second);
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewCreateTextbox, new Observer<Pair<Integer, Integer>>() {
            @Override
            public void onChanged(Pair<Integer, Integer> v) {
                if (v == null)
                    return;
                ZmBaseAnnoCloudView.this.onNewTextbox(v.first, v.second);
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewTextBoxEndEditing, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                ZmBaseAnnoCloudView.this.onTextBoxEndEditing();
            }
        });
        // The title, tool and scale toggles carry a Boolean that is unboxed into the handler's
        // boolean parameter.
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewShowHideTitleMenu, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean v) {
                ZmBaseAnnoCloudView.this.onShowHideTitleMenu(v);
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewUpdateTitle, new Observer<String>() {
            @Override
            public void onChanged(String v) {
                ZmBaseAnnoCloudView.this.onUpdateTitle(v);
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewLoadBegin, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                ZmBaseAnnoCloudView.this.onLoadBegin();
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewLoadEnd, new Observer<Integer>() {
            @Override
            public void onChanged(Integer v) {
                ZmBaseAnnoCloudView.this.onLoadEnd(v);
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewHideAllMenuBar, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                ZmBaseAnnoCloudView.this.hideAllMenuBar();
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewShowHideToolMenu, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean v) {
                ZmBaseAnnoCloudView.this.onShowHideToolMenu(v);
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewUpdateCurrentPage, new Observer<Long>() {
            @Override
            public void onChanged(Long v) {
                ZmBaseAnnoCloudView.this.onUpdateCurrentPage(v);
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewUpdatePageList, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                ZmBaseAnnoCloudView.this.onUpdatePageList();
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewUpdateCurrentTool, new Observer<AnnoToolType>() {
            @Override
            public void onChanged(AnnoToolType v) {
                ZmBaseAnnoCloudView.this.onUpdateCurrentTool(v);
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewUpdatePenWidth, new Observer<Integer>() {
            @Override
            public void onChanged(Integer v) {
                ZmBaseAnnoCloudView.this.onUpdatePenWidth(v);
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewUpdateCurrentToolWidth, new Observer<Integer>() {
            @Override
            public void onChanged(Integer v) {
                ZmBaseAnnoCloudView.this.onUpdateCurrentToolWidth(v);
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewUpdateColor, new Observer<Integer>() {
            @Override
            public void onChanged(Integer v) {
                ZmBaseAnnoCloudView.this.onUpdateColor(v);
            }
        });
        // first is canUndo and second is canRedo, matching the order of
        // updateRedoAndDoBtnStateUI's arguments.
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewUpdateUndoRedoStatus, new Observer<Pair<Boolean, Boolean>>() {
            @Override
            public void onChanged(Pair<Boolean, Boolean> v) {
                ZmBaseAnnoCloudView.this.onUpdateUndoRedoStatus(v.first, v.second);
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewShowHideScale, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean v) {
                ZmBaseAnnoCloudView.this.onShowHideScaleMenu(v);
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewUpdateScaleFactor, new Observer<Integer>() {
            @Override
            public void onChanged(Integer v) {
                ZmBaseAnnoCloudView.this.onUpdateScaleFactor(v);
            }
        });
        // Each ShowMenu event carries the selected object's bounds in left, top, right and bottom,
        // plus its style. The handlers turn those bounds into a popup anchor or an editor
        // position.
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewShowMenuScribble, new Observer<ScribbleEvent>() {
            @Override
            public void onChanged(ScribbleEvent v) {
                ZmBaseAnnoCloudView.this.onShowContextualMenuScribble(v.left, v.top, v.right, v.bottom, v.color32, v.thickness);
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewShowMenuShape, new Observer<ShapeEvent>() {
            @Override
            public void onChanged(ShapeEvent v) {
                // The shape event's transparency field arrives as the popup's fill mode, and
                // annoShapeType as its type.
                ZmBaseAnnoCloudView.this.onShowContextualMenuShape(v.left, v.top, v.right, v.bottom, v.color32, v.transparency, v.annoShapeType);
            }
        });
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewShowMenuLine, new Observer<LineEvent>() {
            @Override
            public void onChanged(LineEvent v) {
                ZmBaseAnnoCloudView.this.onShowContextualMenuLine(v.left, v.top, v.right, v.bottom,
                        v.lineColor, v.lineThickness, v.startLineHeadType, v.endLineHeadType, v.dashStyle,
                        v.lineType);
            }
        });

        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewShowMenuMulti, new Observer<MultiEvent>() {
            @Override
            public void onChanged(MultiEvent v) {
                ZmBaseAnnoCloudView.this.onShowContextualMenuMulti(v.left, v.top, v.right, v.bottom,
                        v.color32, v.isGroup, v.isMultiColor, v.multiAlignment, v.multiDistribute);
            }
        });

        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewShowMenuText, new Observer<TextEvent>() {
            @Override
            public void onChanged(TextEvent v) {
                ZmBaseAnnoCloudView.this.onShowContextualMenuText(v.left, v.top, v.right, v.bottom,
                        v.textColor, v.fontSize, v.textAlignment, v.bold, v.italic, v.underLine, v.text);
            }
        });

        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewShowMenuNote, new Observer<NoteEvent>() {
            @Override
            public void onChanged(NoteEvent v) {
                ZmBaseAnnoCloudView.this.onShowContextualMenuNote(v.left, v.top, v.right, v.bottom,
                        v.bgColor, v.fontSize, v.textAlignment, v.bold, v.italic, v.underLine, v.text);
            }
        });

        // The join, leave and role events carry an Integer user id that widens to the long
        // parameter of the top bar handlers.
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewUserJoin, new Observer<Integer>() {
            @Override
            public void onChanged(Integer v) {
                ZmBaseAnnoCloudView.this.onUserJoined(v);
            }
        });

        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewUserLeft, new Observer<Integer>() {
            @Override
            public void onChanged(Integer v) {
                ZmBaseAnnoCloudView.this.onUserLeft(v);
            }
        });

        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewUserRoleChange, new Observer<Integer>() {
            @Override
            public void onChanged(Integer v) {
                ZmBaseAnnoCloudView.this.onUserRoleChanged(v);
            }
        });

        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewCurrentUserUpdate, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                ZmBaseAnnoCloudView.this.onCurrentUserUpdate();
            }
        });

        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewExportDone, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                ZmBaseAnnoCloudView.this.onExportDone();
            }
        });

        // Async responses carry a request id and a response code. Each is forwarded to the top bar
        // unchanged, along with its payload.
        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewOnResponseUserAvatar, new Observer<AsyncRespondUserAvatarEvent>() {
            @Override
            public void onChanged(AsyncRespondUserAvatarEvent v) {
                ZmBaseAnnoCloudView.this.onAsyncRespondUserAvatar(v.requestID, v.rspCode, v.avatarPath, v.userID);
            }
        });

        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewOnResponseSharing, new Observer<Pair<Integer, Integer>>() {
            @Override
            public void onChanged(Pair<Integer, Integer> v) {
                ZmBaseAnnoCloudView.this.onAsyncRespondSharing(v.first, v.second);
            }
        });

        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewOnResponseDASUserList, new Observer<AsyncRespondDASUserListEvent>() {
            @Override
            public void onChanged(AsyncRespondDASUserListEvent v) {
                ZmBaseAnnoCloudView.this.onAsyncRespondDASUserList(v.requestID, v.rspCode, v.userInfoList);
            }
        });

        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewOnResponseChangeDASUserRole, new Observer<Pair<Integer, Integer>>() {
            @Override
            public void onChanged(Pair<Integer, Integer> v) {
                ZmBaseAnnoCloudView.this.onAsyncRespondChangingDASUserRole(v.first, v.second);
            }
        });

        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewOnResponseSharingLink, new Observer<AsyncRespondShareLinkEvent>() {
            @Override
            public void onChanged(AsyncRespondShareLinkEvent v) {
                ZmBaseAnnoCloudView.this.onAsyncRespondShareLink(v.requestID, v.rspCode, v.shareURL, v.shareScope, v.shareRole);
            }
        });

        liveDataTypeObserverMap.put(ZmAnnoLiveDataType.AnnoNewOnResponseUserRemove, new Observer<Pair<Integer, Integer>>() {
            @Override
            public void onChanged(Pair<Integer, Integer> v) {
                ZmBaseAnnoCloudView.this.onDASUserRemove(v.first, v.second);
            }
        });

        // Registers every entry of the map in one call, against the activity and the view model
        // fetched in init.
        mLiveDataImpl.addObservers(((ZMActivity) act), ((ZMActivity) act),
                mViewModel, true, liveDataTypeObserverMap);
    }

    /**
     * Finds the editors and bars in mView, attaches their listeners and creates the four popup
     * menus. It does nothing if there is no root view.
     */
    private void initAnnotateView(Context context) {
        if (mView == null)
            return;
        mNoteView = mView.findViewById(R.id.annoNoteView);
        if (mNoteView != null) {
            // When the note editor finishes, its data goes to AnnoWindow.updateNoteAndText. If the
            // editor asks for it, the toolbar then switches to the select tool. Nothing happens
            // when ZmAnnotationMgr has no instance.
            mNoteView.setOnEditOverListener(new AnnoNoteView.OnEditOverListener() {
                @Override
                public void onEditOver(AnnotateTextData d, boolean changeToOnlySelectTool) {
                    ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
                    if (annotationMgr != null) {
                        AnnoWindow annoWindow = annotationMgr.getAnnoWindow();
                        annoWindow.updateNoteAndText(d);
                        if (changeToOnlySelectTool && mWhiteBoardToolbar != null) {
                            mWhiteBoardToolbar.switchToSelectMode();
                        }
                    }
                }
            });
        }
        mTextBox = mView.findViewById(R.id.annoTextBox);
        if (mTextBox != null) {
            mTextBox.setOnEditOverListener(new AnnoNoteView.OnEditOverListener() {
                @Override
                public void onEditOver(AnnotateTextData d, boolean changeToOnlySelectTool) {
                    ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
                    if (annotationMgr != null) {
                        AnnoWindow annoWindow = annotationMgr.getAnnoWindow();
                        // A text box that was just created is handled by cancelling the selection
                        // instead of updating content. The note editor, by contrast, always
                        // updates.
                        if (mTextBox.isNewCreate()) {
                            annoWindow.cancelSelect();
                        } else {
                            annoWindow.updateNoteAndText(d);
                        }
                        if (changeToOnlySelectTool && mWhiteBoardToolbar != null) {
                            mWhiteBoardToolbar.switchToSelectMode();
                        }
                    }
                }
            });
        }
        // The popups are built with this view's context and kept for the view's lifetime; the
        // ShowMenu handlers reuse them.
        mShapeToolBar = new ShapeMenuBar(context);
        mScribbleToolBar = new ScribbleMenuBar(context);
        mLineToolBar = new ConnectorMenuBar(context);
        mMultiToolBar = new MultiMenuBar(context);

        mWhiteBoardTopbar = mView.findViewById(R.id.whiteboardTopbar);
        mWhiteBoardToolbar = mView.findViewById(R.id.whiteboardToolbar);
        if (mWhiteBoardToolbar != null) {
            mWhiteBoardToolbar.setToolbarClickListener(mToolbarClickListener);
        }
        mWhiteBoardBottombar = mView.findViewById(R.id.whiteboardBottombar);
        if (mWhiteBoardBottombar != null) {
            // The bottom bar starts at 100, the scale it shows before any scale-factor event
            // arrives.
            mWhiteBoardBottombar.updateScale(100);
            mWhiteBoardBottombar.setOnBottombarClickListenr(mBottomBarClickListenr);
        }
    }


    public void onAnnoStart() {
        // Creates the view manager from the input and content views in this hierarchy, registers
        // it with ZmAnnotationMgr and starts it in non-edit mode; onCurrentUserUpdate may later
        // turn edit mode on. Without a ZmAnnotationMgr instance, the manager is still created but
        // is neither registered nor started.
        mAnnoViewMgr = new AnnoViewMgr((AnnoInputView) findViewById(R.id.annoInputView), (AnnoContentView) findViewById(R.id.annoContentView));
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr != null) {
            annotationMgr.setAnnoViewMgr(mAnnoViewMgr);
            mAnnoViewMgr.onAnnoStart(null);
            mAnnoViewMgr.setEditModel(false, false);
        }
    }

    /**
     * Shows the loading overlay and puts the top bar into its loading state; onLoadEnd reverses
     * this.
     */
    private void onLoadBegin() {
        if (flLoading != null) {
            flLoading.setVisibility(View.VISIBLE);
        }
        if (mWhiteBoardTopbar != null) {
            mWhiteBoardTopbar.setLoadingState(true);
        }
    }

    /**
     * Hides the overlay. A zero code clears the top bar's loading state. Any other code keeps that
     * state and shows a short toast with the code in brackets; for example, code 3 gives the
     * load-failure text followed by " [3]". The mobile tip is tried in both cases.
     */
    private void onLoadEnd(int errCode) {
        ZMLog.e(TAG, "onLoadEnd code=%d", errCode);
        if (flLoading != null) {
            flLoading.setVisibility(View.GONE);
        }
        if (errCode == 0) {
            if (mWhiteBoardTopbar != null) {
                mWhiteBoardTopbar.setLoadingState(false);
            }
        } else {
            if (mWhiteBoardTopbar != null) {
                mWhiteBoardTopbar.setLoadingState(true);
            }
            if (getContext() != null) {
                ZMToast.show(getContext(), getContext().getString(R.string.zm_whiteboard_tip_load_fail_289013) + " [" + errCode + "]", Toast.LENGTH_SHORT);
            }
        }
        showMobileTipToast();
    }

    /**
     * Shows a long toast near the top of the screen, pushed down by a large margin dimension, at
     * most once while ZmAnnotationMgr's flag stays set. Tablets and a missing manager skip it.
     */
    private void showMobileTipToast() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        boolean isTablet = AnnoUtil.isTablet(context);
        if (isTablet) {
            return;
        }
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return;
        }
        if (annotationMgr.isHadShowMobileTip()) {
            return;
        }
        int topMargin = (int) context.getResources().getDimension(R.dimen.zm_margin_super_large_size);
        ZMToast.show(context, context.getString(R.string.zm_whiteboard_viewonly_tip_289013), Toast.LENGTH_LONG, Gravity.TOP, 0, topMargin);
        // Setting the flag after showing keeps later loads from repeating the toast.
        annotationMgr.setHadShowMobileTip(true);
    }

    private void onUpdateCurrentTool(AnnoToolType toolType) {
        if (mWhiteBoardToolbar != null) {
            mWhiteBoardToolbar.updateCurrentToolUI(toolType);
        }
    }

    private void onUpdatePageList() {
        if (mWhiteBoardToolbar != null) {
            mWhiteBoardToolbar.updatePageList();
        }
    }

    private void onUpdateCurrentPage(long pageId) {
        ZMLog.i(TAG, "onUpdateCurrentPage pageId=" + pageId);
        if (mWhiteBoardToolbar != null) {
            mWhiteBoardToolbar.updateSwitchPageUI(pageId);
        }
    }

    private void onUpdateColor(int color) {
        if (mWhiteBoardToolbar != null) {
            mWhiteBoardToolbar.updateColorUI(color);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's layout space, so other views do not move when it
     * is hidden; the tool and scale toggles below behave the same way.
     */
    private void onShowHideTitleMenu(boolean isShow) {
        if (mWhiteBoardTopbar != null) {
            mWhiteBoardTopbar.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void onShowHideToolMenu(boolean isShow) {
        if (mWhiteBoardToolbar != null) {
            mWhiteBoardToolbar.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void onShowHideScaleMenu(boolean isShow) {
        if (mWhiteBoardBottombar != null) {
            mWhiteBoardBottombar.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void onUpdateUndoRedoStatus(boolean canUndo, boolean canRedo) {
        if (mWhiteBoardToolbar != null) {
            mWhiteBoardToolbar.updateRedoAndDoBtnStateUI(canUndo, canRedo);
        }
    }

    /**
     * The factor goes to the bar exactly as the event carries it; the bar's first value, 100,
     * comes from initAnnotateView.
     */
    private void onUpdateScaleFactor(int factor) {
        if (mWhiteBoardBottombar != null) {
            mWhiteBoardBottombar.updateScale(factor);
        }
    }

    private void onUpdateTitle(String title) {
        if (mWhiteBoardTopbar != null) {
            mWhiteBoardTopbar.updateTitle(title);
        }
    }

    private void onUpdatePenWidth(int size) {
        if (mWhiteBoardToolbar != null) {
            mWhiteBoardToolbar.updatePenWidthUI(size);
        }
    }

    private void onUpdateCurrentToolWidth(int size) {
    }

    /**
     * Opens the note editor at the tapped point. It first gives the editor the current canvas
     * offset and zoom factor from AnnoWindowInfo so it can place itself. The casts truncate toward
     * zero, so 12.9 becomes 12.
     */
    public void onNewNote(float x, float y) {
        if (mNoteView != null) {
            ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
            if (annotationMgr != null) {
                AnnoWindowInfo annoWindowInfo = annotationMgr.getAnnoDataMgr().getAnnoWindowInfo();
                mNoteView.setScaleParams(annoWindowInfo.offsetX, annoWindowInfo.offsetY, annoWindowInfo.zoomFactor);
                mNoteView.onNoteTouchDown((int) x, (int) y);
            }
        }
    }

    /**
     * Same steps as onNewNote, but for the free text box, which starts through onTextBoxTouchDown.
     */
    public void onNewTextbox(float x, float y) {
        if (mTextBox != null) {
            ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
            if (annotationMgr != null) {
                AnnoWindowInfo annoWindowInfo = annotationMgr.getAnnoDataMgr().getAnnoWindowInfo();
                mTextBox.setScaleParams(annoWindowInfo.offsetX, annoWindowInfo.offsetY, annoWindowInfo.zoomFactor);
                mTextBox.onTextBoxTouchDown((int) x, (int) y);
            }
        }
    }

    /**
     * Fills the scribble popup with the stroke's color and thickness and shows it above the
     * stroke's bounds. It returns without showing when there is no activity or window.
     */
    private void onShowContextualMenuScribble(float left, float top, float right, float bottom, int showColor,
                                              int thickDegree) {
        Activity act = ZmUIUtils.getActivityFromView(this);
        if (mScribbleToolBar == null || act == null || act.getWindow() == null)
            return;
        mScribbleToolBar.setShowColor(showColor);
        mScribbleToolBar.setThickness(thickDegree);
        // Bounds are truncated to ints, then shifted by offsetRect before anchoring to the decor
        // view; the shape, line and multi handlers do the same.
        Rect rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        offsetRect(act, rect);
        PopupShowUtils.showTopPopup(mScribbleToolBar, act.getWindow().getDecorView(), rect);
    }

    /**
     * Sets the shape type before color and fill mode, then shows the popup above the shape's
     * bounds.
     */
    private void onShowContextualMenuShape(float left, float top, float right, float bottom, int showColor,
                                           int mode, int type) {
        Activity act = ZmUIUtils.getActivityFromView(this);
        if (mShapeToolBar == null || act == null || act.getWindow() == null)
            return;
        mShapeToolBar.setType(type);
        mShapeToolBar.setShowColor(showColor);
        mShapeToolBar.setFillMode(mode);
        Rect rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        offsetRect(act, rect);
        PopupShowUtils.showTopPopup(mShapeToolBar, act.getWindow().getDecorView(), rect);
    }

    /**
     * Loads the line popup with color, line type, thickness and the start and end point types
     * taken from the LineEvent, then anchors it above the line's bounds.
     */
    private void onShowContextualMenuLine(float left, float top, float right, float bottom, int showColor,
                                          int thickDegree, int startPoint, int endPoint, int dashStyle,
                                          int drawMode) {
        Activity act = ZmUIUtils.getActivityFromView(this);
        if (mLineToolBar == null || act == null || act.getWindow() == null)
            return;
        mLineToolBar.setShowColor(showColor);
        mLineToolBar.setLineType(drawMode);
        mLineToolBar.setThickness(thickDegree);
        mLineToolBar.setStartPoint(startPoint);
        mLineToolBar.setEndPoint(endPoint);
        Rect rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        offsetRect(act, rect);
        PopupShowUtils.showTopPopup(mLineToolBar, act.getWindow().getDecorView(), rect);
    }

    /**
     * When the selection mixes colors, the popup shows its colorful state instead of a single
     * color. The group toggle reflects whether the selection is a group.
     */
    private void onShowContextualMenuMulti(float left, float top, float right, float bottom, int showColor,
                                           boolean isGroup, boolean isMulticolor, int alignState, int distributeState) {
        Activity act = ZmUIUtils.getActivityFromView(this);
        if (mMultiToolBar == null || act == null || act.getWindow() == null) {
            return;
        }
        if (isMulticolor) {
            mMultiToolBar.changeToColorful();
        } else {
            mMultiToolBar.setShowColor(showColor);
        }
        mMultiToolBar.setGroupState(isGroup);
        Rect rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        offsetRect(act, rect);
        PopupShowUtils.showTopPopup(mMultiToolBar, act.getWindow().getDecorView(), rect);
    }

    /**
     * Opens the text box editor over the selected text's bounds, with its content and style,
     * instead of showing a popup. Width and height come from the bounds: left 10.2 and right 55.9
     * give x 10 and width (int) 45.7 = 45.
     */
    private void onShowContextualMenuText(float left, float top, float right, float bottom, int textColor, int textSize,
                                          int textAlign, boolean bold, boolean italic, boolean underLine,
                                          String text) {
        if (mTextBox != null) {
            ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
            if (annotationMgr != null) {
                AnnoWindowInfo annoWindowInfo = annotationMgr.getAnnoDataMgr().getAnnoWindowInfo();
                mTextBox.setScaleParams(annoWindowInfo.offsetX, annoWindowInfo.offsetY, annoWindowInfo.zoomFactor);
                mTextBox.onTouchDown((int) left, (int) top, (int) (right - left), (int) (bottom - top),
                        text, bold, italic, underLine, textAlign, textColor, textSize, false);
            }
        }
    }

    /**
     * Reads the text box's current content as AnnotateTextData and sends its short array, together
     * with the data itself, to AnnoWindow.editTextDidEndEditing.
     */
    public void onTextBoxEndEditing() {
        if (mTextBox != null) {
            ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
            if (annotationMgr != null) {
                AnnoWindow annoWindow = annotationMgr.getAnnoWindow();
                AnnotateTextData textData = mTextBox.createAnnotateTextData();
                annoWindow.editTextDidEndEditing(textData.getTextShortArr(), textData);
            }
        }
    }

    /**
     * Same pattern as the text handler, but for the note editor, with the note's background color
     * in place of the text color.
     */
    private void onShowContextualMenuNote(float left, float top, float right, float bottom, int bgColor, int textSize,
                                          int textAlign, boolean bold, boolean italic, boolean underLine,
                                          String text) {
        if (mNoteView != null) {
            ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
            if (annotationMgr != null) {
                AnnoWindowInfo annoWindowInfo = annotationMgr.getAnnoDataMgr().getAnnoWindowInfo();
                mNoteView.setScaleParams(annoWindowInfo.offsetX, annoWindowInfo.offsetY, annoWindowInfo.zoomFactor);
                mNoteView.onTouchDown((int) left, (int) top, (int) (right - left), (int) (bottom - top), text,
                        bold, italic, underLine, textAlign, bgColor, textSize, false);
            }
        }
    }

    private void onCurrentUserUpdate() {
        boolean isHost = AnnoUtil.canModifyContent();
        // Edit mode is on only when the user can modify content and the device is a tablet. A user
        // with rights on a phone stays view-only, which is what showMobileTipToast tells phone
        // users.
        boolean isEdit = isHost && getContext() != null && AnnoUtil.isTablet(getContext());

        if (mAnnoViewMgr != null) {
            mAnnoViewMgr.setEditModel(isEdit, false);
        }

        if (mWhiteBoardTopbar != null) {
            // After the edit mode changes, the top bar state, its user list and the toolbar
            // privileges are refreshed so the controls match the user's new rights.
            mWhiteBoardTopbar.refreshState();
            mWhiteBoardTopbar.requestRefreshDCSList();
        }

        if (mWhiteBoardToolbar != null) {
            mWhiteBoardToolbar.refreshPrivilegeUI();
        }
    }

    //topbar相关的信令回调
    private void onUserJoined(long userId) {
        // These three forward the user id to the matching top bar method and do nothing when the
        // layout has no top bar.
        if (mWhiteBoardTopbar != null) {
            mWhiteBoardTopbar.onUserJoined(userId);
        }
    }

    private void onUserLeft(long userId) {
        if (mWhiteBoardTopbar != null) {
            mWhiteBoardTopbar.onUserLeft(userId);
        }
    }

    private void onUserRoleChanged(long userId) {
        if (mWhiteBoardTopbar != null) {
            mWhiteBoardTopbar.onUserRoleChanged(userId);
        }
    }

    /**
     * Shows a centered short toast once an export has finished.
     */
    private void onExportDone() {
        if (getContext() != null) {
            ZMToast.show(getContext(), getContext().getString(R.string.zm_whiteboard_saved_to_album), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * This and the following async handlers pass the request id, response code and payload to the
     * top bar unchanged.
     */
    private void onAsyncRespondUserAvatar(int requestID, int rspCode, String savePath, String userID) {
        if (mWhiteBoardTopbar != null) {
            mWhiteBoardTopbar.onAsyncRespondUserAvatar(requestID, rspCode, savePath, userID);
        }
    }

    private void onAsyncRespondSharing(int requestID, int rspCode) {
        if (mWhiteBoardTopbar != null) {
            mWhiteBoardTopbar.onAsyncRespondSharing(requestID, rspCode);
        }
    }

    private void onAsyncRespondDASUserList(int requestID, int rspCode, List<AnnotationProtos.AnnoUserInfo> userInfoList) {
        if (mWhiteBoardTopbar != null) {
            mWhiteBoardTopbar.onAsyncRespondDASUserList(requestID, rspCode, userInfoList);
        }
    }

    private void onAsyncRespondChangingDASUserRole(int requestID, int rspCode) {
        if (mWhiteBoardTopbar != null) {
            mWhiteBoardTopbar.onAsyncRespondChangingDASUserRole(requestID, rspCode);
        }
    }

    private void onAsyncRespondShareLink(int requestID, int rspCode, String shareURL, int shareScope, int shareRole) {
        if (mWhiteBoardTopbar != null) {
            mWhiteBoardTopbar.onAsyncRespondShareLink(requestID, rspCode, shareURL, shareScope, shareRole);
        }
    }

    private void onDASUserRemove(int requestID, int rspCode) {
        if (mWhiteBoardTopbar != null) {
            mWhiteBoardTopbar.onAsyncRespondDASUserRemove(requestID, rspCode);
        }
    }

    /**
     * 编辑完成
     *
     * @param isToFinishText 正在编辑text文本框
     * @param isToFinishNote 正在编辑note便签内容
     */
    private void finishEdit(boolean isToFinishText, boolean isToFinishNote) {
        // Each flag closes only its own editor, so a caller can commit one without the other; the
        // bottom bar actions pass true for both.
        if (isToFinishText && mTextBox != null) {
            mTextBox.finishEdit();
        }

        if (isToFinishNote && mNoteView != null) {
            mNoteView.finishEdit();
        }
    }

    /**
     * 关闭所有的菜单
     */
    private void hideAllMenuBar() {
        // Delegates to the toolbar; the AnnoNewHideAllMenuBar event reaches this method.
        if (mWhiteBoardToolbar != null) {
            mWhiteBoardToolbar.hideAllMenuBar();
        }
    }

    /**
     * Shifts the rect down by the top of the activity's content view, because the popups are
     * anchored against the decor view, which also covers the area above the content. With a
     * content top of 80, a rect from y 20 to 60 moves to 100 to 140. If the content view is not
     * found, the offset stays 0 and the rect is unchanged.
     */
    private void offsetRect(Activity act, Rect rect) {
        int offset = 0;
        View decorView = act.findViewById(android.R.id.content);
        if (decorView != null) {
            offset = decorView.getTop();
        }
        rect.offset(0, offset);
    }


    /**
     * Applies the subclass-reported meeting top bar and toolbar heights as margins on the
     * whiteboard bars so the bars sit clear of them.
     */
    private void checkTopBottomBarMaigin() {
        if (mWhiteBoardTopbar != null) {
            mWhiteBoardTopbar.updateTopMargin(getMeetingTopbarHeight());
        }
        if (mWhiteBoardBottombar != null) {
            mWhiteBoardBottombar.updateBottomMargin(getMeetingToolbarHeight());
        }
    }

    /**
     * Read on every size change by checkTopBottomBarMaigin; a subclass returns its current meeting
     * top bar height.
     */
    protected abstract int getMeetingTopbarHeight();

    protected abstract int getMeetingToolbarHeight();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes change on rotation or window resize, so the margins are recomputed on every change
        // rather than once.
        checkTopBottomBarMaigin();
    }

    public abstract void setPipMode(boolean isEnterPipMode);

    /**
     * Created in init; onExportSingleDone is its only override here.
     */
    protected ZmAnnoListener mAnnoListener;

    // 导出单张图片结束，回调到此方法中
    private void exportSingleDone(long pageID, Bitmap bitmap) {
        // Runs on the UI thread after the listener's hand-off and saves the exported page image to
        // the album under its page id.
        AnnoUtil.saveImageToAlbum(pageID, bitmap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only when the frame's bounds change are they passed to AnnoDataMgr as the screen rect.
        // Per View.onLayout, l, t, r and b are relative to the parent.
        if (changed) {
            AnnoDataMgr annoDataMgr = AnnoUtil.getAnnoDataMgr();
            if (annoDataMgr != null) {
                annoDataMgr.setScreenRect(l, t, r, b);
            }
        }
    }
}
