package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import text.StringUtils;

/**
 * One ROW of a content file (ContentXmlHandler) or one MenuItem of an event's MenuItems
 * (EventXmlHandler). For a social feed row, type names the network, url is the query template,
 * pageId the page or user and encoding the charset.
 */
public final class MenuItem2 implements Parcelable {

    public String title = "";
    public String details = "";
    public String distance = "";
    public String location = "";
    public String encoding = "";
    public String extra = "";
    public String type = "";
    public String tag = "";
    public String pageId = "";
    public String url = "";
    public String thumb = "";
    public String defaultImageUrl = "";
    public String excludeTerms = "";
    public String config = "";
    public String globalId = "";
    public Date date = null;
    public Date endDate = null;
    /**
     * Where a video starts playing, in seconds; no content file sets them, so a video plays from
     * its start.
     */
    public int positionSeconds = 0;
    public int offsetSeconds = 0;

    public MenuItem2() {
    }

    /**
     * An item made from a link's parameters: page is the screen type, as in a ROW's TYPE.
     */
    public MenuItem2(final String page, final String title, final String url, final String extra) {
        this.type = StringUtils.nonNull(page);
        this.title = StringUtils.nonNull(title);
        this.url = StringUtils.nonNull(url);
        this.extra = StringUtils.nonNull(extra);
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * The page id logged for this item: the row's USER value, else one made from its URL.
     */
    public final String getPageId() {
        return StringUtils.isEmpty(this.pageId) ? StringUtils.toPageId(this.url) : this.pageId;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public MenuItem2(final Parcel in) {
        this.title = in.readString();
        this.details = in.readString();
        this.distance = in.readString();
        this.location = in.readString();
        this.encoding = in.readString();
        this.extra = in.readString();
        this.type = in.readString();
        this.tag = in.readString();
        this.pageId = in.readString();
        this.url = in.readString();
        this.thumb = in.readString();
        this.defaultImageUrl = in.readString();
        this.excludeTerms = in.readString();
        this.config = in.readString();
        this.globalId = in.readString();
        this.date = (Date) in.readValue(Date.class.getClassLoader());
        this.endDate = (Date) in.readValue(Date.class.getClassLoader());
        this.positionSeconds = in.readInt();
        this.offsetSeconds = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.title);
        out.writeString(this.details);
        out.writeString(this.distance);
        out.writeString(this.location);
        out.writeString(this.encoding);
        out.writeString(this.extra);
        out.writeString(this.type);
        out.writeString(this.tag);
        out.writeString(this.pageId);
        out.writeString(this.url);
        out.writeString(this.thumb);
        out.writeString(this.defaultImageUrl);
        out.writeString(this.excludeTerms);
        out.writeString(this.config);
        out.writeString(this.globalId);
        out.writeValue(this.date);
        out.writeValue(this.endDate);
        out.writeInt(this.positionSeconds);
        out.writeInt(this.offsetSeconds);
    }

    public static final Parcelable.Creator<MenuItem2> CREATOR = new Parcelable.Creator<MenuItem2>() {
        @Override
        public MenuItem2 createFromParcel(final Parcel in) {
            return new MenuItem2(in);
        }

        @Override
        public MenuItem2[] newArray(final int size) {
            return new MenuItem2[size];
        }
    };
}
