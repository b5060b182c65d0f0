/*
 * Checks the board and unit rules on boards built from map text: map generation and the
 * export/import round trip, fog of war for each side, turning, moving, shooting, victory and move
 * resets. Every test builds a new Game, which replaces the static Game.units and Game.gameMap.
 * unit(n) maps unit numbers 1 to 8 onto array indexes 0 to 7. player1View picks which side's fog
 * applies and is reset to the server before each test.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.function.BiPredicate;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules of Map, Unit and Game as both copies apply them.
 */
public class GameRulesTest {
	/**
	 * Units 1 to 4 take the first four classes and units 5 to 8 the rest, as the shooting
	 * assertions show: unit 1 is a Sniper, unit 2 an Assault, and units 3 and 4 Shotgunners.
	 */
	private static final String[] CLASSES = {"Sniper", "Assault", "Shotgunner", "Shotgunner",
		"Assault", "Assault", "Assault", "Assault"};

	@BeforeEach
	public void serverView() {
		Game.player1View = true;
	}

	private static Unit unit(int number) {
		return Game.units[number - 1];
	}

	private static String seen(int row, int col) {
		return Game.gameMap.getObjectFromCoord(row, col).toString();
	}

	/**
	 * Reads the square without the viewer's fog, unlike seen.
	 */
	private static String truly(int row, int col) {
		return Game.gameMap.getTrueObjectFromCoord(row, col).toString();
	}

	/** Every square of the board: '#' where shown holds, '-' elsewhere. */
	private static String grid(BiPredicate<Integer, Integer> shown) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 15; i++) {
			for (int j = 0; j < 15; j++)
				rows.append(shown.test(i, j) ? '#' : '-');
			rows.append('\n');
		}
		return rows.toString();
	}

	/** What this side's fog lets it see. */
	private static String sight() {
		return grid((row, col) -> Game.gameMap.getLoc(row, col) != Map.BLACK);
	}

	private static String box(int top, int bottom, int left, int right) {
		return grid((row, col) -> row >= top && row <= bottom && col >= left && col <= right);
	}

	@Test
	public void generatedMapHasBothSquadsInTheirCornersAndImportsUnchanged() {
		new Game("generate", CLASSES);
		String text = Game.gameMap.exportMap();
		String[] squares = text.split(" ");
		assertEquals("15", squares[0]);
		// These are the offsets of units 1 to 8 as row * 15 + col: units 1 to 4 fill the top-left
		// 2x2 block and units 5 to 8 the bottom-right one. The +1 below skips the leading size
		// field.
		int[] corners = {0, 1, 15, 16, 224, 223, 209, 208};
		for (int i = 0; i < 8; i++)
			assertEquals(String.valueOf(i + 1), squares[corners[i] + 1]);
		for (int i = 1; i < squares.length; i++)
			assertTrue("12345678.WLT".contains(squares[i]), squares[i]);

		// Importing the export into a fresh 15-square map must give back identical text.
		Map copy = new Map(15);
		copy.importMap(text);
		assertEquals(text, copy.exportMap());
	}

	@Test
	public void fogShowsTheSightBoxOfEachFacingForTheViewingSideOnly() {
		String map = Boards.map("5", "", "", "", "", "", "", ".......1");
		new Game(map, CLASSES);
		Unit watcher = unit(1);
		// Unit 1 at (7, 7) starts facing south. Each box is {top, bottom, left, right} for south,
		// east, north and west in turn, reaching six squares ahead and one square behind and to
		// each side.
		int[][] boxes = {{6, 13, 6, 8}, {6, 8, 6, 13}, {1, 8, 6, 8}, {6, 8, 1, 8}};
		for (int[] box : boxes) {
			assertEquals(box(box[0], box[1], box[2], box[3]), sight(), "facing " + watcher.getDirection());
			watcher.turnLeft();
			// Sight changes only once updateFogofWar runs after the turn.
			Game.gameMap.updateFogofWar();
		}
		assertEquals("Unknown", seen(0, 0));

		Game.player1View = false;
		Game.gameMap.updateFogofWar();
		// The client's only unit sits at (0, 0), so the board's corner clips its box to rows and
		// columns 0 to 1.
		assertEquals(box(0, 1, 0, 1), sight(), "the view switched on the same board");
		assertEquals("Unknown", seen(7, 7));
		Game.player1View = true;
		Game.gameMap.updateFogofWar();
		assertEquals(box(6, 13, 6, 8), sight(), "and back");
	}

	@Test
	public void turnsChangeFacingWithoutSpendingAMove() {
		new Game(Boards.map("1"), CLASSES);
		Unit soldier = unit(1);
		StringBuilder facings = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			soldier.turnLeft();
			facings.append(soldier.getDirection());
		}
		for (int i = 0; i < 4; i++) {
			soldier.turnRight();
			facings.append(soldier.getDirection());
		}
		soldier.turnAround();
		facings.append(soldier.getDirection());
		// From south, four left turns give e, n, w, s, four right turns give w, n, e, s, and
		// turning around gives n.
		assertEquals("enwswnesn", facings.toString());
		assertEquals(2, soldier.getMoves());
	}

	@Test
	public void aMoveSpendsOneMoveAndABlockedMoveSpendsNone() {
		new Game(Boards.map("", "", "", "", "", "", ".......L", "......21T", ".......W",
			"", "", "", "", "", "4"), CLASSES);
		// Unit 1 at (7, 7) faces south. It has a wall ahead at (8, 7), a low wall behind at (6,
		// 7), a trench to its left at (7, 8) and unit 2 to its right at (7, 6).
		Unit boxedIn = unit(1);
		assertFalse(boxedIn.moveForward(), "wall");
		assertFalse(boxedIn.moveBackward(), "low wall");
		assertFalse(boxedIn.moveLeft(), "trench");
		assertFalse(boxedIn.moveRight(), "unit");
		assertEquals(2, boxedIn.getMoves());
		assertArrayEquals(new int[] {7, 7}, Game.gameMap.findUnitLoc(1));

		// Unit 4 at (14, 0) faces south, off the board. Moving back takes it to (13, 0) and moving
		// left to (13, 1), which spends both moves.
		Unit atEdge = unit(4);
		assertFalse(atEdge.moveForward(), "map edge");
		assertTrue(atEdge.moveBackward());
		assertTrue(atEdge.moveLeft());
		assertEquals(0, atEdge.getMoves());
		assertFalse(atEdge.moveBackward(), "no moves left");
		assertArrayEquals(new int[] {13, 1}, Game.gameMap.findUnitLoc(4));
	}

	@Test
	public void shotsDealTheClassDamageForTheDistance() {
		// Units 1 to 4 on row 0 fire south down columns 0, 2, 4 and 6. Their targets are unit 5
		// six rows down, unit 6 three down and unit 7 one down; the last shot passes the low wall
		// at (1, 6) toward the wall at (6, 6).
		new Game(Boards.map("1.2.3.4", "....7.L", "", "..6...", "", "", "5.....W"), CLASSES);
		for (int i = 1; i <= 4; i++)
			unit(i).shoot();
		assertEquals(15, unit(5).getHealth(), "sniper at six");
		assertEquals(16, unit(6).getHealth(), "assault at three");
		assertEquals(15, unit(7).getHealth(), "shotgunner at one");
		assertEquals("2 damage", truly(4, 0));
		assertEquals("1 damage", truly(2, 6), "low wall takes 2 off the next empty square");
		assertEquals("2 damage", truly(3, 6), "and only that one");
		assertEquals("Ground", truly(7, 6), "wall stops the shot");
		assertEquals(1, unit(1).getMoves());

		Unit shotgunner = unit(3);
		// Unit 7 drops from 15 to 10 on the second shot, which spends the shooter's last move, so
		// the third shot does nothing. Two more shots with moves restored take it to 5 and then
		// off the board.
		shotgunner.shoot();
		shotgunner.shoot();
		assertEquals(10, unit(7).getHealth(), "no moves left, no shot");
		shotgunner.setMoves(2);
		shotgunner.shoot();
		shotgunner.setMoves(2);
		shotgunner.shoot();
		assertNull(Game.gameMap.findUnitLoc(7));
		assertEquals("5 damage", truly(1, 4));

		shotgunner.setMoves(2);
		// Turning left from south faces east, toward unit 4 two squares away at (0, 6); the 17
		// damage dealt beforehand leaves it for this shot to remove.
		shotgunner.turnLeft();
		unit(4).damage(17);
		shotgunner.shoot();
		assertNull(Game.gameMap.findUnitLoc(4));
		assertEquals(13, Game.gameMap.getLoc(0, 6), "a kill to the east leaves the horizontal marker");
	}

	@Test
	public void aShotGivesTheSameResultWhicheverSideViews() {
		int[][] steps = {{-1, 0}, {0, 1}, {1, 0}, {0, -1}};
		for (int d = 0; d < 4; d++) {
			char facing = "nesw".charAt(d);
			char[][] rows = new char[15][15];
			for (char[] row : rows)
				Arrays.fill(row, Map.GROUND);
			// Shotgunner unit 3 stands at (7, 7) and unit 5 stands three squares away in the
			// facing being tried; both are turned to that facing before the shot.
			rows[7][7] = Map.SPAWN3;
			rows[7 + 3 * steps[d][0]][7 + 3 * steps[d][1]] = Map.SPAWN5;
			String[] text = new String[15];
			for (int i = 0; i < 15; i++)
				text[i] = new String(rows[i]);

			String[] results = new String[2];
			for (int view = 0; view < 2; view++) {
				Game.player1View = view == 0;
				new Game(Boards.map(text), CLASSES);
				while (unit(3).getDirection() != facing)
					unit(3).turnLeft();
				while (unit(5).getDirection() != facing)
					unit(5).turnLeft();
				Game.gameMap.updateFogofWar();
				unit(3).shoot();
				// The result joins unit 5's health with the full map text, so damage markers must
				// also agree between the two views.
				results[view] = unit(5).getHealth() + " " + Game.gameMap.exportMap();
			}
			assertEquals(results[0], results[1], "shooting " + facing);
			assertTrue(results[0].startsWith("18 "), "shooting " + facing);
		}
	}

	@Test
	public void victoryGoesAgainstTheSideWithNoUnitsLeft() {
		new Game(Boards.map("1", "", "5"), CLASSES);
		// With units on both sides the result is -1. Otherwise it is 1 when units 1 to 4 are gone
		// and 2 when units 5 to 8 are.
		assertEquals(-1, Game.gameMap.checkVictory());
		new Game(Boards.map("", "", "5"), CLASSES);
		assertEquals(1, Game.gameMap.checkVictory());
		new Game(Boards.map("1"), CLASSES);
		assertEquals(2, Game.gameMap.checkVictory());
	}

	@Test
	public void resetGivesEveryUnitOnTheBoardItsMovesBack() {
		new Game(Boards.map("1", "", "5"), CLASSES);
		unit(1).moveRight();
		unit(5).setMoves(0);
		unit(6).setMoves(0);
		// Unit 1 spent one move and unit 5 was set to 0, and both return to 2. Unit 6 is absent
		// from the map and keeps 0.
		Game.gameMap.resetUnitMoves(2);
		assertEquals(2, unit(1).getMoves());
		assertEquals(2, unit(5).getMoves());
		assertEquals(0, unit(6).getMoves(), "not on the board");
	}
}
