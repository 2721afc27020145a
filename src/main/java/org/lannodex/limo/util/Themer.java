package org.lannodex.limo.util;

/**
 * <p>Abstracts away theme operations based on Java version.</p>
 */
public abstract class Themer {

	/** Default metal theme **/
	public static final String DEFAULT = "javax.swing.plaf.metal.DefaultMetalTheme";
	/** Ocean metal theme **/
	public static final String OCEAN = "javax.swing.plaf.metal.OceanTheme";

	/** Single instance of themer **/
	private static Themer instance;

	/**
	 * Return the platform specific themer
	 * @return the platform specific themer
	 */
	public static Themer getInstance() {

		if (instance == null) {

			// the themer class is loaded by name so that it is only needed on Java 1.5 or later
			boolean java15 = "1.5.0".compareTo(System.getProperty("java.version")) <= 0;
			String className = java15
					? "org.lannodex.limo.util.MetalThemer"
					: "org.lannodex.limo.util.DummyThemer";

			try {
				// On failure, instance stays null and null is returned. The next call tries again.
				instance = (Themer)Class.forName(className).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	/**
	 * Set the metal theme
	 * @param className the name of the metal theme class
	 */
	public abstract void setMetalTheme(String className);

	/**
	 * Return the name of the metal theme class
	 * @return the name of the metal theme class
	 */
	public abstract String getMetalTheme();
}
