/*
 * Three nullable, reassignable strings with no defaults, so all must be passed.
 */
package com.lorvevia.ergedd.data

data class ContactModel(
    var id: String?,
    var app_id: String?,
    var contact_url: String?
)
