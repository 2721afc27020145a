package org.lannodex.limo.util;

/**
 * Themer that always reports the default metal theme and ignores changes.
 */
public class DummyThemer extends Themer {

	/**
	 * Themer.getInstance picks this class before Java 1.5, and any requested theme is dropped.
	 */
	public void setMetalTheme(String className) {}

	public String getMetalTheme() {
		return Themer.DEFAULT;
	}
}
