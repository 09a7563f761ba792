/*
 * Manages the conference screen's overlay panels (language interpretation, legal transcription
 * notice, closed captions, live webinar and idp verify) and places each one in the shared rootView
 * through an anonymous DynamicViewFactory. bindView registers observers on four live-data
 * channels: conf commands, conf live data, UI commands and scene changes. Once the conference is
 * ready, it refreshes the caption and the webinar panel. Each observer sends its event to a
 * refresh method that decides whether a panel is shown or hidden, based on MeetingUtil,
 * ConfDataHelper and the view models. Caption display shares one Handler and the hideCaptionTask
 * runnable, which auto-hides the caption after CAPTION_HIDE_DELAY. The class is also the
 * ContainerCallback for the child panels, and its showLayout hides a layout.
 */
package com.belrozo.videobox.conference.ui.container.control.dynamic;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.confapp.CmmConfLTTMgr;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.bottomsheet.BottomSheetHelper;
import com.belrozo.videobox.conference.ui.container.BaseContainer;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.ConfParamsModel;
import com.belrozo.videobox.conference.viewmodel.model.CaptionViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.AttendeeVideoModel;
import com.belrozo.videobox.utils.meeting.MeetingUtil;
import com.belrozo.videobox.view.InterpreterTipHelper;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.CaptionView;
import us.zoom.androidlib.widget.ZMLegalNoticeAlertDialog;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.ShareUserMessage;
import us.zoom.proguard.ContainerCallback;
import us.zoom.proguard.CaptionMessageInfo;
import us.zoom.videomeetings.R;

public class DynamicControlContainers extends BaseContainer implements ContainerCallback {

    /**
     * A no-argument Handler posts to the Looper of the thread that creates this container. It is
     * used only to post or cancel hideCaptionTask.
     */
    private Handler handler = new Handler();
    /**
     * Creates, shows and hides panel containers by layout id. Every supported panel is hosted
     * directly in rootView rather than in a nested group.
     */
    private DynamicViewFactory viewFactory = new DynamicViewFactory() {
        @Override
        protected ViewGroup getContainerView() {
            return rootView;
        }

        @Override
        protected ViewGroup getViewGroup(int mLayoutId) {
            // A layoutMap entry of 0 means the id is not registered. The error is reported through
            // throwNullPointException and the factory gets null instead of a parent.
            if (0 == layoutMap.get(mLayoutId)) {
                ZmExceptionDumpUtils.throwNullPointException(
                        "ZmDynamicControlContainerFactory getViewGroup");
                return null;
            }

            // The five supported layouts all map to rootView. Any other id falls through to the
            // error report at the end and returns null.
            if (mLayoutId == R.layout.zm_dynamic_conf_language_interpretation) {
                return rootView;
            } else if (mLayoutId == R.layout.zm_dynamic_conf_legal_transcription_panel) {
                return rootView;
            } else if (mLayoutId == R.layout.zm_dynamic_caption_panel) {
                return rootView;
            } else if (mLayoutId == R.layout.zm_dynamic_live_webinar) {
                return rootView;
            } else if (mLayoutId == R.layout.zm_dynamic_idp_verify_panel) {
                return rootView;
            }
            ZmExceptionDumpUtils.throwNullPointException(
                "ZmDynamicControlContainerFactory getViewGroup");
            return null;
        }

        @Override
        protected String getTag() {
            return "ZmDynamicControlContainerFactory in ZmDynamicControlContainers";
        }
    };

    @Override
    protected String getLogTag() {
        return "ZmDynamicControlContainers";
    }

    @Override
    public void bindView(ViewGroup v) {
        super.bindView(v);
        // With no activity, no observers are registered and no refresh is posted, so the panels
        // stay as they are.
        ZMActivity activity = getActivity();
        if (activity != null) {
            initConfLiveData(activity);
            initCmdLiveData(activity);
            initConfUICmdLiveData(activity);
            initSceneLiveData(activity);

            // The work is deferred until the conference is ready, because the caption view model
            // and the scene state are read inside these refresh calls.
            ConfHelper.postOnConfReady(activity, new Runnable() {
                @Override
                public void run() {
                    // refresh caption first
                    refreshCaption();
                    // The view model outlives a recreated screen: a caption it still holds goes after
                    // the delay as well.
                    handler.postDelayed(hideCaptionTask, CommonConstants.CAPTION_HIDE_DELAY);
                    refreshWebinarPanel();
                }
            });

        }
    }

    /**
     * The webinar panel is shown only when GR is enabled, the meeting is a GR meeting, and
     * AttendeeVideoModel reports scene info that is not the default scene. A missing view model or
     * missing scene info falls through to the hide at the end.
     */
    private void refreshWebinarPanel() {
        // When GR is disabled, the method returns without hiding, so a webinar panel that is
        // already shown is left as it is.
        if (!GRMgr.getInstance().isGREnable()) {
            return;
        }

        if (MeetingUtil.isGRMeeting()) {
            AttendeeVideoModel videoModel =
                (AttendeeVideoModel) ConfViewModelProvider.getInstance()
                    .getViewModel(getActivity(), AttendeeVideoModel.class.getName());
            if (videoModel != null) {
                ZmSceneUIInfo sceneUIInfo = videoModel.getSceneState().getSceneInfo();
                if (sceneUIInfo != null && !sceneUIInfo.isDefaultScene()) {
                    viewFactory.showView(getActivity(), R.layout.zm_dynamic_live_webinar);
                    return;
                }
            }
        }

        viewFactory.hideView(R.layout.zm_dynamic_live_webinar);
    }

    /**
     * Collects the observers in one map keyed by ZmConfLiveDataType and hands them to
     * liveDataHolder in a single call at the end, with the activity passed as both arguments.
     */
    private void initCmdLiveData(ZMActivity activity) {
        HashMap<ZmConfLiveDataType, Observer> observerHashMap = new HashMap<>();
        observerHashMap.put(ZmConfLiveDataType.REFRESH_INTERPRETATION, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                onInterpretationChange();
            }
        });

        observerHashMap.put(ZmConfLiveDataType.ON_CC_OPTION_CHANGE, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                onCaptionOptionChange(aBoolean);
            }
        });

        observerHashMap.put(ZmConfLiveDataType.ON_INTERPRETATION_STARTED, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isStarted) {
                ZMActivity activity = getActivity();
                if (isStarted == null || activity == null) {
                    return;
                }
                // A start only dismisses the bottom sheet. A stop also resets the interpreter-tip
                // helper state and dismisses the tip.
                if (isStarted) {
                    BottomSheetHelper.dismiss(activity.getSupportFragmentManager());
                } else {
                    InterpreterTipHelper.reset();
                    InterpreterTipHelper.dismiss(activity.getSupportFragmentManager());
                    BottomSheetHelper.dismiss(activity.getSupportFragmentManager());
                }
            }
        });

        observerHashMap.put(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED,
                new Observer<ZmConfViewMode>() {
                    @Override
                    public void onChanged(@Nullable ZmConfViewMode zmConfViewMode) {
                        if (zmConfViewMode == null) {
                            return;
                        }
                        // Only a switch back to the normal conference view re-evaluates
                        // interpretation and the idp verify panel. Every other view mode is
                        // ignored.
                        if (zmConfViewMode == ZmConfViewMode.CONF_VIEW) {
                            onInterpretationChange();
                            refreshIdpVerifyPanel(activity);
                        }
                    }
                });

        observerHashMap.put(ZmConfLiveDataType.CLOSED_CAPTION_MESSAGE_RECEIVED,
            new Observer<CaptionMessageInfo>() {
                @Override
                public void onChanged(@Nullable CaptionMessageInfo ccMessage) {
                    if (ccMessage == null) {
                        return;
                    }
                    onClosedCaptionMessageReceived(ccMessage);
                }
            });

        observerHashMap.put(ZmConfLiveDataType.CONF_READY,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean value) {
                        if (value == null) {
                            return;
                        }
                        // Mode 1 (verification needed) makes refreshIdpVerifyPanel show the panel,
                        // and IdpVerifyContainer then shows the authenticate prompt. Mode 0 keeps
                        // the panel hidden. Beyond the null check, the observed value is not read.
                        ConfDataHelper.getInstance().setIdpVerifyPanelMode(MeetingUtil.needIdpVerify() ? 1 : 0);
                        refreshIdpVerifyPanel(activity);
                    }
              });

        observerHashMap.put(ZmConfLiveDataType.ON_IDP_VERIFY_RESULT,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer authResult) {
                        // authResult is not read. If needIdpVerify still holds after the result,
                        // mode 3 makes the panel show the retry state; otherwise mode 2 makes it
                        // show the success notice.
                        ConfDataHelper.getInstance().setIdpVerifyPanelMode(MeetingUtil.needIdpVerify() ? 3 : 2);
                        refreshIdpVerifyPanel(activity);
                    }
                });

        liveDataHolder.addConfLiveDataObservers(activity, activity, observerHashMap);
    }

    private void initConfUICmdLiveData(final ZMActivity activity) {
        HashMap<ZmConfUICmdType, Observer> hashMap = new HashMap<>();
        // Both UI-command observers report a null payload and stop. Any other payload just
        // recomputes the webinar panel, and its contents are not used.
        hashMap.put(ZmConfUICmdType.ON_REFRESH_PRESENTING_AND_WATCHWEBINAR,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isWebinar) {
                        if (isWebinar == null) {
                            ZmExceptionDumpUtils.throwNullPointException(
                                    "initConfUICmdLiveData ON_REFRESH_PRESENTING_AND_WATCHWEBINAR");
                            return;
                        }
                        refreshWebinarPanel();
                    }
                });

        hashMap.put(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED,
                new Observer<ShareUserMessage>() {
                    @Override
                    public void onChanged(ShareUserMessage shareUserMessage) {
                        if (shareUserMessage == null) {
                            ZmExceptionDumpUtils.throwNullPointException(
                                    "SHARE_ACTIVE_USER_CHANGED");
                            return;
                        }
                        refreshWebinarPanel();
                    }
                });
        liveDataHolder.addConfUICmdObservers(activity, activity, hashMap);
    }

    private void initSceneLiveData(final ZMActivity activity) {
        HashMap<ZmSceneLiveDataType, Observer> hashMap = new HashMap<>();
        // A scene change can change both the caption layout and whether the webinar panel applies,
        // so both are recomputed.
        hashMap.put(ZmSceneLiveDataType.ON_SCENE_CHANGING,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean onSceneChanging) {
                        if (onSceneChanging == null) {
                            ZmExceptionDumpUtils.throwNullPointException("ON_SCENE_CHANGING");
                            return;
                        }
                        refreshCaption();
                        refreshWebinarPanel();
                    }
                });
        liveDataHolder.addSceneObservers(activity, activity, hashMap);
    }

    /**
     * Restores the caption from CaptionViewModel. A stored message takes priority and is rendered
     * through updateCaptionView. Otherwise, non-empty text is shown without an accessibility
     * announcement, and empty text or a missing view model hides the panel. This method never
     * schedules the auto-hide itself.
     */
    private void refreshCaption() {
        CaptionViewModel viewModel =
                (CaptionViewModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), CaptionViewModel.class.getName());
        String ccText = null;
        CaptionMessageInfo ccMessage = null;
        if (viewModel != null) {
            ccText = viewModel.getCaptionText();
            ccMessage = viewModel.getCaptionMessage();
        }

        if (ccMessage != null) {
            updateCaptionView(ccMessage);
            return;
        }

        if (ZmStringUtils.isEmptyOrNull(ccText)) {
            viewFactory.hideView(R.layout.zm_dynamic_caption_panel);
        } else {
            showCaptionText(ccText, false);
        }
    }

    /**
     * Does nothing in silent mode or in the waiting room. Otherwise it pushes true into
     * INTERPRETATION_CHANGE so other listeners refresh, then shows or hides the interpretation
     * panel and tip.
     */
    private void onInterpretationChange() {
        if (MeetingUtil.isSilentMode()) {
            return;
        }
        if (MeetingUtil.isInWaitingRoom()) {
            return;
        }
        ZMActivity activity = getActivity();
        if (activity != null) {
            ZmBaseConfViewModel confViewModel =
                    ConfViewModelProvider.getInstance()
                            .getConfViewModel(activity);
            if (confViewModel != null) {
                ZmMutableLiveData liveData =
                        confViewModel.getLiveDataStore().getLiveData(ZmConfLiveDataType.INTERPRETATION_CHANGE);
                if (liveData != null) {
                    liveData.setValue(true);
                }
            }

            // While interpretation is started, the panel appears only if showInterpretationPanel
            // succeeds. When it is not started, both the tip and the panel are removed.
            if (MeetingUtil.isInterpretationStarted(1)) {
                if (!showInterpretationPanel()) {
                    // hideView is called only when the container exists, so a panel that was never
                    // created is not touched.
                    if (viewFactory.getContainer(R.layout.zm_dynamic_conf_language_interpretation) != null) {
                        viewFactory.hideView(R.layout.zm_dynamic_conf_language_interpretation);
                    }
                    // The tip tells me that I interpret: it goes with the panel.
                    InterpreterTipHelper.dismiss(activity.getSupportFragmentManager());
                } else if (InterpreterTipHelper.isShown(activity.getSupportFragmentManager())) {
                    // The tip is already on screen while the panel is shown. The flag is recorded
                    // in ConfParamsModel and the tip is shown again, anchored at btnMore.
                    ConfParamsModel confParamsModel = (ConfParamsModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                            ConfParamsModel.class.getName());
                    if (confParamsModel != null) {
                        confParamsModel.setInterpreterTipShown(true);
                    } else {
                        ZmExceptionDumpUtils.throwNullPointException("onInterpretationChange");
                    }

                    InterpreterTipHelper.show(activity.getSupportFragmentManager(), R.id.btnMore);
                }
            } else {
                InterpreterTipHelper.dismiss(activity.getSupportFragmentManager());
                viewFactory.hideView(R.layout.zm_dynamic_conf_language_interpretation);

            }
        }
    }

    /**
     * First refreshes the notice text inside the transcription panel, if that panel exists. The
     * dialog is re-shown only when a transcription-type notice dialog is already in the fragment
     * manager, so this call never opens a new one.
     */
    private void showLegalNoticeDialog() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        BaseContainer baseContainer = viewFactory.getContainer(R.layout.zm_dynamic_conf_legal_transcription_panel);
        if (baseContainer instanceof LegalTranscriptPanel) {
            ((LegalTranscriptPanel) baseContainer).refreshLegalNotice();
        }

        ZMLegalNoticeAlertDialog zmLegalNoticeAlertDialog =
                ZMLegalNoticeAlertDialog.getDialog(activity.getSupportFragmentManager(), ZMLegalNoticeAlertDialog.TYPE_TRANSCRIPTION);
        if (zmLegalNoticeAlertDialog != null) {
            int[] wh = MeetingUtil.getLegalNoticeDialogSize();
            ZMLegalNoticeAlertDialog.show(activity.getSupportFragmentManager(), ZMLegalNoticeAlertDialog.TYPE_TRANSCRIPTION,
                    wh[0], wh[1]);
        }
    }

    /**
     * The transcription panel is shown only when the conf context reports the legal notice as
     * available and no transcription notice dialog is present. An open dialog, an unavailable
     * notice or a null context all hide it. A null activity returns and leaves the panel
     * unchanged.
     */
    private void showLegalTranscriptView() {
        ZMLog.i(getLogTag(), "onRealtimeClosedCaptionMessageReceived showcLegalTranscriptView");
        IDefaultConfContext defaultConfContext =
                (ConfInstManager.getInstance().getDefaultConfContext());
        if (defaultConfContext != null && defaultConfContext.isClosedCaptionLegalNoticeAvailable()) {
            ZMActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            ZMLegalNoticeAlertDialog zmLegalNoticeAlertDialog = ZMLegalNoticeAlertDialog
                    .getDialog(activity.getSupportFragmentManager(), ZMLegalNoticeAlertDialog.TYPE_TRANSCRIPTION);
            if (zmLegalNoticeAlertDialog == null) {
                ZMLog.i(getLogTag(),
                        "onRealtimeClosedCaptionMessageReceived showcLegalTranscriptView 1");
                viewFactory.showView(activity, R.layout.zm_dynamic_conf_legal_transcription_panel);
                BaseContainer baseContainer =
                        viewFactory.getContainer(R.layout.zm_dynamic_conf_legal_transcription_panel);
                if (baseContainer != null) {
                    baseContainer.refreshView();
                }
            } else {
                viewFactory.hideView(R.layout.zm_dynamic_conf_legal_transcription_panel);
            }
            return;
        }
        viewFactory.hideView(R.layout.zm_dynamic_conf_legal_transcription_panel);
    }

    /**
     * Clears the caption text in the view model so a later refreshCaption does not bring it back.
     * It then hides the panel and cancels any pending auto-hide.
     */
    private void hideCaption() {
        CaptionViewModel viewModel =
                (CaptionViewModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), CaptionViewModel.class.getName());
        if (viewModel != null) {
            viewModel.setCaptionText((String) null);
        }
        viewFactory.hideView(R.layout.zm_dynamic_caption_panel);
        handler.removeCallbacks(hideCaptionTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending post, including hideCaptionTask, so it cannot run
        // after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    public void resetViews() {
        viewFactory.reset();
    }

    /**
     * Returns true only when the user is an interpreter and the panel was shown or refreshed. A
     * non-interpreter arms the tip flag, so the next time this user becomes an interpreter, the
     * flag is consumed and showInterpreterTip runs once.
     */
    public boolean showInterpretationPanel() {
        InterpretationMgr interpretationMgr = ConfInstManager.getInstance().getConfInst().getInterpretationObj();
        if (interpretationMgr == null) {
            return false;
        }
        if (!MeetingUtil.isInterpreter(interpretationMgr)) {
            interpretationMgr.setNeedShowInterpreterTip(true);
            return false;
        }
        ZMActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        boolean notShownBefore = interpretationMgr.isNeedShowInterpreterTip();
        if (notShownBefore) {
            interpretationMgr.setNeedShowInterpreterTip(false);

            ConfParamsModel confParamsModel =
                    (ConfParamsModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                            ConfParamsModel.class.getName());
            if (confParamsModel != null) {
                confParamsModel.showInterpreterTip();
            }
        }
        BaseContainer baseContainer =
                viewFactory.getContainer(R.layout.zm_dynamic_conf_language_interpretation);
        // An existing container is refreshed in place. Otherwise it is created through showView
        // and then refreshed, but only if the result is an InterpretationPanel.
        if (baseContainer != null) {
            baseContainer.refreshView();
        } else {
            viewFactory.showView(activity, R.layout.zm_dynamic_conf_language_interpretation);
            baseContainer = viewFactory.getContainer(R.layout.zm_dynamic_conf_language_interpretation);
            if (baseContainer instanceof InterpretationPanel) {
                baseContainer.refreshView();
            }
        }
        return true;
    }

    /**
     * Hidden when the conference is not connected, in silent mode, in the waiting room, or when
     * the mode is 0. Any other mode shows the panel and refreshes it, and IdpVerifyContainer then
     * renders the state for that mode.
     */
    private void refreshIdpVerifyPanel(ZMActivity activity) {
        ZMLog.i(getLogTag(), "refreshIdpVerifyPanel");
        if (!ConfInstManager.getInstance().getConfInst().isConfConnected()) {
            viewFactory.hideView(R.layout.zm_dynamic_idp_verify_panel);
            return;
        }
        if (MeetingUtil.isSilentMode()) {
            viewFactory.hideView(R.layout.zm_dynamic_idp_verify_panel);
            return;
        }
        if (MeetingUtil.isInWaitingRoom()) {
            viewFactory.hideView(R.layout.zm_dynamic_idp_verify_panel);
            return;
        }
        if (ConfDataHelper.getInstance().getIdpVerifyPanelMode() == 0) {
            viewFactory.hideView(R.layout.zm_dynamic_idp_verify_panel);
        } else {
            viewFactory.showView(activity, R.layout.zm_dynamic_idp_verify_panel);
            BaseContainer baseContainer = viewFactory.getContainer(R.layout.zm_dynamic_idp_verify_panel);
            if (baseContainer != null) {
                baseContainer.refreshView();
            }
        }
    }

    /**
     * Left empty: each panel is refreshed through its own container or through the specific
     * refresh methods above.
     */
    @Override
    public void refreshView() {

    }

    /**
     * Does nothing if the activity is gone or destroyed, or if spoken feedback is enabled, so
     * screen-reader users keep the caption. Otherwise it clears the stored text and hides the
     * caption panel.
     */
    private Runnable hideCaptionTask = new Runnable() {
        @Override
        public void run() {
            ZMActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
                return;
            }
            CaptionViewModel viewModel =
                    (CaptionViewModel) ConfViewModelProvider.getInstance()
                            .getViewModel(activity, CaptionViewModel.class.getName());
            if (viewModel != null) {
                viewModel.setCaptionText((String) null);
            }
            viewFactory.hideView(R.layout.zm_dynamic_caption_panel);
        }
    };

    /**
     * Lets child panels create their view through the factory. showView creates the container if
     * needed and returns its view.
     */
    @Override
    public View createView(Context context, int layoutId) {
        return viewFactory.showView(context, layoutId);
    }

    @Override
    public void showLayout(int limitLayoutType) {
        // The name notwithstanding, this hides the panel for the given layout id. Child panels
        // call it to close themselves.
        viewFactory.hideView(limitLayoutType);
    }

    /**
     * These conf command observers are keyed by integer command ids, so they go in a SparseArray
     * rather than an enum-keyed HashMap.
     */
    private void initConfLiveData(ZMActivity activity) {
        SparseArray<Observer> hashMap = new SparseArray<>();

        // live transcription status changed
        hashMap.put(165,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isLiveTranscriptionStarted) {
                        if (isLiveTranscriptionStarted == null) {
                            ZmExceptionDumpUtils.throwNullPointException(
                                    "CMD_CONF_LIVE_TRANSCRIPTION_STATUS_CHANGED");
                            return;
                        }
                        // When transcription is off, the panel is hidden directly. Otherwise
                        // showLegalTranscriptView decides, based on notice availability and any
                        // open dialog.
                        if (!MeetingUtil.isLiveTranscriptionOn()) {
                            viewFactory.hideView(R.layout.zm_dynamic_conf_legal_transcription_panel);
                            return;
                        }
                        showLegalTranscriptView();
                    }
                });

        // The observed value is ignored; every event under this key re-syncs the legal notice
        // panel and dialog.
        hashMap.put(89,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isStarted) {
                        showLegalNoticeDialog();
                    }
                });


        liveDataHolder.addConfCmdObservers(activity, activity, hashMap);
    }

    /**
     * method to parse closed caption message and display
     */
    private void updateCaptionView(CaptionMessageInfo ccMessage) {
        // A message flagged not to show clears the stored text, hides the panel and cancels the
        // auto-hide, the same steps as hideCaption.
        if (!ccMessage.isShowCaption()) {
            CaptionViewModel viewModel =
                    (CaptionViewModel) ConfViewModelProvider.getInstance()
                            .getViewModel(getActivity(), CaptionViewModel.class.getName());
            if (viewModel != null) {
                viewModel.setCaptionText((String) null);
            }
            viewFactory.hideView(R.layout.zm_dynamic_caption_panel);
            handler.removeCallbacks(hideCaptionTask);
            return;
        }

        // showView runs before rootView is checked, because the CaptionView is looked up inside
        // the panel that this call attaches.
        viewFactory.showView(getActivity(), R.layout.zm_dynamic_caption_panel);
        if (rootView == null) {
            return;
        }

        final CaptionView captionView = rootView.findViewById(R.id.dynamicClosedCaption);
        CmmConfLTTMgr confLTTMgr = ConfInstManager.getInstance().getConfInst().getConfLTTMgr();
        if (captionView == null || confLTTMgr == null) {
            return;
        }

        // Picks the visible lines. In dual mode, the translation line is hidden only when no
        // meeting translation language is set. In single mode, exactly one line is hidden: the
        // translation line if no language is set, otherwise the original line.
        if (confLTTMgr.isShowOriginalAndTranslated()) {
            if (ZmStringUtils.isEmptyOrNull(confLTTMgr.getMeetingTranslationLanguage())) {
                captionView.hideTranslationTxt();
            }
        } else {
            if (ZmStringUtils.isEmptyOrNull(confLTTMgr.getMeetingTranslationLanguage())) {
                captionView.hideTranslationTxt();
            } else {
                captionView.hideOriginalTxt();
            }
        }

        String text = ccMessage.getText();
        // With translation off, the text goes to the original line and the translation view is
        // hidden. It is announced only in single-line mode when the message asks for an
        // announcement.
        if (!MeetingUtil.isTranslationEnabled()) {
            captionView.setText(text);
            captionView.hideTranslationView();
            if (!confLTTMgr.isShowOriginalAndTranslated()
                    && ccMessage.isNeedAnnounce()) {
                captionView.setContentDescription(text);
            }
        } else {
            // A translation status of 1 replaces the caption with the
            // zm_translation_not_supported_tips_319814 string, formatted with the source and
            // target language texts.
            if (ccMessage.getTranslationStatus() == 1) {
                captionView.setText(null, captionView.getContext().getString(
                        R.string.zm_translation_not_supported_tips_319814,
                        confLTTMgr.getLanguageTextFromLangId((int) ccMessage.getSourceLangId()),
                        confLTTMgr.getLanguageTextFromLangId((int) ccMessage.getTargetLangId())));
            } else if (ccMessage.getTargetLangId() == 400 || ccMessage.getTargetLangId() == 401) {
                // Target ids 400 and 401 are handled like untranslated text and go in the first
                // slot. Any other id below 0 or at 400 and above leaves the view unchanged. For
                // example, target 402 shows nothing, while target 12 goes to the translation slot
                // below.
                captionView.setText(text);
                if (!confLTTMgr.isShowOriginalAndTranslated()
                        && ccMessage.isNeedAnnounce()) {
                    captionView.setContentDescription(text);
                }
            } else if (ccMessage.getTargetLangId() < 0 || ccMessage.getTargetLangId() >= 400) {
                // show nothing
            } else {
                // The text goes in the second (translation) slot. Here the announcement is made
                // only in dual mode, the reverse of the branches above.
                captionView.setText(null, text);
                if (confLTTMgr.isShowOriginalAndTranslated()
                        && ccMessage.isNeedAnnounce()) {
                    captionView.setContentDescription(text);
                }
            }
        }

    }

    /**
     * Shows a message that needs showing if translation is disabled, or if ConfDataHelper's
     * show-caption value equals 1.
     */
    private void onClosedCaptionMessageReceived(CaptionMessageInfo ccMessage) {
        ZMLog.i(getLogTag(),
                "onRealtimeClosedCaptionMessageReceived handleClosedCaptionMessageReceived, "
                        + "ccMessageUIInfo=%s",
                ccMessage.toString());
        if (ccMessage.isNeedShow()) {
            boolean showCaption;
            if (!MeetingUtil.isTranslationEnabled()) {
                showCaption = true;
            } else {
                showCaption = ConfDataHelper.getInstance().getShowCaption() == 1;
            }
            if (showCaption) {
                showCaptionMessage(ccMessage);
            }
        }
        // The wait-for-manual-CC flag is cleared on any received message, whether or not it was
        // displayed.
        if (!ConfDataHelper.getInstance().isWaitReceiveManuelCC()) {
            return;
        }
        ConfDataHelper.getInstance().setWaitReceiveManuelCC(false);
    }

    /**
     * Empty text clears the stored text, hides the panel and cancels the auto-hide. shouldReadTxt
     * decides whether the text is also set as the content description, and refreshCaption passes
     * false.
     */
    private void showCaptionText(String ccText, boolean shouldReadTxt) {
        if (ZmStringUtils.isEmptyOrNull(ccText)) {
            CaptionViewModel viewModel =
                    (CaptionViewModel) ConfViewModelProvider.getInstance()
                            .getViewModel(getActivity(), CaptionViewModel.class.getName());
            if (viewModel != null) {
                viewModel.setCaptionText((String) null);
            }
            viewFactory.hideView(R.layout.zm_dynamic_caption_panel);
            handler.removeCallbacks(hideCaptionTask);
            return;
        }
        viewFactory.showView(getActivity(), R.layout.zm_dynamic_caption_panel);
        if (rootView == null) {
            return;
        }
        CaptionView captionView = rootView.findViewById(R.id.dynamicClosedCaption);
        if (captionView == null) {
            return;
        }
        captionView.setText(ccText);
        if (shouldReadTxt) {
            captionView.setContentDescription(ccText);
        }
    }

    /**
     * When captions are turned on, refreshCaption restores the stored caption. When they are
     * turned off, hideCaption clears and hides it.
     */
    private void onCaptionOptionChange(boolean showClosedCaption) {
        if (showClosedCaption) {
            refreshCaption();
        } else {
            hideCaption();
        }
    }

    private void showCaptionMessage(CaptionMessageInfo ccMessage) {
        updateCaptionView(ccMessage);

        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // schedule auto-hide of the caption unless spoken feedback is enabled
        String ccText = ccMessage.getText();
        if (!ZmStringUtils.isEmptyOrNull(ccText)
                && !ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
            // Removing first restarts the timer for each caption. A caption at 0 s followed by
            // another at 2 s hides at 2 s plus CAPTION_HIDE_DELAY.
            handler.removeCallbacks(hideCaptionTask);
            handler.postDelayed(hideCaptionTask, CommonConstants.CAPTION_HIDE_DELAY);
        }
    }
}
