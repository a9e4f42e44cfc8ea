/* Stand-in for the CanHub cropper's CropImageOptions (see CropImageView): the options the code sets. */
package com.canhub.cropper;

import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {
    public static final Parcelable.Creator<CropImageOptions> CREATOR = new Parcelable.Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            CropImageOptions options = new CropImageOptions();
            options.guidelines = CropImageView.Guidelines.values()[in.readInt()];
            options.initialCropWindowPaddingRatio = in.readFloat();
            options.fixAspectRatio = in.readInt() != 0;
            options.aspectRatioX = in.readInt();
            options.aspectRatioY = in.readInt();
            return options;
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };

    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    public float initialCropWindowPaddingRatio = 0.1f;
    public boolean fixAspectRatio;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;

    /**
     * Checks only the padding ratio and aspect ratio, while the library's validate also checks its
     * many other options.
     */
    public void validate() {
        if (initialCropWindowPaddingRatio < 0 || initialCropWindowPaddingRatio >= 0.5) {
            throw new IllegalArgumentException("Cannot set initial crop window padding value to a number < 0 or >= 0.5");
        }
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only these five options cross the parcel.
        out.writeInt(guidelines.ordinal());
        out.writeFloat(initialCropWindowPaddingRatio);
        out.writeInt(fixAspectRatio ? 1 : 0);
        out.writeInt(aspectRatioX);
        out.writeInt(aspectRatioY);
    }
}
