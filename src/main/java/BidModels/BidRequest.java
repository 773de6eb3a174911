/*
 * Holds one bidder's request fields behind setters that each return this, so a request is built in
 * one chained expression. With no Gson annotations, each private field name becomes its JSON key,
 * so renaming a field changes what the bid server receives.
 */
package BidModels;

/**
 * One bidder's part of a server-side bid request (a Gson bean).
 */
public class BidRequest {
    private String appId;
    private String placementId;
    private String platId;
    private String adzTag;
    /**
     * String fields left unset stay null, and Gson leaves them out by default; the int fields
     * instead go out as 0.
     */
    private int instl;
    private String token;
    private String zKey;
    private int adzType;

    public BidRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BidRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BidRequest setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidRequest setAdzTag(String adzTag) {
        this.adzTag = adzTag;
        return this;
    }

    public BidRequest setInstl(int instl) {
        this.instl = instl;
        return this;
    }

    public BidRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public BidRequest setzKey(String zKey) {
        this.zKey = zKey;
        return this;
    }

    public BidRequest setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }
}
