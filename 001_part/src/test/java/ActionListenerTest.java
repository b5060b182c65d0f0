/*
 * Drives CustomActionListener with synthetic clicks on a 15x15 board and checks which action
 * buttons it enables and what it records. board() rebuilds the shared static Swing state in Main
 * before each test. click and action build listeners for a square index or for an index past the
 * board. units() renders each unit's state so that a host board can be compared with the same
 * moves replayed through MoveEmulator.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The board's buttons as CustomActionListener handles them, and the replay of what they record.
 */
public class ActionListenerTest {
	private static final String[] CLASSES = {"Shotgunner", "Sniper", "Sniper", "Sniper",
		"Assault", "Assault", "Assault", "Assault"};

	@BeforeEach
	public void board() {
		Main.numberOfSquares = 15;
		Main.buttons = new JButton[15][15];
		for (JButton[] row : Main.buttons)
			for (int j = 0; j < 15; j++)
				row[j] = new JButton();
		for (int i = 0; i < Main.interButtons.length; i++)
			Main.interButtons[i] = new JButton();
		Main.desc = new JLabel();
		// Squares take listener indexes 0 to 224 (row * 15 + col), so setting interfaceIndex to
		// 225 makes every higher index an action button; action(n) relies on this split.
		CustomActionListener.interfaceIndex = 225;
		// Each test starts as the server on its own turn, and tests that flip either flag rely on
		// this reset.
		Game.player1View = true;
		Game.player1Turn = true;
	}

	private static void click(int row, int col) {
		// For example, (7, 7) becomes index 7 * 15 + 7 = 112.
		new CustomActionListener(row * 15 + col).actionPerformed(null);
	}

	private static void action(int number) {
		new CustomActionListener(225 + number).actionPerformed(null);
	}

	private static int enabledActions() {
		int enabled = 0;
		for (JButton button : Main.interButtons)
			if (button.isEnabled())
				enabled++;
		return enabled;
	}

	@Test
	public void actionsAreEnabledOnlyForOwnUnitOnOwnTurn() {
		String map = Boards.map("", "", "", "", "", "", "", ".......1", "", ".......5");
		new Game(map, CLASSES);
		click(7, 7);
		// A selected unit of your own enables nine actions and shows its two remaining moves in
		// desc.
		assertEquals(9, enabledActions());
		assertEquals("Moves: 2", Main.desc.getText());
		click(7, 8);
		assertEquals(0, enabledActions());
		assertEquals("Ground", Main.desc.getText());
		click(7, 7);
		click(9, 7);
		assertEquals(0, enabledActions(), "the other side's unit");
		Game.player1Turn = false;
		click(7, 7);
		assertEquals(0, enabledActions(), "out of turn");

		// With player1View false the same map is built from the client's side, so unit 5 at (9, 7)
		// becomes the selectable one.
		Game.player1View = false;
		new Game(map, CLASSES);
		click(9, 7);
		assertEquals(9, enabledActions(), "the client's unit on the client's turn");
		click(7, 7);
		assertEquals(0, enabledActions());
	}

	private static String units() {
		StringBuilder state = new StringBuilder();
		for (Unit unit : Game.units)
			state.append(unit.getDirection()).append(unit.getHealth()).append('/').append(unit.getMoves()).append(' ');
		return state.toString();
	}

	@Test
	public void recordedActionsReplayTheSameOnTheOtherBoard() {
		String map = Boards.map("", "", ".....1..5", ".....W");
		new Game(map, CLASSES);
		MoveEmulator.clear();
		click(2, 5);
		action(3);
		action(0);
		action(7);
		action(4);
		// The record holds pairs of square index and action number: the clicked square (2, 5)
		// gives 2 * 15 + 5 = 35, repeated before each action.
		assertEquals("35 3 35 0 35 7 35 4 ", MoveEmulator.export());
		assertArrayEquals(new int[] {2, 4}, Game.gameMap.findUnitLoc(1));
		assertEquals('e', Game.units[0].getDirection());
		assertEquals(18, Game.units[4].getHealth());
		String hostBoard = Game.gameMap.exportMap() + units();

		String moves = MoveEmulator.export();
		// The export is replayed on a Game rebuilt from the client's view, and the map text plus
		// every unit's facing, health and moves must match the host's.
		Game.player1View = false;
		new Game(map, CLASSES);
		MoveEmulator.setData(moves);
		MoveEmulator.play();
		assertEquals(hostBoard, Game.gameMap.exportMap() + units());
	}

	@Test
	public void aReplayedMoveThatNamesNoUnitIsPassedOver() {
		new Game(Boards.map("", "", ".....1"), CLASSES);
		// Square 0 holds no unit on this map, so only the 35 3 pair takes effect, moving unit 1
		// from (2, 5) to (3, 5).
		MoveEmulator.setData("0 3 35 3 ");
		MoveEmulator.play();
		assertArrayEquals(new int[] {3, 5}, Game.gameMap.findUnitLoc(1));
	}
}
