// Stand-in for the uni-app runtime (a host program): hands a module's reply back to JavaScript.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
