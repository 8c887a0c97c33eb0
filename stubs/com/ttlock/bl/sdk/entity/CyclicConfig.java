// Stand-in for the TTLock SDK and its devices.
package com.ttlock.bl.sdk.entity;

public class CyclicConfig {
    public int startTime;
    public int endTime;
    public int weekDay;

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }
}
