package com.lorvevia.ergedd.data.web

/**
 * Options of a reply to the page; keepCallback keeps the page's callback for later replies.
 */
data class Options(var keepCallback: Boolean)
