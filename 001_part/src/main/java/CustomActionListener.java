/*
 * Handles clicks on map-cell buttons and command buttons, telling them apart by comparing its
 * `index` with the shared `interfaceIndex`. A cell click selects that cell, shows its description,
 * and enables the command buttons only for a unit of the side whose turn and view are both active.
 * A command click records the selected cell and command in `MoveEmulator`, applies it to the
 * selected unit, then refreshes fog of war and the map. Command 8 ends the turn on a separate
 * thread. That thread sends the recorded moves, waits for the opponent's moves, replays them and
 * checks for victory.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.WindowConstants;

public class CustomActionListener implements ActionListener {
    public int index;
    /**
     * The first index that counts as a command button. Every listener shares it, so it must be set
     * before any click.
     */
    public static int interfaceIndex;
    public CustomActionListener(int i)
    {
        index = i;
    }

    @Override
    public void actionPerformed(ActionEvent event) 
    {
        // Indexes below `interfaceIndex` are map cells; the rest are commands.
        if (index < interfaceIndex)
        {
            Main.selected = index;
            GridObject obj = Game.gameMap.getObjectFromIndex(index);
            if (!obj.isUnit)
            {
                for (int i = 0; i < Main.interButtons.length; i++)
                {
                    Main.interButtons[i].setEnabled(false);
                }
            }
            else
            {
                Unit unit = (Unit) obj;
                // If the correct units are selected, enable the correct buttons
                if ((Game.player1Turn && Game.player1View && unit.getUnitNum() >= 1 && unit.getUnitNum() <= 4) ||
                    (!Game.player1Turn && !Game.player1View && unit.getUnitNum() >= 5 && unit.getUnitNum() <= 8))
                {
                    Main.enableButtons();
                }
                else
                {
                    Main.disableButtons();
                }
            }
            Main.description = obj.toShortString();
            Main.desc.setText(Main.description);
        }
        else
        {
            // Example: with `interfaceIndex` 100 and `index` 103, `command` is 3, a forward move.
            int command = index - interfaceIndex;
            boolean moved = false;
            // Recording happens before the switch, so failed moves, unknown commands and the
            // end-turn command 8 all enter the exported move list.
            MoveEmulator.record(Main.selected, command);
            Unit unit;
            switch (command)
            {
                case 0:
                    // Each command casts the selected object to `Unit`. Clicking a non-unit cell
                    // disables the command buttons, which keeps a non-unit from reaching this cast
                    // through the UI.
                    unit = (Unit) Game.gameMap.getObjectFromIndex(Main.selected);
                    unit.turnLeft();
                    unit.updateDescription();
                    Game.gameMap.updateFogofWar();
                    Main.updateMap();
                    break;
                case 1:
                    unit = (Unit) Game.gameMap.getObjectFromIndex(Main.selected);
                    unit.turnRight();
                    unit.updateDescription();
                    Game.gameMap.updateFogofWar();
                    Main.updateMap();
                    break;
                case 2:
                    unit = (Unit) Game.gameMap.getObjectFromIndex(Main.selected);
                    unit.turnAround();
                    unit.updateDescription();
                    Game.gameMap.updateFogofWar();
                    Main.updateMap();
                    break;
                case 3:
                    unit = (Unit) Game.gameMap.getObjectFromIndex(Main.selected);
                    moved = unit.moveForward();
                    System.out.println("Attempted forward move: " + moved);
                    unit.updateDescription();
                    // After a move the unit may sit on another cell. `selected` is recomputed from
                    // its location so the next command targets the same unit.
                    int[] coords = Game.gameMap.findUnitLoc(unit.getUnitNum());
                    Main.selected = Game.gameMap.getIndexFromCoords(coords);
                    Game.gameMap.updateFogofWar();
                    Main.updateMap();
                    break;
                case 4:
                    unit = (Unit) Game.gameMap.getObjectFromIndex(Main.selected);
                    moved = unit.moveBackward();
                    System.out.println("Attempted backward move: " + moved);
                    unit.updateDescription();
                    coords = Game.gameMap.findUnitLoc(unit.getUnitNum());
                    Main.selected = Game.gameMap.getIndexFromCoords(coords);
                    Game.gameMap.updateFogofWar();
                    Main.updateMap();
                    break;
                case 5:
                    unit = (Unit) Game.gameMap.getObjectFromIndex(Main.selected);
                    moved = unit.moveLeft();
                    System.out.println("Attempted left move: " + moved);
                    unit.updateDescription();
                    coords = Game.gameMap.findUnitLoc(unit.getUnitNum());
                    Main.selected = Game.gameMap.getIndexFromCoords(coords);
                    Game.gameMap.updateFogofWar();
                    Main.updateMap();
                    break;
                case 6:
                    unit = (Unit) Game.gameMap.getObjectFromIndex(Main.selected);
                    moved = unit.moveRight();
                    System.out.println("Attempted right move: " + moved);
                    unit.updateDescription();
                    coords = Game.gameMap.findUnitLoc(unit.getUnitNum());
                    Main.selected = Game.gameMap.getIndexFromCoords(coords);
                    Game.gameMap.updateFogofWar();
                    Main.updateMap();
                    break;
                case 7:
                    unit = (Unit) Game.gameMap.getObjectFromIndex(Main.selected);
                    // Shooting also re-reads the unit's location before the fog and map refresh,
                    // as the moves do.
                    unit.shoot();
                    unit.updateDescription();
                    coords = Game.gameMap.findUnitLoc(unit.getUnitNum());
                    Main.selected = Game.gameMap.getIndexFromCoords(coords);
                    Game.gameMap.updateFogofWar();
                    Main.updateMap();
                    break;
                case 8:
                    unit = (Unit) Game.gameMap.getObjectFromIndex(Main.selected);
                    // `sendData` and `receiveData` spin until the peer answers. Running them here
                    // keeps the Swing event thread free to paint the popup and the map.
                    Thread moveThread = new Thread()
                    {
                        public void run() 
                        {
                            MyFrame popup = new MyFrame();
                            popup.setSize(256,64);
                            popup.setLocationByPlatform(true);
                            // `checkVictory` returns -1 when there is no winner. Any other value
                            // after this player's own moves means this player has won.
                            int vict = Game.gameMap.checkVictory();
                            if (vict != -1)
                                popup.add(new JLabel("You win!  Congratulations."));
                            else
                                popup.add(new JLabel("Please wait while your opponent moves."));
                            // The turn flag flips before waiting, and flips back at the end only
                            // if nobody has won.
                            Game.player1Turn = !Game.player1Turn;
                            // Closing the waiting popup does nothing, so it stays up until the
                            // opponent's moves arrive.
                            popup.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                            Main.disableButtons();
                            popup.setVisible(true);
                            ConnectionHandler.sendData(MoveEmulator.export());
                            String moves;
                            moves = ConnectionHandler.receiveData();
                            // Moves are reset before the opponent's recorded commands are
                            // replayed. The record is cleared afterwards, so the next turn's
                            // export holds only new commands.
                            Game.gameMap.resetUnitMoves(Unit.DEF_MOVES);
                            MoveEmulator.setData(moves);
                            MoveEmulator.play();
                            MoveEmulator.clear();
                            popup.dispose();
                            // A winner found after replaying the opponent's moves means this
                            // player lost. That popup's close action exits the program.
                            vict = Game.gameMap.checkVictory();
                            if (vict == -1) 
                                Game.player1Turn = !Game.player1Turn;
                            else
                            {
                                popup = new MyFrame();
                                popup.setSize(256,64);
                                popup.setLocationByPlatform(true);
                                popup.add(new JLabel("You have lost."));
                                popup.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
                                Main.disableButtons();
                                popup.setVisible(true);
                            }
                        }
                    };
                    moveThread.start();
                    break;
                default:
                    unit = (Unit) Game.gameMap.getObjectFromIndex(Main.selected);
                    break;
            }
            
            // The default case also fetches the unit, so `unit` always has a value here.
            Main.description = unit.toShortString();
            Main.desc.setText(Main.description);
        }
        System.out.println("Button " + index + " clicked.");
    }

}
