/*
 * Holds the shared map, the eight units and the turn and view flags that the UI and listeners read
 * statically. The constructor either generates a size-15 map or imports one from the given text,
 * creates the units, then computes fog of war. The instance methods pass moves and shots straight
 * to the map.
 */
import java.util.Scanner;

public class Game {
    public static Map gameMap;
    public static Unit[] units;
    
    public static boolean player1Turn = true;
    public static boolean player1View = true;
    
    public Game(String command, String[] classes)
    {
        if (command.equals("generate"))
        {
            gameMap = new Map(15);
            gameMap.genMap();
            gameMap.printMap();
        }
        else
        {
            // Only the leading integer is read here, as the size; `importMap` still receives the
            // whole text.
            Scanner parser = new Scanner(command);
            int size = parser.nextInt();
            gameMap = new Map(size);
            gameMap.importMap(command);
            gameMap.printMap();
        }
        
        units = new Unit[8];
        // Unit numbers run 1–4 here and 5–8 below, with 's' and 'n' passed respectively. `classes`
        // therefore needs at least eight entries.
        for (int i = 0; i < 4; i++)
        {
           units[i] = new Unit(classes[i],i+1,Unit.DEF_HEALTH,'s',Unit.DEF_MOVES,this);
        }
        
        for (int i = 4; i< units.length; i++)
        {
           units[i] = new Unit(classes[i],i+1,Unit.DEF_HEALTH,'n',Unit.DEF_MOVES,this);
        }
        
        gameMap.updateFogofWar();

    }
    
    public boolean moveUnit(int unitNum, char dir)
    {
        return gameMap.moveUnit(unitNum, dir);
    }
    
    public boolean moveUnitBack(int unitNum, char dir)
    {
        return gameMap.moveUnitBack(unitNum, dir);
    }
    
    public boolean moveUnitLeft(int unitNum, char dir)
    {
        return gameMap.moveUnitLeft(unitNum, dir);
    }
    
    public boolean moveUnitRight(int unitNum, char dir)
    {
        return gameMap.moveUnitRight(unitNum, dir);
    }
    
    public void shoot(int unitNum, char dir)
    {
        gameMap.unitShoot(unitNum, dir);
    }
}
