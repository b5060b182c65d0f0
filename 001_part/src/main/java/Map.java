import java.util.Scanner;

/**
 * Square grid kept in three parallel char arrays of the same size: terrain (map), units and damage
 * markers (mapOverlay), and visibility (mapFOW). In the overlay, NULLSPACE means empty, '1' to '8'
 * are units, and chars 0 to 19 are damage markers.
 */
public class Map
	{
	 //Map Component set
	public final static char GROUND = '.';
	public final static char WALL = 'W';
	public final static char LOWWALL = 'L';
	
	
	//Stair tiles, named by the direction they lead to
	public final static char STAIRN = 'N';
	public final static char STAIRS = 'S';
	public final static char STAIRE = 'E';
	public final static char STAIRW = 'W';
	
	public final static char FLOOR = 'F';
	public final static char TRENCH = 'T';
	
	//Unit and item Component set
	public final static char NULLSPACE = '0';
	public final static char BLACK = 'X';
	/**
	 * Unit n is stored as char 48+n. Range checks elsewhere rely on SPAWN1 to SPAWN8 being
	 * contiguous.
	 */
	public final static char SPAWN1 = '1';
	public final static char SPAWN2 = '2';
	public final static char SPAWN3 = '3';
	public final static char SPAWN4 = '4';
	public final static char SPAWN5 = '5';
	public final static char SPAWN6 = '6';
	public final static char SPAWN7 = '7';
	public final static char SPAWN8 = '8';

	//Stores all the static information of the map
	private char[][] map;
	
	//Stores all the dynamic information of the map such as the units and items that are placed on it
	private char[][] mapOverlay;
	
	//Stores all the fow information that is dynamically changing based on the info in mapOverlay
	private char[][] mapFOW;
	
	/**
	 * Every loop uses map.length for both dimensions, so all three layers must stay mapSize by
	 * mapSize.
	 */
	public Map(int mapSize)
		{
		map = new char[mapSize][mapSize];
		mapOverlay = new char[mapSize][mapSize];
		mapFOW = new char[mapSize][mapSize];
		}
	
	/**
	 * Each terrain tile rolls 0 to 9: rolls 0, 1 and 5 to 9 give GROUND (7 in 10), 2 gives WALL, 3
	 * gives LOWWALL, 4 gives TRENCH. Overlay and fog start all NULLSPACE.
	 */
	public void genMap()
		{
		int len = map.length;
		for(int i = 0; i < len; i++)
			{
			for(int j = 0; j < len; j++)
				{
				int randomizer = (int) (Math.random()*10);
				switch(randomizer)
					{
					case 0:
						map[i][j] = GROUND;
						break;
					case 1:
						map[i][j] = GROUND;
						break;
					case 2:
						map[i][j] = WALL;
						break;
					case 3:
						map[i][j] = LOWWALL;
						break;
					case 4:
						map[i][j] = TRENCH;
						break;
					default:
						map[i][j] = GROUND;
					}
				mapOverlay[i][j] = NULLSPACE;
				mapFOW[i][j] = NULLSPACE;
				}
			}
		//Setup base for units on map
		map[0][0] = GROUND;
		map[0][1] = GROUND;
		map[1][0] = GROUND;
		map[1][1] = GROUND;
		// Both 2x2 corner blocks are forced to GROUND so spawns sit on walkable terrain. mapSize
		// must be at least 2 or these indexes fall outside the array.
		map[len-1][len-1] = GROUND;
		map[len-1][len-2] = GROUND;
		map[len-2][len-1] = GROUND;
		map[len-2][len-2] = GROUND;
		// Units 1 to 4 form team 1 and units 5 to 8 form team 2, as checkVictory and the
		// withinRange methods count them.
		mapOverlay[0][0] = SPAWN1;
		mapOverlay[0][1] = SPAWN2;
		mapOverlay[1][0] = SPAWN3;
		mapOverlay[1][1] = SPAWN4;
		mapOverlay[len-1][len-1] = SPAWN5;
		mapOverlay[len-1][len-2] = SPAWN6;
		mapOverlay[len-2][len-1] = SPAWN7;
		mapOverlay[len-2][len-2] = SPAWN8;
		}
	
	/*Exports the map as its size followed by every tile, separated by spaces
	Note that this does not export the fogofwar, only the true map overlay*/
	public String exportMap()
		{
		int len = map.length;
		// Example output for a 2x2 grid: "2 1 . W 5", the size followed by the tiles in row-major
		// order.
		String answer = "" + len;
		for(int i = 0; i < len; i++)
			{
			for(int j = 0; j < len; j++)
				{
				answer += " " + getTrueLoc(i, j);
				}
			}
		return answer;
		}
	
	/*Takes in a string of information and processes the string
	 * into the map array
	 * The format of this string will be:
	 * databits = [sizeofmap] [charMap]
	 * sizeofmap = N (N x N)
	 * charMap = space separated location data, one tile at a time
	 * where location data = {GROUND, WALL, LOWWALL, STAIRN,
	 * STAIRS, STAIRE, STAIRW, FLOOR, TRENCH,
	 * SPAWN1 ... SPAWN8}
	 * Note that this does not reconstruct the FOW map only the mapOverlay
	 * */
	public void importMap(String data)
		{
		Scanner parser = new Scanner(data);
		
		// The size token is read and discarded. The existing array size is used, so the data must
		// have at least len*len tile tokens or Scanner.next throws.
		parser.next();
		
		int len = map.length;
		for(int i = 0; i < len; i++)
			{
			for(int j = 0; j < len; j++)
				{
				char nextChar = parser.next().charAt(0);
				if(nextChar >= SPAWN1 && nextChar <= SPAWN8)//Units are placed on GROUND
					{
					map[i][j] = GROUND;
					mapOverlay[i][j] = nextChar;
					mapFOW[i][j] = NULLSPACE;
					}
				else
					{
					// Any other char, including a damage marker, is stored as terrain.
					map[i][j] = nextChar;
					mapOverlay[i][j] = NULLSPACE;
					}
				// Fog is left clear everywhere; updateFogofWar must run to hide tiles again.
				mapFOW[i][j] = NULLSPACE;
				}
			}
		}
	
	/*Returns -1 if no one has won
	 * returns 1 if all units of team 1 (1-->4) are gone
	 * returns 2 if all units of team 2 (5-->8) are gone
	 * */
	public int checkVictory()
		{
		//First check units 1-4
		int numDead = 0;
		// Team 1 is checked first, so if both teams are gone the result is 1.
		for(int i = 1; i <= 4; i++)
			{
			int[] unitLoc = findUnitLoc(i);
			if(unitLoc == null)
				{
				numDead++;
				}
			}
		
		if(numDead == 4)
			{
			return 1;
			}
		numDead = 0;
		
		for(int i = 5; i <= 8; i++)
			{
			int[] unitLoc = findUnitLoc(i);
			if(unitLoc == null)
				{
				numDead++;
				}
			}
		
		if(numDead == 4)
			{
			return 2;
			}
		
		//Else return -1 to say no one has won
		return -1;
		}
	
	public void resetUnitMoves(int val)
		{
		// Units no longer on the overlay are skipped.
		for(int i = 1; i <= 8; i++)
			{
			int[] unitLoc = findUnitLoc(i);
			if(unitLoc != null)
				{
				Unit unit = (Unit)getTrueObjectFromCoord(unitLoc[0], unitLoc[1]);
				unit.setMoves(val);
				}
			}
		}

	//Updates mapFOW from the sight ranges of the viewing player's units
	public void updateFogofWar()
		{
		int len = map.length;
		// Game.player1View decides which team's sight is used. Each tile scans every unit with
		// findUnitLoc over the whole grid, so this costs on the order of len^4 steps.
		if(Game.player1View)
			{
			for(int i = 0; i < len; i++)
				{
				for(int j = 0; j < len; j++)
					{
					if(withinRangePlayer1(i, j))
						mapFOW[i][j] = NULLSPACE;
					else
						mapFOW[i][j] = BLACK;
					}
				}
			}
		else
			{
			for(int i = 0; i < len; i++)
				{
				for(int j = 0; j < len; j++)
					{
					if(withinRangePlayer2(i, j))
						mapFOW[i][j] = NULLSPACE;
					else
						mapFOW[i][j] = BLACK;
					}
				}
			}
		}
	
	/**
	 * A tile is visible when it falls in any live team 1 unit's sight box: 8 tiles along its
	 * facing, from one behind to six ahead, by 3 wide. Example: a unit at (5,5) facing 'n' sees
	 * rows 6 to 0 (row -1 is off the map) and columns 4 to 6. Facings other than n, e, s and w see
	 * nothing.
	 */
	public boolean withinRangePlayer1(int row, int col)
		{
		for(int i = 1; i <= 4; i++)
			{
			int[] unitLoc = findUnitLoc(i);
			if(unitLoc == null)
				continue;
			Unit unit = (Unit)getTrueObjectFromCoord(unitLoc[0],unitLoc[1]);
			char dir = unit.getDirection();
			int offset = -1, secondaryOffset = -1;//Top left corner of vision wave
			if(dir == 'n')
				{
				for(offset = -1; offset <= 6; offset++)
					{
					for(secondaryOffset = -1; secondaryOffset <= 1; secondaryOffset++)
						{
						if(!outOfBounds(unitLoc[0]-offset, unitLoc[1]+secondaryOffset))
							{
							if(unitLoc[0]-offset == row && unitLoc[1]+secondaryOffset == col)
								{
								return true;
								}
							}
						}
					}
				}
			if(dir == 'e')
				{
				for(offset = -1; offset <= 6; offset++)
					{
					for(secondaryOffset = -1; secondaryOffset <= 1; secondaryOffset++)
						{
						if(!outOfBounds(unitLoc[0]+secondaryOffset, unitLoc[1]+offset))
							{
							if(unitLoc[0]+secondaryOffset == row && unitLoc[1]+offset == col)
								{
								return true;
								}
							}
						}
					}
				}
			if(dir == 's')
				{
				for(offset = -1; offset <= 6; offset++)
					{
					for(secondaryOffset = -1; secondaryOffset <= 1; secondaryOffset++)
						{
						if(!outOfBounds(unitLoc[0]+offset, unitLoc[1]-secondaryOffset))
							{
							if(unitLoc[0]+offset == row && unitLoc[1]-secondaryOffset == col)
								{
								return true;
								}
							}
						}
					}
				}
			if(dir == 'w')
				{
				for(offset = -1; offset <= 6; offset++)
					{
					for(secondaryOffset = -1; secondaryOffset <= 1; secondaryOffset++)
						{
						if(!outOfBounds(unitLoc[0]-secondaryOffset, unitLoc[1]-offset))
							{
							if(unitLoc[0]-secondaryOffset == row && unitLoc[1]-offset == col)
								return true;
							}
						}
					}
				}
			}
		return false;
		}
	
	/**
	 * Same sight box as withinRangePlayer1, for units 5 to 8.
	 */
	public boolean withinRangePlayer2(int row, int col)
		{
		for(int i = 5; i <= 8; i++)
			{
			int[] unitLoc = findUnitLoc(i);
			if(unitLoc == null)
				continue;
			Unit unit = (Unit)getTrueObjectFromCoord(unitLoc[0],unitLoc[1]);
			char dir = unit.getDirection();
			int offset = -1, secondaryOffset = -1;//Top left corner of vision wave
			if(dir == 'n')
				{
				for(offset = -1; offset <= 6; offset++)
					{
					for(secondaryOffset = -1; secondaryOffset <= 1; secondaryOffset++)
						{
						if(!outOfBounds(unitLoc[0]-offset, unitLoc[1]+secondaryOffset))
							{
							if(unitLoc[0]-offset == row && unitLoc[1]+secondaryOffset == col)
								{
								return true;
								}
							}
						}
					}
				}
			if(dir == 'e')
				{
				for(offset = -1; offset <= 6; offset++)
					{
					for(secondaryOffset = -1; secondaryOffset <= 1; secondaryOffset++)
						{
						if(!outOfBounds(unitLoc[0]+secondaryOffset, unitLoc[1]+offset))
							{
							if(unitLoc[0]+secondaryOffset == row && unitLoc[1]+offset == col)
								{
								return true;
								}
							}
						}
					}
				}
			if(dir == 's')
				{
				for(offset = -1; offset <= 6; offset++)
					{
					for(secondaryOffset = -1; secondaryOffset <= 1; secondaryOffset++)
						{
						if(!outOfBounds(unitLoc[0]+offset, unitLoc[1]-secondaryOffset))
							{
							if(unitLoc[0]+offset == row && unitLoc[1]-secondaryOffset == col)
								{
								return true;
								}
							}
						}
					}
				}
			if(dir == 'w')
				{
				for(offset = -1; offset <= 6; offset++)
					{
					for(secondaryOffset = -1; secondaryOffset <= 1; secondaryOffset++)
						{
						if(!outOfBounds(unitLoc[0]-secondaryOffset, unitLoc[1]-offset))
							{
							if(unitLoc[0]-secondaryOffset == row && unitLoc[1]-offset == col)
								return true;
							}
						}
					}
				}
			}
		return false;
		}
		
	/*Checks if a certain row, col in the map matrix is out of bounds*/
	public boolean outOfBounds(int row, int col)
		{
		int len = map.length;
		//check if row or col are outside of the array limits
		if(row < 0 || row >= len)
			return true;
		if(col < 0 || col >= len)
			return true;
			
		return false;
		}
	
	public void printMap()
		{
		for(int i = 0; i < map.length; i++)
			{
			for(int j = 0; j < map.length; j++)
				{
				if(mapOverlay[i][j] == NULLSPACE)//no unit so print map data
					{
					System.out.print(map[i][j]);
					}
				else//some object on map so print it instead
					{
					System.out.print(mapOverlay[i][j]);
					}
				}
			System.out.println();
			}
		}
	
	/**
	 * Only GROUND terrain can be entered. Any dir other than 'n', 'e' or 's' moves west. NULLSPACE
	 * is '0' (48), which is above 20, so the overlay test must exclude it before the >= 20 check;
	 * chars below 20 are damage or smoke markers that the unit overwrites. Returns false with
	 * nothing changed when blocked or off the map.
	 */
	public boolean moveUnit(int unitNum, char dir)
		{
		int[] unitLoc = findUnitLoc(unitNum);
		if(unitLoc == null)
			{
			System.out.println("Null unit location when attempting to move unit " + unitNum);
			return false;
			}
		if(dir == 'n')
			{
			if(unitLoc[0] <= 0)//Check off map
				{
				return false;
				}
			if(map[unitLoc[0]-1][unitLoc[1]] == GROUND)
				{
				//Check if another unit or object is in this square (damage/smoke fields can be entered)
				if(mapOverlay[unitLoc[0]-1][unitLoc[1]] != NULLSPACE && mapOverlay[unitLoc[0]-1][unitLoc[1]] >= 20)
					{
					return false;
					}
				// The old tile is cleared first, because findUnitLoc returns the first match and
				// must never see two copies of a unit.
				mapOverlay[unitLoc[0]][unitLoc[1]] = NULLSPACE;
				// Unit n is written as char 48+n, so unit 3 becomes '3'.
				mapOverlay[unitLoc[0]-1][unitLoc[1]] = (char)(48+unitNum);
				return true;
				}
			}
		else if (dir == 'e')
			{
			if(unitLoc[1] + 1 >= map.length)//Check off map
				{
				return false;
				}
			if(map[unitLoc[0]][unitLoc[1]+1] == GROUND)
				{
				//Check if another unit or object is in this square (damage/smoke fields can be entered)
				if(mapOverlay[unitLoc[0]][unitLoc[1]+1] != NULLSPACE && mapOverlay[unitLoc[0]][unitLoc[1]+1] >= 20)
					{
					return false;
					}
				mapOverlay[unitLoc[0]][unitLoc[1]] = NULLSPACE;
				mapOverlay[unitLoc[0]][unitLoc[1]+1] = (char)(48+unitNum);
				return true;
				}
			}
		else if (dir == 's')
			{
			if(unitLoc[0] + 1>= map.length)//Check off map
				{
				return false;
				}
			if(map[unitLoc[0]+1][unitLoc[1]] == GROUND)
				{
				//Check if another unit or object is in this square (damage/smoke fields can be entered)
				if(mapOverlay[unitLoc[0]+1][unitLoc[1]] != NULLSPACE && mapOverlay[unitLoc[0]+1][unitLoc[1]] >= 20)
					{
					return false;
					}
				mapOverlay[unitLoc[0]][unitLoc[1]] = NULLSPACE;
				mapOverlay[unitLoc[0]+1][unitLoc[1]] = (char)(48+unitNum);
				return true;
				}
			}
		else
			{
			if(unitLoc[1] <= 0)//Check off map
				{
				return false;
				}
			if(map[unitLoc[0]][unitLoc[1]-1] == GROUND)
				{
				//Check if another unit or object is in this square (damage/smoke fields can be entered)
				if(mapOverlay[unitLoc[0]][unitLoc[1]-1] != NULLSPACE && mapOverlay[unitLoc[0]][unitLoc[1]-1] >= 20)
					{
					return false;
					}
				mapOverlay[unitLoc[0]][unitLoc[1]] = NULLSPACE;
				mapOverlay[unitLoc[0]][unitLoc[1]-1] = (char)(48+unitNum);
				return true;
				}
			}
		return false;
		}
	
	/**
	 * Reverses the facing. A dir outside n, e, s and w passes through unchanged, and moveUnit
	 * treats it as west.
	 */
	public boolean moveUnitBack(int unitNum, char dir)
		{
		if(dir == 'n')
			{
			dir = 's';
			}
		else if(dir == 's')
			{
			dir = 'n';
			}
		else if(dir == 'e')
			{
			dir = 'w';
			}
		else if(dir == 'w')
			{
			dir = 'e';
			}
		
		return moveUnit(unitNum, dir);
		}
	
	/**
	 * Turns left of the facing: n to w, w to s, s to e, e to n.
	 */
	public boolean moveUnitLeft(int unitNum, char dir)
		{
		if(dir == 'n')
			{
			dir = 'w';
			}
		else if(dir == 's')
			{
			dir = 'e';
			}
		else if(dir == 'e')
			{
			dir = 'n';
			}
		else if(dir == 'w')
			{
			dir = 's';
			}
		
		return moveUnit(unitNum, dir);
		}
	
	/**
	 * Turns right of the facing: n to e, e to s, s to w, w to n.
	 */
	public boolean moveUnitRight(int unitNum, char dir)
		{
		if(dir == 'n')
			{
			dir = 'e';
			}
		else if(dir == 's')
			{
			dir = 'w';
			}
		else if(dir == 'e')
			{
			dir = 's';
			}
		else if(dir == 'w')
			{
			dir = 'n';
			}
		
		return moveUnit(unitNum, dir);
		}
	
	/**
	 * Fires along dir for distances 1 to 6. An empty tile (GROUND or an existing marker below 20)
	 * gets a damage marker in the overlay, replacing the old one. A LOWWALL takes 2 off the next
	 * empty tile. A unit takes the full damage and is replaced by a marker when its health drops
	 * to 0 or below. Any other tile ends the shot. Example: damage 5 at distance 3 behind a low
	 * wall at distance 2 leaves marker 3.
	 */
	public void unitShoot(int unitNum, char dir)
		{
		int[] unitLoc = findUnitLoc(unitNum);
		if(unitLoc == null)
			{
			System.out.println("Null unit location when attempting to move unit " + unitNum);
			return;
			}
		Unit unit = (Unit)getTrueObjectFromCoord(unitLoc[0],unitLoc[1]);
		// The reduction is cleared after every empty or unit tile, so a low wall weakens only the
		// very next empty tile, and two low walls in a row still give 2.
		int damReduce = 0;
		for(int i = 1; i <= 6; i++)
			{
			int damage = unit.getDamageForDistance(i);
			if(dir == 'n')
				{
				if(outOfBounds(unitLoc[0]-i, unitLoc[1]))
					continue;
				char mapData = getTrueLoc(unitLoc[0]-i, unitLoc[1]);
				//check what is in this square
				if(mapData == GROUND || mapData < 20)//nothing to hit
					{
					damage = damage-damReduce;
					if(damage < 0)
						damage = 0;
					mapOverlay[unitLoc[0]-i][unitLoc[1]] = (char)(damage);
					damReduce = 0;
					}
				else if(mapData == LOWWALL)
					{
					damReduce = 2;
					}
				else if(mapData >= SPAWN1 && mapData <= SPAWN8)
					{
					//Then there is a unit in this square therefore try to damage it
					Unit target = (Unit)getTrueObjectFromCoord(unitLoc[0]-i, unitLoc[1]);
					target.damage(damage);
					target.updateDescription();
					if(target.getHealth() <= 0)//Unit has been Killed
						{
						// Overwriting the unit char removes the unit from the overlay, so
						// findUnitLoc returns null for it and checkVictory counts it as dead.
						mapOverlay[unitLoc[0]-i][unitLoc[1]] = (char)(damage);
						}
					damReduce = 0;
					}
				else//otherwise there is a wall in the way therefore stop doing damage
					{
					return;
					}
				}
			if(dir == 'e')
				{
				if(outOfBounds(unitLoc[0], unitLoc[1]+i))
					continue;
				char mapData = getTrueLoc(unitLoc[0], unitLoc[1]+i);
				//check what is in this square
				if(mapData == GROUND || mapData < 20)//nothing to hit
					{
					damage = damage-damReduce;
					if(damage < 0)
						damage = 0;
					// Adding 10 puts the marker in the 10 to 19 range, which getObjectFromCoord
					// reads back as the value minus 10.
					mapOverlay[unitLoc[0]][unitLoc[1]+i] = (char)(damage+10);
					damReduce = 0;
					}
				else if(mapData == LOWWALL)
					{
					damReduce = 2;
					}
				else if(mapData >= SPAWN1 && mapData <= SPAWN8)
					{
					//Then there is a unit in this square therefore try to damage it
					Unit target = (Unit)getTrueObjectFromCoord(unitLoc[0], unitLoc[1]+i);
					target.damage(damage);
					target.updateDescription();
					if(target.getHealth() <= 0)//Unit has been Killed
						{
						mapOverlay[unitLoc[0]][unitLoc[1]+i] = (char)(damage+10);
						}
					damReduce = 0;
					}
				else//otherwise there is a wall in the way therefore stop doing damage
					{
					return;
					}
				}
			if(dir == 's')
				{
				if(outOfBounds(unitLoc[0]+i, unitLoc[1]))
					continue;
				char mapData = getTrueLoc(unitLoc[0]+i, unitLoc[1]);
				//check what is in this square
				if(mapData == GROUND || mapData < 20)//nothing to hit
					{
					damage = damage-damReduce;
					if(damage < 0)
						damage = 0;
					mapOverlay[unitLoc[0]+i][unitLoc[1]] = (char)(damage);
					damReduce = 0;
					}
				else if(mapData == LOWWALL)
					{
					damReduce = 2;
					}
				else if(mapData >= SPAWN1 && mapData <= SPAWN8)
					{
					//Then there is a unit in this square therefore try to damage it
					Unit target = (Unit)getTrueObjectFromCoord(unitLoc[0]+i, unitLoc[1]);
					target.damage(damage);
					target.updateDescription();
					if(target.getHealth() <= 0)//Unit has been Killed
						{
						mapOverlay[unitLoc[0]+i][unitLoc[1]] = (char)(damage);
						}
					damReduce = 0;
					}
				else//otherwise there is a wall in the way therefore stop doing damage
					{
					return;
					}
				}
			if(dir == 'w')
				{
				if(outOfBounds(unitLoc[0], unitLoc[1]-i))
					continue;
				char mapData = getTrueLoc(unitLoc[0], unitLoc[1]-i);
				//check what is in this square
				if(mapData == GROUND || mapData < 20)//nothing to hit
					{
					damage = damage-damReduce;
					if(damage < 0)
						damage = 0;
					// Same offset of 10 as the east branch.
					mapOverlay[unitLoc[0]][unitLoc[1]-i] = (char)(damage+10);
					damReduce = 0;
					}
				else if(mapData == LOWWALL)
					{
					damReduce = 2;
					}
				else if(mapData >= SPAWN1 && mapData <= SPAWN8)
					{
					//Then there is a unit in this square therefore try to damage it
					Unit target = (Unit)getTrueObjectFromCoord(unitLoc[0], unitLoc[1]-i);
					target.damage(damage);
					target.updateDescription();
					if(target.getHealth() <= 0)//Unit has been Killed
						{
						mapOverlay[unitLoc[0]][unitLoc[1]-i] = (char)(damage+10);
						}
					damReduce = 0;
					}
				else//otherwise there is a wall in the way therefore stop doing damage
					{
					return;
					}
				}
			}
		}
	
	/**
	 * Returns a new array with the first match in row-major order, or null when the unit is not on
	 * the overlay.
	 */
	public int[] findUnitLoc(int unitNum)
		{	
		unitNum += 48;
		int[] locs = new int[2];
		for(int i = 0; i < map.length; i++)
			{
			for(int j = 0; j < map.length; j++)
				{
				if(mapOverlay[i][j] == unitNum)
					{
					locs[0] = i;
					locs[1] = j;
					return locs;
					}
				}
			}
		return null;
		}
	
	/**
	 * Ignores fog; export and shooting use this true view.
	 */
	private char getTrueLoc(int row, int col)
		{
		if(mapOverlay[row][col] == NULLSPACE)//no unit so return map data
			{
			return map[row][col];
			}
		else//some object on map so return it instead
			{
			return mapOverlay[row][col];
			}
		}
	
	public char getLoc(int row, int col)
		{
		if(mapFOW[row][col] == BLACK)//Cant see this tile therefore return unknown
			{
			return BLACK;
			}
		else//can see this tile
			{
			if(mapOverlay[row][col] == NULLSPACE)//no unit so return map data
				{
				return map[row][col];
				}
			else//some object on map so return it instead
				{
				return mapOverlay[row][col];
				}
			}
		}
	
	/**
	 * Row-major, so index = row*len + col. With len 10, index 23 gives (2,3). An index outside 0
	 * to len*len-1 returns null, and the index-based getters then throw NullPointerException.
	 */
	public int[] getCoordsFromIndex(int indx)
		{
		int incIndx = 0;
		
		int[] result = new int[2];
		for(int i = 0; i < map.length; i++)
			{
			for(int j = 0; j < map.length; j++)
				{
				result[0] = i;
				result[1] = j;
				if(incIndx == indx)
					{
					return result;
					}
				incIndx++;
				}
			}
		return null;
		}
	
	/**
	 * Inverse of getCoordsFromIndex; returns -1 for coordinates outside the grid.
	 */
	public int getIndexFromCoords(int[] coords)
		{
		int incIndx = 0;
		
		for(int i = 0; i < map.length; i++)
			{
			for(int j = 0; j < map.length; j++)
				{
				if(i == coords[0] && j == coords[1])
					return incIndx;
				incIndx++;
				}
			}
		return -1;
		}
	
	/**
	 * Unit chars map to Game.units[type-SPAWN1], so '1' is index 0. Fogged tiles report "Unknown".
	 * Markers 0 to 9 show as that much damage and 10 to 19 as the value minus 10. Any other char
	 * falls through to "Ground".
	 */
	public GridObject getObjectFromCoord(int row, int col)
		{
		char type = getLoc(row,col);
				
		if(type >= SPAWN1 && type <= SPAWN8)//unit
			{
			Unit unit = Game.units[type-SPAWN1];
			unit.updateDescription();
			return unit;
			}
		else if(type == WALL)
			{
			return new GridObject("Wall");
			}
		else if(type == LOWWALL)
			{
			return new GridObject("Low wall");
			}
		else if(type == TRENCH)
			{
			return new GridObject("Trench");
			}
		else if(type == BLACK)
			{
			return new GridObject("Unknown");
			}
		else if(type >= 0 && type < 10)//DAMAGE
			{
			return new GridObject((int)type + " damage"); 
			}
		else if(type >= 10 && type < 20) //smoke
			{
			return new GridObject((type-10) + " damage"); 
			}
		else
			{
			return new GridObject("Ground");
			}
		}
	
	public GridObject getObjectFromIndex(int indx)
		{
		int[] location = getCoordsFromIndex(indx);
		return getObjectFromCoord(location[0], location[1]);
		}
	
	/**
	 * Same mapping as getObjectFromCoord, but it reads through getTrueLoc, so fog has no effect.
	 */
	public GridObject getTrueObjectFromCoord(int row, int col)
		{
		char type = getTrueLoc(row,col);
				
		if(type >= SPAWN1 && type <= SPAWN8)//unit
			{
			Unit unit = Game.units[type-SPAWN1];
			unit.updateDescription();
			return unit;
			}
		else if(type == WALL)
			{
			return new GridObject("Wall");
			}
		else if(type == LOWWALL)
			{
			return new GridObject("Low wall");
			}
		else if(type == TRENCH)
			{
			return new GridObject("Trench");
			}
		else if(type == BLACK)
			{
			return new GridObject("Unknown");
			}
		else if(type >= 0 && type < 10)//DAMAGE
			{
			return new GridObject((int)type + " damage"); 
			}
		else if(type >= 10 && type < 20) //smoke
			{
			return new GridObject((type-10) + " damage"); 
			}
		else
			{
			return new GridObject("Ground");
			}
		}
	
	public GridObject getTrueObjectFromIndex(int indx)
		{
		int[] location = getCoordsFromIndex(indx);
		return getTrueObjectFromCoord(location[0], location[1]);
		}
	}
