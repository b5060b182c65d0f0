/*
 * Opens the hosting AsyncConnectionHandler on port 4224 and a ChatManager. It checks that lines
 * entered in the chat input reach the peer one per line and in order, and are echoed locally after
 * "You: ", while a line from the peer appears after "Them: ".
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The chat window on the hosting side, with the joining copy's chat played over a plain socket.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class ChatTest {
	@Test
	public void aLineTypedCrossesOverAndTheOthersLineShows() throws Exception {
		new AsyncConnectionHandler(true, "").start();
		try (Peer client = Peer.join(4224)) {
			// On this link the joining side announces itself with "Connected" first, and the host
			// answers with the same word.
			client.println("Connected");
			assertEquals("Connected", client.line());
			SwingUtilities.invokeAndWait(() -> {
				new ChatManager().initialize();
				for (String line : new String[] {"hello there", "and again"}) {
					ChatManager.input.setText(line);
					// A KEY_TYPED Enter event on the input is what submits its text. Two lines
					// submitted back to back must both arrive, in order.
					ChatManager.input.dispatchEvent(new KeyEvent(ChatManager.input, KeyEvent.KEY_TYPED,
						System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '\n'));
				}
			});
			assertEquals("hello there", client.line());
			assertEquals("and again", client.line(), "a line typed right after another");
			assertTrue(ChatManager.output.getText().contains("You: hello there"));

			client.println("general kenobi");
			Peer.await(() -> ChatManager.output.getText().contains("Them: general kenobi"));
		}
	}
}
