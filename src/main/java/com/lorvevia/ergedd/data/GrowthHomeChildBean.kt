package com.lorvevia.ergedd.data

// 成长内容主体
data class GrowthHomeChildBean(
        val content_grow_up: String?,
        val content_rc      : String?,
        val id              : Int,
        val sort            : Int,
        val cover           : List<String>
)
