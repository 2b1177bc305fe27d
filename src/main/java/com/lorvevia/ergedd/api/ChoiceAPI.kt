/*
 * Retrofit declaration for fetching the list of character tests.
 */
package com.lorvevia.ergedd.api

import com.lorvevia.ergedd.data.CharacterTest
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers

/**
 * 类名：ChoiceAPI <p>
 * 包名：com.lorvevia.ergedd.api <p>
 */
interface ChoiceAPI {
    /**
     * Eight hours (28800 s); a positive max-age lets ApiInterceptor add api_version.
     */
    @GET("choice/mini-test")
    @Headers("Cache-Control: public, max-age=28800")
    fun getCharacterTest(): Call<ApiResponse<ArrayList<CharacterTest>>>
}
