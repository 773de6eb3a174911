/*
 * A plain holder of one ordered event's values, filled through setters before it is stored; only
 * upid and ver have getters here, so the other values can be set but not read back through this
 * class.
 */
package com.common.common.statistic2;

/**
 * One row of the ordered events (StatisticsReporter): tstamp in ms, date yyyyMMdd.
 */
public class StatisticsBean2 {
    private String uuid;
    private String upid;
    private String event;
    private String label;
    /**
     * tstamp and date describe one moment in two forms, and nothing here keeps them in agreement,
     * so a caller sets both from the same time.
     */
    private long tstamp;
    private String date;
    private int status;
    private String ver;

    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getUpid() { return upid; }
    public void setUpid(String upid) { this.upid = upid; }
    public void setEvent(String event) { this.event = event; }
    public void setLabel(String label) { this.label = label; }
    public void setTstamp(long tstamp) { this.tstamp = tstamp; }
    public void setDate(String date) { this.date = date; }
    public void setStatus(int status) { this.status = status; }
    public String getVer() { return ver; }
    public void setVer(String ver) { this.ver = ver; }
}
