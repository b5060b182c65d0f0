public class Unit extends GridObject //a soldier unit that lives on the grid
{
	//class names that can be used
	public static final String SNIPER = "Sniper";
	public static final String ASSAULT = "Assault";
	public static final String SHOTGUNNER = "Shotgunner";

	//possible directions
	public static final char NORTH = 'n';
	public static final char SOUTH = 's';
	public static final char EAST = 'e';
	public static final char WEST = 'w';

	//class variable damage arrays
	public final static int DEF_HEALTH = 20; //all units start with this as their health
	public final static int DEF_MOVES = 2; //all units start with this many possible moves per turn
	/**
	 * Index 0 is distance one, so a sniper deals 0 at distance one and 5 at distance six.
	 */
	public static final int[] DEF_DAM_SNIP = new int[] {0, 1, 1, 2, 3, 5}; //first cell is a distance of one
	public static final int[] DEF_DAM_ASSA = new int[] {1, 2, 4, 4, 2, 1}; //damage that each unit deals at distances one to six
	public static final int[] DEF_DAM_SHOT = new int[] {5, 3, 2, 1, 1, 0}; //starts closest, goes up

	//variables
	private String unitClass; //sniper, assault, shotgunner
	private int unitNum; //unique number for every unit
	private int health; //count of health
	private char direction; //direction the unit is pointed
	private int moves; //moves left this turn
	private Game unitGame; //pointer to the main game class object

	private int[] damage = new int[6]; //damage each unit is dealing by certain units away

	//general constructor
	public Unit(String uClass, int number, int h, char d, int m, Game g)
	{
		super("Unit");

		// Replay checks this flag before treating the object as a Unit.
		isUnit = true;

		unitClass = uClass;
		unitNum = number;
		unitGame = g;

		health = h;
		direction = d;
		moves = m;

		// Every pass assigns the same shared static array, so all units of a class read one table,
		// and an unrecognized class name falls back to the assault values.
		for (int i = 0; i < damage.length; i++)
		{
			if (unitClass.equals(SNIPER))
				damage = DEF_DAM_SNIP;
			else if (unitClass.equals(ASSAULT))
				damage = DEF_DAM_ASSA;
			else if (unitClass.equals(SHOTGUNNER))
				damage = DEF_DAM_SHOT;
			else
				damage = DEF_DAM_ASSA; //default
		}
	}

	// Methods
	public void updateDescription() //only to be called when the unit can change
	{
		// The text is rebuilt only here, so call this after health or moves change.
		description = unitClass + ", Health: " + health + ", Moves: " + moves;
	}

	@Override
	public String toShortString()
	{
		return "Moves: " + moves;
	}

	//direction changing
	public void turnLeft()
	{
		// A direction outside the four constants is left unchanged.
		switch (direction)
		{
			case EAST:
				direction = NORTH;
				break;
			case NORTH:
				direction = WEST;
				break;
			case SOUTH:
				direction = EAST;
				break;
			case WEST:
				direction = SOUTH;
				break;
		}
	}

	public void turnRight()
	{
		switch (direction)
		{
			case EAST:
				direction = SOUTH;
				break;
			case NORTH:
				direction = EAST;
				break;
			case SOUTH:
				direction = WEST;
				break;
			case WEST:
				direction = NORTH;
				break;
		}
	}

	public void turnAround()
	{
		switch (direction)
		{
			case EAST:
				direction = WEST;
				break;
			case NORTH:
				direction = SOUTH;
				break;
			case SOUTH:
				direction = NORTH;
				break;
			case WEST:
				direction = EAST;
				break;
		}
	}

	//movement functions, moves the unit and adjusts move count
	public boolean moveForward()
	{
		// A move is spent only when the game reports success, so a blocked step costs nothing.
		if (moves <= 0) //no moves left
			return false;

		boolean moved = unitGame.moveUnit(unitNum, direction);
		if (moved) moves--; //only decriment moves if the move actually happened

		return moved; //whether the move happened
	}

	public boolean moveBackward() //backwards movement
	{
		if (moves <= 0) //no moves left
			return false;

		boolean moved = unitGame.moveUnitBack(unitNum, direction);
		if (moved) moves--; //only decriment moves if the move actually happened

		return moved; //whether the move happened
	}

	public boolean moveLeft() //left movement
	{
		if (moves <= 0) //no moves left
			return false;

		boolean moved = unitGame.moveUnitLeft(unitNum, direction);
		if (moved) moves--; //only decriment moves if the move actually happened

		return moved; //whether the move happened
	}

	public boolean moveRight() //right movement
	{
		if (moves <= 0) //no moves left
			return false;

		boolean moved = unitGame.moveUnitRight(unitNum, direction);
		if (moved) moves--; //only decriment moves if the move actually happened

		return moved; //whether the move happened
	}

	//attacking functions, adjusts attacker's move count and defender's health count
	public void shoot()
	{
		// A shot spends a move whenever moves remain, whatever it hits.
		if (moves <= 0) return;

		unitGame.shoot(unitNum, direction);
		moves--;
	}
	public void damage(int amount)
	{
		// Health is not clamped here, so it can fall below zero.
		health-=amount;
	}

	//move count accessors
	public void setMoves(int val) 
	{
		moves = val;
	}

	public int getMoves()
	{
		return moves;
	}
	
	public char getDirection()
	{
		return direction;
	}
	public int getUnitNum()
	{
		return unitNum;
	}

	/**
	 * Distance must be 1 to 6. For example, a shotgunner at distance 2 reads DEF_DAM_SHOT[1],
	 * which is 3, while 0 or 7 throws.
	 */
	public int getDamageForDistance(int dist)
	{
		return damage[dist-1];
	}

	public int getHealth()
	{
		return health;
	}
}
