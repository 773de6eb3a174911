package com.common.common.statistic2;

import com.common.common.statistic.RqStatisBean;

/**
 * The request of an upload of ordered events (statVer 3.1): no proxy, a send time.
 */
public class RqStatisBean2 extends RqStatisBean {
    /**
     * Written only through setTimeSp; this class has no getter for it.
     */
    private long timeSp;

    public void setTimeSp(long timeSp) { this.timeSp = timeSp; }
}
