/*
 * Describes one selectable option with a bit position, an optional resource field name and a
 * label, and resolves it to a drawable resource id. getValue() prefers a DrawableRes field found
 * by reflection and otherwise asks MapData for a pin icon built from toBitMask(). Both Parcel
 * methods use the order bitIndex, fieldName, label.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import app.resources.DrawableRes;

import text.StringUtils;

import java.lang.reflect.Field;

public final class Option implements Parcelable {

    public int bitIndex;
    public String fieldName = "";
    public String label = "";

    public Option() {
    }

    public Option(final Parcel in) {

        this.bitIndex = in.readInt();
        this.fieldName = in.readString();
        this.label = in.readString();
    }

    /**
     * When fieldName is not empty, a DrawableRes field named fieldName is used. A missing or
     * unreadable field is ignored, and the pin icon for toBitMask() is used instead.
     */
    public final int getValue(boolean b) {
        if (!StringUtils.isEmpty(fieldName)) {
            try {
                Field f = DrawableRes.class.getDeclaredField(fieldName);
                int id = f.getInt(f);
                return id;
            } catch (Exception e) {
            }
        }
        return MapData.getPinIcon(toBitMask(), b);
    }

    /**
     * Maps bitIndex to a mask: 0 gives 0, 1 to 30 give 1 << bitIndex (3 gives 8), and 31 or more
     * gives 0xFFFFFFEF. Negative values also take the shift branch, where Java uses only the low
     * five bits of the shift count.
     */
    public final int toBitMask() {
        return bitIndex == 0
                ? 0
                : bitIndex < 31
                ? 1 << bitIndex
                : 0xFFFFFFEF;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {

        out.writeInt(this.bitIndex);
        out.writeString(this.fieldName);
        out.writeString(this.label);
    }

    public static final Parcelable.Creator<Option> CREATOR = new Parcelable.Creator<Option>() {

        @Override
        public Option createFromParcel(final Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(final int size) {
            return new Option[size];
        }
    };
}
