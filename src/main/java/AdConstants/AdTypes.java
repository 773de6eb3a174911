/*
 * Integer codes matched against AdzConfig.adzType when ChildConfigManager looks up slots.
 */
package AdConstants;

/**
 * Slot types (AdzConfig.adzType).
 */
public class AdTypes {
    public static final int ADS_TYPE_BANNER = 0;
    public static final int ADS_TYPE_INTERS = 1;
    public static final int ADS_TYPE_SPLASH = 2;
    public static final int ADS_TYPE_VIDEO = 4;
}
