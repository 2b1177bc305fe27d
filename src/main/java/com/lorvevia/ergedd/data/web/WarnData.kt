/*
 * Holds an optional target path and prompt text, both nullable and mutable.
 */
package com.lorvevia.ergedd.data.web

data class WarnData(var targetPath:String?,var targetPrompt:String?)
