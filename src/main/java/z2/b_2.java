package z2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A menu resource whose items the bottom sheet d_2 shows. Parcelable, as it travels in the
 * sheet's arguments.
 */
public class b_2 implements Parcelable {
    public final int a;

    public b_2(int menuResId) {
        a = menuResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a);
    }

    public static final Creator<b_2> CREATOR = new Creator<b_2>() {
        @Override
        public b_2 createFromParcel(Parcel in) {
            return new b_2(in.readInt());
        }

        @Override
        public b_2[] newArray(int size) {
            return new b_2[size];
        }
    };
}
