/*
 * Holds one social media post and its display fields, with setters that tidy text and links, and
 * passes the post through an Android Parcel. sourceType chooses the network name and whether the
 * id prefix is stripped.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SocialPost implements Parcelable {

    public Date date = null;
    public String id = "";
    public String author = "";
    public String title = "";
    public String subtitle = "";
    public String url = "";
    public String category = "";
    public String location = "";
    public String description = "";
    public String tags = "";
    public String imageUrl = "";
    public int likeCount = 0;
    public int commentCount = 0;
    public int sourceType = 6;

    /**
     * The two formats are not written to the Parcel; field initializers build them again in every
     * constructor.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("MMMM d, HH:mm");
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy");

    public SocialPost(int source) {
        sourceType = source;
    }

    public String getSourceName() {
        // Codes 0 to 4 map to names. Any other value, including the default 6, gives an empty
        // string.
        switch (sourceType) {
            case 0:
                return "facebook";
            case 1:
                return "twitter";
            case 2:
                return "instagram";
            case 3:
                return "youtube";
            case 4:
                return "flickr";
            default:
                return "";
        }
    }

    public String getIdWithoutPrefix() {
        // Facebook ids carry a prefix separated by "_"
        if (sourceType == 0 && this.id.length() > 0) {
            // Only the text after the first underscore is kept: 123_456 gives 456 and 1_2_3 gives
            // 2_3. An id that starts with an underscore, or has none, is returned whole.
            int separatorIndex = id.indexOf("_");
            if (separatorIndex > 0)
                return id.substring(separatorIndex + 1);
        }

        return id;
    }

    /**
     * Trimming runs before U+2800 removal, so x followed by a space and then U+2800 ends as x with
     * a trailing space.
     */
    public void setTitle(String value) { title = value.trim().replace("\u2800", ""); }

    /**
     * A single pass: three newlines in a row become two, not one.
     */
    public void setDescription(String value) {description = value.replace("\n\n", "\n"); }

    /**
     * Every http: becomes https:. Links already on https: are untouched, because https: does not
     * contain http:.
     */
    public void setImageUrl(String value) {imageUrl = value.replace("http:", "https:"); }

    public void setUrl(String value) {url = value.replace("http:", "https:"); }

    /*
     * Parcelable implementation
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // The Parcel constructor reads fields back in exactly this order. writeValue is used for
        // date so that a null date can pass through.
        out.writeValue(date);
        out.writeString(id);
        out.writeString(author);
        out.writeString(title);
        out.writeString(subtitle);
        out.writeString(url);
        out.writeString(category);
        out.writeString(location);
        out.writeString(description);
        out.writeString(tags);
        out.writeString(imageUrl);

        out.writeInt(likeCount);
        out.writeInt(commentCount);
        out.writeInt(sourceType);
    }

    public static final Parcelable.Creator<SocialPost> CREATOR = new Parcelable.Creator<SocialPost>() {
        public SocialPost createFromParcel(Parcel in) {
            return new SocialPost(in);
        }

        public SocialPost[] newArray(int size) {
            return new SocialPost[size];
        }
    };

    public SocialPost(Parcel in) {

        date = (Date) in.readValue(Date.class.getClassLoader());
        id = in.readString();
        author = in.readString();
        title = in.readString();
        subtitle = in.readString();
        url = in.readString();
        category = in.readString();
        location = in.readString();
        description = in.readString();
        tags = in.readString();
        imageUrl = in.readString();

        likeCount = in.readInt();
        commentCount = in.readInt();
        sourceType = in.readInt();
    }
}
