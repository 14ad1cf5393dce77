package com.DortaVex.Wallpaper.bottomsheet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A menu resource whose items the bottom sheet shows. Parcelable, as it travels in the
 * sheet's arguments.
 */
public class MenuResource implements Parcelable {
    public final int menuResId;

    public MenuResource(int menuResId) {
        this.menuResId = menuResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(menuResId);
    }

    public static final Creator<MenuResource> CREATOR = new Creator<MenuResource>() {
        @Override
        public MenuResource createFromParcel(Parcel in) {
            return new MenuResource(in.readInt());
        }

        @Override
        public MenuResource[] newArray(int size) {
            return new MenuResource[size];
        }
    };
}
