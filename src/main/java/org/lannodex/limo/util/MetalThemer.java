package org.lannodex.limo.util;

import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * Themer for Java 1.5 and later, where Metal has more than one theme.
 */
public class MetalThemer extends Themer {

	/**
	 * The theme takes effect when the Metal look and feel is next installed. An unknown class
	 * name is only logged.
	 */
	public void setMetalTheme(String className) {
		try {
			// The class needs a public no-argument constructor; a class that is no MetalTheme
			// fails the cast and is only logged, like a missing one.
			MetalLookAndFeel.setCurrentTheme((MetalTheme) Class.forName(className).newInstance());
		} catch (Exception e) {
			LogFile.log(e);
		}
	}

	public String getMetalTheme() {
		return MetalLookAndFeel.getCurrentTheme().getClass().getName();
	}
}
