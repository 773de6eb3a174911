/*
 * One stored event row; StatisticsDao maps each field to a column of the same name, with uuid as
 * the key.
 */
package com.common.common.statistic;

/**
 * One row of the counted and timed events (StatisticsAgent): tstamp in seconds, date yyyyMMdd.
 */
public class StatisticsBean {
    private String uuid;
    /**
     * Queries treat a non-empty upid as a row that was part of an upload.
     */
    private String upid;
    private String event;
    private String label;
    /**
     * Boxed numbers: unset ones stay null, Gson leaves them out, and so the column stays NULL.
     */
    private Long tstamp;
    private String date;
    /**
     * A primitive int, so an unset status is stored as 0.
     */
    private int status;
    private String ver;
    private Integer times;
    private Long du;

    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getUpid() { return upid; }
    public void setUpid(String upid) { this.upid = upid; }
    public void setEvent(String event) { this.event = event; }
    public void setLabel(String label) { this.label = label; }
    public Long getTstamp() { return tstamp; }
    public void setTstamp(Long tstamp) { this.tstamp = tstamp; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public void setStatus(int status) { this.status = status; }
    public String getVer() { return ver; }
    public void setVer(String ver) { this.ver = ver; }
    public Integer getTimes() { return times; }
    public void setTimes(Integer times) { this.times = times; }
    public Long getDu() { return du; }
    public void setDu(Long du) { this.du = du; }
}
