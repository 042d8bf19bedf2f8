/*
 * Parses JSON from a string or a UTF-8 stream into a builder, then builds a config that holds its
 * own copy of the parsed object. Parsing runs through fromString or fromStream into parseString,
 * which keeps the object in json and points jsonRef at it. build() passes the builder to the
 * constructor, which re-parses the referenced object's text. Load failures surface as
 * JsonLoadException, while a failure during build yields an empty object.
 */
package com.tornerel.sdk.msgcarrier.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;

import org.json.JSONObject;

public class JsonConfig {

    public JSONObject json;

    public static JsonConfigBuilder fromString(String json) throws JsonLoadException {
        return JsonConfigBuilder.fromString(new JsonConfigBuilder(), json);
    }

    public static JsonConfigBuilder fromStream(InputStream stream) throws JsonLoadException {
        return JsonConfigBuilder.fromStream(new JsonConfigBuilder(), stream);
    }

    public JsonConfig(JsonConfigBuilder builder) {
        try {
            // Re-parsing toString() gives this config a separate JSONObject, so later changes to
            // the builder's object do not reach it.
            this.json = new JSONObject(JsonConfigBuilder.getJsonRef(builder).get().toString());
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure here, such as a cleared reference making get() return null, leaves an
            // empty object instead of throwing.
            this.json = new JSONObject();
        }

    }

    public JSONObject getJson() {
        return this.json;
    }

    public static class JsonLoadException extends Exception {
        public JsonLoadException(Throwable e) {
            super(e);
        }
    }

    public static class JsonConfigBuilder {
        /**
         * Refers to the parsed object, which json holds strongly, so build() still finds it after
         * a garbage collection.
         */
        public WeakReference<JSONObject> jsonRef = new WeakReference(new JSONObject());
        public JSONObject json;

        public JsonConfigBuilder() {
        }

        public static JsonConfigBuilder fromString(JsonConfigBuilder builder, String jsonString) throws JsonLoadException {
            return builder.parseString(jsonString);
        }

        public static JsonConfigBuilder fromStream(JsonConfigBuilder builder, InputStream stream) throws JsonLoadException {
            return builder.parseStream(stream);
        }

        public final JsonConfigBuilder setJsonRef(WeakReference<JSONObject> jsonRef) {
            if (jsonRef != null && jsonRef.get() != null) {
                this.jsonRef = jsonRef;
                return this;
            } else {
                throw new NullPointerException("Oops!!! json object on a null object reference.");
            }
        }

        public final JsonConfigBuilder parseString(String jsonString) throws JsonLoadException {
            try {
                // A malformed string makes the constructor throw JSONException, which the catch
                // below wraps in JsonLoadException.
                json = new JSONObject(jsonString);
                return this.setJsonRef(new WeakReference(json));
            } catch (Throwable e) {
                throw new JsonLoadException(e);
            }
        }

        public final String readStream(InputStream stream) throws JsonLoadException {
            BufferedReader reader = null;
            try {
                StringBuilder builder = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")));

                String line;
                // readLine strips line terminators and the loop appends lines without them, so
                // "{\n\"a\":1\n}" becomes "{\"a\":1}". JSON treats line breaks between tokens as
                // whitespace, so the parse result does not change.
                while((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                return builder.toString();
            } catch (Throwable e) {
                throw new JsonLoadException(e);
            } finally {
                if (reader != null) {
                    try {
                        // Closing the reader also closes the caller's stream.
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }

            }
        }

        public final JsonConfigBuilder parseStream(InputStream stream) throws JsonLoadException {
            // The whole stream is read before parsing, so read errors and parse errors both arrive
            // as JsonLoadException.
            return parseString(readStream(stream));
        }

        public JsonConfig build() {
            return new JsonConfig(this);
        }

        public static WeakReference getJsonRef(JsonConfigBuilder builder) {
            return builder.jsonRef;
        }
    }
}
