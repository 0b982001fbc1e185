// Stand-in for Aliyun's phone-number auth SDK (com.mobile.auth.gatewayauth), not served:
// results of pages the auth page starts.
package com.mobile.auth.gatewayauth;

import android.content.Intent;

public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
