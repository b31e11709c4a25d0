/*
 * Room maps each field of this entity to a column of the same name in the notification table, and
 * builds rows through the no-argument constructor and the setters.
 */
package com.elreno.ebook.boighor.Database.notifications;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A notification kept on the device, shown by NotificationActivity and counted on Home's bell.
 */
@Entity(tableName = "notification")
public class Notification {

    /**
     * When left at 0, Room generates the id on insert; NotificationDao sorts by it descending, so
     * larger ids are listed first.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String title;

    private String body;

    /**
     * When it arrived, as display text.
     */
    private String time;

    private String image;

    public Notification() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
