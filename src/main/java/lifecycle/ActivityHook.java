package lifecycle;

/**
 * Set on each page by AgentHub when the pages load.
 */
public interface ActivityHook {
}
