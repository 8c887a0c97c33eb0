// Stand-in for the TTLock SDK and its devices.
package com.ttlock.bl.sdk.entity;

import java.util.List;

public class ValidityInfo {
    public int modeType;
    public long startDate;
    public long endDate;
    public List<CyclicConfig> cyclicConfigs;

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setCyclicConfigs(List<CyclicConfig> cyclicConfigs) {
        this.cyclicConfigs = cyclicConfigs;
    }
}
