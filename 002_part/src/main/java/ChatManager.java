import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Chat window. Pressing Enter in the field sends the text through AsyncConnectionHandler and
 * echoes it as "You: "; a polling thread prints incoming lines as "Them: ".
 */
public class ChatManager implements KeyListener{
	public static JTextArea output;
	public static JTextField input;
	public static JPanel panel;
	public static boolean noNewData;

	public void initialize(){
		// The listener is a second instance; every field is static, so both instances share one
		// window.
		ChatManager self = new ChatManager();
		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		output = new JTextArea("", 25, 100);
		JScrollPane scrollPane = new JScrollPane(output);
		output.setEditable(false);

		output.setBackground(Color.BLACK);
		output.setForeground(Color.WHITE);

		input = new JTextField();
		input.addKeyListener(self);
		panel.add("Center", scrollPane);
		panel.add("South", input);

		MyFrame chatFrame = new MyFrame();
		chatFrame.add(panel);
		chatFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		chatFrame.setSize(450, 450);
		chatFrame.setVisible(true);

		input.requestFocusInWindow();
		Thread chatUpdater = new Thread(){
			public void run(){
				while(true){
					// Checked first so receiveData returns at once instead of waiting.
					if(AsyncConnectionHandler.newData==true){
						out("Them: " + AsyncConnectionHandler.receiveData());
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		chatUpdater.start();
	}
	public static void out(String out){
		// Each message gets a newline before and after it, so messages end up separated by a blank
		// line.
		// append inserts under the document's lock, so a line from the polling thread and one typed
		// at the same moment both stay.
		output.append("\n" + out + "\n");
		output.setCaretPosition(output.getText().length());
	}
	public static String in(){
		noNewData = true;
		String data = input.getText();
		input.setText("");
		// Returns only after the chat loop has picked up the request; keyTyped runs this on the
		// event thread.
		AsyncConnectionHandler.sendData(data);
		return data;
	}
	public void keyPressed(KeyEvent event) {
		
	}

	public void keyReleased(KeyEvent event) {

	}

	public void keyTyped(KeyEvent event) {

		if ((event.getKeyChar() == '\n')) {
			String in = in();
			out("You: " + in);
		}
	}
}
