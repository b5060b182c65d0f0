import javax.swing.JFrame;

public class MyFrame extends JFrame //this is a frame I made so that
								    //I can have a custom frame name
{
	/**
	 * Only the title differs from a plain JFrame.
	 */
	public MyFrame() //customize the frame just a little
	{
		super();

		setTitle("TBS"); //turn based strategy
	}
}
