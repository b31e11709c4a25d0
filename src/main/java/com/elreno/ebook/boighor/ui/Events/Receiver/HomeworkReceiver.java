package com.elreno.ebook.boighor.ui.Events.Receiver;

import com.elreno.ebook.boighor.ui.Events.activity.HomeworksActivity;

/**
 * Shows the reminder of a homework due the next day.
 */
public class HomeworkReceiver extends WeekReceiver {

    @Override
    protected Class<?> target() {
        return HomeworksActivity.class;
    }
}
