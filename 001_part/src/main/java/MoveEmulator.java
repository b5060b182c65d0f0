import java.util.Scanner;

public class MoveEmulator
{
	private static String moveData = ""; //either recorded live or set from imported data
	/*
	Move format: [selected index] [command]
	   add a space in between moves
	*/

	public static void record(int selected, int command)
	{
		// Each call appends a pair and a trailing space, so record(3, 1) then record(7, 3) gives
		// "3 1 7 3 ", which play reads back as two moves.
		moveData += selected + " " + command + " ";
	}

	public static void clear()
	{
		moveData = "";
	}

	public static void setData(String str)
	{
		// Replaces the recorded moves outright; the string is parsed only when play runs.
		moveData = str;
	}

	public static String export()
	{
		return moveData;
	}

	//replays the recorded commands one after another
	public static void play()
	{
		Scanner parser = new Scanner(moveData);
		// Only the first number of each pair is checked, so the data must hold whole pairs; a lone
		// last number makes the second nextInt throw. Reading stops at the first token that is not
		// an integer.
		while (parser.hasNextInt())
		{
			int selected = parser.nextInt();
			int command = parser.nextInt();

			System.out.println("Executing command: " + selected + " " + command);

			GridObject square = Game.gameMap.getTrueObjectFromIndex(selected);
			if (!square.isUnit)
			{
				System.out.println("Error: " + square.description + " is not a unit");
				Game.gameMap.printMap();
				// The cast below would throw and end the replay, so this move is passed over.
				continue;
			}
			else
			{
				System.out.println("Success: " + square.description + " is a unit");
				Game.gameMap.printMap();
			}

			// The check above has passed over any index that names no unit.
			Unit unit = (Unit) square;
			boolean moved = false;
			// Command codes here must match the numbers passed to record; any other code does
			// nothing.
			switch (command)
			{
				case 0: //rotate left
					unit.turnLeft();
					unit.updateDescription();
					Game.gameMap.updateFogofWar();
					Main.updateMap();
					break;

				case 1: //rotate right
					unit.turnRight();
					unit.updateDescription();
					Game.gameMap.updateFogofWar();
					Main.updateMap();
					break;

				case 2: //rotate around
					unit.turnAround();
					unit.updateDescription();
					Game.gameMap.updateFogofWar();
					Main.updateMap();
					break;

				case 3: //move forward
					moved = unit.moveForward();
					System.out.println("Attempted forward move: " + moved);
					unit.updateDescription();
					Game.gameMap.updateFogofWar();
					Main.updateMap();
					break;

				case 4: //move backward
					moved = unit.moveBackward();
					System.out.println("Attempted backward move: " + moved);
					unit.updateDescription();
					Game.gameMap.updateFogofWar();
					Main.updateMap();
					break;

				case 5: //move left
					moved = unit.moveLeft();
					System.out.println("Attempted left move: " + moved);
					unit.updateDescription();
					Game.gameMap.updateFogofWar();
					Main.updateMap();
					break;

				case 6: //move right
					moved = unit.moveRight();
					System.out.println("Attempted right move: " + moved);
					unit.updateDescription();
					Game.gameMap.updateFogofWar();
					Main.updateMap();
					break;

				case 7: //attack forward
					unit.shoot();
					unit.updateDescription();
					Game.gameMap.updateFogofWar();
					Main.updateMap();
					break;
			}
		}
	}
}
