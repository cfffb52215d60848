/*
 * Declares an empty public class that has no fields, methods or behavior.
 */
package com.neusoft.core.utils.notification;

public class NotificationUtil {

}
