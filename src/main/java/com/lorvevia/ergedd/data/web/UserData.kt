/*
 * Carries an optional user ID and access token plus a logged-in flag.
 */
package com.lorvevia.ergedd.data.web

data class UserData(var userID: String?,
                    var accessToken: String?,
                    var isUserLogined: Boolean)
