package AdUtils;

import com.common.common.statistic.StatisticHelper;

import java.util.HashMap;

/**
 * Ad revenue ("purchase") reports: the revenue of each shown ad, from the adapters' own price or
 * from MAX's revenue callback, goes to statistics and attribution.
 */
public class PurchaseReporter {
    private static final PurchaseReporter instance = new PurchaseReporter();

    public static PurchaseReporter getInstance() {
        return instance;
    }

    /** Revenue priced by this framework (waterfall price or bid). */
    public void reportAdvAppPurchase(PurchaseInfo info) {
        report("ad_revenue", info);
    }

    /** Revenue told by MAX for the network that served. */
    public void reportMaxAppPurchase(PurchaseInfo info) {
        report("ad_revenue_max", info);
    }

    private void report(String event, PurchaseInfo info) {
        // Written as !(> 0) so that NaN, zero and negative revenue are all dropped.
        if (!(info.revenue > 0)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // A positive rate scales the revenue: 2.0 at rate 0.5 reports 1.0. A rate of 0 or less
        // reports it whole.
        params.put("revenue", info.rate > 0 ? info.revenue * info.rate : info.revenue);
        params.put("currency", "USD");
        params.put("platId", info.platId);
        params.put("adzCode", info.adzCode);
        params.put("network", info.network);
        // MAX's string precision, when set, wins over the numeric type.
        params.put("precision", info.precisionTypeStr != null ? info.precisionTypeStr : String.valueOf(info.precisionType));
        params.put("att", true);
        AdLog.LogD("purchase " + event + " " + params);
        StatisticHelper.trackEvent(event, params, 1, 4);
    }

    /**
     * revenue, platId, adzCode and network are fixed at construction. The precision fields and
     * rate stay 0 or null until set.
     */
    public static class PurchaseInfo {
        final double revenue;
        final int platId;
        final String adzCode;
        final String network;
        int precisionType;
        String precisionTypeStr;
        double rate;

        public PurchaseInfo(double revenue, int platId, String adzCode, String network) {
            this.revenue = revenue;
            this.platId = platId;
            this.adzCode = adzCode;
            this.network = network;
        }

        /** 2 = waterfall price, 3 = bid price */
        public void setPrecisionType(int precisionType) {
            this.precisionType = precisionType;
        }

        /** MAX's precision ("exact", "estimated", ...) */
        public void setPrecisionTypeStr(String precisionTypeStr) {
            this.precisionTypeStr = precisionTypeStr;
        }

        /** The share of the revenue that counts as the app's; 0 = all */
        public void setRate(double rate) {
            this.rate = rate;
        }
    }
}
