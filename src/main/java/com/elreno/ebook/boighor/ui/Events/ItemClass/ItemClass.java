package com.elreno.ebook.boighor.ui.Events.ItemClass;

import androidx.room.Entity;

import com.elreno.ebook.boighor.ui.Events.ItemWeek.Week;

/**
 * One class of the class routine: a routine entry with its teacher and room. Rows are the same
 * class when their ids match, so a stored row equals its edited copy.
 */
@Entity(tableName = "itemClass")
public class ItemClass extends Week {

    private String teacher;

    private String room;

    public ItemClass() {
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
