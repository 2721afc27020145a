/*
 * Wraps a drawing view in a scroll pane that always shows both scroll bars and serves it to the
 * printing base class. The print title, bounds and painting are read from the view's current
 * drawing on each call. Grid snapping goes through the model drawing view captured at
 * construction, so the passed view must be both a JComponent and a ModelDrawingView.
 */
package org.lannodex.limo.drawing;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import org.jhotdraw.framework.Drawing;
import org.jhotdraw.framework.DrawingView;
import org.jhotdraw.standard.GridConstrainer;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.util.DefaultPrintablePanel;

/**
 * Fills its whole area with the single scroll pane via a one-cell grid layout.
 */
public class DrawingPanel extends DefaultPrintablePanel {
  private DrawingView internalDrawingView;
  private JScrollPane scrollpane;
  private ModelDrawingView internalMDV; //XXX: сделать обобщенно

  private JScrollBar observedHSB;
  private JScrollBar observedVSB;

  private static final int SPACE=30;
  /**
   * Grid spacing in pixels, used for both axes when snapping is switched on.
   */
  private static final int GRID=10;

  public DrawingPanel(DrawingView internalDrawingView) {
    super(new GridLayout());
    this.scrollpane = new JScrollPane( (JComponent) internalDrawingView);
    scrollpane.setVerticalScrollBarPolicy(scrollpane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollpane.setHorizontalScrollBarPolicy(scrollpane.HORIZONTAL_SCROLLBAR_ALWAYS);
    this.internalDrawingView=internalDrawingView;
    add(scrollpane);

    observedVSB = scrollpane.getVerticalScrollBar();
    observedHSB = scrollpane.getHorizontalScrollBar();
    // Kept as a typed reference so grid calls need no cast; the constructor throws
    // ClassCastException if the view is not a ModelDrawingView.
    internalMDV = (ModelDrawingView)internalDrawingView;
   }

  public DrawingView getDrawingView() {
    return internalDrawingView;
  }

  public void setDrawingView(DrawingView internalDrawingView) {
    scrollpane.setViewportView((JComponent)internalDrawingView);
    this.internalDrawingView=internalDrawingView;
  }

  public void setDrawing(Drawing drawing) {
    getDrawingView().setDrawing(drawing);
  }

  public Drawing getDrawing() {
    return getDrawingView().drawing();
  }

  public String getPrintTitle() {
    if(internalDrawingView.drawing() instanceof ModelDrawing) {
      Model model=((ModelDrawing)internalDrawingView.drawing()).getModel();
      Model rootModel=model.getRootModel();
      String fullName=model.getFullName();
      // Joins the root model's name and the model's full name with a dot only when the full name
      // is non-empty, e.g. root "Net" and full name "a.b" give "Net.a.b", and an empty full name
      // gives "Net".
      return rootModel.getName()+(fullName.length()==0?"":".")+fullName;
    } else return Resource.getString("DRAWING_PREFIX");
  }

  public void doPrintComponent(Graphics2D graphics) {
    internalDrawingView.drawing().draw(graphics);
  }

  public Rectangle getPrintBounds() {
    // Casts the current view, so printing also requires it to be a ModelDrawingView.
    return ((ModelDrawingView)internalDrawingView).getDrawingBounds();
  }

  public JScrollPane getScrollpane() {
    return scrollpane;
  }

  public boolean getGrid() {
    return internalMDV.hasGrid();
  }

  /**
   * A dot grid that figures snap to, or none.
   */
  public void setGrid(boolean grid) {
    // Passing null removes the constrainer, so figures move freely again.
    internalMDV.setConstrainer(grid ? new GridConstrainer(GRID, GRID) : null);
  }

  /**
   * The size of the visible part of the drawing.
   */
  public Dimension getViewableSize() {
    return scrollpane.getViewport().getExtentSize();
  }
}
