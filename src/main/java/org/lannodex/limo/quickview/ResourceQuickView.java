package org.lannodex.limo.quickview;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jhotdraw.contrib.MiniMapView;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.ApplicationListener;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelElement;

/**
 * <p>The panel containing the mini map in the resources pane.</p>
 */
public class ResourceQuickView extends JPanel implements ApplicationListener {

	
	/////////////////////////////////////////////////////////////////////////
	// Fields
	/////////////////////////////////////////////////////////////////////////
	
	private Application parent;
	private MiniMapView minimap;
	
	/////////////////////////////////////////////////////////////////////////
	// Constructor
	/////////////////////////////////////////////////////////////////////////

	/**
	 * <p>Construct the panel, showing an empty mini map.</p>
	 * 
	 * @param parent The application by which this window is owned.
	 */
	public ResourceQuickView(Application parent) {
		// BorderLayout lets a mini map added at CENTER fill the whole panel.
		super(new BorderLayout());
		this.parent = parent;
		// The panel registers itself as soon as it is built, so it is told when a model is
		// destroyed.
		parent.addListener(this);
	}

	
	/////////////////////////////////////////////////////////////////////////
	// Methods - additional
	/////////////////////////////////////////////////////////////////////////

	public MiniMapView getMinimap() {
		return minimap;
	}

	/**
	 * Replaces any current view. Passing null only clears the panel. The layout gives an added
	 * view its size, and the repaint makes the removed view disappear at once.
	 */
	public void setMinimap(MiniMapView minimap) {
		if(this.minimap != null)
			remove(this.minimap);
		this.minimap = minimap;
		if(this.minimap != null)
			add(this.minimap, BorderLayout.CENTER);
		revalidate();
		repaint();
	}
	
	/////////////////////////////////////////////////////////////////////////
	// ApplicationListener - Methods
	/////////////////////////////////////////////////////////////////////////

	/**
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// This text is also the tab title if the panel sits in a ComponentPane, which looks tabs
		// up by toString().
		return Resource.getString("COMP_BIRDSEYE");
	}

	/* (non-Javadoc)
	 * @see org.lannodex.limo.application.ApplicationListener#onModelCreated(org.lannodex.limo.application.Application, org.lannodex.limo.model.Model)
	 */
	public void onModelCreated(Application app, Model model) {
		
	}

	/* (non-Javadoc)
	 * @see org.lannodex.limo.application.ApplicationListener#onModelDestroying(org.lannodex.limo.application.Application, org.lannodex.limo.model.Model)
	 */
	public void onModelDestroying(Application app, Model model) {
		// The view leaves the panel, but the field stays set. getMinimap still returns it, and a
		// later setMinimap calls remove on it again, which does nothing for a component that is no
		// longer a child.
		if(getMinimap()!=null)
			remove(getMinimap());
		repaint();
	}

	/* (non-Javadoc)
	 * @see org.lannodex.limo.application.ApplicationListener#onModelLoaded(org.lannodex.limo.application.Application, org.lannodex.limo.model.Model)
	 */
	public void onModelLoaded(Application app, Model model) {
		
	}

	/* (non-Javadoc)
	 * @see org.lannodex.limo.application.ApplicationListener#onModelSaved(org.lannodex.limo.application.Application, org.lannodex.limo.model.Model)
	 */
	public void onModelSaved(Application app, Model model) {
		
	}

	/* (non-Javadoc)
	 * @see org.lannodex.limo.application.ApplicationListener#onModelSelectionChanged(org.lannodex.limo.application.Application, org.lannodex.limo.model.Model, org.lannodex.limo.model.ModelElement[])
	 */
	public void onModelSelectionChanged(Application application, Model model, ModelElement[] selection) {
	}

	/* (non-Javadoc)
	 * @see org.lannodex.limo.application.ApplicationListener#onStateChanged(org.lannodex.limo.application.Application)
	 */
	public void onStateChanged(Application app) {
		
	}

}
