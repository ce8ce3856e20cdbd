/*
 * Carries a trip's id, name, cities, days, description, privacy flag, optional shared-with list
 * and photo ids, and can be both serialized by kotlinx.serialization and passed through Android
 * parcels. Parcelling is hand-written: writeToParcel emits the fields in a fixed order, each list
 * preceded by its size, and Creator.createFromParcel reads them back in exactly that order. Any
 * field added, removed or reordered in one must be mirrored in the other, or every later read goes
 * out of step.
 */
package com.zaldarex.wings

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TripBasic (val id: Int,
                      val name: String,
                      val cities: List<ParsedCity>,
                      val days: List<Day>,
                      val description: String,
                      val `private`: Boolean,
                      @SerialName("shared_with") val sharedWith: List<UserAccessLevel>?,
                      val photos: List<Int>): Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up when recreating a
         * TripBasic from a parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TripBasic> = Creator()
    }

    class Creator : Parcelable.Creator<TripBasic> {
        override fun createFromParcel(parcel: Parcel): TripBasic {
            val id = parcel.readInt()
            val name = parcel.readString()!!
            val citiesSize = parcel.readInt()
            val cities = mutableListOf<ParsedCity>()
            // A size of 0 gives the range 0..-1, which is empty, so no city is read; the elements
            // are read with kotlinx.parcelize's creator for ParsedCity.
            for(i in 0..citiesSize-1) cities.add(parcelableCreator<ParsedCity>().createFromParcel(parcel))
            val daySize = parcel.readInt()
            val days = mutableListOf<Day>()
            for(i in 0..daySize-1) days.add(Day.CREATOR.createFromParcel(parcel))
            val description = parcel.readString()!!
            // Any non-zero int reads as true, matching the 1 or 0 written for private.
            val isPrivate = parcel.readInt() != 0
            val sharedWithExists = parcel.readInt();
            var sharedWith: MutableList<UserAccessLevel>? = null;
            // A flag of 0 means no size follows and sharedWith stays null, so null survives the
            // round trip separately from an empty list, which is written as 1 then 0.
            if (sharedWithExists != 0) {
                val userAccessesSize = parcel.readInt()
                sharedWith = mutableListOf<UserAccessLevel>()
                for (i in 0..userAccessesSize - 1) sharedWith.add(
                    parcelableCreator<UserAccessLevel>().createFromParcel(
                        parcel
                    )
                )
            }
            val photoSize = parcel.readInt()
            val photos = mutableListOf<Int>()
            for(i in 0..photoSize-1) photos.add(parcel.readInt())

            return TripBasic(id, name, cities, days, description, isPrivate, sharedWith, photos)
        }
        override fun newArray(size: Int): Array<TripBasic?> = arrayOfNulls(size)
    }

    /**
     * 0 declares no file descriptors in the parcelled contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write the trip to a parcel. The nullable shared-with list is
     * preceded by a 0/1 presence flag; read it back with
     * [Creator.createFromParcel].
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(cities.size)
        for(city: ParsedCity in cities) {
            city.writeToParcel(dest, flags)
        }
        dest.writeInt(days.size)
        for(day: Day in days) {
            day.writeToParcel(dest, flags)
        }
        dest.writeString(description)
        dest.writeInt(if (`private`) 1 else 0)
        if (sharedWith != null) {
            dest.writeInt(1);
            dest.writeInt(sharedWith.size)
            for(userAccess: UserAccessLevel in sharedWith) {
                userAccess.writeToParcel(dest, flags)
            }
        } else {
            dest.writeInt(0);
        }

        dest.writeInt(photos.size)
        for(photo: Int in photos) {
            dest.writeInt(photo)
        }
    }
}
