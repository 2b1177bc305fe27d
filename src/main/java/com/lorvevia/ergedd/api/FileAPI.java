/*
 * Retrofit calls for uploads. They cover sending a multipart file, getting upload tokens with or
 * without a login, saving an uploaded video's record, paging the user's uploads, deleting a batch
 * of them, and attaching a log file to a suggestion. Batch delete takes all ids in a single ids
 * string.
 */
package com.lorvevia.ergedd.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.data.UpLoadTokenInfo;
import com.lorvevia.ergedd.data.UpLoadTokenInfoNoLoginModel;
import com.lorvevia.ergedd.data.UpVideoInfo;
import com.lorvevia.ergedd.data.UploadDeleteInfo;
import com.lorvevia.ergedd.data.UploadInfo;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface FileAPI {

    @Multipart
    @POST("files")
    Call<ApiResponse<UploadInfo>> uploadFile(@NonNull @Part MultipartBody.Part shortVideo);

    /**
     * 把视频信息保存到服务端
     */
    @FormUrlEncoded
    @POST("user/medias/store")
    Call<ApiResponse<UpVideoInfo>> upLoadSources(@Field("uid") String uid,@NonNull @Field("id") int id,@NonNull @Field("name") String name,
                                        @NonNull @Field("type") int type, @NonNull @Field("image") String image, @NonNull @Field("resource") String resource);

    /**
     * 获取上传的token
     */
    @GET("user/medias/upload_token")
    Call<ApiResponse<UpLoadTokenInfo>> getFileUpToken(@Query("uid") String uid);


    /**
     * 获取上传的token
     */
    @GET("upload_token")
    Call<ApiResponse<UpLoadTokenInfoNoLoginModel>> getFileUpTokenNoLogin(@Query("bucket") String bucket);

    /**
     * 获取已上传的视频列表
     */
    @GET("user/medias")
    Call<ApiResponse<List<UpVideoInfo>>> getFileUploadArray(@Nullable @Query("uid") String uid,@NonNull @Query("offset") int offset,
                                                            @NonNull @Query("limit") int limit);

    /**
     * 删除从服务端返回来的数据
     */
    @FormUrlEncoded
    @POST("user/medias/batch_delete")
    Call<ApiResponse<UploadDeleteInfo>> deleteVideoFile(@Nullable @Field("uid") String uid, @NonNull @Field("ids") String ids);

    /**
     * 把log文件信息保存到服务端
     */
    @FormUrlEncoded
    @POST("suggest/log")
    Call<ApiResponse<Object>> submitLogInfo(@Field("suggest_id") String id, @Field("log_file") String storeLog);

}
