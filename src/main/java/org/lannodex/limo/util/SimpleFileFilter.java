package org.lannodex.limo.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for one extension (given without the dot); folders are always shown.
 */
public class SimpleFileFilter extends FileFilter {
	private String extension;
	private String description;

	public SimpleFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	public boolean accept(File file) {
		// Folders pass so the user can move through them; the extension is matched ignoring case,
		// with the dot added here.
		return file.isDirectory() || file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription() {
		return description;
	}
}
