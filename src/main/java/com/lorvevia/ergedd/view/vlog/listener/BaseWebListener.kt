/*
 * Callbacks the bridge forwards to; all but onBack default to doing nothing.
 */
package com.lorvevia.ergedd.view.vlog.listener

interface  BaseWebListener {
    fun initialize(){

    }
    fun login(){

    }
    fun onBack()

    fun login(jsonObj: String){

    }

    fun initialize(messageId:String, jsonObj: String){

    }
}
