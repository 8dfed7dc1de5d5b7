/*
 * Builds Gson instances that handle java.util.Date through DateAdapter. Reading first tries the
 * Joda ISO parser in the default time zone. If that throws, it falls back to yyyy-MM-dd HH:mm:ss
 * through DateUtils. Writing gives local time as yyyy-MM-dd'T'HH:mm:ss.SSS with no offset.
 */
package db;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

public class GsonFactory {

    public static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    public static String isoMillisFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static String isoFormat = "yyyy-MM-dd'T'HH:mm:ss";
    public static String isoMicrosFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ";
    public static String isoOffsetFormat = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter());
        return gsonBuilder.create();
    }

    /**
     * Builds a new Gson on every call rather than caching one.
     */
    public static Gson getInstance() {
        return createGson();
    }

    public static class DateAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type dateType, JsonDeserializationContext context) throws JsonParseException {
            return parseDate(json, dateType, context);
        }

        public Date parseDate(JsonElement json, Type dateType, JsonDeserializationContext context) throws JsonParseException {
            Date date = null;
            try {
                String dateValue = json.getAsString();
                // An empty string yields null without trying either parser.
                if (dateValue != null && dateValue.length() > 0) {
                    // Strings without an offset are read as local time in the default zone.
                    // Strings with an offset keep their instant.
                    DateTime dateTime = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault()).parseDateTime(dateValue);
                    date = dateTime.toDate();
                }
            }
            //json value may not be standard ISO format string
            catch (Exception e) {
                try {
                    // If the fallback pattern also fails, the error is printed and null is
                    // returned.
                    date = DateUtils.parse(json.getAsString(), "yyyy-MM-dd HH:mm:ss");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return date;
        }

        @Override
        public JsonElement serialize(Date date, Type dateType, JsonSerializationContext context) {
            // Uses the overload that adds no zone suffix.
            return new JsonPrimitive(formatDate(date));
        }

        public static String formatDate(Date date, boolean appendTimeZone) {
            if (date == null) {
                return null;
            }

            // A new SimpleDateFormat is made per call, in the default zone, so no formatter is
            // shared between threads.
            String isoDate = new SimpleDateFormat(isoMillisFormat).format(date);
            if (appendTimeZone) {
                try {
                    // For a short zone name such as GMT+08:00, the text after the plus sign,
                    // 08:00, is appended after a plus. A name without a plus sign makes the index
                    // throw; the error is printed and the string goes out without a zone.
                    String timeZoneName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
                    isoDate += "+" + timeZoneName.split("\\+")[1];
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return isoDate;
        }

        public static String formatDate(Date date) {
            return formatDate(date, false);
        }
    }
}
