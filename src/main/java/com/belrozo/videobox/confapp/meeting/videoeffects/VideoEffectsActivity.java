/*
 * Hosts the in-meeting video effects screen: a live self-preview on top, a row of tab buttons, and
 * a ViewPager with one page per enabled tab (backgrounds, filters, studio effects). The list of
 * enabled tabs comes in through the launch intent from show() and drives the pager's page count,
 * which tab buttons are shown, and which tab is selected first. Tab clicks and page swipes both go
 * through switchToTab, which keeps the button styles, the pager position, the "apply to all" and
 * mirror checkboxes, and the edit button in step with mSelectedTab. Lifecycle callbacks are
 * forwarded to ConfContext, and the preview starts on resume and stops on pause.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.scene.ZmAbsRenderView;
import com.belrozo.videobox.confapp.meeting.scene.preview.ZmPreviewVideoView;
import com.belrozo.videobox.confapp.meeting.videoeffects.studioeffect.ZmStudioEffectFragment;
import com.belrozo.videobox.confapp.meeting.videoeffects.videofilter.ZmVideoFilterFragmentImpl;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundFragment;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.ConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.util.ZMPolicyDataHelper;
import com.belrozo.videobox.util.VideoAudioPolicy;
import com.belrozo.videobox.utils.meeting.BacksplashUtil;
import com.belrozo.videobox.view.video.VideoRenderer;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.widget.ZMCheckedTextView;
import us.zoom.proguard.IntentLauncher;
import us.zoom.proguard.MirrorVideoUtil;
import us.zoom.videomeetings.R;

public class VideoEffectsActivity extends ZMActivity implements View.OnClickListener {
    private static final String TAG = "VideoEffectsActivity";
    private static final String EXTRA_TAB_LIST = "extra_tab_list";

    /**
     * Each constant's ordinal is its index in mAllTabsBtn, so the array size and the setupViews
     * wiring must change whenever a constant is added or reordered.
     */
    public enum Tab {
        Backgrounds,
        Filters,
        Effects
    }

    private View mBtnClose;
    private TextView mBtnEdit;
    private ZmPreviewVideoView mVideoView;
    private View mContainerApplyToAll;
    private View mContainerMirrorMyVideo;
    private ZMCheckedTextView mChkApplyToAll;
    private ZMCheckedTextView mChkMirrorMyVideo;
    /**
     * Null until the first selectTab call, so the first selection is never skipped by selectTab's
     * same-tab check.
     */
    private Tab mSelectedTab;
    private TextView[] mAllTabsBtn = new TextView[Tab.values().length];
    private ViewPager mViewPager;
    private VEPagerAdapter mAdapter;

    /**
     * Starts empty and is replaced in onCreate by the intent's list; page positions in the pager
     * are indexes into this list.
     */
    private ArrayList<Tab> mEnabledTabs = new ArrayList<>();

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches onResume, which is
     * where ZmAbsVideoEffectsFragment registers itself with ZmVideoEffectsMgr, so the manager
     * tracks the page on screen.
     */
    private class VEPagerAdapter extends FragmentStatePagerAdapter {

        public VEPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return mEnabledTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Position maps through mEnabledTabs, so with enabled tabs [Filters, Effects] position
            // 0 builds the filter fragment; a null entry matches no branch and gets a backgrounds
            // fragment.
            Tab tab = mEnabledTabs.get(position);
            if (tab == Tab.Backgrounds) {
                return ZmVirtualBackgroundFragment.newInstance();
            } else if (tab == Tab.Filters) {
                return ZmVideoFilterFragmentImpl.newInstance();
            } else if (tab == Tab.Effects) {
                return ZmStudioEffectFragment.newInstance();
            }

            return ZmVirtualBackgroundFragment.newInstance();
        }
    }

    private class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab buttons in sync when the user swipes instead of tapping a tab.
            switchToTab(mEnabledTabs.get(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The tab list travels as a Serializable extra, and any exception while starting the activity
     * is logged rather than thrown to the caller.
     */
    public static void show(Context context, ArrayList<Tab> enabledTabs) {

        if (context == null) {
            ZMLog.e(TAG, "show, context is null");
            return;
        }

        try {
            Intent intent = new Intent(context, VideoEffectsActivity.class);
            intent.putExtra(EXTRA_TAB_LIST, enabledTabs);
            IntentLauncher.startActivity(context, intent);
        } catch (Exception e) {
            ZMLog.e(TAG, "show: " + e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before the Mainboard check, so the early finish() still happens on an
        // inflated screen and plays the shrink animation from finish().
        setContentView(R.layout.zm_activity_video_effects);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Mainboard mainboard = Mainboard.getMainboard();
        if (mainboard == null || !mainboard.isInitialized()) {
            finish();
            return;
        }
        ConfContext.getInstance().onActivityCreate(this, ZmContextGroupSessionType.CONF_VIDEO_EFFECTS);

        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        Intent intent = getIntent();
        if (intent != null) {
            @SuppressWarnings("unchecked")
            ArrayList<Tab> tabs = (ArrayList<Tab>) intent.getSerializableExtra(EXTRA_TAB_LIST);
            // A missing extra keeps the empty list, which leaves every tab button untouched, gives
            // the pager zero pages and selects nothing.
            mEnabledTabs = tabs == null ? mEnabledTabs : tabs;
        }
        setupViews();

        if (mEnabledTabs.size() > 0) {
            // Must run after setupViews, because selectTab reads mAllTabsBtn and mViewPager that
            // setupViews fills in.
            switchToTab(mEnabledTabs.get(0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConfContext.getInstance().onActivityDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) mVideoView.stopRunning();
        ConfContext.getInstance().onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            // The preview only starts when a source is available; otherwise the view stays stopped
            // until the next resume.
            String background = BacksplashUtil.getPreviewSource(true);
            if (background != null) mVideoView.startRunning(background);
        }
        ConfContext.getInstance().onActivityResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ConfContext.getInstance().onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConfContext.getInstance().onActivityStop(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.zm_shrink_in, R.anim.zm_shrink_out);
    }

    /**
     * Unlike a plain finish(), this also releases the preview view and clears ZmVideoEffectsMgr
     * state; it only runs from the close button.
     */
    private void close() {
        if (mVideoView != null) mVideoView.release();
        ZmVideoEffectsMgr.getInstance().cleanUp();
        finish();
    }

    private void edit() {
        if (mBtnEdit == null) return;

        // Flips ZmVideoEffectsMgr's edit mode and shows the opposite action on the button: "Done"
        // while editing, "Edit" otherwise.
        if (ZmVideoEffectsMgr.getInstance().isInEditMode()) {
            mBtnEdit.setText(R.string.zm_btn_edit);
            ZmVideoEffectsMgr.getInstance().setInEditMode(false);
        } else {
            mBtnEdit.setText(R.string.zm_btn_done);
            ZmVideoEffectsMgr.getInstance().setInEditMode(true);
        }
        // Built after the text change so the spoken label names the new action.
        mBtnEdit.setContentDescription(getResources().getString(R.string.zm_accessibility_button_99142, mBtnEdit.getText().toString()));
    }

    private void refreshEditBtn() {
        if (mBtnEdit != null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout when a
            // non-background tab is selected.
            mBtnEdit.setVisibility(mSelectedTab == Tab.Backgrounds ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void refreshSettings() {
        if (mChkApplyToAll != null) {
            if (mSelectedTab == Tab.Backgrounds) {
                // The background setting is stored as an int; only 1 shows as checked, so a stored
                // 2 or any other value shows unchecked.
                mChkApplyToAll.setChecked(VideoAudioPolicy.getVirtualBackgroundApplyToAll() == 1);
            } else if (mSelectedTab == Tab.Filters) {
                mChkApplyToAll.setChecked(VideoAudioPolicy.isVideoFilterApplyToAll());
            } else if (mSelectedTab == Tab.Effects) {
                mChkApplyToAll.setChecked(VideoAudioPolicy.isStudioEffectApplyToAll());
            }
        }
        if (mChkMirrorMyVideo != null) {
            MirrorVideoUtil.refreshMirrorCheckedView(mChkMirrorMyVideo, mChkMirrorMyVideo);
        }
    }

    private void announceSelectedTab() {
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(this)) {
            if (mSelectedTab != null) {
                TextView tabTv = mAllTabsBtn[mSelectedTab.ordinal()];
                ZmAccessibilityUtils.announceForAccessibilityCompat(
                        tabTv,
                        getString(
                                R.string.zm_mm_search_global_item_selected_acc_text_212356,
                                tabTv.getText().toString()));
            }
        }
    }

    /**
     * Styles the chosen tab as selected and moves the pager to it; other tabs are restyled
     * separately by unselectTab through switchToTab.
     */
    private void selectTab(Tab tab) {

        if (tab == mSelectedTab) return;

        TextView tabTv = mAllTabsBtn[tab.ordinal()];
        tabTv.setTextColor(getResources().getColor(R.color.zm_v1_white_500));
        tabTv.setBackgroundResource(R.drawable.zm_video_effects_tab_item_bg_selected);
        tabTv.setContentDescription(getResources().getString(R.string.zm_mm_search_global_item_selected_acc_text_212356, tabTv.getText().toString()));

        // Assigned before setCurrentItem: moving the pager fires onPageSelected, which calls
        // switchToTab again, and selectTab then returns at the same-tab check instead of
        // recursing.
        mSelectedTab = tab;
        // Compares against the tab on the current page so a tab tap moves the pager, while a
        // swipe, which already changed the page, does not call setCurrentItem again.
        if (mViewPager != null && mSelectedTab != mEnabledTabs.get(mViewPager.getCurrentItem())) {
            mViewPager.setCurrentItem(mEnabledTabs.indexOf(mSelectedTab));
        }

        refreshSettings();
        refreshEditBtn();

        ZMLog.d(TAG, "selectTab(): selected = " + mSelectedTab);
    }

    private void unselectTab(Tab tab) {
        TextView tabTv = mAllTabsBtn[tab.ordinal()];
        tabTv.setTextColor(getResources().getColor(R.color.zm_v1_white_alpha54));
        tabTv.setBackgroundResource(R.drawable.zm_video_effects_tab_item_bg_normal);
        tabTv.setContentDescription(tabTv.getText().toString());
    }

    /**
     * Only enabled tabs are restyled; buttons for disabled tabs keep whatever state the layout
     * gives them.
     */
    private void switchToTab(Tab tab) {
        for (Tab t : mEnabledTabs) {
            if (t == tab) {
                selectTab(t);
            } else {
                unselectTab(t);
            }
        }
    }

    private void toggleApplyToAll() {
        if (mChkApplyToAll != null) {
            boolean newState = !mChkApplyToAll.isChecked();
            mChkApplyToAll.setChecked(newState);

            if (mSelectedTab == Tab.Backgrounds) {
                // Writes 1 when checked and 2 when unchecked, matching the "== 1" read in
                // refreshSettings.
                VideoAudioPolicy.setVirtualBackgroundApplyToAll(newState ? 1 : 2);
            } else if (mSelectedTab == Tab.Filters) {
                VideoAudioPolicy.setVideoFilterApplyToAll(newState);
            } else if (mSelectedTab == Tab.Effects) {
                VideoAudioPolicy.setStudioEffectApplyToAll(newState);
            }

            refreshSettingAccesibility(mContainerApplyToAll, mChkApplyToAll, R.string.zm_video_effects_apply_to_all_meeting_210764);
        }
    }

    /**
     * Sets the row's spoken description to the setting's label followed by ", " and its checked or
     * not-checked text, so a screen reader reads the row as a single switch.
     */
    private void refreshSettingAccesibility(View settingContainer, ZMCheckedTextView chkBox, int stringId) {
        if (settingContainer == null || chkBox == null) {
            return;
        }
        StringBuilder contentDesc = new StringBuilder();
        Resources resources = getResources();
        contentDesc.append(resources.getString(stringId));
        contentDesc.append(", ");
        if (chkBox.isChecked()) {
            contentDesc.append(resources.getString(R.string.zm_accessibility_checked_switch_49169));
        } else {
            contentDesc.append(resources.getString(R.string.zm_accessibility_not_checked_switch_49169));
        }
        settingContainer.setContentDescription(contentDesc.toString());

    }

    private void toggleMirrorMyVideo() {
        if (mChkMirrorMyVideo != null) {
            boolean newState = !mChkMirrorMyVideo.isChecked();
            mChkMirrorMyVideo.setChecked(newState);
            // A second policy flag is set to true only when writing the mirror flag returns true.
            if (ZMPolicyDataHelper.getInstance().setBoolean(82, newState)) {
                ZMPolicyDataHelper.getInstance().setBoolean(345, true);
            }

            if (mVideoView != null) {
                VideoSessionMgr vsm = ConfInstManager.getInstance().getConfInst().getVideoObj();
                if (vsm != null) {
                    // Applies the new mirror state to the preview's render right away, passing 0
                    // when MirrorVideoUtil reports mirroring enabled and 3 otherwise.
                    vsm.setMirrorEffect(mVideoView.getRenderInfo(), MirrorVideoUtil.isVideoMirrorEnabled() ? 0 : 3);
                }
            }
            refreshSettingAccesibility(mContainerMirrorMyVideo, mChkMirrorMyVideo, R.string.zm_video_effects_mirror_my_video_210764);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnClose) {
            close();
        } else if (v == mBtnEdit) {
            edit();
        } else if (v == mContainerApplyToAll) {
            toggleApplyToAll();
        } else if (v == mContainerMirrorMyVideo) {
            toggleMirrorMyVideo();
        } else if (v.getTag() instanceof Tab) {
            switchToTab((Tab) v.getTag());
            announceSelectedTab();
        }

    }

    private void setupViews() {
        mBtnClose = findViewById(R.id.btnClose);
        mBtnEdit = (TextView) findViewById(R.id.btnEdit);
        mVideoView = (ZmPreviewVideoView) findViewById(R.id.previewVideoView);
        mContainerApplyToAll = findViewById(R.id.containerApplyToAll);
        mContainerMirrorMyVideo = findViewById(R.id.containerMirrorMyVideo);
        mChkApplyToAll = (ZMCheckedTextView) findViewById(R.id.chkApplyToAll);
        mChkMirrorMyVideo = (ZMCheckedTextView) findViewById(R.id.chkMirrorMyVideo);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mAllTabsBtn[Tab.Backgrounds.ordinal()] = (TextView) findViewById(R.id.tabItemBackgrounds);
        mAllTabsBtn[Tab.Filters.ordinal()] = (TextView) findViewById(R.id.tabItemFilters);
        mAllTabsBtn[Tab.Effects.ordinal()] = (TextView) findViewById(R.id.tabItemEffects);

        mAdapter = new VEPagerAdapter(getSupportFragmentManager());

        // initialize tab item buttons
        for (Tab t : mEnabledTabs) {
            if (mAllTabsBtn[t.ordinal()] != null) {
                mAllTabsBtn[t.ordinal()].setOnClickListener(this);
                mAllTabsBtn[t.ordinal()].setTag(t);
                mAllTabsBtn[t.ordinal()].setVisibility(View.VISIBLE);
            }
        }

        if (mBtnClose != null) {
            mBtnClose.setOnClickListener(this);
        }

        if (mBtnEdit != null) {
            mBtnEdit.setOnClickListener(this);
            mBtnEdit.setContentDescription(getResources().getString(R.string.zm_accessibility_button_99142, mBtnEdit.getText().toString()));
        }
        if (mVideoView != null) mVideoView.init(this, VideoRenderer.Type.VEPreview);
        if (mContainerApplyToAll != null) {
            mContainerApplyToAll.setOnClickListener(this);
            refreshSettingAccesibility(mContainerApplyToAll, mChkApplyToAll, R.string.zm_video_effects_apply_to_all_meeting_210764);
        }
        if (mContainerMirrorMyVideo != null) {
            mContainerMirrorMyVideo.setOnClickListener(this);
            refreshSettingAccesibility(mContainerMirrorMyVideo, mChkMirrorMyVideo, R.string.zm_video_effects_mirror_my_video_210764);
        }
        if (mViewPager != null) {
            // A limit of 2 keeps up to two pages on each side alive, so with at most three tabs
            // every page stays created while the user switches.
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.setAdapter(mAdapter);
            mViewPager.addOnPageChangeListener(new OnPageChangeListener());
        }

    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Lets the pager fragments reach the shared preview through
     * ZmAbsVideoEffectsFragment.getVideoView.
     */
    public ZmPreviewVideoView getVideoView() {
        return mVideoView;
    }
}
