import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class Main
{
	public static MyFrame frame;
	
	/**
	 * Row index comes first, so buttons[i][j] is row i, column j, and the GridLayout fills in that
	 * same row-by-row order.
	 */
	public static JButton[][] buttons; //This goes up to (row, col) with (0,0) at the top-left corner and going down to the right
	/**
	 * Must stay the same length as interfaceIcons, interfaceTooltips and interListeners, because
	 * one loop indexes all four.
	 */
	public static JButton[] interButtons = new JButton[9];
	
	public static JComboBox[] squadBoxes;
	public static JComboBox serverBox;
	public static JTextField text;
	
	public static int numberOfSquares;
	
	public static String description;
	
	public static JLabel desc;
	
	public static int selected;
	
	/**
	 * updateMap picks icons by position, so adding or reordering entries here shifts every icon it
	 * draws.
	 */
	public static ImageIcon[] mapIcons = 
			{
				new ImageIcon("resources/playernorth.PNG"), //This is what a player facing north will look like; is 0
				new ImageIcon("resources/playereast.PNG"), //This is what a player facing east will look like; is 1
				new ImageIcon("resources/playersouth.PNG"), //This is what a player facing south will look like; is 2
				new ImageIcon("resources/playerwest.PNG"), //This is what a player facing west will look like; is 3
				new ImageIcon("resources/wall.PNG"), //This is what a wall will look like; is 4
				new ImageIcon("resources/ground.PNG"), //This is what a piece of ground will look like; is 5
				new ImageIcon("resources/trench.PNG"), //This is what a trench will look like; is 6
				new ImageIcon("resources/lowwall.PNG"), //This is what soft cover will look like; is 7
				new ImageIcon("resources/black.PNG"), //This is basically a black wall for making the play area neater; is 8
				new ImageIcon("resources/playernorth2.PNG"), //Same as above but for second player
				new ImageIcon("resources/playereast2.PNG"),
				new ImageIcon("resources/playersouth2.PNG"),
				new ImageIcon("resources/playerwest2.PNG"),
				new ImageIcon("resources/shotvert.PNG"), //vertical shot; is 13
				new ImageIcon("resources/shothoriz.PNG") //horizontal shot; is 14
			};
	public static ImageIcon[] interfaceIcons =
			{
				new ImageIcon("resources/turnleft.PNG"), //this is the "turn left" button's icon
				new ImageIcon("resources/turnright.PNG"), //this is the "turn right" button's icon
				new ImageIcon("resources/turnaround.PNG"), //"about face"
				new ImageIcon("resources/moveforward.PNG"), //"forward 1 square"
				new ImageIcon("resources/movebackward.PNG"), //"backward 1 square"
				new ImageIcon("resources/moveleft.PNG"), //"move left 1 square"
				new ImageIcon("resources/moveright.PNG"), //"move right 1 square"
				new ImageIcon("resources/attack.PNG"), //attack
				new ImageIcon("resources/endturn.PNG") //end turn
			};
	public static String[] interfaceTooltips = 
			{
				"Turn left (No move cost)",
				"Turn right (No move cost)",
				"Turn around (No move cost)",
				"Move forward (Costs 1 move)",
				"Move backward (Costs 1 move)",
				"Strafe left (Costs 1 move)",
				"Strafe right (Costs 1 move)",
				"Attack (Costs 1 move)",
				"End turn"
			};
	
	
	public static CustomActionListener[][] mapListeners;
	public static CustomActionListener[] interListeners = new CustomActionListener[9];
	
	public static void main(String[] args)
	{
		// Builds the Swing interface on the event dispatch thread.
		SwingUtilities.invokeLater
		(
			new Runnable()
			{
				@Override
				public void run()
				{
					initGame();
				}
			}
		);
	}
	
	
	public static void initGame()
	{
		frame = new MyFrame();
		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(450,450);
		frame.setVisible(true);
		
		JPanel pan = new JPanel();
		
		pan.setLayout(new GridLayout(0,1));
		
		squadBoxes = new JComboBox[4];
		
		for(int i = 0; i < squadBoxes.length; i++)
		{
			squadBoxes[i] = new JComboBox();
			squadBoxes[i].addItem("Sniper");
			squadBoxes[i].addItem("Assault");
			squadBoxes[i].addItem("Shotgunner");
		}
		
		serverBox = new JComboBox();
		serverBox.addItem("Server");
		serverBox.addItem("Client");
		
		pan.add(new JLabel("Welcome to this experiment!"));
		pan.add(new JLabel("This is an attempt at creating a Turn Based Strategy (TBS) game."));
		pan.add(new JLabel("You must choose the four members of your squad."));
		pan.add(new JLabel("You have three class choices:"));
		pan.add(new JLabel("Sniper, Assault, and Shotgunner."));
		pan.add(new JLabel("Choose wisely."));
		
		for(int i = 0; i < squadBoxes.length; i++)
			pan.add(squadBoxes[i]);
		
		pan.add(new JLabel("Now, do you want to host and be a server, or connect to a server and be a client?"));
		
		pan.add(serverBox);
		pan.add(new JLabel("This field is only used for a client: what is the IP of the server?"));
		text = new JTextField();
		
		pan.add(text);
		
		JButton submitter = new JButton("Begin");
		
		pan.add(submitter);
		
		ActionListener listen = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event) //launch the game
			{
				// A second press would listen on the same ports again, fail and end the program.
				submitter.setEnabled(false);
				
				// The exchange waits for the other copy, so it runs off the event thread.
				new Thread()
				{
					public void run()
					{
						// Slots 0-3 always hold the server's squad and slots 4-7 the client's, whichever
						// side this is.
						String[] classes = new String[8];
				
						String ip = text.getText();
				
						if(serverBox.getSelectedItem().equals("Server"))
						{
							for(int i = 0; i < 4; i++)
								classes[i] = squadBoxes[i].getSelectedItem().toString();
					
							Game.player1View = true;
					
							ConnectionHandler con = new ConnectionHandler(true, ip);
					
							con.start();
					
							try 
							{
								// Gives the connection thread a second to set up before the first send or
								// receive.
								Thread.sleep(1000);
							}
							catch (InterruptedException e) {
								e.printStackTrace();
							}
					
							// The server receives before it sends while the client sends before it
							// receives, so each read meets a matching write and both sides never wait on
							// each other at once.
							for(int i = 0; i < 4; i++)
							{
								classes[i+4] = ConnectionHandler.receiveData();
						
								System.out.println("Server retrieved class " + i + " " + classes[i+4]);
								System.out.println("Server now sending class" + i + " " + classes[i]);
								ConnectionHandler.sendData(classes[i]);
							}
					
							System.out.println("Initial transfer complete");
						}
						else
						{
							for(int i = 0; i < 4; i++)
								classes[i+4] = squadBoxes[i].getSelectedItem().toString();
					
							Game.player1View = false;
					
							ConnectionHandler con = new ConnectionHandler(false, ip);
					
							con.start();
					
							try 
							{
								Thread.sleep(1000);
							} 
							catch (InterruptedException e) {
								e.printStackTrace();
							}
					
							// The opening "Connected" must be read before the first sendData puts its value in
							// data, or that line would overwrite it.
							while(!ConnectionHandler.readyToTransfer);
					
							for(int i = 0; i < 4; i++)
							{
								System.out.println("Client sending class" + i + " " + classes[i+4]);
								ConnectionHandler.sendData(classes[i+4]);
								classes[i] = ConnectionHandler.receiveData();
								System.out.println("Client retrieved class " + i + " " + classes[i]);
							}
					
							System.out.println("Initial transfer complete");
						}
					
						initMap(classes);
					}
				}.start();
			}
		};
		
		submitter.addActionListener(listen);
		
		frame.add(pan);
	}
	
	public static void initMap(String[] classes)
	{
		String mapData;
		
		if(ConnectionHandler.server)
		{
			new Game("generate", classes);
			
			// Consumes the client's placeholder message, then answers with the generated map.
			ConnectionHandler.receiveData();
			ConnectionHandler.sendData(Game.gameMap.exportMap());
		}
		else
		{
			// The content is ignored; it only matches the server's receive before it sends the
			// map.
			ConnectionHandler.sendData("garbage");
			mapData = ConnectionHandler.receiveData();
					
			new Game(mapData, classes);
		}
		
		int indexCounter = 0;
		
		numberOfSquares = 15;
		
		mapListeners = new CustomActionListener[numberOfSquares][numberOfSquares];
		
		buttons = new JButton[numberOfSquares][numberOfSquares];
		
		// The setup window goes once the board opens.
		frame.dispose();
		frame = new MyFrame();
		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// 32 pixels per square, plus 64 for the bottom bar: 15 squares give 480 x 544.
		frame.setSize(numberOfSquares * 32, numberOfSquares * 32 + 64);
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(numberOfSquares, numberOfSquares));
		
		System.out.println(panel.toString());
		
		for(int i = 0; i < numberOfSquares; i++)
		{
			for(int j = 0; j < numberOfSquares; j++)
			{
				// Map squares get ids 0 to 224 (15 x 15), numbered row by row.
				mapListeners[i][j] = new CustomActionListener(indexCounter);
				
				indexCounter++;
			}
		}
		
		for(int i = 0; i < numberOfSquares; i++)
		{
			for(int j = 0; j < numberOfSquares; j++)
			{
				JButton button = new JButton();
				button.setContentAreaFilled(false);
				button.setBorderPainted(false);
				
				buttons[i][j] = button;
				
				panel.add(button);
				
				button.addActionListener(mapListeners[i][j]);
			}
		}
		
		updateMap();
		
		JPanel interfacePanel = new JPanel();
		
		interfacePanel.setLayout(new GridLayout(1, 0));
		
		desc = new JLabel(description);
		
		interfacePanel.add(desc);

		// Ids from this value up, 225 to 233 here, belong to the interface buttons, not map
		// squares.
		CustomActionListener.interfaceIndex = indexCounter;
		
		for(int i = 0; i < interListeners.length; i++)
		{
			interListeners[i] = new CustomActionListener(indexCounter);
			
			indexCounter++;
		}
		
		for(int i = 0; i < interfaceIcons.length; i++)
		{
			interButtons[i] = new JButton(); //Creates the interface button
			interButtons[i].setIcon(interfaceIcons[i]); //Loads the button's image
			interButtons[i].setContentAreaFilled(false); //Clears background color
			interButtons[i].setBorderPainted(false); //Clears border
			interButtons[i].addActionListener(interListeners[i]); //This is the action listener
			// The buttons stay disabled here; the server's first-move thread never enables them.
			interButtons[i].setEnabled(false); //Disable interface until turn properly loaded
			interButtons[i].setToolTipText(interfaceTooltips[i]);
			interfacePanel.add(interButtons[i]);
		}
		
		frame.add(panel);
		frame.add(interfacePanel, BorderLayout.SOUTH);
		
		frame.setVisible(true);
		
		//the server takes the first move; the client waits for and replays it
		
		Thread firstMove = new Thread() {
			public void run() {
				if(!ConnectionHandler.server)
				{
			        MyFrame popup = new MyFrame();
			        popup.setSize(512, 64);
			        popup.setLocationByPlatform(true);
			        
			        popup.add(new JLabel("The server goes first.  Please wait while your opponent moves."));
			        
			        // The window cannot be closed while it waits for the server's first move.
			        popup.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			        disableButtons();
			        
			        popup.setVisible(true);
					
					// Matches the receive in the server branch below, which discards this message.
					ConnectionHandler.sendData("garbage");

					String moves = ConnectionHandler.receiveData();

			        MoveEmulator.setData(moves);
			        MoveEmulator.play();
			        MoveEmulator.clear();
			        
			        popup.dispose();
					
					// Hands the turn to the client once the server's first move has been replayed.
					Game.player1Turn = !Game.player1Turn; //toggle turn from server -> client
				}
				else
				{
					ConnectionHandler.receiveData(); //should clear the garbage sent by client
				}
			}
		};
		
		firstMove.start();
	}
	
	/**
	 * Every square must have a non-null object, because its toString is used as the tooltip.
	 */
	public static void updateMap() //Run again to redraw the map
	{
		for(int i = 0; i < numberOfSquares; i++)
		{
			for(int j = 0; j < numberOfSquares; j++)
			{
				GridObject obj = Game.gameMap.getObjectFromCoord(i,j);
				
				char image = Game.gameMap.getLoc(i, j);
				
				if(image == Map.WALL)
					buttons[i][j].setIcon(mapIcons[4]);
				else if(image >= Map.SPAWN1 && image <= Map.SPAWN4)
				{
					Unit unit = (Unit) Game.gameMap.getObjectFromCoord(i,j);
					
					char dir = unit.getDirection();
					
					switch(dir)
					{
					case 'n':
						buttons[i][j].setIcon(mapIcons[0]);
						break;
					case 'e':
						buttons[i][j].setIcon(mapIcons[1]);
						break;
					case 's':
						buttons[i][j].setIcon(mapIcons[2]);
						break;
					case 'w':
						buttons[i][j].setIcon(mapIcons[3]);
						break;
					}
				}
				else if(image >= Map.SPAWN5 && image <= Map.SPAWN8)
				{
					Unit unit = (Unit) Game.gameMap.getObjectFromCoord(i,j);
					
					char dir = unit.getDirection();
					
					switch(dir)
					{
					case 'n':
						buttons[i][j].setIcon(mapIcons[9]);
						break;
					case 'e':
						buttons[i][j].setIcon(mapIcons[10]);
						break;
					case 's':
						buttons[i][j].setIcon(mapIcons[11]);
						break;
					case 'w':
						buttons[i][j].setIcon(mapIcons[12]);
						break;
					}
				}
				else if(image == Map.TRENCH)
					buttons[i][j].setIcon(mapIcons[6]);
				else if(image == Map.LOWWALL)
					buttons[i][j].setIcon(mapIcons[7]);
				else if(image == Map.BLACK)
					buttons[i][j].setIcon(mapIcons[8]);
				else if(image >= 0 && image < 10)
					buttons[i][j].setIcon(mapIcons[13]);
				else if(image >= 10 && image < 20)
					buttons[i][j].setIcon(mapIcons[14]);
				else
					buttons[i][j].setIcon(mapIcons[5]);

				buttons[i][j].setToolTipText(obj.toString());
			}
		}
	}
	
	public static void disableButtons()
	{
		for(int i = 0; i < interButtons.length; i++)
			interButtons[i].setEnabled(false);
	}
	
	public static void enableButtons()
	{
		for(int i = 0; i < interButtons.length; i++)
			interButtons[i].setEnabled(true);
	}
}
