/*
 * Converts objects to and from unwrapped Base64 text, either through Java serialization or through
 * an Android Parcel. Each encoder pairs with its decoder: Serializable2String output goes back
 * through String2Serializable, and Parcelable2String output through String2Parcelable with the
 * same class. Null input gives null output. Errors caught inside the try blocks are printed and
 * give null, except in String2Parcelable, which then returns an empty Bundle.
 */
package com.welmelio.storagemanager.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Serializer {

    /**
     * Bad Base64, stream errors and unknown classes are all caught here, so callers see null
     * rather than an exception.
     */
    public static Serializable String2Serializable(String serializedObject) {
        Object rslt = null;
        if (serializedObject != null) {
            try {
                byte[] data = Base64.decode(serializedObject, Base64.NO_WRAP);
                ObjectInputStream ois = new ObjectInputStream(
                        new ByteArrayInputStream(data));
                rslt = ois.readObject();
                ois.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return (Serializable) rslt;
    }

    /**
     * Only IOException is caught: a field whose class is not Serializable makes writeObject throw
     * NotSerializableException, so the result is null.
     */
    public static String Serializable2String(Serializable object) {
        String rslt = null;
        if (object != null) {
            try {
                // Serialize to a byte array
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(object);
                oos.close();
                // Encode the serialized bytes as Base64
                rslt = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rslt;
    }

    /**
     * Only the bytes from writeToParcel are stored, not the class, so the caller must pass the
     * class back to String2Parcelable. Exceptions are not caught here.
     */
    public static String Parcelable2String(Parcelable object){
        String rslt = null;
        if (object != null){
            Parcel parcel = Parcel.obtain();
            object.writeToParcel(parcel, 0);
            rslt = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
            parcel.recycle();
        }
        return rslt;
    }

    /**
     * Base64 decode errors happen before the try and so reach the caller.
     */
    public static Parcelable String2Parcelable(String serializedObject, Class<? extends Parcelable> clazz){
        Parcelable rslt = null;
        if (serializedObject != null) {
            byte[] data = Base64.decode(serializedObject, Base64.NO_WRAP);
            // Returned when the reflection step fails, so callers get an empty Bundle rather than
            // null.
            rslt = new Bundle();
            Parcel p = Parcel.obtain();
            p.unmarshall(data,0,data.length);
            // unmarshall leaves the read position at the end of the data; rewinding lets
            // createFromParcel read from the start.
            p.setDataPosition(0);

            // Do what CREATOR does
            try {
                Field field = clazz.getField("CREATOR");
                // Looks up createFromParcel on the CREATOR object's own class and then calls it on
                // that same object.
                Method method = field.get(null).getClass().getMethod("createFromParcel", Parcel.class);
                rslt = (Parcelable) method.invoke(field.get(null), p);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Runs after the catch, so the Parcel is recycled on both the success and failure
            // paths.
            p.recycle();
        }
        return rslt;
    }
}
