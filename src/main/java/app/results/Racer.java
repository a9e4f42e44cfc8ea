/*
 * Holds one participant in a results list: identity, club and nation text, display flags and two
 * TrackSession results. Getters turn these fields into display strings, falling back to "-" or ""
 * when data is missing. formatTemplate fills "[NAME]"-style placeholders in a template from the
 * same getters and from result. The object travels between Android components as a Parcelable, so
 * writeToParcel and the Parcel constructor must list fields in the same order. extraInfo, notes,
 * videoKey, hasStart and hasFinish are not parceled, so a received copy has their default values.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import text.StringUtils;

public final class Racer implements Parcelable {
    public int ranking = 0;
    public int sortKey = 0;
    public int bibNumber = 0;

    public int status = 0;

    public String event = "";

    public String firstName = ""; //krstne meno
    public String lastName = ""; //priezvisko


    public String bib = ""; //start number
    public String club = ""; //klub pretekara
    public String team = ""; //tim pretekara
    public String city = ""; //mesto pretekara
    public String nation = ""; //krajina pretekara
    public String nationCode = ""; //kod krajiny

    public String note = "";
    public String remark = "";
    public String category = "";
    public String gender = "";
    public String timingPoint = "";
    public int startOrder = 0;
    public int age = 0;
    public String distanceTitle = "";
    public String categoryTitle = "";
    public String photo = "";
    public String code = "";
    public String extraInfo = "";
    public List<String> tags = new ArrayList<>();
    public String notes = "";
    /**
     * A video link for the participant; the results data carries none, so the participant screen
     * looks the video up.
     */
    public String videoKey = "";

    public TrackSession result = new TrackSession();
    public TrackSession startResult = new TrackSession();

    /**
     * The getters and writeToParcel unbox these flags, so none may be set to null.
     */
    public Boolean showBib = true;
    public Boolean highlighted = false;
    public Boolean finished = false;
    public Boolean started = false;
    public Boolean active = true;

    /**
     * Not parceled; a received copy has both back at true.
     */
    public Boolean hasStart = true;
    public Boolean hasFinish = true;

    public Racer() {}

    /**
     * id goes into sortKey and number into bibNumber; the bib text stays empty, so getBibText
     * still shows "-".
     */
    public Racer(final int id, final int number) {
        this.sortKey = id;
        this.bibNumber = number;
    }

    public final Boolean isTimed() {
        return hasStart && active;
    }

    public final Boolean isFinished() {
        return hasFinish && active;
    }

    /**
     * Qualified means a code longer than six characters or at least one tag, and in either case
     * isTimed(), that is hasStart and active.
     */
    public final boolean isQualified() {
        if (code != null && code.length() > 6)
            return isTimed();
        if ((tags != null) && (tags.size() > 0))
            return isTimed();
        return false;
    }

    public final String getBibText() {
        if (!StringUtils.isEmpty(bib) && showBib)
            return bib;
        return "-";
    }

    public final String getHashBib() {
        if (!StringUtils.isEmpty(bib) && showBib)
            return String.format("#%s", bib);
        return "-";
    }

    /**
     * Joins the names with a space when both are set; with neither it returns an empty string
     * rather than "-".
     */
    public final String getFullNameText() {
        if (firstName.length() > 0 && lastName.length() > 0)
            return String.format("%s %s", firstName, lastName);
        if (firstName.length() > 0)
            return firstName;
        if (lastName.length() > 0)
            return lastName;
        return "";
    }

    /**
     * Bib "12" with names Anna and Novak gives "#12: Anna Novak"; with the bib hidden it is "Anna
     * Novak", or "-" when there is no name.
     */
    public final String getDisplayLabel() {
        if (!StringUtils.isEmpty(bib) && showBib)
            return String.format("%s: %s", getHashBib(), getFullNameText());
        return getFullNameText().length() > 0 ? getFullNameText() : "-";
    }

    public final String getTeamName() {
        if (team.length() > 0)
            return team;
        return club.length() > 0 ? club : "-";
    }

    public final String getNationText() {
        if (nation.length() > 0)
            return nation;
        return nationCode.length() > 0 ? nationCode : "-";
    }

    public final String getNationWithCode() {
        if (nation.length() > 0 && nationCode.length() > 0)
            return String.format("%s (%s)", nation, nationCode);
        return getNationText();
    }

    /**
     * The length test over 1 treats the "-" fallback of getTeamName as no team. Team "Hawks" with
     * nationCode "SVK" returns "Hawks (SVK)". Without a code, a nation of up to three characters
     * is appended the same way and a longer one is left off. With no team, the nation text alone
     * is returned.
     */
    public final String getTeamWithNation() {
        if (getTeamName().length() > 1) {
            if (nationCode.length() > 0)
                return String.format("%s (%s)", getTeamName(), (nationCode.length() > 0 ? nationCode : "-"));
            if (nation.length() > 0 && nation.length() < 4)
                return String.format("%s (%s)", getTeamName(), getNationText());
            return getTeamName();
        }
        return getNationWithCode();
    }

    /**
     * Uses the same "-" test: a shown bib gives "#12 | Hawks (SVK)", and with neither team nor
     * nation only getHashBib() remains, which may be "-".
     */
    public final String getNameWithClub() {
        if (getTeamWithNation().length() > 1) {
            if (!StringUtils.isEmpty(bib) && showBib)
                return String.format("%s | %s", getHashBib(), getTeamWithNation());
            return getTeamWithNation();
        }
        return getHashBib();
    }

    public final String getNumberString() {
        return String.valueOf(bibNumber);
    }

    /**
     * index marks where the text after the last placeholder starts. Literal text up to each '[' is
     * copied, the bracket content is upper-cased and replaced, and the rest after the final ']' is
     * appended. "[bib] [Name]" with bib "7" shown and names Anna Novak: BIB gives "7", index
     * becomes 5, the space is copied, NAME gives "Anna Novak", result "7 Anna Novak". A name
     * matching no case is output as its upper-cased text without brackets, so "[foo]" becomes
     * "FOO".
     */
    public final String formatTemplate(final String format) {
        int index = 0;
        String format2 = "";
        if (format.length() > 0) {
            int opening = format.indexOf('[', 0);
            // The search for ']' starts at the '[', so an unclosed '[' stops substitution and the
            // remainder is copied as literal text.
            int closing = format.indexOf(']', opening);
            while (opening >= 0 && opening < closing) {
                if (opening > index)
                    format2 = new StringBuilder(format2).append(format.substring(index, opening)).toString();
                // Built after the literal text is appended, so the replacement lands after it.
                final StringBuilder builder = new StringBuilder(format2);
                String name = format.substring(opening + 1, closing).toUpperCase();
                if (name.equals("RANK")) {
                    // A rank of 0 or less shows the split count text instead.
                    name = result.rank > 0 ? Integer.toString(result.rank) : result.getSplitCountText();
                } else if (name.equals("NAME")) {
                    name = getFullNameText();
                } else if (name.equals("FIRSTNAME")) {
                    name = firstName;
                } else if (name.equals("LASTNAME")) {
                    name = lastName;
                } else if (name.equals("BIB")) {
                    name = getBibText();
                } else if (name.equals("CLUB")) {
                    name = (club.length() > 0) ? club : "-";
                } else if (name.equals("TEAM")) {
                    name = getTeamName();
                } else if (name.equals("NATION")) {
                    name = getNationText();
                } else if (name.equals("NATIONCODE")) {
                    name = (nationCode.length() > 0) ? nationCode : "-";
                } else if (name.equals("CITY")) {
                    name = city;
                } else if (name.equals("TIME")) {
                    name = TrackSession.formatTime(result.getElapsedSeconds());
                } else if (name.equals("PACE")) {
                    name = result.getPaceText();
                } else if (name.equals("OFFSET")) {
                    name = result.getSignedTimeText();
                } else if (name.equals("TIMINGPOINT")) {
                    name = timingPoint;
                } else if (name.equals("DISTANCE")) {
                    name = result.formatKm(false);
                } else if (name.equals("LAPS")) {
                    name = String.valueOf( result.maxHeartRate);
                } else if (name.equals("LAPSKM")) {
                    name = String.valueOf( result.cadence / 1000f );
                } else if (!name.equals("RANKALL") && !name.equals("TIMERANKDISTANCE")) {
                    if (!name.equals("RANKSEX") && !name.equals("TIMERANKDISTANCESEX")) {
                        if (!name.equals("RANKCAT") && !name.equals("TIMERANKDISTANCECATEGORY")) {
                            if (!name.equals("RANKSTRG") && !name.equals("TIMERANKDISTANCESSTARTGROUP")) {
                                if (name.equals("DISTANCETITLE"))
                                    name = distanceTitle;
                                else if (name.equals("CATEGORYTITLE"))
                                    name = (categoryTitle.length() > 0) ? categoryTitle : "-";
                                else if (name.equals("CATEGORY"))
                                    name = category;
                                else if (name.equals("EVENT"))
                                    name = event;
                                else if (name.equals("DATE")) {
                                    try {
                                        // Month names follow the device's default locale; any
                                        // exception, such as a null startDate, leaves the
                                        // placeholder empty.
                                        name = new SimpleDateFormat("d. MMM").format(result.startDate);
                                    } catch (Exception e) {
                                        name = "";
                                    }
                                } else if (name.equals("DATEYEAR")) {
                                    try {
                                        name = new SimpleDateFormat("d. MMM yyyy").format(result.startDate);
                                    } catch (Exception e) {
                                        name = "";
                                    }
                                }
                            } else {
                                name = result.getElevationText();
                            }
                        } else {
                            name = result.getHeartRateText();
                        }
                    } else {
                        name = result.getCountText();
                    }
                } else {
                    name = result.getSplitCountText();
                }
                format2 = builder.append(name).toString();
                // Moves index past the ']' and starts the next search there, so text inside a
                // replaced placeholder is never rescanned.
                opening = format.indexOf('[', (index = (closing + 1)));
                closing = format.indexOf(']', opening);
            }
            if (index < format.length())
                format2 = new StringBuilder(format2).append(format.substring(index, format.length())).toString();
        }
        return format2;
    }

    // Parcelable

    public Racer(Parcel in) {
        // Reads in exactly writeToParcel's order: six ints, eighteen strings (team before club),
        // the tag list, the flag array and two TrackSessions. Any change to one side must be
        // mirrored on the other.
        ranking = in.readInt();
        sortKey = in.readInt();
        bibNumber = in.readInt();
        status = in.readInt();
        startOrder = in.readInt();
        age = in.readInt();

        event = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        bib = in.readString();
        team = in.readString();
        club = in.readString();
        city = in.readString();
        nation = in.readString();
        nationCode = in.readString();
        note = in.readString();
        remark = in.readString();
        category = in.readString();
        gender = in.readString();
        timingPoint = in.readString();
        distanceTitle = in.readString();
        categoryTitle = in.readString();
        photo  = in.readString();
        code = in.readString();
        // Fills the list created by the field initializer.
        in.readList(tags, String.class.getClassLoader());

        //boolean array
        boolean[] b = {true, false, false, false, true};
        // readBooleanArray overwrites the defaults and throws if the written array length is not
        // five.
        in.readBooleanArray(b);
        showBib = b[0];
        highlighted = b[1];
        finished = b[2];
        started = b[3];
        active = b[4];


        result = in.readParcelable(TrackSession.class.getClassLoader());
        startResult = in.readParcelable(TrackSession.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(ranking);
        parcel.writeInt(sortKey);
        parcel.writeInt(bibNumber);
        parcel.writeInt(status);
        parcel.writeInt(startOrder);
        parcel.writeInt(age);

        parcel.writeString(event);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(bib);
        parcel.writeString(team);
        parcel.writeString(club);
        parcel.writeString(city);
        parcel.writeString(nation);
        parcel.writeString(nationCode);
        parcel.writeString(note);
        parcel.writeString(remark);
        parcel.writeString(category);
        parcel.writeString(gender);
        parcel.writeString(timingPoint);
        parcel.writeString(distanceTitle);
        parcel.writeString(categoryTitle);
        parcel.writeString(photo);
        parcel.writeString(code);
        parcel.writeList(tags);

        // Writes the same five flags in the same order as the constructor's array.
        boolean[] boolArray = { showBib, highlighted, finished, started, active };
        parcel.writeBooleanArray(boolArray);


        // writeParcelable records the class with the data, which readParcelable resolves with
        // TrackSession's class loader.
        parcel.writeParcelable(result, 0);
        parcel.writeParcelable(startResult, 0);
    }

    public static final Parcelable.Creator<Racer> CREATOR = new Parcelable.Creator<Racer>()
    {
        public Racer createFromParcel(Parcel in)
        {
            return new Racer(in);
        }

        public Racer[] newArray(int size)
        {
            return new Racer[size];
        }
    };
}
