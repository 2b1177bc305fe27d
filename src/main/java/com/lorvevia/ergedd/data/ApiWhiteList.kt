/*
 * Plain holder for a version, a nullable keys array and oaid_pem.
 */
package com.lorvevia.ergedd.data

class ApiWhiteList(
    val version: Int,
    var keys: Array<String>?,
    var oaid_pem: String
){

}
