package app.activityresult;

import app.parcel.ParcelCreator;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {
    public final int resultCode;
	public final Intent data;

    public ActivityResult(final int resultCode, final Intent data) {
        this.resultCode = resultCode;
		this.data = data;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ActivityResult{");
        sb.append("resultCode=");
        // Only RESULT_OK and RESULT_CANCELED get names. Any other code prints as its number; for
        // example, RESULT_FIRST_USER prints as 1.
        switch (resultCode) {
            case Activity.RESULT_OK:
                sb.append("RESULT_OK");
                break;
            case Activity.RESULT_CANCELED:
                sb.append("RESULT_CANCELED");
                break;
            default:
                sb.append(resultCode);
                break;
        }
        sb.append(", data=").append(data);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() { return 0; }

   /**
    * Flatten this object in to a Parcel.
    *
    * @param dest The Parcel in which the object should be written.
    * @param flags Additional flags about how the object should be written.
    * May be 0 or {@link android.os.Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
    */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        // A 0/1 flag precedes the Intent so that a null Intent survives the round trip. The Parcel
        // constructor must read fields in exactly this order.
        dest.writeInt(data == null ? 0 : 1);
        if (data != null) data.writeToParcel(dest, flags);
    }

    public ActivityResult(Parcel in) {
        resultCode = in.readInt();
        // Mirrors writeToParcel: code, then flag, then the Intent only when the flag is nonzero.
        data = in.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(in);
    }

    // Shared creator; the index selects which type it builds
    public static final Creator<ActivityResult> CREATOR = new ParcelCreator(26);
}
