package com.solvavo.shouty;

/**
 * A font prepared for showing slides; TabbedMainActivity keeps a list of them and empties it when
 * the settings change.
 */
public class SlideFont {
}
