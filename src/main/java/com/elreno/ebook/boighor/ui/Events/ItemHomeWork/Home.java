/*
 * Room entity for one homework, stored in the "home" table. It is plain state with getters and
 * setters. HomeDao orders its queries by comTime and splits upcoming from due work by comparing
 * comTime with a given now.
 */
package com.elreno.ebook.boighor.ui.Events.ItemHomeWork;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One homework. time is the due date as text, comTime the due date in milliseconds; year, month
 * (0-based) and day (due day - 1) are the reminder's date; random_code is its alarm's request
 * code.
 */
@Entity(tableName = "home")
public class Home {

    /**
     * Room assigns the id on insert. A Home that has not been inserted yet still has id 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String subject;

    private String des;

    /**
     * Display text only. Sorting and filtering use comTime, so the two fields must describe the
     * same due date.
     */
    private String time;

    private Date date;

    /**
     * HomeDao returns rows with comTime > now as upcoming and rows with comTime <= now as due.
     * Callers must pass now in the same millisecond clock that was used to store this field.
     */
    private long comTime;

    private int year;

    private int month;

    private int day;

    /**
     * One code for each homework, so one homework's reminder alarm can be told apart from
     * another's.
     */
    private int random_code;

    public Home() {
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

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getComTime() {
        return comTime;
    }

    public void setComTime(long comTime) {
        this.comTime = comTime;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getRandom_code() {
        return random_code;
    }

    public void setRandom_code(int random_code) {
        this.random_code = random_code;
    }
}
