/*
 * Immutable holder for one token. ReaderApp builds a new one on each getUser call, so it reflects
 * the current setting.
 */
package com.bravizo.reader.model;

/**
 * Stand-in for the signed-in user. Sign-in is a service of its own and is not part of this code:
 * the user is only the token that ReaderApp reads from its settings.
 */
public class User {
    private final String tokenid;

    public User(String tokenid) {
        this.tokenid = tokenid;
    }

    public String getTokenid() {
        return tokenid;
    }
}
