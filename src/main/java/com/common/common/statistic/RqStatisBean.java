/*
 * Collects the device, app and attribution values of one upload together with its list of rows.
 * Each field is set separately, and appId is the only one that can be read back here.
 */
package com.common.common.statistic;

import java.util.List;

/**
 * The request of an upload of counted and timed events (statVer 3.2).
 */
public class RqStatisBean {
    /**
     * String fields hold whatever the caller sets; no format is checked here.
     */
    private String adId;
    private String oriChnl;
    private String appId;
    private String pkg;
    private String chnl;
    private String devType;
    private String osVer;
    private String deviceId;
    private String adrid;
    private String imei;
    private String imsi;
    private String devsn;
    private String mac;
    private String afid;
    private String camp;
    private String site_id;
    private String media;
    /**
     * A primitive, so if left unset it is 0 rather than absent.
     */
    private long fstTime;
    private String installVer;
    private String uuid;
    private String appVer;
    private String oaid;
    private String proxy;
    /**
     * The rows of the upload; the wildcard type accepts a list of any row bean.
     */
    private List<?> data;

    /**
     * Plain setters with no checks: a value set twice keeps the last one, and any String left
     * unset stays null.
     */
    public void setAdId(String adId) { this.adId = adId; }
    public void setOriChnl(String oriChnl) { this.oriChnl = oriChnl; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setPkg(String pkg) { this.pkg = pkg; }
    public void setChnl(String chnl) { this.chnl = chnl; }
    public void setDevType(String devType) { this.devType = devType; }
    public void setOsVer(String osVer) { this.osVer = osVer; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setAdrid(String adrid) { this.adrid = adrid; }
    public void setImei(String imei) { this.imei = imei; }
    public void setImsi(String imsi) { this.imsi = imsi; }
    public void setDevsn(String devsn) { this.devsn = devsn; }
    public void setMac(String mac) { this.mac = mac; }
    public void setAfid(String afid) { this.afid = afid; }
    public void setCamp(String camp) { this.camp = camp; }
    public void setSite_id(String site_id) { this.site_id = site_id; }
    public void setMedia(String media) { this.media = media; }
    public void setFstTime(long fstTime) { this.fstTime = fstTime; }
    public void setInstallVer(String installVer) { this.installVer = installVer; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public void setAppVer(String appVer) { this.appVer = appVer; }
    public void setOaid(String oaid) { this.oaid = oaid; }
    public void setProxy(String proxy) { this.proxy = proxy; }
    public void setData(List<?> data) { this.data = data; }
}
