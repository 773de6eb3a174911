package AdConfigs;

import java.util.List;

/**
 * One platform of a slot's waterfall (a Gson bean).
 */
public class PlatConfig {
    /**
     * An id above 10000 is divided by 100 to pick the adapter, e.g. 24201 gives 242; 10000 itself
     * stays.
     */
    public int platId;
    public int adzPlat;
    /** Comma list: MAX "unitId", Unity "gameId,placementId", Vungle "appId,placementId" */
    public String adIdVals;
    public int groupId;
    public double percent;
    public int priority;
    public double price;
    /** Seconds */
    public int rotaTimeout;
    /** Seconds */
    public int showOutTime;
    /** "bid requests,fills,shows,clicks" a day for this platform; 0 = no limit */
    public String timesLimit;
    /** Share of the revenue that counts as the app's */
    public double rate;
    /** Seconds between two requests */
    public double reqInter;
    /** Child networks mediated under this platform */
    public List<VirIdConfig> admobPlatVirIds;
}
