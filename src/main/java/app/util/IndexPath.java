package app.util;

/**
 * A row within a section of a sectioned list. Row -1 stands for the section's own title row.
 */
public final class IndexPath {
    public final int section;
    public final int row;

    public IndexPath(int section, int row) {
        this.section = section;
        this.row = row;
    }
}
