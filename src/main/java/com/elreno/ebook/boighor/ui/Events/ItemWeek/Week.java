/*
 * Room entity for one weekly routine entry, stored in the "week" table. ItemClass extends it with
 * a teacher and a room. Identity is the row id alone, through equals and hashCode. WeekDao sorts a
 * day's entries by hour, then minute, so those two fields must match the displayed times.
 */
package com.elreno.ebook.boighor.ui.Events.ItemWeek;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One entry of the weekly reading routine. fragment and days hold the weekday (Calendar.SUNDAY=1
 * to SATURDAY=7); random_code is the request code of its weekly alarm.
 */
@Entity(tableName = "week")
public class Week {

    /**
     * Room fills this on insert. Every entry not yet inserted has id 0, so under equals such
     * entries are all equal to one another.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String subject;

    /**
     * fromtime and totime are display text only; the ordering in WeekDao uses hour and minute.
     */
    private String fromtime;

    private String totime;

    private int fragment;

    private int days;

    /**
     * The start time in 24-hour form. WeekDao orders by hour, then minute, so for example 9:05
     * comes before 13:00.
     */
    private int hour;

    private int minute;

    /**
     * Each entry needs its own code so that its alarm can be replaced or cancelled without
     * touching another entry's alarm.
     */
    private int random_code;

    private Date date;

    public Week() {
    }

    /**
     * Rows are the same entry when their ids match, so a stored row equals its edited copy.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof accepts subclasses, so an ItemClass and a Week with the same id compare
        // equal. No other field counts, so an edited copy equals its stored row.
        return o instanceof Week && id == ((Week) o).id;
    }

    @Override
    public int hashCode() {
        // Returns the id, so that equal entries always hash alike, as equals requires.
        return id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFromtime() {
        return fromtime;
    }

    public void setFromtime(String fromtime) {
        this.fromtime = fromtime;
    }

    public String getTotime() {
        return totime;
    }

    public void setTotime(String totime) {
        this.totime = totime;
    }

    public int getFragment() {
        return fragment;
    }

    public void setFragment(int fragment) {
        this.fragment = fragment;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRandom_code() {
        return random_code;
    }

    public void setRandom_code(int random_code) {
        this.random_code = random_code;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
