package com.elreno.ebook.boighor.Database;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Room stores a Date as its milliseconds (INTEGER); null stays null.
 */
public class Converters {

    @TypeConverter
    public static Date toDate(Long time) {
        return time == null ? null : new Date(time);
    }

    @TypeConverter
    public static Long fromDate(Date date) {
        return date == null ? null : date.getTime();
    }
}
