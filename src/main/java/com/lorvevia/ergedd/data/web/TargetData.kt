/*
 * Pairs an integer target type with an optional click URL, both mutable.
 */
package com.lorvevia.ergedd.data.web

data class TargetData(var target_type : Int,var click_url: String?)
