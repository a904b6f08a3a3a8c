/*
 * Gson calls read for each Boolean value; it peeks the next token to choose between JSON null, a
 * native boolean and a text or number form. write emits the value unchanged.
 */
package com.telvara.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads the booleans the server sends as true/false, 0/1, or either as a string.
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            // JSON null becomes false rather than null, so values read through this adapter are
            // never null.
            return false;
        }
        if (token == JsonToken.BOOLEAN) {
            return in.nextBoolean();
        }
        // Numbers also come back as text here, so 1 and "1" give true while 0, 2 and 1.0 give
        // false; " TRUE " is trimmed and matches ignoring case.
        String value = in.nextString().trim();
        return value.equalsIgnoreCase("true") || value.equals("1");
    }
}
