/*
 * Keeps an ordered list of ResultList groups and a title, and carries both between Android
 * components as a Parcelable. Lookups pick a group by its name, trying a numbered name such as
 * "key-2" first, and fall back to the first group or to a new empty ResultList. filterByTags trims
 * the sections and menu entries of one looked-up group in place, using tag rules.
 */
package app.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import text.StringUtils;

public final class Catalog implements Parcelable {
    public final ArrayList<ResultList> items = new ArrayList<>();
    public String title = "";

    /**
     * Reads the list and then the title, the same order writeToParcel writes them.
     */
    public Catalog(Parcel in) {
        in.readList(items, ResultList.class.getClassLoader());
        title =  in.readString();
    }

    public Catalog() {}

    /**
     * With index 3 and key "run" it looks for a group named "run-3"; an index of 0 or less, or no
     * such group, falls back to getByKey(key).
     */
    public final ResultList getByKeyIndex(final int index, final String key) {
            if (index > 0) {
                final String name = String.format("%s-%d", key, index);
                for (final ResultList item : items) {
                    if (name.equals(item.name)) {
                        return item;
                    }
                }
            }

            return getByKey(key);
    }

    public final ResultList getByKey(final String key) {
        for (final ResultList item : items) {
            if (key.equals(item.name)) {
                return item;
            }
        }

        // With no exact name match it returns the first group; an empty catalog yields a fresh
        // ResultList that is not added to items.
        return (items.size() > 0) ? items.get(0) : new ResultList();
    }

    /**
     * Changes the sections of the group stored in items rather than a copy, so later lookups of
     * the same key see the filtered lists; a null tag returns the group untouched.
     */
    public final ResultList filterByTags(final String key, final String tag) {
        final ResultList group = getByKey(key);

        if (tag == null) {
            return group;
        }

        final String etag = tag.toLowerCase();
        for (final DrawerConfig item : group.items) {
            final ArrayList<EventMenu> list2 = new ArrayList<>();
            for (final EventMenu tab : item.sections) {
                final ArrayList<MenuItem2> list3 = new ArrayList<>();
                for (final MenuItem2 i : tab.items) {
                    // Entries without a tag are kept.
                    if (!StringUtils.isEmpty(i.tag)) {
                        // a "!" prefixed tag excludes, any other tag includes
                        boolean flag = false;
                        // A "!" token ends the check with its own answer, and a plain token ends
                        // it only on a match; matching uses contains on the filter string. With
                        // item tag "!kids,adult" and filter "kids", the entry is dropped.
                        for (final String tg : i.tag.toLowerCase().split(",")) {
                            if (tg.startsWith("!")) {
                                flag = !etag.contains(tg.substring(1));
                                break;
                            }
                            if (etag.contains(tg)) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag)
                            continue;
                    }
                    list3.add(i);
                }
                tab.items = list3;
                // Sections left with no entries are dropped from the drawer item.
                if (tab.items.size() > 0)
                    list2.add(tab);
            }
            item.sections = list2;
        }

        return group;
    }

    // Parcelable

    @Override
    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeList(items);
        parcel.writeString(title);
    }

    public static final Parcelable.Creator<Catalog> CREATOR = new Parcelable.Creator<Catalog>()
    {
        public Catalog createFromParcel(Parcel in)
        {
            return new Catalog(in);
        }

        public Catalog[] newArray(int size)
        {
            return new Catalog[size];
        }
    };
}
