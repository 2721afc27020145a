package org.lannodex.limo.application;

import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelElement;

/**
 * Listener for the model events of an application window.
 */
public interface ApplicationListener {

	/** A new, untitled model has been created. */
	public void onModelCreated(Application application, Model model);

	/** A model has been loaded from a file. */
	public void onModelLoaded(Application application, Model model);

	/** The model has been saved. */
	public void onModelSaved(Application application, Model model);

	/** The model is about to be closed or replaced. */
	public void onModelDestroying(Application application, Model model);

	/**
	 * The selection in the drawing has changed; elements holds the selected elements, or the
	 * model itself when nothing is selected.
	 */
	public void onModelSelectionChanged(Application application, Model model, ModelElement[] elements);

	/** The dirty flag or the view mode has changed. */
	public void onStateChanged(Application application);
}
