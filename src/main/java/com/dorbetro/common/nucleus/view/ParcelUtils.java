/*
 * Converts a single value to and from the raw bytes of an Android Parcel. readValue and writeValue
 * carry the type tag along with the value, so bytes from toBytes are meant to be read back by
 * fromBytes.
 */
package com.dorbetro.common.nucleus.view;

import android.os.Parcel;

class ParcelUtils {

    private static final ClassLoader CLASS_LOADER = ParcelUtils.class.getClassLoader();

    /**
     * Unmarshall a byte array into an object.
     */
    static <T> T fromBytes(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end, so it must be rewound before reading.
        parcel.setDataPosition(0);
        Object value = parcel.readValue(CLASS_LOADER);
        parcel.recycle();

        return (T) value;
    }

    /**
     * Marshall an object into a byte array.
     */
    static byte[] toBytes(Object parcelable) {
        Parcel parcel = Parcel.obtain();
        parcel.writeValue(parcelable);
        byte[] bytes = parcel.marshall();
        parcel.recycle();

        return bytes;
    }

}
