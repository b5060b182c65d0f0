/*
 * Runs Main's start window as host and plays the joining copy over a socket on port 4242. It
 * covers the setup choices, the squad and map handshake, the board drawn from the host's view, and
 * one turn sent and one received. Swing state is touched only inside invokeAndWait. Begin is
 * clicked with invokeLater, which leaves the test thread free to play the client.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Main set up as the server, with the joining copy played over a plain socket. 002_part runs this
 * against its own Main and ConnectionHandler.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class HostGameTest {
	private static String items(JComboBox<?> box) {
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < box.getItemCount(); i++)
			items.append(box.getItemAt(i)).append(' ');
		return items.toString();
	}

	private static String square(int row, int col) {
		return Game.gameMap.getTrueObjectFromCoord(row, col).toString();
	}

	@Test
	public void hostSendsTheMapAndPlaysATurnWithTheJoiningCopy() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Main.initGame();
			Main.squadBoxes[1].setSelectedItem("Shotgunner");
		});
		assertEquals("TBS", Main.frame.getTitle());
		assertEquals(4, Main.squadBoxes.length);
		for (JComboBox<?> box : Main.squadBoxes)
			assertEquals("Sniper Assault Shotgunner ", items(box));
		assertEquals("Server Client ", items(Main.serverBox));
		assertTrue(Main.text.isShowing());
		JButton begin = (JButton) Boards.find(c -> c instanceof JButton && "Begin".equals(((JButton) c).getText()));
		SwingUtilities.invokeLater(begin::doClick);
		// The follow-up invokeAndWait returning shows that the click handler left the event thread
		// free.
		SwingUtilities.invokeAndWait(() -> assertFalse(begin.isEnabled(), "pressed once, and the window stays live"));

		try (Peer client = Peer.join(4242)) {
			assertEquals("Connected", client.line());
			String[] squad = {"Assault", "Assault", "Sniper", "Shotgunner"};
			String received = "";
			// In each round the client sends one squad member, then receives one of the host's.
			// The host's boxes are all Sniper apart from the second, set to Shotgunner.
			for (String member : squad) {
				client.send(member);
				received += client.receive() + " ";
			}
			assertEquals("Sniper Shotgunner Sniper Sniper ", received);
			// The client's filler values bracket the map, which the host sends in between.
			client.send("garbage");
			String map = client.receive();
			client.send("garbage");

			SwingUtilities.invokeAndWait(() -> {
				assertEquals(map, Game.gameMap.exportMap());
				assertTrue(square(0, 1).startsWith("Shotgunner,"));
				// The client's fourth pick, Shotgunner, lands at (13, 13), the fourth of the
				// bottom-right corner squares.
				assertTrue(square(13, 13).startsWith("Shotgunner,"), "the client's fourth unit");
				assertSame(Main.mapIcons[2], Main.buttons[0][0].getIcon());
				assertSame(Main.mapIcons[8], Main.buttons[14][14].getIcon(), "the client's unit in fog");
				assertEquals("Unknown", Main.buttons[14][14].getToolTipText());
				assertEquals(32, Main.mapIcons[5].getIconWidth());

				// Selecting unit 1 at (0, 0) and running actions 0, 7 and 8 sends one record, with
				// square 0 before each action number.
				Main.buttons[0][0].doClick();
				assertTrue(Main.interButtons[0].isEnabled());
				Main.interButtons[0].doClick();
				assertSame(Main.mapIcons[1], Main.buttons[0][0].getIcon());
				Main.interButtons[7].doClick();
				Main.interButtons[8].doClick();
			});
			assertEquals("0 0 0 7 0 8 ", client.receive());
			assertNotNull(Boards.find(c -> c instanceof JLabel
				&& "Please wait while your opponent moves.".equals(((JLabel) c).getText())));
			assertFalse(Main.interButtons[0].isEnabled());

			// Square 224 is unit 5's start at (14, 14). Once this is replayed, the turn returns to
			// the host and unit 1's moves are back to 2.
			client.send("224 2 224 8 ");
			Peer.await(() -> Game.player1Turn);
			assertEquals('s', Game.units[4].getDirection());
			assertEquals(2, Game.units[0].getMoves());
		}
	}
}
