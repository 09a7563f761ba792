/*
 * Bottom sheet that confirms removing a participant, optionally reporting them too. Its target
 * arrives as a parcelable ExpelUserArgs and is read in onViewCreated. onResume then either closes
 * the sheet, if expelling is no longer allowed, or fills in the title and rejoin notice. Remove
 * and report-and-remove issue the removal through the conference instance: by numeric id for
 * meetings and by JID for webinars. Every click, cancel included, dismisses the sheet.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.confapp.meeting.report.ZmInMeetingReportMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import java.util.HashSet;
import java.util.Objects;

import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

public abstract class ExpelUserBottomSheet extends ZMBaseBottomSheetFragment
        implements View.OnClickListener {

    private static final String TAG = "ExpelUserBottomSheet";
    /**
     * Values of ExpelUserArgs.type that select how performRemove and updateDescription treat the
     * user; any other value removes nothing.
     */
    protected static final int TYPE_MEETING = 1;
    protected static final int TYPE_WEBINAR = 2;

    private static final HashSet<ZmConfUICmdType> cmdTypeSet = new HashSet<>();
    private View reportButton;
    private View removeButton;
    private View cancelButton;
    private TextView titleView;
    private TextView descriptionView;
    ExpelUserArgs args;

    public static class ExpelUserArgs implements Parcelable {
        public String userName;
        public String userJid;
        public long userId;
        public int type;

        public ExpelUserArgs(String userName, String userJid, long userId, int type) {
            this.userName = userName;
            this.userJid = userJid;
            this.userId = userId;
            this.type = type;
        }

        public static final Creator<ExpelUserArgs> CREATOR =
                new Creator<ExpelUserArgs>() {
                    @Override
                    public ExpelUserArgs createFromParcel(Parcel parcel) {
                        // Java evaluates these arguments left to right, so fields are read in the
                        // order writeToParcel writes them: name, JID, id, type. Both orders must
                        // change together.
                        return new ExpelUserArgs(parcel.readString(), parcel.readString(),
                                parcel.readLong(), parcel.readInt());
                    }

                    @Override
                    public ExpelUserArgs[] newArray(int size) {
                        return new ExpelUserArgs[size];
                    }
                };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(userName);
            parcel.writeString(userJid);
            parcel.writeLong(userId);
            parcel.writeInt(type);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ExpelUserArgs) {
                ExpelUserArgs other = (ExpelUserArgs) obj;
                // hashCode hashes the same four fields that equals compares, so equal objects keep
                // equal hashes.
                return ZmStringUtils.isSameString(userName, other.userName)
                        && ZmStringUtils.isSameString(userJid, other.userJid)
                        && userId == other.userId
                        && type == other.type;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(userName, userJid, userId, type);
        }
    }

    private void performRemove() {
        ExpelUserArgs args = this.args;
        if (args == null) {
            return;
        }
        boolean result = false;
        if (args.type == TYPE_MEETING) {
            // Meetings remove the user by numeric id through handleUserCmd; webinars expel the
            // attendee by JID. An unknown type leaves result false, so nothing further happens.
            result = ConfInstManager.getInstance().getConfInst().handleUserCmd(32, args.userId);
        } else if (args.type == TYPE_WEBINAR) {
            result = ConfInstManager.getInstance().getAttendeeHandler().expelAttendee(args.userJid);
        }
        // The success toast appears only when the call reports success and the sheet is still
        // attached to an activity.
        if (result) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ZMToast.show(activity, getString(R.string.zm_lbl_remove_success_toast_200528,
                                this.args.userName),
                        Toast.LENGTH_LONG);
            }
        }
    }

    private void setupButtons() {
        View remove = this.reportButton;
        if (remove != null) {
            IDefaultConfContext context = ConfInstManager.getInstance().getConfContext();
            // The report button is shown, and gets a listener, only when a conference context
            // exists with issue reporting enabled.
            if (context != null && context.isReportIssueEnabled()) {
                remove.setVisibility(View.VISIBLE);
                remove.setOnClickListener(this);
            } else {
                remove.setVisibility(View.GONE);
            }
        }
        View remove2 = this.removeButton;
        if (remove2 != null) {
            remove2.setOnClickListener(this);
        }
        View cancel = this.cancelButton;
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
    }

    private void reportAndRemove() {
        ExpelUserArgs args = this.args;
        if (args == null) {
            return;
        }
        // Removal runs first, whatever its result, and then a report is started for that single
        // user id.
        performRemove();
        ZmInMeetingReportMgr.getInstance().startReport(getActivity(), new long[]{args.userId});
    }

    private void updateDescription() {
        ExpelUserArgs args = this.args;
        if (args == null) {
            return;
        }
        TextView title = this.titleView;
        if (title != null) {
            title.setText(getString(R.string.zm_alert_expel_user_confirm_title_200528, args.userName));
        }
        TextView description = this.descriptionView;
        if (description != null) {
            // The default true applies only to types other than meeting or webinar. Meetings use
            // the conference's rejoin setting, or false with no context; webinars are always
            // false.
            boolean isRemovedUserCanRejoin = true;
            if (this.args.type == TYPE_MEETING) {
                IDefaultConfContext context = ConfInstManager.getInstance().getConfContext();
                if (context != null) {
                    isRemovedUserCanRejoin = context.isAllowUserRejoinAfterRemove();
                } else {
                    isRemovedUserCanRejoin = false;
                }
            } else if (this.args.type == TYPE_WEBINAR) {
                isRemovedUserCanRejoin = false;
            }
            // The wording follows whether the current meeting is a webinar, not args.type.
            String webinarDescription = MeetingUtil.isWebinar()
                    ? getString(R.string.zm_alert_expel_user_confirm_webinar_200528, this.args.userName)
                    : getString(R.string.zm_alert_expel_user_confirm_meeting_200528, this.args.userName);

            // The notice appears only when the user cannot rejoin. For example, a webinar attendee
            // always gets it, while a meeting that allows rejoin hides it.
            if (isRemovedUserCanRejoin) {
                description.setVisibility(View.GONE);
            } else {
                description.setText(webinarDescription);
                description.setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateView() {
        // Expel permission is rechecked on every resume, so the sheet closes if the right to expel
        // was lost meanwhile.
        if (!MeetingUtil.canExpelUser()) {
            dismiss();
        } else {
            updateDescription();
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        if (view == reportButton) {
            reportAndRemove();
        } else if (view == removeButton) {
            performRemove();
        }
        // Runs after any click, so cancel needs no branch of its own.
        dismiss();
    }

    @Nullable
    @Override
    protected View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.zm_remove_user_bottom_sheet, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated runs before onResume, so args are already read when the description is
        // filled in.
        updateView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.txtExpelTitle);
        descriptionView = view.findViewById(R.id.txtExpelDescription);
        reportButton = view.findViewById(R.id.btnRemoveAndReport);
        removeButton = view.findViewById(R.id.btnRemove);
        cancelButton = view.findViewById(R.id.btnCancel);
        setupButtons();

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key leaves args null, which makes removal, reporting and the description
            // update return early.
            args =
                    arguments.getParcelable("bottom_sheet_fragment_parameters");
        }
    }
}
