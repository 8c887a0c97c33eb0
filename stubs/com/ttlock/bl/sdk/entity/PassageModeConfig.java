// Stand-in for the TTLock SDK and its devices.
package com.ttlock.bl.sdk.entity;

public class PassageModeConfig {
    public PassageModeType modeType;
    public String repeatWeekOrDays;
    public int month;
    public int startDate;
    public int endDate;

    public void setModeType(PassageModeType modeType) {
        this.modeType = modeType;
    }

    public void setRepeatWeekOrDays(String repeatWeekOrDays) {
        this.repeatWeekOrDays = repeatWeekOrDays;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(int endDate) {
        this.endDate = endDate;
    }
}
