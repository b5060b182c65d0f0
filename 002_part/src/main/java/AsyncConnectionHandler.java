import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Chat channel on port 4224 that runs beside ConnectionHandler. All state is static, so the last
 * constructed instance sets server and destination for every caller, and sendData and receiveData
 * work with whichever loop is running.
 */
public class AsyncConnectionHandler extends Thread{


	public static boolean server;
	public static volatile boolean readyToTransfer = false;
	public static volatile boolean transfer = false;
	public static volatile boolean newData = false;
	public static String destination;
	public static volatile String inData = "NODATA";
	public static volatile String outData = "NODATA";
	public static ServerSocket serverSocket;
	public static Socket clientSocket;
	
	public static final String END_CONNECTION = "TERMINATE";

	public AsyncConnectionHandler(boolean serv, String dest){
		super();
		server = serv;
		destination = dest;
		transfer = false;


	}//END CONSTRUCTOR

	public void run(){
		if(server){ //NOTE: THIS BLOCK FOR THE SERVER

			try {
				serverSocket = new ServerSocket(4224);					
			} catch (IOException e) {
				System.out.println("Async could not listen on port: 4224");
				System.exit(-1);
			}
			// This local hides the static clientSocket, so on the server side the static field
			// stays null.
			Socket clientSocket = null;
			try {
				clientSocket = serverSocket.accept();
			} catch (IOException e) {
				System.out.println("Accept failed: 4224");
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



				// Blocks until the first line from the peer is readable; the client sends
				// "Connected" as soon as it connects.
				while(!in.ready()){
					//WAIT FOR THE USER TO ESTABLISH THEIR END LOCALLY
				}

				while ((true)) {

					// The loop ends at end of stream, or when a line arrives after this side has
					// already sent END_CONNECTION, because outputLine holds the last line sent.
					if(in.ready()){
						inputLine = in.readLine();

						//STREAM CLOSED BY THE OTHER SIDE
						if(inputLine == null)
							break;

						System.out.println("Client says: "+inputLine);


						//SET INPUT DATA LOCAL AND GLOBAL
						inData = inputLine;
						newData = true;

						//STOP ONCE THE TERMINATION CODE HAS BEEN SENT
						if(outputLine.equals(END_CONNECTION))
							break;


					}


					if(transfer){
						//IF A TRANSFER WAS REQUESTED, THEN SEND
						readyToTransfer = false;
						transfer = false;
						outputLine = outData;
						out.println(outputLine);
					}
					// Set on every pass, so a sendData caller waits about one 100 ms sleep at most
					// before its line goes out.
					readyToTransfer = true;


					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}//end while
				out.close();
				in.close();
				clientSocket.close();
				serverSocket.close();

			} catch (IOException e) {
				e.printStackTrace();
			}//end try
		} else { //NOTE: THIS BLOCK FOR THE CLIENT
			try{
				clientSocket = new Socket(destination, 4224);

				PrintWriter out =
						new PrintWriter(clientSocket.getOutputStream(), true);
				BufferedReader in =
						new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
				String fromServer;
				String fromUser = "Connected";

				//SENDS A DUMMY OPENING CONNECTION MSG AFTER THIS POINT THEY ARE THE SAME
				out.println(fromUser);

				while(!in.ready()){

				}

				while (true) {

					if(in.ready()){
						fromServer = in.readLine();

						//STREAM CLOSED BY THE OTHER SIDE
						if(fromServer == null)
							break;

						System.out.println("Server: " +fromServer);


						//SET INPUT DATA LOCAL AND GLOBAL
						inData = fromServer;
						newData = true;

						//Edge case: receive ONLY termination code
						if(fromServer.equals(END_CONNECTION))
							break;

					}


					if(transfer){
						//IF A TRANSFER WAS REQUESTED, THEN SEND
						readyToTransfer = false;
						transfer = false;
						fromUser = outData;

						// outData is null only when sendData was given null; such a request sends
						// nothing.
						if(fromUser != null){
							System.out.println("Client: " + fromUser);
							out.println(fromUser);
						}

					}
					readyToTransfer = true;

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}//end while
				out.close();
				in.close();
				clientSocket.close();


			} 
			catch (IOException e) {
				System.out.println("Errororororororrorbeepbeep"+e);
			}//end try


		}//end ifelse


	}

	/**
	 * Waits until the loop is ready and has sent the line before, stores this one and raises
	 * transfer; the loop sends outData on its next pass. Returns before the line is actually
	 * written.
	 */
	public static void sendData(String dat){

		// The loop clears readyToTransfer before it takes outData and sets it again once the line
		// is out, so a line that is still pending is not overwritten.
		while(transfer || !readyToTransfer){}
		outData = dat;

	
		transfer = true;
	}


	/**
	 * Blocks until a line arrives. Only the newest line is kept, so lines that arrive between
	 * calls replace each other in inData.
	 */
	public static String receiveData(){
		while(!newData)
		{

		}
		newData = false;

		return inData;
	}

}//end class
