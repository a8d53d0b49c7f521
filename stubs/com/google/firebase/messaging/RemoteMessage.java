/*
 * Stand-in for Firebase's RemoteMessage: a push message handed to
 * FirebaseMessagingService.onMessageReceived. The app reads nothing from it.
 */
package com.google.firebase.messaging;

public class RemoteMessage {
}
