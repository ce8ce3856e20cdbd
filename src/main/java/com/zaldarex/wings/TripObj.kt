/*
 * Holds a trip record with its details, owner and two timestamps, serialized to JSON with ISO-8601
 * instants under snake_case keys and parceled by hand. writeToParcel and Creator.createFromParcel
 * must keep one field order: id, details, user, created, updated.
 */
package com.zaldarex.wings

import android.os.Parcel
import android.os.Parcelable
import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TripObj(
    val id: Int,
    val details: TripBasic,
    val user: UserBasic,
    @Serializable(with = InstantIso8601Serializer::class)
    @SerialName("time_created")
    val timeCreated: Instant,
    @Serializable(with = InstantIso8601Serializer::class)
    @SerialName("last_updated")
    val lastUpdated: Instant
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // Nested objects write their fields inline, with no class name, so reading must call their
        // creators directly.
        details.writeToParcel(parcel, flags)
        user.writeToParcel(parcel, flags)

        InstantParceler.write(timeCreated, parcel, flags)
        InstantParceler.write(lastUpdated, parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripObj> = Creator()
    }

    class Creator : Parcelable.Creator<TripObj> {
        override fun createFromParcel(parcel: Parcel): TripObj {
            // The two Instant reads are positional, so swapping writes would exchange created and
            // updated times.
            return TripObj(
                parcel.readInt(),
                TripBasic.CREATOR.createFromParcel(parcel),
                parcelableCreator<UserBasic>().createFromParcel(parcel),
                InstantParceler.create(parcel),
                InstantParceler.create(parcel)
            )
        }

        override fun newArray(size: Int): Array<TripObj?> {
            return arrayOfNulls(size)
        }
    }

}
