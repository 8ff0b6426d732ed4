/*
 * An immutable holder for the three strings read from the Graph reply. Any of them may be null
 * when the field was missing or the request failed.
 */
package com.evrevo.tempzter.facebook.model;

/**
 * The Facebook user read from the Graph "me" request.
 */
public class User {

    private final String id;
    private final String name;
    private final String email;

    public User(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
