/*
 * Wraps one lazily built Jackson ObjectMapper that NetClient also gives to Retrofit, so its
 * settings govern both these helpers and network parsing. Each helper catches errors, logs them
 * and returns null, so callers must treat null as failure or as a JSON null.
 */
package com.ixvoro.android.twinkle.base.util;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;

/**
 * Json Util wrapper.
 * jackson
 */
public class JsonUtil {
    /**
     * Created on the first getMapper call and shared afterwards; a caller that changes it changes
     * it for everyone.
     */
    private static ObjectMapper mapper;

    /**
     * To json.
     *
     * @param object target
     * @return json string
     */
    public static String toJson(Object object) {
        String jsonStr = null;
        try {
            // On any serialization error the method returns null instead of throwing.
            jsonStr = getMapper().writeValueAsString(object);
        } catch (Exception e) {
            Log.e("JsonUtil","writeValueAsString:"+e);
        }
        return jsonStr;
    }

    /**
     * From json.
     *
     * @param <T>           target type class
     * @param json          json string
     * @param typeReference type reference
     * @return target type object
     */
    public static <T> T fromJson(String json, com.fasterxml.jackson.core.type.TypeReference typeReference) {
        T t = null;
        try {
            // The real type comes from typeReference, so a mismatch with T shows up as a
            // ClassCastException at the caller, not here.
            t = (T) getMapper().readValue(json, typeReference);
        } catch (Exception e) {
            Log.e("JsonUtil","readValue:"+e);
        }
        return t;
    }

    /**
     * From json.
     *
     * @param <T>   target type class
     * @param json  json string
     * @param clazz target class
     * @return target type object
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        T t = null;
        try {
            t = getMapper().readValue(json, clazz);
        } catch (Exception e) {
            Log.e("JsonUtil","readValue:"+e);
        }
        return t;
    }

    /**
     * Get objet mapper instance.
     *
     * @return singleton objet mapper instance
     */
    public static synchronized ObjectMapper getMapper() {
        // synchronized guarantees a single instance even when the first calls come from several
        // threads.
        if (mapper == null) {
            mapper = new ObjectMapper();
            // Fields of any visibility are read and written directly, so classes need no getters
            // or setters.
            mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
            // java.util.Date values use this pattern in the device's default zone; Joda types go
            // through JodaModule instead.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            mapper.setDateFormat(simpleDateFormat);
            mapper.setTimeZone(DateTimeZone.getDefault().toTimeZone());
            mapper.registerModule(new JodaModule());
            // Unknown JSON properties are ignored rather than failing, and null fields are left
            // out of output.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        }
        return mapper;
    }
}
