/*
 * Declares the server's HTTP endpoints as suspend functions that Retrofit turns into calls, with
 * API building the implementation and its cookie interceptors. Request bodies and responses pass
 * through the kotlinx JSON converter, so a Boolean reply is read from a JSON true or false, and an
 * error status surfaces as an exception in the calling coroutine. No path has a leading slash, so
 * each one resolves under the base URL's api/ segment; a leading slash would drop that segment.
 */
package com.zaldarex.network

import com.zaldarex.wings.AgentRequest
import com.zaldarex.wings.EmailObj
import com.zaldarex.wings.InputParsingData
import com.zaldarex.wings.LoginCredential
import com.zaldarex.wings.NewUser
import com.zaldarex.wings.ParsedCity
import com.zaldarex.wings.ParsedURLData
import com.zaldarex.wings.RegistrationResponse
import com.zaldarex.wings.ResetPassword
import com.zaldarex.wings.TripBasic
import com.zaldarex.wings.TripObj
import com.zaldarex.wings.TripSearchQuery
import com.zaldarex.wings.UserBasic
import com.zaldarex.wings.UserObj
import com.zaldarex.wings.Votes

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface APIService {

    @POST("reset/verify_code")
    suspend fun postVerifyResetCode(@Body resetPassword: ResetPassword): Boolean

    @POST("reset/password")
    suspend fun postResetPassword(@Body resetPassword: ResetPassword): Boolean

    /**
     * A plain String body also goes through the JSON converter, so it is sent as a quoted JSON
     * string rather than raw text; the same holds for the other String bodies here.
     */
    @POST("reset/send_email")
    suspend fun postSendResetEmail(@Body email: String): Boolean

    @GET("v2/whoami")
    suspend fun whoami(): UserObj

    @POST("email_unique")
    suspend fun postEmailCheck(@Body email: String): Boolean

    @POST("username_unique")
    suspend fun postUsernameCheck(@Body username: String): Boolean

    @POST("confirm/email")
    suspend fun postConfirmEmail(@Body emailObj: EmailObj): Boolean

    @POST("v2/user")
    suspend fun postCreateAccount(@Body newUser: NewUser): RegistrationResponse

    @POST("cities")
    suspend fun postCities(@Body search: String): List<ParsedCity>

    @POST("follow_user")
    suspend fun postFollowUser(@Body user: UserBasic): Boolean

    @POST("upvote_trip")
    suspend fun postUpvoteTrip(@Body trip: TripBasic): Boolean

    @POST("downvote_trip")
    suspend fun postDownvoteTrip(@Body trip: TripBasic): Boolean

    /**
     * The id travels in the path and the trip in the body, and the caller gets back whatever
     * TripObj the server answers with.
     */
    @POST("v2/trip/{id}")
    suspend fun postEditTrip(@Path("id") id: Int, @Body trip: TripObj): TripObj

    @POST("unvote_trip")
    suspend fun postUnvoteTrip(@Body trip: TripBasic): Boolean

    /**
     * A RequestBody skips the JSON converter and is sent as the caller built it, so the caller
     * sets its content type; the reply is a JSON array of integers.
     */
    @POST("image_upload")
    suspend fun postImages(@Body body: RequestBody): List<Int>

    @POST("remove_relation")
    suspend fun postRemoveRelation(@Body user: UserBasic): Boolean

    @POST("v2/user/{id}")
    suspend fun postUser(@Path("id") id: Int, @Body user: UserBasic): UserObj

    /**
     * Deletion is a POST to a del/-prefixed path rather than an HTTP DELETE, with the id in the
     * path and the object in the body.
     */
    @POST("del/v2/user/{id}")
    suspend fun postDeleteUser(@Path("id") id: Int, @Body user: UserBasic): Boolean

    @POST("del/v2/trip/{id}")
    suspend fun postDeleteTrip(@Path("id") id: Int, @Body trip: TripObj): Boolean

    @POST("trip/search")
    suspend fun postSearchTrips(@Body query: TripSearchQuery): List<TripObj>

    @POST("users/search")
    suspend fun postSearchUsers(@Body query: String): List<UserObj>

    @POST("v2/trip")
    suspend fun postNewTrip(@Body trip: TripBasic): TripObj

    @POST("get_relation")
    suspend fun postGetRelation(@Body user: UserBasic): Int

    /**
     * The ids the caller already holds go out as a JSON array, for example [3, 7].
     */
    @POST("fetch_more_trips")
    suspend fun postFetchMoreTrips(@Body existingIDs: MutableList<Int>): List<TripObj>

    @POST("generate_trip")
    suspend fun postGenerateTrip(@Body request: AgentRequest): TripBasic

    @POST("get_votes")
    suspend fun postGetVotes(@Body trip: TripBasic): Votes

    @GET("users/new")
    suspend fun getNewUsers(): List<UserObj>

    @GET("users/active")
    suspend fun getActiveUsers(): List<UserObj>

    @GET("passwd")
    suspend fun getPasswd(): String

    @GET("v2/user/{id}")
    suspend fun getUser(@Path("id") id: Int): UserObj

    /**
     * Retrofit URL-encodes the username by default, so a value containing a slash or space stays
     * within one path segment.
     */
    @GET("v3/user/{username}")
    suspend fun getUserWithUname(@Path("username") username: String): UserObj

    @GET("v2/trip/{id}")
    suspend fun getTrip(@Path("id") id: Int): TripObj

    /**
     * There is no return type, so the caller learns only whether the call completed or threw.
     */
    @GET("logout")
    suspend fun getLogout()

    @GET("v2/sample_trips")
    suspend fun getSampleTrips(): List<TripObj>

    @POST("login")
    suspend fun postLogin(@Body credentials: LoginCredential): UserObj

    @POST("parseURL")
    suspend fun postParseURL(@Body url: String): ParsedURLData

    @POST("parseContent")
    suspend fun postParseContent(@Body input: InputParsingData): ParsedURLData


}
