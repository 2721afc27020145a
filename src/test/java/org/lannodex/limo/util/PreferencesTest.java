/*
 * Checks that Preferences keeps its values through an XML file in a temporary folder. Values set
 * with the put methods are written by save and read back by a new Preferences on the same path. A
 * key put twice is stored once, with its last value. A getter gives the default, or null or -1
 * when none is passed, for a missing key or a value of another type. A file that cannot be read
 * starts empty and can then be saved again.
 */
package org.lannodex.limo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The preferences file that keeps the recent files and the printer settings. */
public class PreferencesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void valuesSurviveSaveAndLoad() throws Exception {
		String path = new File(folder.getRoot(), "prefs.xml").getPath();
		Preferences prefs = new Preferences(path);
		prefs.putString("RecentFile0", "first.lmo");
		// The second put replaces the first, so the file must name this key only once.
		prefs.putString("RecentFile0", "second.lmo");
		prefs.putInt("Copies", 3);
		prefs.putFloat("Scale", 0.75f);
		prefs.save(path);

		Preferences loaded = new Preferences(path);
		assertEquals("second.lmo", loaded.getString("RecentFile0"));
		assertEquals(3, loaded.getInt("Copies"));
		// A delta of 0 works here because 0.75 is exact in binary floating point.
		assertEquals(0.75f, loaded.getFloat("Scale"), 0f);
		String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		// The key's first and last index must match. The file text is the failure message.
		assertEquals(text, text.indexOf("RecentFile0"), text.lastIndexOf("RecentFile0"));

		loaded.putInt("Copies", 4);
		loaded.save(path);
		assertEquals(4, new Preferences(path).getInt("Copies"));
	}

	@Test
	public void wrongTypeOrMissingValueGivesTheDefault() throws Exception {
		// The file does not exist, so the preferences start empty.
		Preferences prefs = new Preferences(new File(folder.getRoot(), "missing.xml").getPath());
		assertNull(prefs.getString("RecentFile0"));
		assertEquals(7, prefs.getInt("Copies", 7));

		prefs.putInt("Copies", 3);
		prefs.putString("Name", "limo");
		assertEquals("dflt", prefs.getString("Copies", "dflt"));
		// Without a default, a string value asked for as an int gives -1.
		assertEquals(-1, prefs.getInt("Name"));
		assertEquals(1.5f, prefs.getFloat("Copies", 1.5f), 0f);

		// a broken file, or one with another root, starts empty and can be written again
		File broken = folder.newFile("broken.xml");
		// The first text is cut off inside a tag. The second is well-formed but has another root
		// element.
		for (String text : new String[] { "<Preferences><Copies", "<Other/>" }) {
			Files.write(broken.toPath(), text.getBytes(StandardCharsets.UTF_8));
			Preferences fresh = new Preferences(broken.getPath());
			assertNull(fresh.getString("Name"));
			fresh.putString("Name", "limo");
			fresh.save(broken.getPath());
			assertEquals("limo", new Preferences(broken.getPath()).getString("Name"));
		}
	}
}
