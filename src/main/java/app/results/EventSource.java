package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One session of a workout (a "details" entry of the workouts feed). Every text is "" when the
 * feed leaves it out.
 */
public final class EventSource implements Parcelable {

    public String trainingDate = "";
    public String trainingTime = "";
    public String name = "";
    public String typeName = "";
    public String sponsor = "";
    public String category = "";
    public String description = "";
    public String distance = "";
    public String remark = "";
    public String url = "";
    public String owner = "";

    public EventSource() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public EventSource(final Parcel in) {
        this.trainingDate = in.readString();
        this.trainingTime = in.readString();
        this.name = in.readString();
        this.typeName = in.readString();
        this.sponsor = in.readString();
        this.category = in.readString();
        this.description = in.readString();
        this.distance = in.readString();
        this.remark = in.readString();
        this.url = in.readString();
        this.owner = in.readString();
    }

    /**
     * The session start in the default time zone from trainingDate ("2024-05-01", any time part
     * after the date is ignored) and trainingTime ("18:30", seconds ignored); midnight when the
     * time is missing, and null when the date cannot be read.
     */
    public final Date getDate() {
        if (this.trainingDate.length() < 10) {
            return null;
        }
        final String time = this.trainingTime.length() >= 5 ? this.trainingTime.substring(0, 5) : "00:00";
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(this.trainingDate.substring(0, 10) + " " + time);
        } catch (final ParseException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.trainingDate);
        out.writeString(this.trainingTime);
        out.writeString(this.name);
        out.writeString(this.typeName);
        out.writeString(this.sponsor);
        out.writeString(this.category);
        out.writeString(this.description);
        out.writeString(this.distance);
        out.writeString(this.remark);
        out.writeString(this.url);
        out.writeString(this.owner);
    }

    public static final Parcelable.Creator<EventSource> CREATOR = new Parcelable.Creator<EventSource>() {
        @Override
        public EventSource createFromParcel(final Parcel in) {
            return new EventSource(in);
        }

        @Override
        public EventSource[] newArray(final int size) {
            return new EventSource[size];
        }
    };
}
