// Stand-in for the uni-app runtime (a host program): the activity WeChat returns to after sign-in.
// WeChat sign-in is a sign-in service and is not rebuilt: this is a plain Activity.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;

public class AbsWXCallbackActivity extends Activity {
}
