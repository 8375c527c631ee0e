// Stand-in for the Firebase RemoteMessage: a pushed message with an id and a notification
// (title and body), or a data-only message without one, built by whoever plays the push host.
package com.google.firebase.messaging;

public class RemoteMessage {

    private final String messageId;
    private final Notification notification;

    public RemoteMessage(String messageId, String title, String body) {
        this.messageId = messageId;
        this.notification = new Notification(title, body);
    }

    /** A data-only message: it has no notification payload, so getNotification() is null. */
    public RemoteMessage(String messageId) {
        this.messageId = messageId;
        this.notification = null;
    }

    public String getMessageId() {
        return messageId;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
