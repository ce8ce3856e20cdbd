package com.zaldarex.wings

import android.os.Parcel
import kotlinx.datetime.Instant
import kotlinx.parcelize.Parceler

/**
 * Parcels an Instant as its epoch seconds and nanoseconds. Used by @TypeParceler on UserObj and called
 * directly from TripObj's hand-written parcel code.
 */
object InstantParceler : Parceler<Instant> {
    override fun create(parcel: Parcel): Instant = Instant.fromEpochSeconds(parcel.readLong(), parcel.readInt())

    override fun Instant.write(parcel: Parcel, flags: Int) {
        parcel.writeLong(epochSeconds)
        parcel.writeInt(nanosecondsOfSecond)
    }

    @JvmName("writeInstant")
    fun write(instant: Instant, parcel: Parcel, flags: Int) = instant.write(parcel, flags)
}
