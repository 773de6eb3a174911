package com.common.common.statistic2;

import com.common.common.statistic.StatisticsDao;

/**
 * The table of the ordered events.
 */
public class StatisticsDao2 extends StatisticsDao {
    public StatisticsDao2() {
        // Rows of StatisticsBean2 go to the table named event_seq.
        super("event_seq", StatisticsBean2.class);
    }
}
