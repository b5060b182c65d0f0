/*
 * Runs a two-player turn-based game over the network. A setup window collects four squad classes
 * and a server or client role, then a worker thread starts both connection handlers and swaps
 * squad choices with the other copy. Each ConnectionHandler.sendData on one side must meet a
 * receiveData on the other, so in every exchange here the server receives before it sends and the
 * client sends before it receives. After the swap, initMap opens the chat, shares the map from the
 * server, builds a 15 by 15 grid of icon buttons plus a row of action buttons, and updateMap
 * paints each cell from Game.gameMap. A last thread makes the client wait for the server's first
 * turn and replay it.
 */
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

public class Main {
	public static MyFrame frame;
	/**
	 * buttons[i][j] is row i, column j of the board; the grid panel fills row by row, so the order
	 * buttons are added matches this indexing.
	 */
	public static JButton[][] buttons;
	/**
	 * One button per action. Its length must match interfaceIcons, interfaceTooltips and
	 * interListeners, since initMap walks all four with one index.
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
	 * updateMap picks icons by their position in this array, so reordering entries changes which
	 * picture each map character gets.
	 */
	public static ImageIcon[] mapIcons = {new ImageIcon("resources/playernorth.PNG"),
		new ImageIcon("resources/playereast.PNG"),
		new ImageIcon("resources/playersouth.PNG"),
		new ImageIcon("resources/playerwest.PNG"),
		new ImageIcon("resources/wall.PNG"),
		new ImageIcon("resources/ground.PNG"),
		new ImageIcon("resources/trench.PNG"),
		new ImageIcon("resources/lowwall.PNG"),
		new ImageIcon("resources/black.PNG"),
		new ImageIcon("resources/playernorth2.PNG"),
		new ImageIcon("resources/playereast2.PNG"),
		new ImageIcon("resources/playersouth2.PNG"),
		new ImageIcon("resources/playerwest2.PNG"),
		new ImageIcon("resources/shotvert.PNG"),
		new ImageIcon("resources/shothoriz.PNG")};

	public static ImageIcon[] interfaceIcons = {new ImageIcon("resources/turnleft.PNG"),
		new ImageIcon("resources/turnright.PNG"),
		new ImageIcon("resources/turnaround.PNG"),
		new ImageIcon("resources/moveforward.PNG"),
		new ImageIcon("resources/movebackward.PNG"),
		new ImageIcon("resources/moveleft.PNG"),
		new ImageIcon("resources/moveright.PNG"),
		new ImageIcon("resources/attack.PNG"),
		new ImageIcon("resources/endturn.PNG")};

	public static String[] interfaceTooltips = {"Turn left (No move cost)",
		"Turn right (No move cost)",
		"Turn around (No move cost)",
		"Move forward (Costs 1 move)",
		"Move backward (Costs 1 move)",
		"Strafe left (Costs 1 move)",
		"Strafe right (Costs 1 move)",
		"Attack (Costs 1 move)",
		"End turn"};

	public static CustomActionListener[][] mapListeners;
	public static CustomActionListener[] interListeners = new CustomActionListener[9];
	
	/**
	 * The Swing components are built on the event thread through invokeLater, not on the main
	 * thread.
	 */
	public static void main(String[] args) {

		//Set up the GUI
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				initGame();
			}
		});

	}

	public static void initGame(){
		frame = new MyFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(450,450);
		frame.setVisible(true);

		JPanel pan = new JPanel();
		pan.setLayout(new GridLayout(0, 1));

		// Four boxes, one per squad member; their selections become the local half of the classes
		// array.
		squadBoxes = new JComboBox[4];
		for(int i=0;i<squadBoxes.length;i++){//Init squad boxes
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

		for(int i=0;i<squadBoxes.length;i++){//Add squad boxes to pane
			pan.add(squadBoxes[i]);
		}
		pan.add(new JLabel("Now, do you want to host and be a server, or connect to a server and be a client?"));
		pan.add(serverBox);
		pan.add(new JLabel("This field is only used for a client: what is the IP of the server?"));
		text = new JTextField();
		pan.add(text);

		JButton submitter = new JButton("Begin");
		pan.add(submitter);

		ActionListener listen = new ActionListener(){

			public void actionPerformed(ActionEvent event) {
				// A second press would listen on the same ports again, fail and end the program.
				submitter.setEnabled(false);

				// The exchange and initMap wait for the other copy, so they run off the event thread.
				new Thread(){
					public void run(){
						// On both machines, slots 0 to 3 hold the server's squad and slots 4 to 7
						// hold the client's. For example, a client whose first choice is Sniper
						// stores it in classes[4] locally, and the server stores it in classes[4]
						// when it arrives.
						String[] classes = new String[8]; //contains client/server
						String ip = text.getText();//Get the IP addr

						// Only the client uses the IP; the server's handlers listen instead of
						// connecting.
						if(serverBox.getSelectedItem().equals("Server")){//if server

							//handle classes -- get classes now but don't reveal until after squad choices has been received and displayed

							for(int i = 0; i < 4; i++){ //Get classes
								classes[i] = squadBoxes[i].getSelectedItem().toString();
							}

							//Init player Bools and connection
							Game.player1View = true;
							// Each handler runs its own socket loop on a separate thread, and the
							// static sendData and receiveData calls reach that loop through the
							// handler's static fields.
							ConnectionHandler con = new ConnectionHandler(true, ip);
							con.start();

							//Init Async Connection handler
							AsyncConnectionHandler acon = new AsyncConnectionHandler(true, ip);
							acon.start();

							try {//Sleep for one second
								Thread.sleep(1000);
							} catch (InterruptedException e) {

								e.printStackTrace();
							}

							// Receiving first pairs with the client's send-first loop. Each round
							// swaps one squad member, so four rounds fill all eight slots.
							for(int i = 0; i < 4; i++){
								classes[i+4] = ConnectionHandler.receiveData();
								System.out.println("Server retrieved class "+ i + " " + classes[i+4]);
								System.out.println("Server now sending class" + i + " " + classes[i]);
								ConnectionHandler.sendData(classes[i]);
							}
							System.out.println("Initial transfer complete");

						}
						else {
							//if client


							for(int i = 0; i < 4; i++){
								classes[i+4] = squadBoxes[i].getSelectedItem().toString();
							}

							//Init Bools and Connections
							Game.player1View = false;
							ConnectionHandler con = new ConnectionHandler(false, ip);
							con.start();
					
							//Init Async Connection handler
							AsyncConnectionHandler acon = new AsyncConnectionHandler(false, ip);
							acon.start();

							try {//Sleep for one second
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// The opening "Connected" must be read before the first sendData puts its value in
							// data, or that line would overwrite it.
							while(!ConnectionHandler.readyToTransfer){}

							for(int i = 0; i < 4; i++){
								System.out.println("Client sending class" + i + " " + classes[i+4]);
								ConnectionHandler.sendData(classes[i+4]);
								classes[i] = ConnectionHandler.receiveData();
								System.out.println("Client retrieved class " + i + " " + classes[i]);
							}
							System.out.println("Initial transfer complete");
						}
						// Both roles reach here with the same classes layout, and initMap hands
						// that array to the Game constructor.
						initMap(classes);
					}
				}.start();
			}

		};

		submitter.addActionListener(listen);

		frame.add(pan);

	}

	/**
	 * Runs on the worker thread started by the Begin button, after the squad swap, because the
	 * exchanges below wait on the other copy.
	 */
	public static void initMap(String[] classes){
		ChatManager chat = new ChatManager();
		chat.initialize();
		
		// ConnectionHandler.server holds the role passed to the handler's constructor in the Begin
		// thread.
		if(ConnectionHandler.server){
			//Generates and dispatches map to client
			
			new Game("generate", classes);
			
			// The server waits for the client's placeholder "garbage" before sending the map, so
			// every send still pairs with a receive on the other side.
			ConnectionHandler.receiveData();
			ConnectionHandler.sendData(Game.gameMap.exportMap());
	
		} 
		else {
			ConnectionHandler.sendData("garbage");
			
			// This string is what exportMap produced on the server, and the Game constructor
			// rebuilds the map from it.
			String mapData = ConnectionHandler.receiveData();
			new Game(mapData, classes);
		}
		numberOfSquares = 15;

		mapListeners = new CustomActionListener[numberOfSquares][numberOfSquares];
		buttons = new JButton[numberOfSquares][numberOfSquares];

		// The setup window goes once the board opens.
		frame.dispose();
		frame = new MyFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Each cell gets 32 pixels, so 15 squares make 480 by 480. The extra 64 pixels hold the
		// action row, giving 480 by 544.
		frame.setSize(numberOfSquares*32, numberOfSquares*32 + 64);

		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(numberOfSquares, numberOfSquares));
		System.out.println(panel.toString());
		// Every control is numbered with one running counter. The cell at row i, column j gets
		// i*15+j, so row 2, column 3 gets 33, and the action buttons continue from 225.
		int indexCounter=0;

		//Initialize Listeners
		for(int i = 0; i < numberOfSquares; i++){
			for(int j = 0; j < numberOfSquares; j++){
				mapListeners[i][j] = new CustomActionListener(indexCounter);
				indexCounter++;
			}
		}

		//Initialize Buttons
		for(int i = 0; i < numberOfSquares; i++){
			for(int j = 0; j < numberOfSquares; j++){

				JButton button = new JButton();
				button.setContentAreaFilled(false);
				button.setBorderPainted(false);
				buttons[i][j] = button;
				panel.add(button);
				button.addActionListener(mapListeners[i][j]);
			}
		}

		//Update the map
		updateMap();

		//Init interface panel
		JPanel interfacePanel = new JPanel();
		interfacePanel.setLayout(new GridLayout(1, 0));

		   desc = new JLabel(description);
		interfacePanel.add(desc);

		// Marks where cell indexes end and action indexes begin, here at 225. So index 225 is turn
		// left and 233 is end turn.
		CustomActionListener.interfaceIndex = indexCounter;
		//Initialize Listeners
		for(int i = 0; i < interListeners.length; i++){
			interListeners[i] = new CustomActionListener(indexCounter);
			indexCounter++;
		}

		//Initialize Interface Buttons
		for(int i = 0; i < interfaceIcons.length; i++){
			interButtons[i] = new JButton();
			//set icon
			interButtons[i].setIcon(interfaceIcons[i]);
			interButtons[i].setContentAreaFilled(false);
			interButtons[i].setBorderPainted(false);
			interButtons[i].addActionListener(interListeners[i]);
			// The action buttons start disabled; enableButtons turns them on.
			interButtons[i].setEnabled(false);
			interButtons[i].setToolTipText(interfaceTooltips[i]);

			interfacePanel.add(interButtons[i]);
		}

		frame.add(panel);
		frame.add(interfacePanel, BorderLayout.SOUTH);
		frame.setVisible(true);

		// The client replays the server's first turn. It sends a placeholder, receives the move
		// string, plays it through MoveEmulator, then flips player1Turn so the next turn is the
		// client's. On the server side, the receive pairs with that placeholder.
		Thread firstMove = new Thread(){

				public void run(){
					if(!ConnectionHandler.server){
						MyFrame popup = new MyFrame();
						popup.setSize(512,64);
						popup.setLocationByPlatform(true);
						popup.add(new JLabel("The server goes first.  Please wait while your opponent moves."));
						popup.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
						disableButtons();
						popup.setVisible(true);

						ConnectionHandler.sendData("garbage");
						String moves = ConnectionHandler.receiveData();
						MoveEmulator.setData(moves);
						MoveEmulator.play();
						MoveEmulator.clear();
						popup.dispose();
						Game.player1Turn=!Game.player1Turn;
					}
					else {
						ConnectionHandler.receiveData();
					}
					
				}
		};

		firstMove.start();
	}

	/**
	 * Repaints every cell from Game.gameMap. The checks run in order, the first match sets the
	 * icon, and ground is the fallback.
	 */
	public static void updateMap(){
		for(int i = 0; i < numberOfSquares; i++){
			for(int j=0; j < numberOfSquares; j++){
				GridObject obj = Game.gameMap.getObjectFromCoord(i, j);
				char image = Game.gameMap.getLoc(i,j);

				if( image == Map.WALL){
					buttons[i][j].setIcon(mapIcons[4]);
				}
				else if (image >= Map.SPAWN1 && image <= Map.SPAWN4){
					Unit unit = (Unit)Game.gameMap.getObjectFromCoord(i, j);
					char dir = unit.getDirection();
					// A direction other than n, e, s or w sets no icon, so the button keeps the
					// icon it had before.
					switch (dir){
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
				else if (image >= Map.SPAWN5 && image <= Map.SPAWN8){
					Unit unit = (Unit)Game.gameMap.getObjectFromCoord(i, j);
					char dir = unit.getDirection();
					switch (dir){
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
				else if (image == Map.TRENCH){
					buttons[i][j].setIcon(mapIcons[6]);
				}
				else if (image == Map.LOWWALL){
					buttons[i][j].setIcon(mapIcons[7]);
				}
				else if (image == Map.BLACK){
					buttons[i][j].setIcon(mapIcons[8]);
				}
				else if (image >= 0 && image < 10){
					//VERTICAL SHOT
					buttons[i][j].setIcon(mapIcons[13]);
				}
				else if (image >= 10 && image < 20){
					//HORIZONTAL SHOT
					buttons[i][j].setIcon(mapIcons[14]);
				}
				else{
					buttons[i][j].setIcon(mapIcons[5]);
				}
				// The tooltip is the text of the object at that cell.
				buttons[i][j].setToolTipText(obj.toString());
			}
		}
	}
	
	/**
	 * Called from the client's first-move thread while it waits for the server's turn.
	 */
	public static void disableButtons(){
		for(int i=0; i < interButtons.length; i++){
			interButtons[i].setEnabled(false);
		}
	}
	public static void enableButtons(){
		for(int i=0; i < interButtons.length; i++){
			interButtons[i].setEnabled(true);
		}
	}
}
