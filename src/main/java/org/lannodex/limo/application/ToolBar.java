package org.lannodex.limo.application;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.jhotdraw.framework.Drawing;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.JHotDrawRuntimeException;
import org.jhotdraw.framework.Tool;
import org.jhotdraw.standard.AbstractTool;
import org.jhotdraw.standard.ToolButton;
import org.jhotdraw.util.Iconkit;
import org.lannodex.limo.drawing.ModelConnection;
import org.lannodex.limo.drawing.ModelConnectionTool;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.drawing.ModelFigure;
import org.lannodex.limo.drawing.ModelSelectionTool;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociation;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;

/**
 * Tool bar made of named groups of components. Each group is shown as ACTIVE, shown but disabled
 * (INACTIVE) or hidden (INVISIBLE). Also listens to the application, though every event is
 * ignored.
 */
public
class
ToolBar
extends JToolBar
implements ApplicationListener
{
	/**
	 * Display states accepted by showGroup.
	 */
	static public final int
	ACTIVE = 0;

	static public final int
	INACTIVE = 1;

	static public final int
	INVISIBLE = 2;

	protected Application
	parent;

	/**
	 * Maps a group name to a Vector of its components in insertion order. A new group also gets
	 * ACTIVE in groupState.
	 */
	private Hashtable
	groupButtons;

	private Hashtable
	groupState;

	/**
	 * Maps tool-tip text to a button for enableTool. Only addButton registers here, and a repeated
	 * tool-tip text replaces the earlier button.
	 */
	private Hashtable
	tools;

	private StaticJButton
	printButton;

	/**
	 * Constructor to create a new ToolBar.
	 * 
	 * @param parent Application used to access the drawing editor.
	 */
	public
	ToolBar(Application parent)
	{
		super();
	
		this.parent = parent;
		this.parent.addListener(this);
		this.setOrientation(SwingConstants.HORIZONTAL);

		// initialze attributes
		this.groupButtons = new Hashtable();
		this.groupState = new Hashtable();
		this.tools = new Hashtable();

		// create tools
		this.createGeneralTools();
		// Buttons must be put in a group before addGroup. addGroup appends the group's separator
		// and places the whole list into the bar, so buttons added afterwards are not shown.
		this.addGroup("general");
		this.showGroup("general", ACTIVE);

		this.createDrawingTools();
		this.addGroup("drawing");
		this.showGroup("drawing", ACTIVE);
	}

	/**
	 * Add a new button for the given group. A new group starts in the
	 * ACTIVE state. The button is also registered by its tool tip text.
	 * 
	 * @param group Group to add the button to.
	 * @param button New button to add to the group
	 */
	public
	void addButton(String group, JButton button)
	{
		if (this.groupButtons.containsKey(group) == true)
		{
			Vector list = (Vector)this.groupButtons.get(group);

			list.add(button);
		}
		else
		{
			Vector list = new Vector();
			list.add(button);
			this.groupState.put(group, new Integer(ACTIVE));
			this.groupButtons.put(group, list);
		}

		// A button without tool-tip text makes this Hashtable put throw NullPointerException.
		this.tools.put(button.getToolTipText(), button);
	}

	/**
	 * Add a new component to the given group. A new group starts in the
	 * ACTIVE state.
	 * 
	 * @param group Group to add the component to
	 * @param component New component to add to the group
	 */
	public
	void addJComponent(String group, JComponent component)
	{
		if (this.groupButtons.containsKey(group) == true)
		{
			Vector list = (Vector) this.groupButtons.get(group);
			list.add(component);
		}
		else
		{
			Vector list = new Vector();
			list.add(component);
			this.groupState.put(group, new Integer(ACTIVE));
			this.groupButtons.put(group, list);
		}
	}

	/**
	 * Sets the diplay state for the specified group of buttons.
	 * 
	 * @param group Group to change state
	 * @param state Display state (ACTIVE, INACTIVE or INVISIBLE)
	 */
	public
	void showGroup(String group, int state) 
	{
		// Unknown groups are ignored.
		if(this.groupButtons.containsKey(group) == false)
		{
			return;
		}

		// Hiding keeps each component's enabled state. Any state other than INVISIBLE or ACTIVE
		// shows the group disabled, like INACTIVE.
		if(state == ToolBar.INVISIBLE)
		{
			Vector buttons = (Vector)this.groupButtons.get(group);

			for (int i = 0; i < buttons.size(); i++)
			{
				((JComponent)buttons.get(i)).setVisible(false);
			}
		}
		else
		{
			Vector list = (Vector)this.groupButtons.get(group);
			boolean enabled = (state == ToolBar.ACTIVE);

			for (int i = 0;i < list.size(); i++)
			{
				((JComponent)list.get(i)).setVisible(true);
				((JComponent)list.get(i)).setEnabled(enabled);
			}
		}
	}

	/**
	 * Adds a group of buttons
	 * @param group Group to add
	 */
	public
	void addGroup(String group)
	{
		// The separator goes at the end of the list, so each group is followed by its own
		// separator in the bar. This creates the group if it did not exist.
		this.addJComponent(group, new Separator());

		if(this.groupButtons.containsKey(group) == false)
		{
			return;
		}

		Vector list = (Vector)this.groupButtons.get(group);

		for (int i = 0;i < list.size(); i++)
		{
			// Every component is enabled here, including the separator. Call showGroup afterwards
			// to set the real state.
			this.add((JComponent)list.get(i));
			((JComponent)list.get(i)).setEnabled(true);
		}
	}

	/**
	 * Selects the specified button.
	 * 
	 * @param button Button to select
	 */
	private
	void selectButton(JButton button)
	{
		button.setSelected(true);
	}

	protected
	void createGeneralTools()
	{
		final ToolBar self = this;

		Iconkit kit = Iconkit.instance();

		if (kit == null)
		{
			throw new JHotDrawRuntimeException("Iconkit instance isn't set");
		}

		StaticJButton newButton = new StaticJButton(Resource.getString("TOOL_NEWPROJECT"),
				new ImageIcon(kit.loadImageResource(Resource.getString("TOOLIMG_NEWPROJECT") + ".png")));

		newButton.addActionListener(new ActionListener()
		{
			public
			void actionPerformed(ActionEvent event)
			{
				self.parent.promptNew();
			}
		});
		this.addButton("general", newButton);

		StaticJButton button = new StaticJButton(Resource.getString("TOOL_LOAD"),
				new ImageIcon(kit.loadImageResource(Resource.getString("TOOLIMG_LOAD") + ".png")));

		button.addActionListener(new ActionListener()
		{
			public
			void actionPerformed(ActionEvent event)
			{
				self.parent.promptOpen();
			}
		});
		this.addButton("general", button);

		button = new StaticJButton(Resource.getString("TOOL_SAVE"),
				new ImageIcon(kit.loadImageResource(Resource.getString("TOOLIMG_SAVE") + ".png")));

		button.addActionListener(new ActionListener()
		{
			public
			void actionPerformed(ActionEvent event)
			{
				self.parent.saveModel();
			}
		});
		this.addButton("general", button);

		button = new StaticJButton(Resource.getString("TOOL_PRINT"),
				new ImageIcon(kit.loadImageResource(Resource.getString("TOOLIMG_PRINT") + ".png")));

		button.addActionListener(new ActionListener()
		{
			public
			void actionPerformed(ActionEvent event)
			{
				self.parent.promptPrint(false);
			}
		});
		this.addButton("general", button);
	}

	protected
	void createDrawingTools()
	{
		final ToolBar self = this;
		Tool tool = new ModelSelectionTool(this.parent);

		// Created as the default button, so double clicks never make the selection tool permanent.
		// It is also registered with the application as its default tool button.
		MyToolButton selectButton = this.createDefaultToolButton(Resource.getString("TOOLIMG_SEL"), Resource.getString("TOOL_SEL"), tool);

		this.parent.setDefaultToolButton(selectButton);
		this.addButton("drawing", selectButton);

		// tool that destroys the clicked model element
		MyToolButton button = this.createMyToolButton(Resource.getString("TOOLIMG_DELETE"), Resource.getString("TOOL_DELETE"), new AbstractTool(self.parent)
		{
			public
			void mouseDown(MouseEvent event, int x, int y)
			{
				super.mouseDown(event, x, y);
				
				// Only model figures and connections are handled. Empty space or any other figure
				// destroys nothing.
				Figure figure = this.drawing().findFigure(x, y);
				
				if (figure instanceof ModelFigure)
				{
					ModelFigureElement element = ((ModelFigure)figure).getElement();
	
					// Elements that refuse destruction are left in place.
					if (element.canDestroy() == true)
					{
						element.destroy();
					}
				}
				else if (figure instanceof ModelConnection)
				{
					ModelConnectionElement connection = ((ModelConnection)figure).getElement();
					
					if (connection.canDestroy() == true)
					{
						connection.destroy();
					}
				}
	
				// Reached on every click, including misses.
				this.editor().toolDone();
			}
		});

		this.addButton("drawing", button);

		// tool that adds a nested model where it is clicked
		button = this.createMyToolButton(Resource.getString("TOOLIMG_ELEMENT"), Resource.getString("TOOL_ELEMENT"), new AbstractTool(self.parent)
		{
			public
			void mouseDown(MouseEvent event, int x, int y)
			{
				super.mouseDown(event, x, y);

				// The element starts in the potential parent without a name; checkParent then
				// decides where it stays, and it is named freely within that parent.
				Model element = new Model(null, new Rectangle(x, y, 120, 80), self.getPotentialParent(x, y, this.drawing()));

				self.checkParent(element, this.drawing());
				element.setName(element.getParent().getValidChildName(Resource.getString("ELEMENT_PREFIX")));
				((ModelDrawing)this.drawing()).getModel().fireCreateChild(element.getParent(), element);

				this.editor().toolDone();
			}
		});

		this.addButton("drawing", button);

		// tool that connects two elements, or an element with itself
		button = this.createMyToolButton(Resource.getString("TOOLIMG_CONNECTION"), Resource.getString("TOOL_CONNECTION"), new ModelConnectionTool(self.parent, ModelAssociation.class, ModelFigureElement.class, "outgoing", ModelFigureElement.class, "incoming")
		{
			protected
			ModelConnectionElement createElement(Model model, ModelElement start, ModelElement end)
			{
				ModelAssociation connection = new ModelAssociation(model.getValidConnectionName(Resource.getString("CONNECTION_PREFIX")), model);

				connection.setStart((ModelFigureElement)start);
				connection.setEnd((ModelFigureElement)end);
				model.fireCreateConnection(model, connection);

				return connection;
			}
		});

		this.addButton("drawing", button);
	}

	protected
	ToolButton createToolButton(String imageName, String name, Tool tool)
	{
		return new ToolButton(this.parent, imageName, name, tool);
	}

	/**
	 * Creates a tool button.
	 * 
	 * @param imageName	Name of the icon imate
	 * @param name Name of the button 
	 * @param tool Tool rpresented by this button
	 * @return MyToolButton
	 */
	protected
	MyToolButton createMyToolButton(String imageName, String name, Tool tool)
	{
		return new MyToolButton(this.parent, imageName, name, tool, false);
	}

	protected
	MyToolButton createDefaultToolButton(String imageName, String name, Tool tool)
	{
		return new MyToolButton(this.parent, imageName, name, tool, true);
	}

	protected
	MyToolButton createBToolButton(String imageName, String name, Tool tool)
	{
		// imageName is ignored, and the button always uses "/images/BlankoButtonG" with the usual
		// ".png", "1.png", "1.gif" lookup.
		return new MyToolButton(this.parent, "/images/BlankoButtonG", name, tool, false);
	}

	/**
	 * Return the potential parent of the model element. This is determined 
	 * by the figure that contains the bounding box of the model element.
	 * 
	 * @param x X-coordinate of the bounding box.
	 * @param y Y-coordinate of the bounding box.
	 * @param drawing Holding drawing.
	 * @return Potential parent.
	 */
	protected
	ModelFigureElement getPotentialParent(int x, int y, Drawing drawing)
	{
		// The topmost figure at (x, y) decides the parent. Outside any model figure the drawing's
		// model is the parent. The drawing must be a ModelDrawing, otherwise the cast throws
		// ClassCastException.
		Figure figure = drawing.findFigure(x, y);

		if (figure instanceof ModelFigure)
		{
			return (((ModelFigure)figure).getElement());
		}

		return (((ModelDrawing) drawing).getModel());
	}

	/**
	 * Check the parent of the model element using the drawing.
	 * 
	 * @param element Model element to check.
	 * @param drawing Holding drawing.
	 */
	protected
	void checkParent(ModelFigureElement element, Drawing drawing)
	{
		// Only the element's top-left corner is tested.
		int x = element.getBounds().x;
		int y = element.getBounds().y;
		Figure figure = drawing.findFigure(x, y);

		if (figure instanceof ModelFigure)
		{
			// The element's own figure would otherwise be found first, so the figure beneath it is
			// used instead.
			if (((ModelFigure)figure).getElement() == element)
			{
				figure = drawing.findFigureWithout(x, y, figure);
			}
		}

		if (figure instanceof ModelFigure)
		{
			ModelFigureElement newParent = ((ModelFigure) figure).getElement();

			// Both sides must agree. Otherwise the element falls back to the model root.
			if (newParent.canAddChild(element) == true && element.canSetParent(newParent) == true)
			{
				element.setParent(newParent);
						
				return;
			}
		}

		element.setParent(((ModelDrawing) drawing).getModel());
	}

	public
	Application getParentApplication()
	{
		return this.parent;
	}

	public
	void enableTool(String name, boolean enable)
	{
		// Looked up by tool-tip text. Unknown names are ignored.
		JComponent button = (JComponent) this.tools.get(name);

		if (button != null)
		{
			button.setEnabled(enable);
		}
	}

	public
	void onModelCreated(Application caller, Model model)
	{
	}

	public
	void onModelLoaded(Application caller, Model model)
	{
	}

	public
	void onModelDestroying(Application caller, Model model)
	{
	}

	public
	void onModelSelectionChanged(Application caller, Model model, ModelElement[] elements)
	{
	}

	public
	void onModelSaved(Application caller, Model model)
	{
	}

	public
	void onStateChanged(Application caller)
	{

	}
}
