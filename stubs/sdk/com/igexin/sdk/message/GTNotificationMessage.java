// Stand-in for GeTui push (com.igexin.sdk, not served by any registry): a message handed to
// GTIntentService; the app reads nothing from it.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
