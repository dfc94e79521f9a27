/*
 * It has a single method, so a Java lambda can implement it.
 */
package observer;

/** Told each time an observed value changes. */
public interface ObserverListener<T> {
    void onChanged(T value);
}
