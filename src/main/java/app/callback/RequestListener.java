/*
 * Declares a single method for starting gas consumption queries with parameters of type T.
 */
package app.callback;

public interface RequestListener<T> {
    /**
     * Starts a gas consumption query with the given request parameters; the implementer reports
     * the result through its own callback.
     */
    void queryGasConsumption(T params);
}
