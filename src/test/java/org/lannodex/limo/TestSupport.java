package org.lannodex.limo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.jhotdraw.util.PaletteButton;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.Model;

/**
 * Drives the program's windows from a test: runs code on the event thread, answers the modal
 * dialogs it opens and sends mouse and key events to components.
 */
public final class TestSupport {
	private TestSupport() {
	}

	/** Runs the code on the event thread and returns its result. */
	public static <T> T onEdt(final Callable<T> code) throws Exception {
		// The exception thrown by code is caught on the event thread and rethrown in the calling
		// thread. Must not be called from the event thread, where invokeAndWait throws.
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(code.call());
				} catch (Exception e) {
					failure.set(e);
				}
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Runs the code on the event thread and waits for it. */
	public static void run(final Runnable code) throws Exception {
		// Do not use this for code that opens a modal dialog: the call would not return until the
		// dialog closes.
		SwingUtilities.invokeAndWait(code);
	}

	/** Starts the code on the event thread without waiting, for code that opens a modal dialog. */
	public static void later(Runnable code) {
		// A modal dialog blocks this call on the event thread, so the test goes on and answers it
		// with waitForDialog or chooseFile.
		SwingUtilities.invokeLater(code);
	}

	/** Opens a main window with a new untitled model. */
	public static Application start() throws Exception {
		return onEdt(new Callable<Application>() {
			public Application call() {
				Application application = new Application();
				application.setVisible(true);
				return application;
			}
		});
	}

	/** Closes every window without asking. */
	public static void closeAll() throws Exception {
		run(new Runnable() {
			public void run() {
				// Disposed directly, so no window listener runs and no save prompt appears.
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					windows[i].dispose();
				}
			}
		});
	}

	/** Waits up to ten seconds for a visible dialog and returns it. */
	public static JDialog waitForDialog() throws Exception {
		// 200 checks 50 ms apart make the ten seconds. The first showing dialog is returned,
		// whichever it is.
		for (int i = 0; i < 200; i++) {
			JDialog dialog = onEdt(new Callable<JDialog>() {
				public JDialog call() {
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++) {
						if (windows[i] instanceof JDialog && windows[i].isShowing()) {
							return (JDialog) windows[i];
						}
					}
					return null;
				}
			});
			if (dialog != null) {
				return dialog;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog opened");
	}

	/** Presses the button with the given text inside the container. */
	public static void click(final Container container, final String text) throws Exception {
		final AbstractButton button = onEdt(new Callable<AbstractButton>() {
			public AbstractButton call() {
				return find(container, AbstractButton.class, text);
			}
		});
		if (button == null) {
			throw new AssertionError("no button " + text);
		}
		run(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** Answers the file chooser dialog that is open now with the given file. */
	public static void chooseFile(final java.io.File file) throws Exception {
		final JDialog dialog = waitForDialog();
		run(new Runnable() {
			public void run() {
				JFileChooser chooser = find(dialog, JFileChooser.class, null);
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	/** The first component of the type inside the container, with the given text if not null. */
	public static <T> T find(Container container, Class<T> type, String text) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			// Depth first. With text given, only buttons carrying that exact text match.
			if (type.isInstance(components[i]) && (text == null
					|| (components[i] instanceof AbstractButton && text.equals(((AbstractButton) components[i]).getText())))) {
				return type.cast(components[i]);
			}
			if (components[i] instanceof Container) {
				T found = find((Container) components[i], type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Sends a mouse event of the given id to the component, as the window would. */
	public static void mouse(final Component target, final int id, final int x, final int y, final int clicks,
			final int modifiers) throws Exception {
		run(new Runnable() {
			public void run() {
				// Moves and drags carry no button; presses, releases and clicks name the first
				// button.
				int button = id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON
						: MouseEvent.BUTTON1;
				// Presses and drags report the first button as held; a release does not, since the
				// button is up afterwards.
				int mask = id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0;
				// Dispatched straight to the target, so x and y are in the target's own
				// coordinates.
				target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), modifiers | mask, x, y,
						clicks, false, button));
			}
		});
	}

	/** A click: press and release at one point. */
	public static void click(Component target, int x, int y, int clicks) throws Exception {
		mouse(target, MouseEvent.MOUSE_PRESSED, x, y, clicks, 0);
		mouse(target, MouseEvent.MOUSE_RELEASED, x, y, clicks, 0);
	}

	/** A drag with the first button from one point to another, with one step between. */
	public static void drag(Component target, int x1, int y1, int x2, int y2) throws Exception {
		mouse(target, MouseEvent.MOUSE_PRESSED, x1, y1, 1, 0);
		// One midway step: a drag from 0, 0 to 100, 40 passes through 50, 20.
		mouse(target, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, 1, 0);
		mouse(target, MouseEvent.MOUSE_DRAGGED, x2, y2, 1, 0);
		mouse(target, MouseEvent.MOUSE_RELEASED, x2, y2, 1, 0);
	}

	/** Waits up to ten seconds until the condition, checked on the event thread, holds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (onEdt(condition)) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("waited in vain for " + what);
	}

	/** The button inside the container whose tool tip is the given text, or null. */
	public static AbstractButton byTip(Container container, String tip) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			// Depth first; the first match is returned.
			if (components[i] instanceof AbstractButton && tip.equals(((AbstractButton) components[i]).getToolTipText())) {
				return (AbstractButton) components[i];
			}
			AbstractButton found = components[i] instanceof Container ? byTip((Container) components[i], tip) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Picks the Element tool of the window, clicks at x, y in its drawing and returns the new element. */
	public static Model addElement(final Application application, int x, int y) throws Exception {
		run(new Runnable() {
			public void run() {
				application.paletteUserSelected((PaletteButton) byTip(application, Resource.getString("TOOL_ELEMENT")));
			}
		});
		click((Component) application.view(), x, y, 1);
		// Expects the click to have appended the new element as the model's last child, and that
		// child to be a Model.
		return (Model) application.getModel().getChild(application.getModel().getChildCount() - 1);
	}

	/** Sends a key press to the component. */
	public static void key(final Component target, final int keyCode, final char keyChar, final int modifiers)
			throws Exception {
		run(new Runnable() {
			public void run() {
				// Only the press is sent, with no typed or released event.
				target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers,
						keyCode, keyChar));
			}
		});
	}
}
