/* Stand-in for JHotDraw 5, written for limo from its callers: a Swing panel that shows a drawing and feeds the editor's tool. */
package org.jhotdraw.standard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import org.jhotdraw.framework.Drawing;
import org.jhotdraw.framework.DrawingChangeEvent;
import org.jhotdraw.framework.DrawingChangeListener;
import org.jhotdraw.framework.DrawingEditor;
import org.jhotdraw.framework.DrawingView;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.FigureEnumeration;
import org.jhotdraw.framework.Handle;
import org.jhotdraw.framework.HandleEnumeration;
import org.jhotdraw.framework.PointConstrainer;
import org.jhotdraw.framework.Tool;

/**
 * Paints the background, the drawing, the handles of the selected figures and the rubber
 * band. Mouse events go to the editor's current tool with the point snapped by the
 * constrainer; any exception thrown there goes to handleMouseEventException. The view
 * starts with an empty StandardDrawing and repaints whatever its drawing invalidates.
 */
public class StandardDrawingView extends JPanel implements DrawingView, DrawingChangeListener {

    private final DrawingEditor editor;
    private Drawing drawing = new StandardDrawing();
    private final List<Figure> selection = new ArrayList<>();
    private PointConstrainer constrainer;
    private Rectangle rubberBand;

    public StandardDrawingView(DrawingEditor editor, int width, int height) {
        this.editor = editor;
        drawing.addDrawingChangeListener(this);
        setPreferredSize(new Dimension(width, height));
        setFocusable(true);
        MouseAdapter mouseHandler = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                requestFocus();
                dispatch(e, Tool::mouseDown);
            }

            public void mouseDragged(MouseEvent e) {
                dispatch(e, Tool::mouseDrag);
            }

            public void mouseReleased(MouseEvent e) {
                dispatch(e, Tool::mouseUp);
            }

            public void mouseMoved(MouseEvent e) {
                dispatch(e, Tool::mouseMove);
            }
        };
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        addKeyListener(createKeyListener());
    }

    private interface MouseCall {
        void call(Tool tool, MouseEvent e, int x, int y);
    }

    private void dispatch(MouseEvent e, MouseCall call) {
        Tool tool = editor.tool();
        if (tool != null) {
            // The point is only snapped by the constrainer here, while the JHotDraw view also
            // clamps it into the panel's size first.
            Point p = constrainer == null ? e.getPoint() : constrainer.constrainPoint(e.getPoint());
            try {
                call.call(tool, e, p.x, p.y);
            } catch (Throwable t) {
                handleMouseEventException(t);
            }
        }
        repaint();
    }

    /** Handles what a tool threw while handling an input event; prints it by default. */
    protected void handleMouseEventException(Throwable t) {
        t.printStackTrace();
    }

    /**
     * Called once by the constructor. The listener removes the selection on Delete or
     * Backspace and passes other key presses to the tool's keyDown.
     */
    protected KeyListener createKeyListener() {
        return new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                int key = e.getKeyCode();
                try {
                    if (key == KeyEvent.VK_DELETE || key == KeyEvent.VK_BACK_SPACE) {
                        deleteSelection();
                    } else if (editor.tool() != null) {
                        editor.tool().keyDown(e, key);
                    }
                } catch (Throwable t) {
                    handleMouseEventException(t);
                }
                repaint();
            }
        };
    }

    /** Removes the selected figures through the drawing, skipping those already gone. */
    private void deleteSelection() {
        List<Figure> figures = new ArrayList<>(selection);
        clearSelection();
        for (Figure figure : figures) {
            if (drawing.includes(figure)) {
                drawing.remove(figure);
            }
        }
    }

    public Drawing drawing() {
        return drawing;
    }

    public void setDrawing(Drawing drawing) {
        clearSelection();
        if (this.drawing != null) {
            this.drawing.removeDrawingChangeListener(this);
        }
        this.drawing = drawing;
        if (drawing != null) {
            drawing.addDrawingChangeListener(this);
        }
        repaint();
    }

    protected void paintComponent(Graphics g) {
        drawBackground(g);
        if (drawing != null) {
            drawing.draw(g);
        }
        for (Figure figure : selection) {
            HandleEnumeration handles = figure.handles();
            while (handles.hasNextHandle()) {
                handles.nextHandle().draw(g);
            }
        }
        if (rubberBand != null) {
            g.setColor(Color.gray);
            g.drawRect(rubberBand.x, rubberBand.y, rubberBand.width, rubberBand.height);
        }
    }

    /** Fills the clip area with the background colour. */
    protected void drawBackground(Graphics g) {
        Rectangle clip = g.getClipBounds();
        g.setColor(getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
    }

    public FigureEnumeration selection() {
        return new FigureEnumerator(selection);
    }

    public void addToSelection(Figure figure) {
        if (!selection.contains(figure)) {
            selection.add(figure);
            selectionChanged();
        }
    }

    public void addToSelectionAll(FigureEnumeration figures) {
        boolean changed = false;
        while (figures.hasNextFigure()) {
            Figure figure = figures.nextFigure();
            if (!selection.contains(figure)) {
                selection.add(figure);
                changed = true;
            }
        }
        if (changed) {
            selectionChanged();
        }
    }

    public void toggleSelection(Figure figure) {
        if (!selection.remove(figure)) {
            selection.add(figure);
        }
        selectionChanged();
    }

    public void clearSelection() {
        if (!selection.isEmpty()) {
            selection.clear();
            selectionChanged();
        }
    }

    public boolean isFigureSelected(Figure figure) {
        return selection.contains(figure);
    }

    private void selectionChanged() {
        repaint();
        editor.figureSelectionChanged(this);
    }

    public Handle findHandle(int x, int y) {
        for (int i = selection.size() - 1; i >= 0; i--) {
            HandleEnumeration handles = selection.get(i).handles();
            while (handles.hasNextHandle()) {
                Handle handle = handles.nextHandle();
                if (handle.containsPoint(x, y)) {
                    return handle;
                }
            }
        }
        return null;
    }

    public void setRubberBand(Rectangle band) {
        rubberBand = band == null ? null : new Rectangle(band);
        repaint();
    }

    /** Repaints the whole view. */
    public void repairDamage() {
        // This stub repaints the whole panel, unlike JHotDraw, which repaints only the damage
        // gathered since the last repair.
        repaint();
    }

    public PointConstrainer getConstrainer() {
        return constrainer;
    }

    public void setConstrainer(PointConstrainer constrainer) {
        this.constrainer = constrainer;
    }

    public Dimension getDrawingSize() {
        Dimension size = new Dimension();
        if (drawing != null) {
            FigureEnumeration figures = drawing.figures();
            while (figures.hasNextFigure()) {
                Rectangle r = figures.nextFigure().displayBox();
                size.width = Math.max(size.width, r.x + r.width);
                size.height = Math.max(size.height, r.y + r.height);
            }
        }
        return size;
    }

    /** Repaints the area and drops selected figures that have left the drawing. */
    public void drawingInvalidated(DrawingChangeEvent e) {
        // This stub repaints the area at once, while JHotDraw only adds it to a damage rectangle
        // that repairDamage later repaints.
        repaint(e.getInvalidatedRectangle());
        if (selection.removeIf(figure -> !drawing.includes(figure))) {
            selectionChanged();
        }
    }

    public void drawingRequestUpdate(DrawingChangeEvent e) {
        repairDamage();
    }
}
