/*
 * Pay listener that ignores both the success and the failure outcome.
 */
package com.lorvevia.ergedd.ui.phone.activity.web

import com.lorvevia.ergedd.pay.PayManager

internal class EmptyPayCallback : PayManager.PayListener {
    override fun onSuccess() {}
    override fun onFailure() {}
}
