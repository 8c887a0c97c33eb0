// Stand-in for the TTLock SDK and its devices.
// Answers from the features that a lockData carries.
package com.ttlock.bl.sdk.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

public class FeatureValueUtil {
    public static boolean isSupportFeature(String lockData, int feature) {
        try {
            JSONArray features = JSON.parseObject(lockData).getJSONArray("featureValue");
            return features != null && features.contains(feature);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
