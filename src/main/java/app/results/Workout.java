package app.results;

import java.util.ArrayList;

/**
 * One workout team of the workouts feed, with its upcoming sessions in sources.
 */
public final class Workout {

    public int id = 0;
    public int available = 0;
    public String name = "";
    public String presentation = "";
    public String teamWebUrl = "";
    public String presentationImageUrl = "";
    public String extraInfo = "";
    public final ArrayList<EventSource> sources = new ArrayList<>();
}
