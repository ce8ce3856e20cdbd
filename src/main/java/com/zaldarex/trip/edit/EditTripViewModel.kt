/*
 * Creates, edits and deletes trips on the remote service, reporting each outcome through onSuccess
 * or onFailure callbacks rather than exposing observable state. Each public call launches a
 * coroutine in viewModelScope and builds a fresh API from the given Context. Create and edit first
 * upload any picked images through sendImages, then append the returned ids to the trip's existing
 * photos before posting. A returned id of -1 or any thrown exception counts as failure.
 */
package com.zaldarex.trip.edit

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaldarex.network.API
import com.zaldarex.wings.TripBasic
import com.zaldarex.wings.TripObj
import com.zaldarex.wings.UserBasic
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.apache.commons.io.FileUtils

class EditTripViewModel : ViewModel() {

    fun create(
        context: Context,
        trip: TripBasic,
        images: List<Uri>,
        onSuccess: (TripObj) -> Unit,
        onFailure: () -> Unit
    ) {
        viewModelScope.launch {
            try {
                val service = API(context).retrofitService
                // New image ids are appended after the existing photo ids, so earlier photos keep
                // their order.
                val updatedTrip = trip.copy(
                    photos = trip.photos + sendImages(context, images)
                )
                val result = service.postNewTrip(updatedTrip)

                // The server signals a rejected trip with id -1 rather than an error response.
                if (result.id == -1) onFailure()
                else onSuccess(result)
            } catch (_: Exception) {
                // This also covers upload failures from sendImages, including the
                // IllegalStateException raised when no image ids come back.
                onFailure()
            }
        }
    }

    fun edit(
        context: Context,
        trip: TripBasic,
        images: List<Uri>,
        timeCreated: Instant,
        user: UserBasic,
        onSuccess: (TripObj) -> Unit,
        onFailure: () -> Unit
    ) {
        viewModelScope.launch {
            try {
                // timeCreated is kept from the caller and only lastUpdated is stamped with the
                // current time.
                val tripObj = TripObj(
                    id = trip.id,
                    details = trip.copy(
                        photos = trip.photos + sendImages(context, images)
                    ),
                    user = user,
                    timeCreated = timeCreated,
                    lastUpdated = Clock.System.now()
                )

                val service = API(context).retrofitService
                // The trip id is sent both as its own argument and inside tripObj.
                val tripResult = service.postEditTrip(trip.id, tripObj)
                if (tripResult.id == -1) onFailure()
                else onSuccess(tripResult)
            } catch (_: Exception) {
                onFailure()
            }
        }
    }

    fun delete(context: Context, trip: TripObj, onSuccess: () -> Unit, onFailure: () -> Unit) {
        viewModelScope.launch {
            try {
                val service = API(context).retrofitService
                val result = service.postDeleteTrip(trip.id, trip)

                // postDeleteTrip answers with a Boolean, so false is routed to onFailure without
                // an exception.
                if (result) onSuccess()
                else onFailure()
            } catch (_: Exception) {
                onFailure()
            }
        }
    }

    /**
     * Uploads the images as one multipart form and returns the ids the server assigned.
     * Each image is copied to a temporary file in the cache directory, which is removed afterwards.
     */
    protected suspend fun sendImages(context: Context, images: List<Uri>): List<Int> =
        mutableListOf<File>().let { tempFiles ->
            try {
                when {
                    // With no images, no request is made and no temporary files are created.
                    images.isEmpty() -> emptyList()
                    else -> API(context).retrofitService.run {
                        MultipartBody.Builder().apply {
                            setType(MultipartBody.FORM)
                            images.forEachIndexed { index, uri ->
                                val stream = context.contentResolver.openInputStream(uri)
                                // The index keeps each temp file's prefix distinct within one
                                // upload, and the file is registered before copying so the finally
                                // block removes it even if the copy fails.
                                val tempFile = File.createTempFile("temp_$index", "", context.cacheDir)
                                tempFiles.add(tempFile)

                                FileUtils.copyInputStreamToFile(stream, tempFile)

                                // The index serves as both part name and filename, so the third
                                // image goes as part "2".
                                addFormDataPart(
                                    index.toString(),
                                    index.toString(),
                                    tempFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                                )
                            }
                        }.build().let { requestBody ->
                            postImages(requestBody).ifEmpty {
                                // An empty id list is treated as an error, which makes create and
                                // edit call onFailure.
                                throw IllegalStateException("Missing return id for images")
                            }
                        }
                    }
                }
            } finally {
                // Runs on success and failure alike, so no temp file outlives the call.
                tempFiles.forEach { it.delete() }
            }
        }
}
