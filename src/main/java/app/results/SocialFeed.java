/*
 * Holds a kind code and a list of SocialPost items and passes them through an Android Parcel. kind
 * is written before the list and read back in that same order.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SocialFeed implements Parcelable {
    public int kind = 6;
    /**
     * writeList needs every item to be a type Parcel can write, such as
     * SocialPost.
     */
    public final ArrayList<SocialPost> items = new ArrayList<>();

    public SocialFeed(int type) {
        // Both constructors set kind, so the initial 6 is always replaced.
        kind = type;
    }

    public void addItem(SocialPost post) {
        items.add(post);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(kind);
        out.writeList(items);
    }

    public static final Parcelable.Creator<SocialFeed> CREATOR =
            new Parcelable.Creator<SocialFeed>() {
                @Override
                public SocialFeed createFromParcel(Parcel in) {
                    return new SocialFeed(in);
                }

                @Override
                public SocialFeed[] newArray(int size) {
                    return new SocialFeed[size];
                }
            };

    public SocialFeed(Parcel in) {
        kind = in.readInt();
        // readList appends into the existing final list, using SocialPost's class loader to
        // rebuild each item.
        in.readList(items, SocialPost.class.getClassLoader());
    }
}
