/*
 * Retrofit GET declarations for the growth plan list and its home-page variant.
 */
package com.lorvevia.ergedd.api

import com.lorvevia.ergedd.data.GrowthBean
import com.lorvevia.ergedd.data.GrowthHomeBean
import retrofit2.Call
import retrofit2.http.GET

/**
 * 类名：GrowthAPI <p>
 * 包名：com.lorvevia.ergedd.api <p>
 * 描述：成长列表 API <p>
 */
interface GrowthAPI {
    /**
     * Every level here is nullable, so callers must check the call, response, list and each item.
     */
    @GET("grow-up-plan")
    fun getGrowthBean(): Call<ApiResponse<ArrayList<GrowthBean?>?>?>?

    @GET("grow-up-plan-main")
    fun getHomeGrowthBean(): Call<ApiResponse<ArrayList<GrowthHomeBean>>>
}
