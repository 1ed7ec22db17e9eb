/*
 * Declares the app's REST endpoints with Retrofit and builds a client for them. Each method
 * returns an RxJava2 Observable of a BaseResponse around a model type; the request is sent only
 * when the Observable is subscribed. Every call except login and OTP verification sends phone and
 * key. They go as form fields, as multipart parts or, on the GET endpoints, as headers. create()
 * wires logging, timeouts, Gson conversion and the Rx call adapter into one implementation of the
 * interface.
 */
package com.obbeno.bundatexttalk.data.source

import com.obbeno.bundatexttalk.base.BaseResponse
import com.obbeno.bundatexttalk.data.model.AddBaby
import com.obbeno.bundatexttalk.data.model.AddMember
import com.obbeno.bundatexttalk.data.model.Baby
import com.obbeno.bundatexttalk.data.model.Consultation
import com.obbeno.bundatexttalk.data.model.DetailMember
import com.obbeno.bundatexttalk.data.model.ListExpert
import com.obbeno.bundatexttalk.data.model.Login
import com.obbeno.bundatexttalk.data.model.Member
import com.obbeno.bundatexttalk.data.model.Profile
import com.obbeno.bundatexttalk.data.model.SendConsultation
import com.obbeno.bundatexttalk.data.model.UpdateBaby
import com.obbeno.bundatexttalk.data.model.UpdateProfile
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.util.AppHelper
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface ApiService {

    /**
     * First sign-in step: only the phone number is posted, with no key.
     */
    @FormUrlEncoded
    @POST("login")
    fun postLogin(@Field("phone") phoneNumber : String) : Observable<BaseResponse<Login>>

    /**
     * The reply is parsed as the nested VerifyOtp.Companion.Data class, not as VerifyOtp itself.
     */
    @FormUrlEncoded
    @POST("otpverify")
    fun postVerifyOtp(
        @Field("phone") phone : String,
        @Field("otp") otp : String
    ) : Observable<BaseResponse<VerifyOtp.Companion.Data>>

    /**
     * Shares the "profile" path with both updateProfile overloads; this one sends only phone and
     * key and parses the reply as Profile, while the updates parse UpdateProfile.
     */
    @FormUrlEncoded
    @POST("profile")
    fun postProfile(
        @Field("phone") phone : String,
        @Field("key") key : String
    ) : Observable<BaseResponse<Profile>>

    /**
     * Form-encoded update with no photo; Kotlin tells it apart from the multipart overload by its
     * String parameters and by the missing photo part.
     */
    @FormUrlEncoded
    @POST("profile")
    fun updateProfile(
        @Field("phone") phone : String,
        @Field("key") key : String,
        @Field("type") type : String,
        @Field("client_name") client_name : String,
        @Field("client_phone") client_phone : String
    ) : Observable<BaseResponse<UpdateProfile>>

    @Multipart
    @POST("profile")
    fun updateProfile(
        @Part("phone") phone : RequestBody,
        @Part("key") key : RequestBody,
        @Part("type") type : RequestBody,
        @Part("client_name") client_name : RequestBody,
        @Part("client_phone") client_phone : RequestBody,
        @Part client_photo : MultipartBody.Part
    ) : Observable<BaseResponse<UpdateProfile>>

    /**
     * A POST despite the "get" name; the Int to_id is written into the form body as its decimal
     * text.
     */
    @FormUrlEncoded
    @POST("consultation")
    fun getConsultation(
        @Field("phone") phone : String,
        @Field("key") key : String,
        @Field("to_id") to_id : Int
    ) : Observable<BaseResponse<Consultation>>

    /**
     * Here key comes last, after to_id, unlike the phone-then-key order of the other calls; all
     * three are Strings, so a positional call in the usual order would compile but swap values.
     */
    @FormUrlEncoded
    @POST("postchat")
    fun sendConsultationMessage(
        @Field("phone") phone : String,
        @Field("message") message : String,
        @Field("to_id") to_id : Int,
        @Field("key") key : String
    ) : Observable<BaseResponse<SendConsultation>>

    /**
     * GET has no form body, so phone and key travel as HTTP headers; idMember fills the
     * {id_member} path segment and Retrofit URL-encodes it.
     */
    @GET("getmember/{id_member}")
    fun getDetailMembers(
        @Header("phone") phone : String,
        @Header("key") key : String,
        @Path("id_member") idMember : String,

    ) : Observable<BaseResponse<DetailMember>>


    /**
     * Posts to "listchat" and parses the reply as ListExpert.
     */
    @FormUrlEncoded
    @POST("listchat")
    fun getListExpert(
        @Field("phone") phone : String,
        @Field("key") key : String
    ) : Observable<BaseResponse<ListExpert>>

    /**
     * Same header scheme as getDetailMembers, with no path parameter.
     */
    @GET("listmember")
    fun getMembers(
        @Header("phone") phone : String,
        @Header("key") key : String
    ) : Observable<BaseResponse<Member>>


    /**
     * Creates a baby record tied to a member through member_id.
     */
    @FormUrlEncoded
    @POST("addbaby")
    fun addBaby(

        @Field("phone") phone : String,
        @Field("key") key : String,
        @Field("name") name : String,
        @Field("birth_date") birth_date : String,
        @Field("child_number") child_number : Int,
        @Field("sex") sex : String,
        @Field("member_id") member_id : Int
    ) : Observable<BaseResponse<AddBaby>>


    /**
     * Same fields as addBaby except the last, which is baby_id instead of member_id, so this edits
     * an existing baby rather than linking a new one.
     */
    @FormUrlEncoded
    @POST("updatebaby")
    fun updateBaby(

        @Field("phone") phone : String,
        @Field("key") key : String,
        @Field("name") name : String,
        @Field("birth_date") birth_date : String,
        @Field("child_number") child_number : Int,
        @Field("sex") sex : String,
        @Field("baby_id") baby_id : Int
    ) : Observable<BaseResponse<UpdateBaby>>

    /**
     * Takes a member id in the path, like getDetailMembers, and sends phone and key as headers.
     */
    @GET("getbaby/{id_member}")
    fun getBaby(
        @Header("phone") phone : String,
        @Header("key") key : String,
        @Path("id_member") idMember : String,

        ) : Observable<BaseResponse<Baby>>

    /**
     * Key comes before phone here. All eleven text values are RequestBody parts, and the photo
     * part is non-null, so this method always uploads a photo.
     */
    @Multipart
    @POST("addmember")
    fun addMember(
        @Part("key") key : RequestBody,
        @Part("phone") phone : RequestBody,
        @Part("member_name") member_name : RequestBody,
        @Part("member_phone") member_phone : RequestBody,
        @Part("history") history : RequestBody,
        @Part("member_pregnancy_week") member_pregnancy_week : RequestBody,
        @Part("member_partner_name") member_partner_name : RequestBody,
        @Part("member_partner_phone") member_partner_phone : RequestBody,
        @Part("birth_date") birth_date : RequestBody,
        @Part("pregnancies") pregnancies : RequestBody,
        @Part("pregnancy_week_register") pregnancy_week_register : RequestBody,
        @Part member_photo : MultipartBody.Part
    ) : Observable<BaseResponse<AddMember>>



    /**
     * Posts to "updatemember" with a member_id, so it edits an existing member without replacing
     * the photo.
     */
    @FormUrlEncoded
    @POST("updatemember")
    fun updateMemberWithoutPhoto(
        @Field("key") key : String,
        @Field("phone") phone : String,
        @Field("member_id") member_id : String,
        @Field("member_name") member_name : String,
        @Field("member_phone") member_phone : String,
        @Field("history") history : String,
        @Field("member_pregnancy_week") member_pregnancy_week : String,
        @Field("member_partner_name") member_partner_name : String,
        @Field("member_partner_phone") member_partner_phone : String,
        @Field("birth_date") birth_date : String,
        @Field("pregnancies") pregnancies : String,
        @Field("pregnancy_week_register") pregnancy_week_register : String
    ) : Observable<BaseResponse<AddMember>>

    /**
     * Same parts as addMember plus member_id. The reply is parsed as AddMember, as with
     * updateMemberWithoutPhoto.
     */
    @Multipart
    @POST("updatemember")
    fun updateMember(
        @Part("key") key : RequestBody,
        @Part("phone") phone : RequestBody,
        @Part("member_id") member_id : RequestBody,
        @Part("member_name") member_name : RequestBody,
        @Part("member_phone") member_phone : RequestBody,
        @Part("history") history : RequestBody,
        @Part("member_pregnancy_week") member_pregnancy_week : RequestBody,
        @Part("member_partner_name") member_partner_name : RequestBody,
        @Part("member_partner_phone") member_partner_phone : RequestBody,
        @Part("birth_date") birth_date : RequestBody,
        @Part("pregnancies") pregnancies : RequestBody,
        @Part("pregnancy_week_register") pregnancy_week_register : RequestBody,
        @Part member_photo : MultipartBody.Part
    ) : Observable<BaseResponse<AddMember>>


    /**
     * create() builds a new OkHttp client and Retrofit instance on every call; nothing is cached
     * here.
     */
    companion object {
        fun create(): ApiService {
            val interceptor = HttpLoggingInterceptor()
            // Only request lines and status codes are logged, so keys and OTPs stay out of the log
            interceptor.level = HttpLoggingInterceptor.Level.BASIC

            // Connect and read waits are capped at 30 seconds each; the write timeout is left at
            // OkHttp's default.
            val client = OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build()

            // Retrofit requires the base URL to end with "/", or build() throws; the relative
            // paths such as "login" resolve against it.
            val retrofit = Retrofit.Builder()
                .baseUrl(AppHelper.Const.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
            // Returns a proxy that turns each annotated method into an HTTP request when its
            // Observable is subscribed.
            return retrofit.create(ApiService::class.java)
        }
    }
}
