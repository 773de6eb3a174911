package BidModels;

/**
 * The bid server's answer for one bidder (a Gson bean): the ad markup, its price and the win and
 * loss notice URLs.
 */
public class BidResult {
    /**
     * Gson fills these by field name. A field missing from the answer stays null or 0.
     */
    private String payLoad;
    private double price;
    private String nurl;
    private String lurl;

    public String getPayLoad() {
        return payLoad;
    }

    public double getPrice() {
        return price;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }
}
