/*
 * Runs Main as client against a ServerSocket that the test opens first on port 4242, then plays
 * the host. The host side covers the squad exchange, the map and a replayed first turn, after
 * which the board must show the client's view of the result. A second test points a
 * ConnectionHandler at the same port with nothing listening and waits for the failure dialog.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Main set up as the client at 127.0.0.1, with the hosting copy played over a plain socket.
 * 002_part runs this against its own Main and ConnectionHandler.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class JoinGameTest {
	private static Component serverGoesFirst() {
		return Boards.find(c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).startsWith("The server goes first."));
	}

	@Test
	public void clientImportsTheMapAndReplaysTheServersFirstTurn() throws Exception {
		String map = Boards.map("12", "34", "", "", "", "5", "", "", "", "", "", "", "", "............W87", ".............6");
		// The listener opens before Begin is clicked, so the client's connect finds it.
		try (ServerSocket listening = new ServerSocket(4242)) {
			SwingUtilities.invokeAndWait(() -> {
				Main.initGame();
				Main.serverBox.setSelectedItem("Client");
				Main.text.setText("127.0.0.1");
			});
			JButton begin = (JButton) Boards.find(c -> c instanceof JButton && "Begin".equals(((JButton) c).getText()));
			SwingUtilities.invokeLater(begin::doClick);

			try (Peer server = Peer.host(listening)) {
				server.println("Connected");
				String[] squad = {"Assault", "Sniper", "Shotgunner", "Assault"};
				String[] received = new String[4];
				// Here the client sends first in each round and the host replies, the reverse of
				// HostGameTest; the client's boxes keep their Sniper default.
				for (int i = 0; i < 4; i++) {
					received[i] = server.receive();
					server.send(squad[i]);
				}
				assertArrayEquals(new String[] {"Sniper", "Sniper", "Sniper", "Sniper"}, received);
				assertEquals("garbage", server.receive());
				server.send(map);
				assertEquals("garbage", server.receive());
				assertNotNull(serverGoesFirst());
				assertEquals(map, Game.gameMap.exportMap());

				// Square 15 is (1, 0), unit 3's spot on this map. Action 3 moves it to (2, 0),
				// which is square 30, and that square then takes actions 7 and 8. After the replay
				// the turn passes to the client.
				server.send("15 3 30 7 30 8 ");
				Peer.await(() -> !Game.player1Turn);
				assertNull(serverGoesFirst());
				assertArrayEquals(new int[] {2, 0}, Game.gameMap.findUnitLoc(3));
				assertEquals(18, Game.units[4].getHealth());
				SwingUtilities.invokeAndWait(() -> {
					assertSame(Main.mapIcons[2], Main.buttons[2][0].getIcon());
					// Besides unit 5 losing health, square (4, 0) carries a 3 damage marker from
					// the replayed shot.
					assertSame(Main.mapIcons[13], Main.buttons[4][0].getIcon());
					assertEquals("3 damage", Main.buttons[4][0].getToolTipText());
					assertSame(Main.mapIcons[9], Main.buttons[5][0].getIcon());
					// (13, 2) lies outside the sight of the client's units around (13, 13), so it
					// shows the fogged icon that HostGameTest expects for a hidden unit.
					assertSame(Main.mapIcons[8], Main.buttons[13][2].getIcon());
					assertSame(Main.mapIcons[4], Main.buttons[13][12].getIcon());
				});
			}
		}
	}

	@Test
	public void aClientThatCannotReachTheServerIsToldSo() throws Exception {
		// Nothing listens on port 4242 here, so the dialog carries the refused-connection text.
		new ConnectionHandler(false, "127.0.0.1").start();
		Peer.await(() -> Boards.find(c -> c instanceof JOptionPane
			&& "Connection failed: Connection refused".equals(((JOptionPane) c).getMessage())) != null);
	}
}
