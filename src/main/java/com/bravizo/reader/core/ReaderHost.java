/*
 * ReaderActivity implements it, printing the page and toggling landscape and portrait.
 */
package com.bravizo.reader.core;

/**
 * The reader screen that the menu popups act on.
 */
public interface ReaderHost {
    void startPrint();

    void changeScreenDirection();
}
