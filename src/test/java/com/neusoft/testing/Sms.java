/*
 * Reads the code from the newest SMS sent to a phone. It polls the active notifications until
 * one's title ends with a space and the phone number, keeping the one with the highest id, then
 * returns the first run of digits in its text.
 */
package com.neusoft.testing;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the code in the newest SMS to a phone, as its owner would: the SMS stand-in posts each SMS as a notification. */
public final class Sms {

    private Sms() {
    }

    public static String codeSentTo(String phone) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The result lives in a one-element array so that the lambda can update it.
        StatusBarNotification[] newest = new StatusBarNotification[1];
        Wait.until("an SMS to " + phone, () -> {
            for (StatusBarNotification sms : manager.getActiveNotifications()) {
                String title = String.valueOf(sms.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
                if (title.endsWith(" " + phone) && (newest[0] == null || sms.getId() > newest[0].getId())) {
                    newest[0] = sms;
                }
            }
            return newest[0] != null;
        });
        Matcher code = Pattern.compile("\\d+").matcher(newest[0].getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        // find() must come before group(); text with no digits makes group() throw
        // IllegalStateException.
        code.find();
        return code.group();
    }
}
