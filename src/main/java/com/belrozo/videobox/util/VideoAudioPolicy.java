/*
 * Reads and writes the user's meeting audio and video preferences. Most values live in the
 * ZMPolicyDataHelper singleton as int or boolean policies keyed by number. Getters fall back to
 * defaults when a query fails, and some write a default or a migrated value back. The persist and
 * apply-to-all flags for video filters and studio effects are held instead by the current
 * conference instance's VideoSessionMgr. Those calls do nothing or return false when it has none.
 */
package com.belrozo.videobox.util;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.proguard.PrimaryVideoQualityValidator;
import us.zoom.proguard.SecondaryVideoQualityValidator;

public class VideoAudioPolicy {
    /**
     * Values of the auto-connect type kept in policy 339; AUTO_CONNECT_BOTH is numerically AUDIO |
     * VIDEO.
     */
    public static final int AUTO_CONNECT_NONE = 0;
    public static final int AUTO_CONNECT_AUDIO = 1;
    public static final int AUTO_CONNECT_VIDEO = 2;
    public static final int AUTO_CONNECT_BOTH = 3;

    /**
     * Filter modes start at 2. getVideoFilterMode returns 0, which is neither, when nothing was
     * stored.
     */
    public static final int FILTER_MODE_ON = 2;
    public static final int FILTER_MODE_OFF = 3;

    /**
     * These equal the literal defaults that getPrimaryVideoQuality (1) and
     * getSecondaryVideoQuality (2) write back.
     */
    public static final int QUALITY_LOW = 1;
    public static final int QUALITY_HIGH = 2;

    public static final int LAYOUT_SINGLE = 1;
    public static final int LAYOUT_GRID = 2;

    public static final int RENDER_FIXED = 1;
    public static final int RENDER_FILL = 2;

    /**
     * Keys into ZMPolicyDataHelper. The other keys in this class are written as literals.
     */
    private static final int POLICY_VB_APPLY_TO_ALL = 394;
    private static final int POLICY_ASPECT_MODE = 342;

    /**
     * @see #setAudioAutoConnectType
     */
    public static int getAudioAutoConnectType() {
        // -1 marks a missing legacy preference; the AUTO_CONNECT constants are 0 to 3, so it
        // cannot collide with them.
        int settingValue = PreferenceUtil.readIntValue("conf_auto_connect_audio", -1);
        ZMPolicyDataHelper.IntQueryResult enableVideoOnJoin = ZMPolicyDataHelper.getInstance().queryIntPolicy(339);
        // Both policies are read before the legacy branch, so the stored policy value is ignored
        // when a legacy preference exists. A failed query counts as 0 or false.
        int autoConnectTypePolicies = enableVideoOnJoin.isSuccess() ? enableVideoOnJoin.getResult() : 0;
        ZMPolicyDataHelper.BooleanQueryResult audioAutoConnectPolicies = ZMPolicyDataHelper.getInstance().queryBooleanPolicy(46);
        boolean mutePC = audioAutoConnectPolicies.isSuccess() ? audioAutoConnectPolicies.getResult() : false;
        if (settingValue != -1) {
            // Move the legacy preference value into the policy store
            PreferenceUtil.removeValue("conf_auto_connect_audio");
            // Because the preference was just removed, this migration happens once, and later
            // calls take the else branch.
            ZMPolicyDataHelper.getInstance().setIntPolicy(339, settingValue);
        } else {
            settingValue = autoConnectTypePolicies;
        }

        // Type 0 with boolean policy 46 set is saved and returned as 1, matching
        // setAudioAutoConnectType, which sets 46 only for type 1. Example: no preference, 339
        // unset (0) and 46 true give 1, and the next call reads 1 from 339 directly.
        if (settingValue == 0 && mutePC) {
            ZMPolicyDataHelper.getInstance().setIntPolicy(339, 1);
            return 1;
        }

        return settingValue;
    }


    /**
     * @see #setVideoFilterMode
     */
    public static int getVideoFilterMode() {
        ZMPolicyDataHelper.IntQueryResult localRecord = ZMPolicyDataHelper.getInstance().queryIntPolicy(216);
        if (localRecord.isSuccess()) {
            return localRecord.getResult();
        }
        return 0;
    }

    /**
     * @see #setPrimaryVideoQuality
     */
    public static int getPrimaryVideoQuality() {
        // A missing value, or one PrimaryVideoQualityValidator rejects, is overwritten with 1
        // before returning, so later reads find a valid value.
        ZMPolicyDataHelper.IntQueryResult localRecord = ZMPolicyDataHelper.getInstance().queryIntPolicy(341);
        if (localRecord.isSuccess()) {
            int quality = localRecord.getResult();
            if (PrimaryVideoQualityValidator.isValid(quality)) {
                return quality;
            }
        }

        setPrimaryVideoQuality(1);
        return 1;
    }

    /**
     * @see #setSecondaryVideoQuality
     */
    public static int getSecondaryVideoQuality() {
        // Same repair as the primary quality, but the default written back is 2.
        ZMPolicyDataHelper.IntQueryResult localRecord = ZMPolicyDataHelper.getInstance().queryIntPolicy(340);
        if (localRecord.isSuccess()) {
            int quality = localRecord.getResult();
            if (SecondaryVideoQualityValidator.isValid(quality)) {
                return quality;
            }
        }
        setSecondaryVideoQuality(2);
        return 2;
    }

    /**
     * The aspect mode of a single user's (the main) video, as stored in my settings; 0 (the video fills its unit)
     * while never set.
     */
    public static int getAspectMode() {
        ZMPolicyDataHelper.IntQueryResult localRecord = ZMPolicyDataHelper.getInstance().queryIntPolicy(POLICY_ASPECT_MODE);
        return localRecord.isSuccess() ? localRecord.getResult() : 0;
    }

    public static boolean isStudioEffectSettingPersist() {
        // Reads from whichever conference instance is current. A false result can mean either not
        // persisted or no video object.
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getCurrentConfInst().getVideoObj();
        if (videoSessionMgr == null) {
            return false;
        }
        return videoSessionMgr.isStudioEffectSettingPersist();
    }

    public static boolean isVideoFilterSettingPersist() {
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getCurrentConfInst().getVideoObj();
        if (videoSessionMgr == null) {
            return false;
        }
        return videoSessionMgr.isVideoFilterSettingPersist();
    }


    /**
     * 视频滤镜
     */
    public static void setVideoFilterMode(int mode) {
        // Stored as given, without range checks; getVideoFilterMode returns it unchanged.
        ZMPolicyDataHelper.getInstance().setIntPolicy(216, mode);
    }

    public static void setVideoFilterSettingPersist(boolean persist) {
        // Without a video object the request is dropped silently; nothing is saved in the policy
        // store instead.
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getCurrentConfInst().getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        videoSessionMgr.setVideoFilterSettingPersistImpl(persist);
    }

    public static void setPrimaryVideoQuality(int quality) {
        // No validation here. An invalid value lasts only until the next getPrimaryVideoQuality
        // call replaces it with 1.
        ZMPolicyDataHelper.getInstance().setIntPolicy(341, quality);
    }

    public static void setSecondaryVideoQuality(int quality) {
        // An invalid value is replaced with 2 on the next getSecondaryVideoQuality call.
        ZMPolicyDataHelper.getInstance().setIntPolicy(340, quality);
    }

    /**
     * @param type {@link #AUTO_CONNECT_NONE},
     *             {@link #AUTO_CONNECT_AUDIO},
     *             {@link #AUTO_CONNECT_VIDEO},
     *             {@link #AUTO_CONNECT_BOTH}
     */
    public static void setAudioAutoConnectType(int type) {
        // Policy 46 becomes true only for AUTO_CONNECT_AUDIO, and any other type clears it.
        // getAudioAutoConnectType relies on this pairing when it turns type 0 with 46 set into 1.
        ZMPolicyDataHelper.getInstance().setBooleanPolicy(46, type == 1);
        ZMPolicyDataHelper.getInstance().setIntPolicy(339, type);
    }

    /**
     * My virtual background in all my meetings: 1 yes, 2 no, 0 never chosen.
     */
    public static int getVirtualBackgroundApplyToAll() {
        ZMPolicyDataHelper.IntQueryResult localRecord = ZMPolicyDataHelper.getInstance().queryIntPolicy(POLICY_VB_APPLY_TO_ALL);
        return localRecord.isSuccess() ? localRecord.getResult() : 0;
    }

    public static void setVirtualBackgroundApplyToAll(int applyToAll) {
        // Stored without checking that the value is 0, 1 or 2.
        ZMPolicyDataHelper.getInstance().setIntPolicy(POLICY_VB_APPLY_TO_ALL, applyToAll);
    }

    /** My video filter goes on in my next meetings: the engine keeps it. */
    public static boolean isVideoFilterApplyToAll() {
        return isVideoFilterSettingPersist();
    }

    /**
     * Delegates to the VideoSessionMgr, so it has no effect while the current conference has no
     * video object.
     */
    public static void setVideoFilterApplyToAll(boolean applyToAll) {
        setVideoFilterSettingPersist(applyToAll);
    }

    /**
     * Returns false when the current conference has no video object.
     */
    public static boolean isStudioEffectApplyToAll() {
        return isStudioEffectSettingPersist();
    }

    public static void setStudioEffectApplyToAll(boolean applyToAll) {
        setStudioEffectSettingPersist(applyToAll);
    }

    public static void setStudioEffectSettingPersist(boolean persist) {
        // Does nothing when the current conference has no video object.
        VideoSessionMgr videoSessionMgr = ConfInstManager.getInstance().getCurrentConfInst().getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        videoSessionMgr.setStudioEffectSettingPersistImpl(persist);
    }
}
