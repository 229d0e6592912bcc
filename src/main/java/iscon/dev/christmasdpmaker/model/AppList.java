/*
 * Describes one promoted app. Gson fills the private fields by name, so the JSON keys must be
 * appName, appImage and appUrl. Being Parcelable lets an instance go into a Bundle or an Intent
 * and be rebuilt from it.
 */
package iscon.dev.christmasdpmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One promoted app: its name, the name of its image and its store URL.
 */
public class AppList implements Parcelable {

    /**
     * Android looks this field up by name to rebuild instances when it unparcels them.
     */
    public static final Creator<AppList> CREATOR = new Creator<AppList>() {
        @Override
        public AppList createFromParcel(Parcel in) {
            return new AppList(in);
        }

        @Override
        public AppList[] newArray(int size) {
            return new AppList[size];
        }
    };
    private String appName;
    private String appImage;
    private String appUrl;

    /**
     * Reads in the same order that writeToParcel writes; if either side's order changes, the
     * fields come back mixed up.
     */
    protected AppList(Parcel in) {
        appName = in.readString();
        appImage = in.readString();
        appUrl = in.readString();
    }

    public String getAppName() {
        return appName;
    }

    public String getAppImage() {
        return appImage;
    }

    public String getAppUrl() {
        return appUrl;
    }

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(appImage);
        dest.writeString(appUrl);
    }
}
