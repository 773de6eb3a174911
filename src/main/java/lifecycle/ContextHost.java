package lifecycle;

/**
 * Marks a host that gives the pages their context (the game page).
 */
public interface ContextHost {
}
