package e7;

/**
 * One choice of a share menu: its label, which the list shows, and its icon.
 */
public final class ShareOption {
    public final String label;
    public final int iconRes;

    public ShareOption(String label, int iconRes) {
        this.label = label;
        this.iconRes = iconRes;
    }

    @Override
    public String toString() {
        return label;
    }
}
