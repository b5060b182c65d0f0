/*
 * Runs one TCP text link on port 4242, either listening for one peer or connecting to
 * `destination`, and passes each received line to game code through static fields. The run thread
 * stores each incoming line in `data`, raises `newData` and `readyToTransfer`, then spins until
 * another thread sets `transfer`, and sends whatever `data` then holds. `sendData` and
 * `receiveData` drive that hand-off from the game side. The sender repeats a message until the
 * peer echoes it with a "received " prefix, then sends "correct". The receiver echoes every line
 * until "correct" arrives. All state is static, so the process shares one link.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JOptionPane;

public class ConnectionHandler extends Thread {
    public static boolean server;
    /**
     * These three flags pass control between the run thread and `sendData`/`receiveData`. They are
     * volatile so each thread's spin loop sees the other thread's writes.
     */
    public static volatile boolean readyToTransfer=false;
    public static volatile boolean transfer=false;
    public static volatile boolean newData=false;
    public static String destination;
    /**
     * Holds the last line read, and is then overwritten with the next line to send.
     */
    public static volatile String data="NODATA";
    public static ServerSocket serverSocket;
    public static Socket clientSocket;
    public static final String END_CONNECTION = "TERMINATE";
    public ConnectionHandler(boolean serv, String dest)
    {
        server=serv;
        destination = dest;
        transfer = false;
    }

    public void run() 
    {
        if (server)
        {
            try {
                serverSocket = new ServerSocket(4242);
            } catch (IOException e) {
                System.out.println("Could not listen on port: 4242");
                System.exit(-1);
            }

            // This local hides the static `clientSocket`, so in server mode the field is never
            // assigned.
            Socket clientSocket = null;
            try {
                clientSocket = serverSocket.accept();
            } catch (IOException e) {
                System.out.println("Accept failed: 4242");
                System.exit(-1);
            }

            try {
                PrintWriter out = new PrintWriter(clientSocket.getOutputStream(), 
                                                  true);
                BufferedReader in = new BufferedReader(
                                            new InputStreamReader(
                                                clientSocket.getInputStream()));
                String inputLine, outputLine;

                // Initiate conversation with client
                outputLine = "Connected";
                out.println(outputLine);

                // Marking one char lets each probe read be undone by `reset`, so the line's first
                // char is still there for `readLine`.
                in.mark(1);
                while(!in.ready() && in.read() != -1) in.reset();
                while ((inputLine = in.readLine()) != null) {
                    System.out.println("Client says: " + inputLine);
                    data = inputLine;
                    newData = true;
                    // `readyToTransfer` is raised only after `data` and `newData` are set, so a
                    // waiting caller sees the new line before it replies.
                    readyToTransfer=true;
                    while(!transfer);
                    readyToTransfer = false;
                    transfer = false;
                    newData = false;
                    outputLine = data;
                    out.println(outputLine);
                    // The server stops after sending "TERMINATE"; the client stops on receiving
                    // it, at the check below.
                    if (outputLine.equals(END_CONNECTION))
                        break;
                    System.out.println("Waiting for client to send data");
                    
                    // read blocks until a line starts or the peer closes, where ready() stays false.
                    in.mark(1);
                    while(!in.ready() && in.read() != -1) in.reset();
                }
                out.close();
                in.close();
                clientSocket.close();
                serverSocket.close();
                // The stream ended without TERMINATE: the other copy has gone.
                if (inputLine == null)
                    throw new IOException("the other player closed the connection");
            } catch (IOException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "Connection failed: " + e.getMessage());
                System.exit(-1);
            }
        }
        else
        {
            try {
                clientSocket = new Socket(destination, 4242);
                PrintWriter out =
                    new PrintWriter(clientSocket.getOutputStream(), true);
                BufferedReader in =
                    new BufferedReader(
                        new InputStreamReader(clientSocket.getInputStream()));
                String fromServer;
                String fromUser;
                in.mark(1);
                while(!in.ready() && in.read() != -1) in.reset();
                while ((fromServer = in.readLine()) != null) {
                    System.out.println("Server: " + fromServer);
                    data = fromServer;
                    newData = true;
                    // Breaks before raising `readyToTransfer`, so no reply is sent to "TERMINATE".
                    if (fromServer.equals(END_CONNECTION))
                        break;
                    readyToTransfer=true;
                    while(!transfer);
                    readyToTransfer = false;
                    transfer = false;
                    newData = false;
                    fromUser = data;
                    
                    if (fromUser != null) {
                        System.out.println("Client: " + fromUser);
                        out.println(fromUser);
                    }  
                    System.out.println("Waiting to receive data from server");

                    in.mark(1);
                    while(!in.ready() && in.read() != -1) in.reset();
                }
                out.close();
                in.close();
                clientSocket.close();
                if (fromServer == null)
                    throw new IOException("the other player closed the connection");
            } catch (IOException e) {
                System.out.println("Errororororororrorbeepbeep" + e);
                // The game thread waits on this link, so the game cannot go on without it.
                JOptionPane.showMessageDialog(null, "Connection failed: " + e.getMessage());
                System.exit(-1);
            }
        }
    }
    
    /**
     * Clearing `newData` first makes the later wait react only to a line that arrives after this
     * send. Setting `transfer` releases the run thread to send `dat`.
     */
    public static void sendData(String dat)
    {
        newData = false;
        data = dat;
        while (!readyToTransfer);
        transfer = true;
        
        while(!newData);
        newData = false;
        // For example, sending "a b" succeeds only when the peer answers "received a b". "correct"
        // is then handed to the run thread as the next outgoing line.
        if (data.equals("received " + dat))
        {
            newData = false;
            data = "correct";
            while (!readyToTransfer);
            transfer = true;
        }
        else
        {
            // Any other reply sends the same text again, one recursion level per failed attempt.
            sendData(dat);
        }
    }
    
    /**
     * Waits for a line, then echoes it with "received " until the peer sends "correct". It returns
     * the last line seen before "correct". Example: "x" arrives, "received x" goes back, then
     * "correct" ends the loop and "x" is returned. If the first line is already "correct", the
     * result is "error".
     */
    public static String receiveData()
    {
        while (!newData);
        newData = false;
        String dat = "error";
        while (!data.equals("correct"))
        {
            dat = data;
            newData = false;
            data = "received " + data;
            while (!readyToTransfer);
            transfer = true;
            while (!newData);
            newData = false;
        }
        return dat;
    }
}
