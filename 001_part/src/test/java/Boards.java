import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

/**
 * Builds the text that a hosting copy sends for a 15x15 map, and finds what the open windows show.
 */
public class Boards {
	/** Rows from the top; a short or missing row is filled with ground. */
	public static String map(String... rows) {
		StringBuilder text = new StringBuilder("15");
		for (int i = 0; i < 15; i++) {
			String row = i < rows.length ? rows[i] : "";
			for (int j = 0; j < 15; j++)
				text.append(' ').append(j < row.length() ? row.charAt(j) : Map.GROUND);
		}
		return text.toString();
	}

	/** The first component of a visible window that matches, or null. */
	public static Component find(Predicate<Component> wanted) {
		for (Window window : Window.getWindows())
			if (window.isVisible()) {
				Component found = find(window, wanted);
				if (found != null)
					return found;
			}
		return null;
	}

	private static Component find(Container parent, Predicate<Component> wanted) {
		for (Component child : parent.getComponents()) {
			if (wanted.test(child))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, wanted);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
