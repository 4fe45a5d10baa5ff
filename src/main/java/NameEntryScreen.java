/*
 * Name entry screen, using an on-screen letter grid worked by directional keys or multi-tap number
 * keys, up to 8 characters. The typed text is loaded from record 1 of store "InputName" on create
 * and saved on leave. Submitting commits any pending letter and passes the text to the high score
 * table.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class NameEntryScreen extends Sprite 
{
	public String name = "";
	
	private static final String
		STORE_NAME = "InputName",
		CHARSET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ <";
	
	private int
		cursorCol = 0,
		cursorRow = 0;
	
	private final int
		textX = 20,
		textY = 62,
		cursorStartX = 27,
		cursorStartY = 91;
	
	private void loadName()
	{
		this.buffer.setLength(0);
		try
		{
			// Without a store this throws, the error is printed and the text stays empty.
			final RecordStore store = RecordStore.openRecordStore(NameEntryScreen.STORE_NAME, false);
			final ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(1));
			final DataInputStream dataIn = new DataInputStream(bais);
			
			//read name
			this.buffer.append(dataIn.readUTF());
			
			store.closeRecordStore();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void saveName()
	{
		try
		{
			try
			{
				RecordStore.deleteRecordStore(NameEntryScreen.STORE_NAME);
			}
			catch (final RecordStoreException rse)
			{
				rse.printStackTrace();
			}
			
			final RecordStore store = RecordStore.openRecordStore(NameEntryScreen.STORE_NAME, true);
			final ByteArrayOutputStream baos = new ByteArrayOutputStream(20);
			final DataOutputStream dataOut = new DataOutputStream(baos);
			
			//write name string
			dataOut.writeUTF(this.buffer.toString());
			
			store.addRecord(baos.toByteArray(), 0, baos.size());
			store.closeRecordStore();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Indexed by the digit pressed; only keys '1' to '9' are handled, and '1' maps to no letters.
	 */
	private static final String[] keyLetters = new String[]{" ", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};
	private int
		pendingGroup = -1,
		pendingIndex = -1;
	private long pendingTime = Long.MIN_VALUE;
	
	private final StringBuffer buffer = new StringBuffer("");
	
	private final int maxLength = 8;
	
	public void onInput(final int key)
	{
		switch (key)
		{        
			// Cursor moves wrap, e.g. left from column 0 goes to column 6.
			case -1:  cursorRow = cursorRow > 0 ? cursorRow - 1 : 3; break;
			case -2:  cursorRow = cursorRow < 3 ? cursorRow + 1 : 0; break;
			case -3:  cursorCol = cursorCol > 0 ? cursorCol - 1 : 6; break;
			case -4:  cursorCol = cursorCol < 6 ? cursorCol + 1 : 0; break;
			case -8:  if (buffer.length() > 0) buffer.deleteCharAt(buffer.length() - 1); break;
			case -5:  handleSelect(); break;
		}
		
		if (buffer.length() < maxLength)
		{
			
		
			// Multi-tap is ignored once the text is full; the grid and delete keys above still
			// work.
			if (key >= '1' && key <= '9')
			{
				// A different digit commits the waiting letter first, so a new group starts below.
				if (pendingGroup != key - '0')
				{
					commitPending();
				}
			
				if (pendingGroup == -1)
				{
					final int group = key - '0';
					final int length = keyLetters[group].length();
					if (length > 0)
					{
						pendingGroup = group;
						pendingIndex = 0;
						// A group of one letter is committed at once, since there is nothing to
						// cycle.
						if( length == 1 ){ //commit if only one letter
							commitPending();
						}
					}
					else
					{
						commitPending();
					}
				}
				else
				{
					final int group = key - '0';
					final int length = keyLetters[group].length();
					if (length > 0)
					{
						// Pressing the same digit again cycles its letters and wraps, e.g. '2'
						// three times gives 'C', a fourth gives 'A'.
						if( pendingIndex == length-1 ){ //check for rollover
							pendingIndex = 0;			
						}else{
							pendingIndex++;
						}
					}
				}
				pendingTime = System.currentTimeMillis();
			}
		}
		
	
	}
	
	private void commitPending()
	{
		if (pendingGroup != -1)
		{
			// A letter is dropped if the text filled up while it was waiting, but the pending
			// state is still cleared.
			if (buffer.length() < maxLength)
			{
				buffer.append(keyLetters[pendingGroup].charAt(pendingIndex));
			}
			pendingGroup = -1;
		}
	}
	
	public NameEntryScreen()
	{
		super(new TiledDelegate(new ImageWidget(ItemTable.nameEntryBackground)), 0);
		
		this.title = new ImageWidget(ItemTable.nameEntryTitle);
		
	}
	
	public void onSoftLeft()
	{
		submitName();
	}
	
	public void onIdle()
	{
	}
	
	private void handleSelect()
	{
		Sounds.spittle.play();
		// The waiting letter is committed before the grid choice, so it comes first in the text.
		commitPending();
		if (cursorCol == 6 && cursorRow == 3)//Back
		{
			if (buffer.length() > 0)
				buffer.deleteCharAt(buffer.length() - 1);
		}
		else if (buffer.length() < maxLength)
			buffer.append(CHARSET.charAt(cursorCol + cursorRow * 7));
		
		
	}
	
	private void clearName()
	{
		buffer.setLength(0);
	}
	
	private void submitName()
	{
		Sounds.spittle.play();
		commitPending();
		HighScoreScreen.getInstance().addEntry(buffer.toString());
	}
	
	public void onCreate()
	{
		loadName();
	}
	
	public void onLeave()
	{
		saveName();
	}
	
	public Widget title;
	
	final StringBuffer display = new StringBuffer();
	
	public void render(final Graphics g, final Rect clipRect) throws Exception
	{
		super.render(g, clipRect);
		
		if (!drawn)
			return;
		
		Helpers.clipToView(g);
		
		g.setFont(GameConstants.largeBoldFont);
		Helpers.drawShadowedString("INPUT NAME", g, GameConstants.centerX, 1, 1, 0xD0D0A0);
		title.paintAtDefault(g, GameConstants.centerX, 24, 1);
		
		Helpers.setClipRect(g, clipRect);
		
		if (name != null)
		{
			g.setFont(GameConstants.smallFont);
			Helpers.drawShadowedString(name, g, GameConstants.centerX, 29, 1, 0xFFFFFF);
		}
		
		g.setFont(GameConstants.smallBoldFont);
		
		// The 500 ms multi-tap timeout is checked here, so a letter commits only when the screen
		// is repainted.
		if( pendingGroup != -1 && System.currentTimeMillis() - pendingTime > 500 ){
			commitPending();
		}
		display.setLength(0);
		display.append(buffer);
		// The waiting letter is shown after the text without being part of it yet.
		if( pendingGroup != -1 ){
			display.append(keyLetters[pendingGroup].charAt(pendingIndex));
		}
		Helpers.drawShadowedString(display.toString(), g, textX, textY, 0, 0xFFFFFF);
		
		// Grid cells are 20 pixels apart across and 15 down; e.g. column 0, row 0 puts the box
		// corner at 20, 83.
		final int x = cursorStartX + cursorCol * 20,
				  y = cursorStartY + cursorRow * 15 - 2;
		
		g.setColor(0);
		g.drawRoundRect(x + 1 - 7, y + 1-6, 13,14, 4, 4);
		g.setColor(0xFFFFFF);
		g.drawRoundRect(x - 7,y-6, 13,14, 4, 4);
		
		Helpers.clipToView(g);
		
		g.setFont(GameConstants.smallBoldFont);
		Helpers.drawShadowedString("COMPLETE", g, 1, GameConstants.screenHeight + 1, 8, 0xD0D0A0);
	}
}
