/*
 * Holds one topic entry: its id, a person's full name, the topic text and a comment, all set by
 * the constructor and exposed only through getters.
 */
package org.galrinex.ceng;

public class Topic {
    private String id, fullname, topic, comment;

    public Topic(String id, String fullname, String topic, String comment) {
        this.id = id;
        this.fullname = fullname;
        this.topic = topic;
        this.comment = comment;
    }

    public String getId() {
        return id;
    }

    public String getFullname() {
        return fullname;
    }

    public String getTopic() {
        return topic;
    }

    public String getComment() {
        return comment;
    }
}
