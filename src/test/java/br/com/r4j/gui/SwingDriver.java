package br.com.r4j.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper: walks the visible windows' component trees (menus included), finds components by
 * type and text, types and clicks on the event thread, waits for what should show.
 */
public class SwingDriver
{
	/** Components of that type in the visible windows, in tree order. */
	public static <T> List<T> all(final Class<T> type)
	{
		return onEdt(new Callable<List<T>>() {
			public List<T> call()
			{
				List<T> list = new ArrayList<T>();
				for (Window w : Window.getWindows())
					if (w.isVisible())
						walk(w, type, list);
				return list;
			}
		});
	}

	/**
	 * A JMenu keeps its items in its popup menu, not among its own children, so they are walked
	 * through getMenuComponents. This finds the items of closed menus too.
	 */
	private static <T> void walk(Component c, Class<T> type, List<T> list)
	{
		if (type.isInstance(c))
			list.add(type.cast(c));
		if (c instanceof JMenu)
			for (Component m : ((JMenu) c).getMenuComponents())
				walk(m, type, list);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				walk(child, type, list);
	}

	/**
	 * Only buttons, labels and text components have a text here; anything else gives null, which
	 * no strText equals.
	 */
	public static String text(Component c)
	{
		if (c instanceof AbstractButton)
			return ((AbstractButton) c).getText();
		if (c instanceof JLabel)
			return ((JLabel) c).getText();
		return c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
	}

	/** The first component of that type with that text; null if none. */
	public static <T extends Component> T get(Class<T> type, String strText)
	{
		// strText must not be null: the equals call is made on it.
		for (T c : all(type))
			if (strText.equals(text(c)))
				return c;
		return null;
	}

	/** Waits up to 20 s for a component of that type with that text. */
	public static <T extends Component> T find(final Class<T> type, final String strText)
	{
		waitFor(new Callable<Boolean>() {
			public Boolean call()
			{
				return get(type, strText) != null;
			}
		}, type.getSimpleName() + " '" + strText + "'");
		// The component is looked up again after the wait, so it can be null if it went away in
		// between.
		return get(type, strText);
	}

	public static void waitFor(Callable<Boolean> cond, String strWhat)
	{
		try
		{
			// Tries 200 times, 100 ms apart, for about 20 s in all. The sleep runs only after a
			// failed check, so a condition that already holds returns at once. An exception from
			// the condition, or an interrupt, ends the wait as a RuntimeException.
			for (int i = 0; i < 200; i++, Thread.sleep(100))
				if (cond.call())
					return;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		// Reached only when every check returned false.
		throw new AssertionError("not shown: " + strWhat);
	}

	/**
	 * Sets the texts of the visible text fields, in tree order (the form's fields, top to bottom);
	 * texts beyond the fields are left out.
	 */
	public static void type(final String... texts)
	{
		// The fields are gathered in one event-thread call and filled in a second one.
		final List<JTextComponent> fields = all(JTextComponent.class);
		onEdt(new Callable<Object>() {
			public Object call()
			{
				// Fields beyond the given texts keep whatever they hold.
				for (int i = 0; i < texts.length && i < fields.size(); i++)
					fields.get(i).setText(texts[i]);
				return null;
			}
		});
	}

	/**
	 * Clicks later on the event thread: the click may open a modal dialog. A menu item first
	 * closes its menus, as the menu item's UI does.
	 */
	public static void click(final AbstractButton btn)
	{
		// invokeLater, not onEdt: a click that opens a modal dialog would block until the dialog
		// closes, and invokeAndWait would block the test with it. This returns before the click
		// runs, so callers wait for its effect with find or waitFor.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				if (btn instanceof JMenuItem)
					MenuSelectionManager.defaultManager().clearSelectedPath();
				btn.doClick();
			}
		});
	}

	/** Right mouse button pressed on the component: the popup trigger of the platform. */
	public static void rightClick(final Component c)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				// The true argument marks the press as the popup trigger; (20, 20) is taken to lie
				// inside the component.
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON3_DOWN_MASK, 20, 20, 1, true, MouseEvent.BUTTON3));
			}
		});
	}

	/** Left mouse click on the component (table headers and page numbers take clicks). */
	public static void leftClick(final Component c)
	{
		// Only a MOUSE_CLICKED event is sent, with no press or release, so only mouseClicked
		// listeners see it.
		SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
	}

	/** Cells of a table (a grid panel) in the column, or the row, of the last label with that text. */
	public static List<Component> line(final String strText, final boolean bColumn)
	{
		return onEdt(() -> {
			JLabel lbl = null;
			// The last matching label wins. Labels outside a GridBagLayout panel are never taken
			// as cells of a table.
			for (JLabel l : all(JLabel.class))
				if (strText.equals(l.getText()) && l.getParent().getLayout() instanceof GridBagLayout)
					lbl = l;
			// With no such label, lbl is still null here; this throws, and onEdt wraps the
			// exception.
			GridBagLayout gb = (GridBagLayout) lbl.getParent().getLayout();
			List<Component> list = new ArrayList<Component>();
			for (Component c : lbl.getParent().getComponents())
				if (c != lbl && (bColumn ? gb.getConstraints(c).gridx == gb.getConstraints(lbl).gridx
						: gb.getConstraints(c).gridy == gb.getConstraints(lbl).gridy))
					list.add(c);
			return list;
		});
	}

	/** Texts of a table's column under that header. */
	public static List<String> column(String strHeader)
	{
		List<String> list = new ArrayList<String>();
		for (Component c : line(strHeader, true))
			list.add(text(c));
		return list;
	}

	/** Waits for that text in a table and ticks the checkbox of its row. */
	public static void check(String strCellText)
	{
		// find accepts any label with that text, while line takes only labels in a grid panel.
		find(JLabel.class, strCellText);
		for (Component c : line(strCellText, false))
			if (c instanceof JCheckBox)
				click((JCheckBox) c);
	}

	/** Selects the items with those labels in the n-th visible list (tree order); none clears it. */
	public static void select(final int n, final String... labels)
	{
		onEdt(() -> {
			// n counts every visible JList in tree order; an index out of range throws.
			JList list = all(JList.class).get(n);
			list.clearSelection();
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (Arrays.asList(labels).contains(list.getModel().getElementAt(i).toString()))
					list.addSelectionInterval(i, i);
			return null;
		});
	}

	/** Labels of the selected items of the n-th visible list. */
	public static List<String> selected(final int n)
	{
		return onEdt(() -> {
			List<String> list = new ArrayList<String>();
			for (Object o : all(JList.class).get(n).getSelectedValues())
				list.add(o.toString());
			return list;
		});
	}

	/** Optional screenshot of the X display: -Dshots=<folder>. */
	public static void shot(String strName) throws Exception
	{
		if (System.getProperty("shots") != null)
		{
			Thread.sleep(700);
			// Runs ImageMagick's import on the root window, so the capture covers the whole X
			// screen.
			new ProcessBuilder("import", "-window", "root", System.getProperty("shots") + "/" + strName + ".png")
					.inheritIO().start().waitFor();
		}
	}

	public static void disposeAll()
	{
		onEdt(new Callable<Object>() {
			public Object call()
			{
				// Window.getWindows also returns hidden windows, so those are disposed too.
				for (Window w : Window.getWindows())
					w.dispose();
				return null;
			}
		});
	}

	public static <T> T onEdt(Callable<T> call)
	{
		try
		{
			// invokeAndWait throws when called on the event thread itself, so the call is made
			// directly there.
			if (SwingUtilities.isEventDispatchThread())
				return call.call();
			// The array carries the result out of the anonymous Runnable, which cannot assign a
			// local variable.
			final Object[] ret = new Object[1];
			final Callable<T> c = call;
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run()
				{
					try
					{
						ret[0] = c.call();
					}
					catch (Exception e)
					{
						// invokeAndWait reports this as an InvocationTargetException, which is
						// wrapped again below.
						throw new RuntimeException(e);
					}
				}
			});
			return (T) ret[0];
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
