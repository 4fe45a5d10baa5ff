/*
 * Entry point: records the instance and whether a "/publisher" resource is bundled. startApp loads
 * settings before showing the splash screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet
{
	public static Midlet instance = null;
	public static boolean publisher = false;
	
	public Midlet()
	{
		super();
		instance = this;
		
		try
		{
			publisher = null != this.getClass().getResourceAsStream("/publisher");
		}
		catch (final Exception e)
		{
			publisher = false;
			e.printStackTrace();
		}
	}
	
	protected void startApp()
	{
		SettingsScreen.getInstance().loadSettings();
		
		GameCanvas.instance.setScreen(new SplashScreen());
		
		Display.getDisplay(this).setCurrent(GameCanvas.instance);
	}
	
	protected void pauseApp()
	{
		this.notifyPaused();
	}
	
	protected void destroyApp(final boolean unconditional)
	{
		// The exiting flag is set before the platform is told the app is destroyed.
		GameConstants.exiting = true;
		this.notifyDestroyed();
	}
}
