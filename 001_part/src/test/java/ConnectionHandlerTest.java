/*
 * Starts ConnectionHandler as host on port 4242 and plays the joining side by hand. It checks the
 * greeting, the echo exchange in each direction, and the dialog shown when the peer hangs up.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The hosting side of the game link, with the joining copy played over a plain socket.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class ConnectionHandlerTest {
	@Test
	public void hostReceivesTheClientsValueAndResendsItsOwnUntilEchoed() throws Exception {
		new ConnectionHandler(true, "").start();
		try (Peer client = Peer.join(4242)) {
			assertEquals("Connected", client.line());

			// receiveData and sendData block until their exchange ends, so they run off the test
			// thread while the test answers as the client.
			CompletableFuture<String> received = CompletableFuture.supplyAsync(ConnectionHandler::receiveData);
			client.send("Sniper");
			assertEquals("Sniper", received.get());

			CompletableFuture<Void> sent = CompletableFuture.runAsync(() -> ConnectionHandler.sendData("Assault"));
			assertEquals("Assault", client.line());
			// A wrong echo makes the host send the value again instead of confirming it.
			client.println("received Assult");
			assertEquals("Assault", client.line());
			client.println("received Assault");
			assertEquals("correct", client.line());
			sent.get();
		}
		// Closing the client socket at the end of the try block is what produces this dialog
		// message.
		String told = "Connection failed: the other player closed the connection";
		Peer.await(() -> Boards.find(c -> c instanceof JOptionPane && told.equals(((JOptionPane) c).getMessage())) != null);
	}
}
