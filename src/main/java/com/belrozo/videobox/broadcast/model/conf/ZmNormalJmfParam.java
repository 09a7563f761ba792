/*
 * Parcelable holder for an error code, its leave-reason description, problem-report flags and
 * webinar registration data, so the values can pass between Android components. writeToParcel and
 * the Parcel constructor must keep the same field order, since a Parcel is read back by position.
 */
package com.belrozo.videobox.broadcast.model.conf;

import android.os.Parcel;
import android.os.Parcelable;

import us.zoom.androidlib.utils.ZmStringUtils;

public class ZmNormalJmfParam implements Parcelable {
    public static final Creator<ZmNormalJmfParam> CREATOR = new Creator<ZmNormalJmfParam>() {
        @Override
        public ZmNormalJmfParam createFromParcel(Parcel parcel) {
            return new ZmNormalJmfParam(parcel);
        }

        @Override
        public ZmNormalJmfParam[] newArray(int i) {
            return new ZmNormalJmfParam[i];
        }
    };
    int errorCode;
    String leaveReasonErrorDesc;
    boolean needReportProblem;
    /**
     * Neither public constructor takes this; it stays false until setProblemReported is called.
     */
    boolean problemReported = false;
    boolean webinar = false;
    String webinarRegUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes: needReportProblem, errorCode,
     * leaveReasonErrorDesc, webinar, webinarRegUrl, problemReported.
     */
    protected ZmNormalJmfParam(Parcel parcel) {
        this.needReportProblem = parcel.readByte() != 0;
        this.errorCode = parcel.readInt();
        this.leaveReasonErrorDesc = parcel.readString();
        this.webinar = parcel.readByte() != 0;
        this.webinarRegUrl = parcel.readString();
        this.problemReported = parcel.readByte() != 0;
    }

    /**
     * Leaves webinar false and webinarRegUrl null.
     */
    public ZmNormalJmfParam(boolean needReportProblem, int errorCode, String leaveReasonErrorDesc) {
        this.needReportProblem = needReportProblem;
        this.errorCode = errorCode;
        this.leaveReasonErrorDesc = leaveReasonErrorDesc;
    }

    public ZmNormalJmfParam(boolean needReportProblem, int errorCode, String leaveReasonErrorDesc, boolean webinar, String webinarRegUrl) {
        this.needReportProblem = needReportProblem;
        this.errorCode = errorCode;
        this.leaveReasonErrorDesc = leaveReasonErrorDesc;
        this.webinar = webinar;
        this.webinarRegUrl = webinarRegUrl;
    }

    public void setProblemReported(boolean problemReported) {
        this.problemReported = problemReported;
    }

    public boolean isWebinar() {
        return this.webinar;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getLeaveReasonErrorDesc() {
        return this.leaveReasonErrorDesc;
    }

    public String getWebinarRegUrl() {
        return this.webinarRegUrl;
    }

    public boolean isProblemReported() {
        return this.problemReported;
    }

    public boolean isNeedReportProblem() {
        return this.needReportProblem;
    }

    @Override
    public String toString() {
        // problemReported is not printed, and null strings go through safeString.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ZmNormalJmfParam{needReportProblem=");
        stringBuilder.append(this.needReportProblem);
        stringBuilder.append(", errorCode=");
        stringBuilder.append(this.errorCode);
        stringBuilder.append(", leaveReasonErrorDesc='");
        stringBuilder.append(ZmStringUtils.safeString(this.leaveReasonErrorDesc));
        stringBuilder.append(", isWebinar=");
        stringBuilder.append(this.webinar);
        stringBuilder.append(", webinarRegUrl=");
        stringBuilder.append(ZmStringUtils.safeString(this.webinarRegUrl));
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each boolean is one byte, 1 or 0, read back as readByte() != 0; reordering these writes
        // without the constructor would shift every later field.
        parcel.writeByte(this.needReportProblem ? (byte) 1 : 0);
        parcel.writeInt(this.errorCode);
        parcel.writeString(this.leaveReasonErrorDesc);
        parcel.writeByte(this.webinar ? (byte) 1 : 0);
        parcel.writeString(this.webinarRegUrl);
        parcel.writeByte(this.problemReported ? (byte) 1 : 0);
    }
}
