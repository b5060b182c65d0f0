import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * The other copy of the program, played over a plain socket on this machine. send and receive
 * speak ConnectionHandler's exchange: the value, "received " plus the value back, then "correct".
 */
public class Peer implements Closeable {
	private final Socket socket;
	private final BufferedReader in;
	private final PrintWriter out;

	private Peer(Socket s) throws IOException {
		socket = s;
		socket.setSoTimeout(30000);
		in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		out = new PrintWriter(s.getOutputStream(), true);
	}

	/** Joins the copy that hosts on port, once it listens. */
	public static Peer join(int port) throws Exception {
		for (int tries = 0; ; tries++) {
			try {
				return new Peer(new Socket("localhost", port));
			} catch (ConnectException e) {
				if (tries == 100)
					throw e;
				Thread.sleep(100);
			}
		}
	}

	/** Waits for a copy to join this listening socket. */
	public static Peer host(ServerSocket listening) throws IOException {
		listening.setSoTimeout(30000);
		return new Peer(listening.accept());
	}

	public String line() throws IOException {
		String line = in.readLine();
		if (line == null)
			throw new EOFException();
		return line;
	}

	public void println(String line) {
		out.println(line);
	}

	public void send(String value) throws IOException {
		out.println(value);
		assertEquals("received " + value, line());
		out.println("correct");
	}

	public String receive() throws IOException {
		String value = line();
		out.println("received " + value);
		assertEquals("correct", line());
		return value;
	}

	/** Polls until the condition holds; the test's timeout bounds the wait. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		while (!condition.getAsBoolean())
			Thread.sleep(50);
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
