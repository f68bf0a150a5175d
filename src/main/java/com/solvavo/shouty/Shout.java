/*
 * Serializable holder for a shout's slides, printed through the list's toString.
 */
package com.solvavo.shouty;

import java.io.Serializable;
import java.util.ArrayList;

public class Shout implements Serializable {
	public ArrayList<Slide> slides;

	public Shout() {
		slides = new ArrayList<Slide>();
	}

	@Override
	public String toString() {
		return slides.toString();
	}
}
