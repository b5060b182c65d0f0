import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JOptionPane;

/**
 * Lockstep channel on port 4242 for game data. The sides take turns sending single lines: after
 * each received line the loop waits for transfer, then sends whatever data holds. sendData and
 * receiveData wrap every value in a three-line exchange: the value, "received " plus the value,
 * then "correct".
 */
public class ConnectionHandler extends Thread{


	public static boolean server;
	public static volatile boolean readyToTransfer = false;
	public static volatile boolean transfer = false;
	public static volatile boolean newData = false;
	public static String destination;
	public static volatile String data = "NODATA";
	public static ServerSocket serverSocket;
	public static Socket clientSocket;
	
	public static final String END_CONNECTION = "TERMINATE";

	public ConnectionHandler(boolean serv, String dest){
		super();
		server = serv;
		destination = dest;
		transfer = false;


	}//END CONSTRUCTOR

	public void run(){
		if(server){ //NOTE: THIS BLOCK FOR THE SERVER

			try {
				serverSocket = new ServerSocket(4242);					
			} catch (IOException e) {
				System.out.println("Handler could not listen on port: 4242");
				System.exit(-1);
			}
			// This local hides the static clientSocket, so on the server side the static field
			// stays null.
			Socket clientSocket = null;
			try {
				clientSocket = serverSocket.accept();
			} catch (IOException e) {
				System.out.println("Accept failed: 4242");
				System.exit(-1);
			}

			try
			{
				PrintWriter out =
						new PrintWriter(clientSocket.getOutputStream(), true);                   
				BufferedReader in =
						new BufferedReader(
								new InputStreamReader(
										clientSocket.getInputStream()));


				String inputLine, outputLine;
				outputLine = "Connected";
				out.println(outputLine);



				// The client sends nothing until its first sendData, so the server waits here
				// until the first game value arrives.
				// read blocks until a line starts or the peer closes, where ready() stays false.
				in.mark(1);
				while(!in.ready() && in.read() != -1){
					//WAIT FOR THE USER TO ESTABLISH THEIR END LOCALLY
					in.reset();
				}

				while ((inputLine = in.readLine()) != null) {

					System.out.println("Client says: "+inputLine);


					//SET INPUT DATA LOCAL AND GLOBAL
					data = inputLine;
					newData = true;

					//WAIT UNTIL CALLED UPON BY USER
					readyToTransfer = true;
					while(!transfer){
						Thread.sleep(100);
					}
					readyToTransfer = false;
					transfer = false;
					newData = false;

					// The reply is the current data, which sendData or receiveData has replaced;
					// it is not the line just received.
					outputLine = data;

					out.println(outputLine);

					// The server stops after sending END_CONNECTION, the client after receiving
					// it.
					if(outputLine.equals(END_CONNECTION))
					{
						break;
					}else{
						System.out.println("Waiting for client to send data");
						in.mark(1);
						while(!in.ready() && in.read() != -1){
							in.reset();
							Thread.sleep(100);
						}
					}
				}
				out.close();
				in.close();
				clientSocket.close();
				serverSocket.close();
				// The stream ended without END_CONNECTION: the other copy has gone.
				if(inputLine == null)
					throw new IOException("the other player closed the connection");

			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Connection failed: " + e.getMessage());
				System.exit(-1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else { //NOTE: THIS BLOCK FOR THE CLIENT
			try{
				clientSocket = new Socket(destination, 4242);

				PrintWriter out =
						new PrintWriter(clientSocket.getOutputStream(), true);
				BufferedReader in =
						new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
				String fromServer;

				// Waits for the server's opening "Connected"; the client's first value goes out as
				// the answer to that line.
				in.mark(1);
				while(!in.ready() && in.read() != -1){
					in.reset();
				}

				while ((fromServer = in.readLine()) != null) {
					System.out.println("Server: " +fromServer);


					//SET INPUT DATA LOCAL AND GLOBAL
					data = fromServer;
					newData = true;

					//Edge case: receive ONLY termination code
					if(fromServer.equals(END_CONNECTION))
						break;

					//WAIT UNTIL CALLED UPON BY USER
					readyToTransfer = true;
					while(!transfer){
						Thread.sleep(100);
					}
					readyToTransfer = false;
					transfer = false;
					newData = false;

					String fromUser;

					fromUser = data;

					if(fromUser != null){
						System.out.println("Client: " + fromUser);
						out.println(fromUser);

					}  

					System.out.println("Waiting to receive data from server");
					in.mark(1);
					while(!in.ready() && in.read() != -1){
						in.reset();
						Thread.sleep(100);
					}

				}
				out.close();
				in.close();
				clientSocket.close();
				if(fromServer == null)
					throw new IOException("the other player closed the connection");

			} 
			catch (IOException e) {
				System.out.println("Errororororororrorbeepbeep"+e);
				// The game thread waits on this link, so the game cannot go on without it.
				JOptionPane.showMessageDialog(null, "Connection failed: " + e.getMessage());
				System.exit(-1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}


		}
	}

	/**
	 * Sends dat and expects the peer to answer "received " plus dat, then sends "correct". For dat
	 * "Sniper" the expected reply is "received Sniper". Any other reply resends dat through a
	 * recursive call, one stack frame per retry. The peer has to be inside receiveData at the same
	 * time.
	 */
	public static void sendData(String dat){
		// Cleared first so the wait below looks for the peer's reply to this send.
		newData = false;

		data = dat;

		while(!readyToTransfer){}

		transfer = true;

		while(!newData){}//WAIT FOR RESPONSE FROM OTHER COMPUTER
		newData = false;

		//Check to make sure data was transmitted and received correctly
		if(data.equals("received "+dat)){

			newData = false;
			data = "correct";

			while(!readyToTransfer){}
			transfer = true;
		}else{
			sendData(dat); //RECURSIVELY CALL THIS UNTIL IT CAN BE RECEIVED CORRECTLY.
		}
	}


	/**
	 * Counterpart of sendData: answers each pending line with "received " in front of it until the
	 * peer sends "correct", then returns the last value answered. If the first pending line is
	 * already "correct", "error" is returned.
	 */
	public static String receiveData(){
		while(!newData)
		{

		}
		newData = false;

		String dat="error";
		
		while(!data.equals("correct"))
		{
			dat = data;
			newData = false;

			data = "received " + data; //SEND RESPONSE TO OTHER MACHINE

			while(!readyToTransfer){}
			transfer = true;

			while(!newData)//WAIT FOR THE OTHER MACHINE'S REPLY
			{
				
			}
			newData = false;
			
		}
		return dat;
	}

}//end class
