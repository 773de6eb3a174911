package AdConfigs;

/**
 * One bidder of a slot (a Gson bean).
 */
public class BidPlatConfig {
    /**
     * An id above 10000 is divided by 100 before the adapter is chosen.
     */
    public int platformId;
    public String adIdVals;
}
