package com.pelnevex.marsauto.fcm;

/**
 * Declares no fields or methods.
 */
public class NotificationHandler {
}
