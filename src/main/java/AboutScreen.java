/*
 * Shows a credits screen over a tiled background image and returns to the menu on the left soft
 * key. Rendering draws the inherited background first, then a title and a black rounded panel
 * clipped to the view, then credit lines chosen by Midlet.publisher, and a MENU label at the
 * bottom left.
 */
import javax.microedition.lcdui.Graphics;

public class AboutScreen extends Sprite {
	public static final int TEXT_WIDTH = 170;

	public AboutScreen() {
		super(new TiledDelegate(new ImageWidget(ItemTable.aboutBackground)), 0);
	}
	/**
	 * Preselects the About entry so the user comes back to the menu item that opened this screen.
	 */
	public void onSoftLeft() throws Exception {
		final MenuScreen screen = new MenuScreen();
		screen.selectItem(MenuScreen.ITEM_ABOUT);
		GameCanvas.instance.setScreen(screen);
	}
	public void render(Graphics graphics, Rect clip) throws Exception {
		super.render(graphics, clip);
		// Skips the text whenever the inherited drawn flag is false, so text never appears without
		// its background.
		if (!drawn) {
			return;
		}
		Helpers.clipToView(graphics);
		graphics.setFont(GameConstants.largeBoldFont);
		Helpers.drawShadowedString("ABOUT", graphics, GameConstants.centerX, 1,
			1, 0xD0D0A0);
		graphics.setColor(0);
		graphics.fillRoundRect(2, 20, GameConstants.maxX - 4, GameConstants.screenHeight - 40, 4, 4);
		// Restores the caller's clip after the full-view clip used for the title and panel, so the
		// credit text stays inside the requested rectangle.
		Helpers.setClipRect(graphics, clip);
		graphics.setFont(GameConstants.mediumBoldFont);
		if (Midlet.publisher) {
			Helpers.drawShadowedString("(c) Developer:", graphics, GameConstants.centerX, 50,
			5, 0xD0D0A0);
			Helpers.drawShadowedString("devstudio.example", graphics, GameConstants.centerX, 65,
			5, 0xD0D0A0);
			Helpers.drawShadowedString("(c) Publisher:", graphics, GameConstants.centerX, 105,
			5, 0xD0D0A0);
			Helpers.drawShadowedString("publisher.example", graphics, GameConstants.centerX, 120,
			5, 0xD0D0A0);
		} else {
			Helpers.drawShadowedString("(c) by Devstudio (TM)", graphics, GameConstants.centerX, 85,
			5, 0xD0D0A0);
		}
		graphics.setFont(GameConstants.smallBoldFont);
		Helpers.drawShadowedString("MENU", graphics, 1, GameConstants.screenHeight + 1,
			8, 0xD0D0A0);
	}
}
