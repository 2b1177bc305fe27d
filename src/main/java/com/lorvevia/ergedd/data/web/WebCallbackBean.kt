/*
 * Generic envelope pairing a nullable message ID and payload with Options that default to null.
 */
package com.lorvevia.ergedd.data.web

data class WebCallbackBean<T>(var messageID : Int?, var data : T?, var options: Options? = null)
