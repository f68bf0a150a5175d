/*
 * Holds one slide's message and its text and background colours; toString returns the message.
 */
package com.solvavo.shouty;

import java.io.Serializable;

public class Slide implements Serializable {

    @Override
    public String toString() {
        return message;
    }

    public int colourText;
    public int colourBackground;
    public String message;
}
