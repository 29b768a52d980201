/*
 * Carries a public and a technical error message that travel through a parcel in that order, and
 * reports itself present. The shared NONE instance is a NullErrorInfo that reports itself absent,
 * so callers can test isPresent instead of checking for null.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorInfo
implements Parcelable, Presence {

    /**
     * A message meant for the user.
     */
    public final String getPublicMessage() {
        return publicMessage;
    }

    /** Returns whether this error info is present. */
    @Override
    public boolean isPresent() {
        return true;
    }


    public ErrorInfo() {
    }

    // - Parcelable ----------------------------------------------------------------------------------------------------

    public static final Creator<ErrorInfo> CREATOR
    = new ErrorInfoCreator();

    /**
     * Reads the two strings in the order writeToParcel writes them; either may be null.
     */
    ErrorInfo(Parcel source) {
        this.publicMessage = source.readString();
        this.technicalMessage = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publicMessage);
        dest.writeString(technicalMessage);
    }

    // - attributes ----------------------------------------------------------------------------------------------------

    public static final ErrorInfo NONE = new NullErrorInfo();

    private String publicMessage;
    private String technicalMessage;
}
