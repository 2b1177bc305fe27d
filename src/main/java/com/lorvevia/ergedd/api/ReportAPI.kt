/*
 * Retrofit declarations for loading report reasons and submitting a content report.
 */
package com.lorvevia.ergedd.api

import com.lorvevia.ergedd.data.VideoReportModel
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 类名：ReportAPI <p>
 * 包名：com.lorvevia.ergedd.api <p>
 * 描述：反馈api <p>
 */
interface ReportAPI {
    /**
     * Cached for 28800 seconds, eight hours, with api_version added by ApiInterceptor.
     */
    @GET("report/reasons")
    @Headers(value = ["Cache-Control: public, max-age=28800"])
    fun reportReason(): Call<ApiResponse<ArrayList<VideoReportModel>>>

    /**
     * Sent as a form-encoded POST; Retrofit leaves out any field whose value is null.
     */
    @FormUrlEncoded
    @POST("reports")
    fun reports(
        @Field("data_type") data_type: String?,
        @Field("data_id") data_id: Int,
        @Field("type") type: Int,
        @Field("type_str") type_str: String?,
        @Field("custom") custom: String?
    ): Call<ApiResponse<ContentReports>>
}
