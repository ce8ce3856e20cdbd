/*
 * Holds one trip day with its places and optional travel times. kotlinx.serialization maps it to
 * snake_case JSON keys, and it is passed between Android components as a Parcelable. writeToParcel
 * and CREATOR.createFromParcel must use the same order: three ints, then a place count and each
 * place, then a presence flag and, if set, a count and each travel time.
 */
package com.zaldarex.wings

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Day(
    var id: Int,
    @SerialName("trip_id")
    val tripID: Int,
    @SerialName("day_of")
    var dayOf: Int,
    var places: List<Place>,
    @SerialName("travel_time")
    val travelTime: List<TravelTime>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(tripID)
        dest.writeInt(dayOf)

        // Writing the count first lets the reader know how many places to rebuild, so an empty
        // list writes only 0.
        dest.writeInt(places.size)
        for (i in places) {
            i.writeToParcel(dest, flags)
        }

        // A leading 0/1 flag marks whether the travel time list is present
        if (travelTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(travelTime.size)
            for (i in travelTime) {
                i.writeToParcel(dest, flags)
            }
        }

    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Day> {
            // Reads the fields in the order writeToParcel wrote them, and a mismatch would shift
            // every later read. For two places and no travel times, the stream is id, tripID,
            // dayOf, 2, the two places, then 0.
            override fun createFromParcel(parcel: Parcel): Day {

                val id = parcel.readInt()
                val tripID = parcel.readInt()
                val dayOf = parcel.readInt()

                val size = parcel.readInt()
                val places = ArrayList<Place>(size)
                for (i in 0 until size) {
                    val place = parcelableCreator<Place>().createFromParcel(parcel)
                    places.add(place)
                }

                // A 0 means the list was null and no count follows.
                val timeNull = parcel.readInt()
                return if (timeNull == 0) {
                    Day(id, tripID, dayOf, places, null)
                } else {
                    val timeSize = parcel.readInt()
                    val travelTime = ArrayList<TravelTime>(timeSize)
                    for (i in 0 until timeSize) {
                        val time = parcelableCreator<TravelTime>().createFromParcel(parcel)
                        travelTime.add(time)
                    }
                    Day(id, tripID, dayOf, places, travelTime)
                }
            }

            override fun newArray(size: Int): Array<Day?> {
                return arrayOfNulls(size)
            }
        }
    }
}
