package AdConfigs;

import java.util.List;

/**
 * One ad slot of the online ad config (a Gson bean): its waterfall platforms and its bidders.
 */
public class AdzConfig {
    /**
     * The key a refresh uses to hand each live slot its new config.
     */
    public String adzId;
    /** AdConstants.AdTypes */
    public int adzType;
    public String adzCode;
    /** 0 = own mediation ("dbt"), 1 = admob */
    public int adzUnionType;
    public String setId;
    public String flowGroupId;
    public String rotaId;
    public String adzReserved;
    public String setReserved;
    public String flowGroupReserved;
    public String rotaReserved;
    /** "bid requests,fills,shows,clicks" a day for the whole slot; 0 = no limit */
    public String timesLimit;
    /** Seconds; negative = not set */
    public double countDown = -1;
    /** 0 the main interstitial, 1-3 the extra slots */
    public int playinters;
    /**
     * May be null. The slot controller copies each entry before use.
     */
    public List<PlatConfig> adPlatDistribConfigs;
    /**
     * Each bidder becomes a PlatConfig with only its platform id and adIdVals set.
     */
    public List<BidPlatConfig> bidPlatVirIds;
}
