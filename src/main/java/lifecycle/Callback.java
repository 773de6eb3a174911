package lifecycle;

/**
 * Runs one piece of the framework's own work (usually an Activity super call) for a page hook.
 */
public interface Callback<T> {
    T call();

    default T invoke() {
        return call();
    }
}
