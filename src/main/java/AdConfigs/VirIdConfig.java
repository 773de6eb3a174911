package AdConfigs;

/**
 * A child (virtual) network id mediated under a parent platform (a Gson bean).
 */
public class VirIdConfig {
    public int platformId;
    public int adzPlat;
    public String virId;
    /** 1 = the child network bids */
    public int bidding;
    public String adzId;
    /** The parent platform id */
    public int pPlatId;

    /**
     * Gson fills the fields directly; these getters serve callers that read the bean through
     * methods.
     */
    public int getPlatformId() {
        return platformId;
    }

    public int getAdzPlat() {
        return adzPlat;
    }

    public String getVirId() {
        return virId;
    }

    public int getBidding() {
        return bidding;
    }
}
