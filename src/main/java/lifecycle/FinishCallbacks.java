package lifecycle;

/**
 * Marks a page that finishes the hub's activity (the start page).
 */
public interface FinishCallbacks {
}
