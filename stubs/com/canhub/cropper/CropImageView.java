/*
 * Stand-in for the CanHub cropper's CropImageView (com.canhub.cropper; the served versions need an
 * appcompat that is not served): only its nested types, as no crop view is ever shown.
 */
package com.canhub.cropper;

import android.net.Uri;

public class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    /** The outcome of a crop: the image it wrote (here the picked image itself). */
    public static class CropResult {
        private final Uri uriContent;

        public CropResult(Uri uriContent) {
            this.uriContent = uriContent;
        }

        public Uri getUriContent() {
            return uriContent;
        }
    }
}
