/*
 * Subclasses the push SDK's PushService without adding behaviour, giving the app its own service
 * class.
 */
package cn.peldedor.hbez.push;

import com.igexin.sdk.PushService;

public class DemoPushService extends PushService {
}
