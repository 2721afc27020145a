package org.lannodex.limo.application;

import java.awt.Color;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The resources class.
 */
public class Resource
{
	/**
	 * Loaded when the class initialises. A missing "constants" bundle makes that initialisation
	 * fail.
	 */
	private static ResourceBundle globalResources = ResourceBundle.getBundle("constants");
	private static Vector specResources = new Vector();
	private static Vector resourceNames = new Vector();

	/**
	 * Adding a name twice is ignored. Bundles added later take precedence.
	 */
	public static void addSpecResources(String resName)
	{
		if (resourceNames.indexOf(resName) == -1)
		{
			specResources.add(ResourceBundle.getBundle(resName));
			resourceNames.add(resName);
		}
	}

	/**
	 * Get a String for the given key.
	 * 
	 * @param key
	 * @return String
	 */
	public static String getString(String key)
	{
		// Searches the newest specific bundle first, then the global one. If no bundle has the
		// key, the key itself is returned.
		for(int i = specResources.size() -1; i >= 0; i--)
		{
			try
			{
				return ((ResourceBundle)specResources.get(i)).getString(key);
			}
			catch(MissingResourceException e)
			{
			}
		}

		try
		{
			return globalResources.getString(key);
		}
		catch(MissingResourceException e)
		{
			return key;
		}
	}

	public static String getIconPath(String key)
	{
		String icon = Resource.getString(key + "Icon");

		// An unchanged key means there is no "Icon" entry, so the standard icon is used.
		if (icon.equals(key + "Icon") == true)
		{
			icon = Resource.getString("STANDARD_ICON");
		}

		return icon;
	}

	/**
	 * Get a Character for the given key.
	 * 
	 * @param key
	 * @return char
	 */
	public static char getChar(String key)
	{
		String str = getString(key);

		return str.charAt(0);
	}

	/**
	 * Get a Integer for the given key.
	 * 
	 * @param key
	 * @return int
	 */
	public static int getInt(String key)
	{
		String str = getString(key);

		// Only the first character counts: "7" gives 7 and "12" gives 1.
		return Character.getNumericValue(str.charAt(0));
	}

	/**
	 * Get a Color for the given key;
	 * 
	 * @param key
	 * @return The color
	 */
	public static Color getColor(String key)
	{
		String str = getString(key);

		// Expects "r,g,b", e.g. "255,128,0". Spaces or fewer than three parts throw.
		String[] comp = str.split(",");

		return new Color(Integer.parseInt(comp[0]), Integer.parseInt(comp[1]), Integer.parseInt(comp[2]));
	}
}
