package app.results;

/**
 * Pairs an int state with an untyped value. The constructor always replaces the -1 default.
 */
public final class StateHolder {
	public int state = -1;
	public Object value;

	public StateHolder(int type) { this.state = type; }
}
