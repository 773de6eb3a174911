package AdUtils;

/**
 * How long a show may take before it counts as timed out.
 */
public class ShowTimeManager {
    private static final ShowTimeManager instance = new ShowTimeManager();
    private static final int DEFAULT_MS = 10 * 1000;

    public static ShowTimeManager getInstance() {
        return instance;
    }

    /**
     * @param configured seconds from the platform config; 0 or less = not set
     * @return milliseconds
     */
    public int getShowOutTime(int configured) {
        // Seconds to milliseconds: 5 becomes 5000. A value of 0 or less falls back to 10000.
        return configured > 0 ? configured * 1000 : DEFAULT_MS;
    }
}
