/*
 * Every show method stamps a fresh argument bundle with the caller's tag, a fixed request code and
 * the dialog flag, adds the picker's own input under that picker's keys, and hands the bundle to
 * the picker's static show method. These methods return without showing anything when the fragment
 * manager is null, except showSelectContacts, which passes it on. The route keys written here are
 * the ones handleCloseFromDialog reads back from the result, so both sides rely on the same
 * ROUTE_TARGET and ROUTE_REQUEST_CODE constants. Several methods are other names for a picker and
 * only forward their arguments.
 */
package com.belrozo.videobox.utils.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.fragment.tablet.schedule.DataRegionsSelectDialog;
import com.belrozo.videobox.fragment.tablet.schedule.E2eSelectDialog;
import com.belrozo.videobox.fragment.tablet.schedule.JbhTimeDialog;
import com.belrozo.videobox.fragment.tablet.schedule.TabletAudioOptionDialog;
import com.belrozo.videobox.fragment.tablet.schedule.TabletDialInCountryDialog;
import com.belrozo.videobox.fragment.tablet.schedule.TabletScheduleDialogFragment;
import com.belrozo.videobox.fragment.tablet.schedule.TemplateDialog;
import com.belrozo.videobox.fragment.tablet.schedule.TimeZoneDialog;
import com.belrozo.videobox.fragment.tablet.schedule.UserTypeChooseDialog;
import com.belrozo.videobox.ptapp.TemplateItem;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.proguard.SelectContactsFragment;
import us.zoom.videomeetings.R;

/**
 * Opens the option pickers of the tablet schedule and meeting-options dialogs in the host's child fragment
 * manager, and hands their results back. Each picker gets route arguments naming the fragment that waits for
 * its result (by tag) and the request code it answers; its result comes back, with route_action
 * "fragment_route_close_from_dialog", to the host's route listener, which passes it here to be delivered as
 * that fragment's activity result (RESULT_OK, the result bundle as the intent's extras).
 */
public class MeetingFragmentLauncher {
    /**
     * Route keys, written by putRouteArgs into each picker's arguments and read back from the
     * result in handleCloseFromDialog.
     */
    public static final String ROUTE_TARGET = "route_target_classname";
    public static final String ROUTE_REQUEST_CODE = "route_request_code";
    /**
     * Every caller here sets this flag to true.
     */
    public static final String ROUTE_SHOWN_AS_DIALOG = "isShownAsDialog";

    /**
     * Request codes passed to the receiver's onActivityResult. Each picker has its own, so they
     * must stay distinct for a receiver to tell which picker answered.
     */
    public static final int REQUEST_TEMPLATE = 2001;
    public static final int REQUEST_TIME_ZONE = 2002;
    public static final int REQUEST_TRACKING_FIELD = 2003;
    public static final int REQUEST_E2E = 2004;
    public static final int REQUEST_JBH_TIME = 2005;
    public static final int REQUEST_APPROVE_OR_BLOCK_REGIONS = 2006;
    public static final int REQUEST_AUDIO_OPTION = 2008;
    public static final int REQUEST_DATA_REGIONS = 2009;
    public static final int REQUEST_USER_TYPE = 2010;
    public static final int REQUEST_SELECT_CONTACTS = 2011;

    /**
     * Delivers a picker's result to the fragment its route arguments name: the host itself when the name is the
     * host's tag, otherwise a picker still open in the host's child fragment manager. A result for no one there is
     * dropped.
     */
    public static void handleCloseFromDialog(@NonNull Fragment host, @NonNull Bundle result, @NonNull String hostTag) {
        String target = result.getString(ROUTE_TARGET);
        // A result that names no target is dropped, and so is any result once the host is
        // detached, since its child fragment manager can then not be reached.
        if (target == null || !host.isAdded()) {
            return;
        }
        // Example: target "schedule" with hostTag "schedule" goes to the host; target
        // "TimeZoneDialog" goes to the fragment with that tag, if one is still open.
        Fragment receiver = hostTag.equals(target) ? host : host.getChildFragmentManager().findFragmentByTag(target);
        if (receiver == null) {
            return;
        }
        // The whole result bundle, route keys included, becomes the intent's extras, and a result
        // without a request code arrives as code 0.
        receiver.onActivityResult(result.getInt(ROUTE_REQUEST_CODE), Activity.RESULT_OK, new Intent().putExtras(result));
    }

    /**
     * Another name for handleCloseFromDialog, with the same rules.
     */
    public static void routeCloseFromDialog(@NonNull Fragment host, @NonNull Bundle result, @NonNull String hostTag) {
        handleCloseFromDialog(host, result, hostTag);
    }

    /** Shows the waiting dialog while the meeting is being saved. */
    public static void showPreSubmit(@NonNull String tag, @Nullable FragmentManager fm) {
        // The waiting dialog is shown only when ZMDialogFragment.shouldShow agrees for its
        // class-name tag, with no arguments given.
        if (fm == null || !ZMDialogFragment.shouldShow(fm, WaitingDialog.class.getName(), (Bundle) null)) {
            return;
        }
        // showNow adds the dialog at once, under the same tag that the check above looks for.
        WaitingDialog.newInstance(R.string.zm_msg_waiting).showNow(fm, WaitingDialog.class.getName());
    }

    /** Opens the tablet contacts picker; the picked contacts come back to the fragment under the tag. */
    public static void showSelectContacts(@NonNull String tag, @Nullable FragmentManager fm,
            @Nullable MMSelectContactsActivity.SelectContactsParamter param) {
        // No route bundle is built here; the tag and REQUEST_SELECT_CONTACTS go to the contacts
        // picker as plain arguments.
        SelectContactsFragment.show(fm, param, null, tag, REQUEST_SELECT_CONTACTS);
    }

    public static void showTrackingFieldOption(@NonNull String tag, @Nullable FragmentManager fm,
            @Nullable TrackingFieldInfo item) {
        if (fm == null) {
            return;
        }
        // The route keys go in first and the picker's own item after, each under its own key, so
        // neither overwrites the other.
        Bundle args = putRouteArgs(new Bundle(), tag, REQUEST_TRACKING_FIELD, true);
        args.putParcelable("ARG_SELECT_TRACK_FIELD_ITEM", item);
        TabletScheduleDialogFragment.show(fm, args);
    }

    /**
     * Another name for showTrackingFieldOption.
     */
    public static void showTrackingField(@NonNull String tag, @Nullable FragmentManager fm,
            @Nullable TrackingFieldInfo item) {
        showTrackingFieldOption(tag, fm, item);
    }

    public static void showDataRegions(@NonNull String tag, @Nullable FragmentManager fm,
            @Nullable DataRegionsParcelItem item, @Nullable String userId) {
        if (fm == null) {
            return;
        }
        Bundle args = putRouteArgs(new Bundle(), tag, REQUEST_DATA_REGIONS, true);
        args.putParcelable("ARG_SELECT_DATA_REGIONS_ITEM", item);
        // The item may be null and is stored as given; the picker gets the user id under
        // arg_user_id.
        args.putString("arg_user_id", userId);
        DataRegionsSelectDialog.showDialog(fm, args);
    }

    public static void showApproveOrBlockRegions(@NonNull String tag, @Nullable FragmentManager fm,
            @Nullable ApproveOrBlockRegionsOptionParcelItem item, @Nullable String userId) {
        if (fm == null) {
            return;
        }
        // The approve-or-block regions choice opens in TabletDialInCountryDialog, with its item
        // under ARG_SELECT_REGIONS_ITEM.
        Bundle args = putRouteArgs(new Bundle(), tag, REQUEST_APPROVE_OR_BLOCK_REGIONS, true);
        args.putParcelable("ARG_SELECT_REGIONS_ITEM", item);
        args.putString("arg_user_id", userId);
        TabletDialInCountryDialog.show(fm, args);
    }

    public static void showAudioOption(@NonNull String tag, @Nullable FragmentManager fm,
            @Nullable AudioOptionParcelItem item, @Nullable String userId) {
        if (fm == null) {
            return;
        }
        // Audio options use REQUEST_AUDIO_OPTION, so the result is told apart from the other
        // pickers' results by that code.
        Bundle args = putRouteArgs(new Bundle(), tag, REQUEST_AUDIO_OPTION, true);
        args.putParcelable("ARG_SELECT_AUDIO_OPTION_ITEM", item);
        args.putString("arg_user_id", userId);
        TabletAudioOptionDialog.show(fm, args);
    }

    /** The one on/off option with a picker of its own is end-to-end encryption. */
    public static void showBooleanOption(@NonNull String tag, @Nullable FragmentManager fm, boolean isOn,
            @Nullable String userId) {
        // isOn and the user id pass unchanged to showE2eOption.
        showE2eOption(tag, fm, isOn, userId);
    }

    public static void showAuthOption(@NonNull String tag, @Nullable FragmentManager fm, @Nullable String selectedAuthId,
            @Nullable String specifiedDomains, @Nullable ArrayList<LoginMeetingAuthItem> items, @Nullable String userId) {
        // All arguments pass unchanged to the user type chooser, which answers with
        // REQUEST_USER_TYPE.
        showUserTypeChoose(tag, fm, selectedAuthId, specifiedDomains, items, userId);
    }

    /**
     * Opens the picker the arguments ask for by their request code (time zone or join-before-host time), with
     * the arguments as its input.
     */
    public static void showWithArgs(@NonNull String tag, @Nullable FragmentManager fm, @Nullable Bundle args) {
        if (fm == null || args == null) {
            return;
        }
        // The request code comes from the caller's own bundle and is written back with this tag,
        // replacing any target the bundle held. A code other than REQUEST_TIME_ZONE or
        // REQUEST_JBH_TIME, or no code at all (0), opens nothing.
        int requestCode = args.getInt(ROUTE_REQUEST_CODE);
        // new Bundle(args) copies the mappings, so stamping the route keys leaves the caller's
        // bundle unchanged.
        Bundle pickerArgs = putRouteArgs(new Bundle(args), tag, requestCode, true);
        if (requestCode == REQUEST_TIME_ZONE) {
            TimeZoneDialog.showDialog(fm, pickerArgs);
        } else if (requestCode == REQUEST_JBH_TIME) {
            JbhTimeDialog.showDialog(fm, pickerArgs);
        }
    }

    public static void showTemplateOption(@NonNull String tag, @Nullable FragmentManager fm,
            @Nullable TemplateItem item, @Nullable String userId) {
        if (fm == null) {
            return;
        }
        Bundle args = putRouteArgs(new Bundle(), tag, REQUEST_TEMPLATE, true);
        args.putParcelable("ARG_SELECT_TEMPLATE_ITEM", item);
        // This picker takes its user id under ARG_USER_ID, while the other pickers here use
        // arg_user_id.
        args.putString("ARG_USER_ID", userId);
        TemplateDialog.showDialog(fm, args);
    }

    /**
     * Like the other pickers, this one returns at once on a null fragment manager and answers with
     * its own code, REQUEST_E2E.
     */
    public static void showE2eOption(@NonNull String tag, @Nullable FragmentManager fm, boolean isOn,
            @Nullable String userId) {
        if (fm == null) {
            return;
        }
        Bundle args = putRouteArgs(new Bundle(), tag, REQUEST_E2E, true);
        args.putBoolean("ARG_SELECT_E2E_RESULT_TYPE", isOn);
        args.putString("arg_user_id", userId);
        E2eSelectDialog.showDialog(fm, args);
    }

    public static void showUserTypeChoose(@NonNull String tag, @Nullable FragmentManager fm,
            @Nullable String selectedAuthId, @Nullable String specifiedDomains,
            @Nullable ArrayList<LoginMeetingAuthItem> items, @Nullable String userId) {
        if (fm == null) {
            return;
        }
        Bundle args = putRouteArgs(new Bundle(), tag, REQUEST_USER_TYPE, true);
        args.putString("extra_selected_auth_id", selectedAuthId);
        args.putString("extra_specified_domains", specifiedDomains);
        // The auth items travel as a parcelable list, and a null list is stored as null.
        args.putParcelableArrayList("extra_meeting_auth_items", items);
        args.putString("arg_user_id", userId);
        UserTypeChooseDialog.showDialog(fm, args);
    }

    @NonNull
    public static Bundle buildRouteArgs(@NonNull Bundle args, @NonNull String targetTag, int requestCode,
            boolean shownAsDialog) {
        // Public name for putRouteArgs; the returned bundle is the one passed in.
        return putRouteArgs(args, targetTag, requestCode, shownAsDialog);
    }

    /** Names the fragment (by tag) that waits for the picker's result and the request code the result answers. */
    @NonNull
    public static Bundle putRouteArgs(@NonNull Bundle args, @NonNull String targetTag, int requestCode,
            boolean shownAsDialog) {
        // Writes into the given bundle and returns it for chaining; an earlier target, request
        // code or flag under these keys is overwritten.
        args.putString(ROUTE_TARGET, targetTag);
        args.putInt(ROUTE_REQUEST_CODE, requestCode);
        args.putBoolean(ROUTE_SHOWN_AS_DIALOG, shownAsDialog);
        return args;
    }
}
