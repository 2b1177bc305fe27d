/*
 * Groups a nullable title with non-null boy and girl GrowthChildBean lists.
 */
package com.lorvevia.ergedd.data

data class GrowthBean(
    val title: String?,
    val boy: List<GrowthChildBean>,
    val girl: List<GrowthChildBean>
)
