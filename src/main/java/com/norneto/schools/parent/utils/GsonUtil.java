/*
 * Builds the app's Gson set-up, where Date and Timestamp share one adapter base: write emits
 * getTime() as a JSON number, read takes a long, and each subclass only picks the type to build;
 * nullSafe() wraps each adapter so JSON null maps to null without reaching write or read.
 */
package com.norneto.schools.parent.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * The one Gson set-up shared by the app and the server: dates (java.util.Date and
 * java.sql.Timestamp) travel as epoch milliseconds, e.g. 1500000000000, and null as null.
 */
public class GsonUtil {

    public static Gson buildGson() {
        // Timestamp is registered on its own because registerTypeAdapter matches the exact type,
        // so the Date adapter alone would not cover Timestamp fields.
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new EpochMillisAdapter<Date>() {
                    @Override
                    protected Date fromMillis(long millis) {
                        return new Date(millis);
                    }
                }.nullSafe())
                .registerTypeAdapter(Timestamp.class, new EpochMillisAdapter<Timestamp>() {
                    @Override
                    protected Timestamp fromMillis(long millis) {
                        return new Timestamp(millis);
                    }
                }.nullSafe())
                .create();
    }

    /**
     * write and read may assume a non-null value, since every registered instance is wrapped by
     * nullSafe().
     */
    private static abstract class EpochMillisAdapter<T extends Date> extends TypeAdapter<T> {

        protected abstract T fromMillis(long millis);

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            out.value(value.getTime());
        }

        @Override
        public T read(JsonReader in) throws IOException {
            // A value that is not a number makes nextLong throw, failing the whole parse.
            return fromMillis(in.nextLong());
        }
    }
}
