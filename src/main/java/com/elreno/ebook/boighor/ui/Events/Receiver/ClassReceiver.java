package com.elreno.ebook.boighor.ui.Events.Receiver;

import com.elreno.ebook.boighor.ui.Events.activity.ClassRoutineActivity;

/**
 * Shows a class reminder set by the class routine.
 */
public class ClassReceiver extends WeekReceiver {

    @Override
    protected Class<?> target() {
        return ClassRoutineActivity.class;
    }
}
