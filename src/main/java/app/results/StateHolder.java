/*
 * Pairs an int state, set by the constructor, with a value.
 */
package app.results;

public final class StateHolder<T> {
	public int state = -1;
	public T value;

	public StateHolder(int type) { this.state = type; }
}
