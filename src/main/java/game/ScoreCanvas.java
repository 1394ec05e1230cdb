/*
 * Shows the global scorecard on its own Canvas. fetchScores downloads the list over HTTP for the
 * game id, player name and e-mail. It splits the list into name buffers, which it returns, and
 * score buffers kept in the scores field, and takes a rank line from the first entry. paint reads
 * the names field, so the returned array must be assigned to it before anything but the error text
 * appears. keyPressed scrolls the list and, on fire or pound, frees the data and returns to the
 * main menu.
 */
package game;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Config;

public final class ScoreCanvas extends Canvas {
	
  private GameMIDlet midlet;
  private Config config;
  public StringBuffer[] names;
  public StringBuffer[] scores;
  private String rank;
  /**
   * Layout is set per screen height in the constructor: y places the title, top the first text
   * row, startY the first stripe and rowHeight the spacing. Heights with no case leave all four at
   * 0.
   */
  private int y;
  private int scoreIndex;
  public boolean  finish;
  private int startY;
  private int top;
  private int rowHeight;
    
  public ScoreCanvas(GameMIDlet midlet, Config config) {
    this.midlet = midlet;
    this.config = config;

    this.scoreIndex = 0;
    finish=false;
    // At height 160, for example, the title sits at y 51, text rows start at top 61 and stripes
    // start at 52.
    switch(Config.screenHeight) 
    {
	    case 128:
	    	y = 15;
	        startY= 82;
	        top = this.y + 15;
	        rowHeight= 12;
	        break;
	    case 160:
	    	y =46;
	        startY = 52;
	        top = this.y + 15;
	        rowHeight = 12;
	        break;
	    case 240:
	    	y = 95;
	        startY = 94;
	        top = this.y + 15;
	        rowHeight = 17;
	        break;
	    case 208:
	    	y = 55;
	        startY = 55;
	        top = this.y + 15;
	        rowHeight = 17;
	        break;
	    case 260:
	    	y = 55;
	        startY = 99;
	        top = this.y + 15;
	        rowHeight = 16;
	        break;
	    case 320:
	    	y = 122;
	        startY = 122;
	        top = this.y + 17;
	        rowHeight = 17;
	        break;
	        
    }
  }
  
  private void clearData()
  {
  	scores = null;
  	names = null;
  	System.gc();
  }
    
  public final void paint(Graphics graphics)
  {
	graphics.setColor(0);
	graphics.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
	if(names != null){ 
	    int columnWidth = Config.screenWidth / 3;
	
	    // Six 13-pixel bands start at startY, rowHeight+1 apart; band 0 is black and the rest
	    // alternate two greys. With rowHeight 12 they start at 52, 65, 78 and so on.
	    for (int stripe = 0; stripe <= 5; stripe++) 
	    {
	      if (stripe == 0) 
	      {
	        graphics.setColor(0);
	      }
	      else if (stripe % 2 == 1) 
	      {
	        graphics.setColor(62, 62, 62);
	      }
	      else {
	        graphics.setColor(42, 42, 42);
	      }
	 
	      // The table is three columns wide, which can be a pixel or two short of the screen:
	      // width 128 gives 126, with the left edge at 1.
	      graphics.fillRect((Config.screenWidth - columnWidth * 3) / 2, 
	        (this.rowHeight + 1) * stripe + this.startY, 
	        columnWidth * 3, 
	        13);
	    }
	
	    int row = 0;
	    int last;
	    int first;
	    
	    // when the server sent a rank line, it is shown below and the first entry is skipped
	    if (this.rank != null)  
	    {
	      TextRenderer.drawCentered(graphics, this.rank,
	       Config.screenWidth / 2,
	        this.top + this.rowHeight * 5 + 10,
	      Config.textColor);
	      // Entries 1 to 5 are shown instead of 0 to 4, and the rank text goes 10 pixels below the
	      // fifth row.
	      last = 6;
	      first = 1;
	    } 
	    else 
	    {
	      last = 5;
	      first = 0;
	    }
	
	     for (int entry = first; entry < last; entry++) 
	      {
	        if (this.names[entry] != null) 
	        {
	          TextRenderer.drawLeft(graphics, this.names[this.scoreIndex + entry].toString(), 
	            (Config.screenWidth - columnWidth * 3) / 2 + 5, this.top + (this.rowHeight + 1) * row + 5, 
	            Config.textColor);
	          
	          // Scores are stored from slot 1 (see fetchScores), hence the 1 + row offset.
	          TextRenderer.drawRight(graphics, this.scores[1 + row + this.scoreIndex].toString(), 
	            Config.screenWidth / 2 + columnWidth, this.top + (this.rowHeight + 1) * row + 5, 
	            Config.textColor);
	        }
	        // row advances even for a null slot, so positions stay fixed.
	        row++;
	      }
	
	    TextRenderer.drawCentered(graphics, "GLOBAL SCORECARD", Config.screenWidth / 2, this.y + 5, 
	      Config.textColor);
	    graphics.setColor(0);
	    graphics.fillRect(0, Config.screenHeight - 15, Config.screenWidth, 15);
	
	    TextRenderer.drawRight(graphics, "BACK(#)", Config.screenWidth - 2, Config.screenHeight - 11, Config.textColor);
	    }
	    else
	    {	
	    	TextRenderer.drawCentered(graphics, "COULDN'T RETRIVE", Config.screenWidth >> 1, this.y+40,Config.textColor);
	        TextRenderer.drawCentered(graphics, "DATA FROM THE SERVER.", Config.screenWidth >> 1, this.y+50,Config.textColor);
	    
	    }
	  }
    
  public final void keyPressed(int keyCode)
    {
	if (keyCode == DOWN || keyCode == config.downKey || keyCode == config.downKeyAlt) {
		// scoreIndex ranges from 0 to 5, shifting the shown entries by up to five slots.
		if (this.scoreIndex < 5) {
			this.scoreIndex += 1;
		}
	}
	else if (keyCode == UP || keyCode == config.upKey || keyCode == config.upKeyAlt) {
		if (this.scoreIndex > 0) 
		{
			this.scoreIndex -= 1;
		}
	}
	else if (keyCode == FIRE || keyCode == config.fireKey || keyCode == config.fireKeyAlt) {
		// Fire and pound both free the data and return to menu 0 on the game canvas.
		clearData();
		midlet.canvas.menu.setMenu(0);
	    midlet.display.setCurrent(midlet.canvas);
	}
	else if (keyCode == KEY_POUND || keyCode == config.poundKey || keyCode == config.poundKeyAlt) {
	  	clearData();
	  	midlet.canvas.menu.setMenu(0);
	  	midlet.display.setCurrent(midlet.canvas);
	}
         
   }
   
    
  public final StringBuffer[] fetchScores()
    {
    	HttpConnection conn = null;
        InputStream is = null; 
        StringBuffer[] scoreNames= null;
  
	    try
	    {
	    	// Each array has a hundred slots filled with empty buffers. An entry past the
	    	// hundredth throws, and the catch returns what was filled so far.
	    	scoreNames = new StringBuffer[100];
	    	scores = new StringBuffer[100];
	    	for(int i=0;i<scoreNames.length;i++)
	    	{
	    		scoreNames[i]=new StringBuffer("");
	    		scores[i]=new StringBuffer("");
	    	}
	    	StringBuffer buffer = new  StringBuffer("");	
	    	// Name and e-mail are percent-encoded, and a null one is sent empty.
	    	String url = new StringBuffer().append("http://www.gamescores.example/backend/globalhighscore1.asp?game=")
		.append(Config.gameId).append("&name=").append(encode(midlet.playerName)).append("&email=").append(encode(midlet.playerEmail)).toString();		
	    	System.out.println(url);
	    	// Opening the input stream on the HttpConnection sends the request and gives the
	    	// response body.
	    	conn =(HttpConnection)Connector.open(url); 
	    	is = conn.openInputStream();          
	    	int ch;
            // Each byte becomes one char, so a multi-byte UTF-8 character arrives as several
            // chars.
            while ((ch = is.read()) != -1 )
		     {
             	buffer.append((char)ch);
             }
	          // finish is set once the whole body is read, before parsing starts.
	          finish=true;
	          System.out.println(buffer);
	           int i=0;
	           int charIndex=0;
	           int  j=0;
	           boolean isScore=false;
	           boolean checkRank=true;
	           // rank stays null unless the first "~~"-ended entry starts with "your rank is"; a
	           // body without "~~" never sets it.
	           rank=null;
	          // entries are separated by "~~"; within an entry a '-' starts the score
	          while(charIndex<buffer.length())
	            {
	           	    // A lone '~' as the last character makes charAt(charIndex+1) throw. The catch
	           	    // below then returns what was parsed so far.
	           	    if ((buffer.charAt(charIndex)) != '~' || buffer.charAt(charIndex+1) !='~') 
	           	    {
	           	    	 if(scoreNames[i] ==  null)
	           	    	 { 
	            	    	 scoreNames[i] = new  StringBuffer(buffer.charAt(charIndex));
	                 }
	            	    else if (isScore==true && j<11)
	            	    {
	            	    	scores[j].append(buffer.charAt(charIndex));
	            	    }
	            	    else if (buffer.charAt(charIndex) == '-')
	            	    {
	            	    	// j counts every '-' in the body rather than entries, and starts at 0,
	            	    	// so the first score goes to scores[1]. Once j reaches 11, later score
	            	    	// characters join the name instead. For example, "your rank is
	            	    	// 7~~Ann-120~~Bob-90" gives scoreNames[1] "Ann" with scores[1] "120"
	            	    	// and scoreNames[2] "Bob" with scores[2] "90".
	            	    	j++;
	            	    	isScore=true;
	            	    }
	             	   else
	             	   {
	            		  scoreNames[i].append(buffer.charAt(charIndex));
	             	   }   
	           }else
	            {
	            	// Skips the second '~'; the increment below then moves past it.
	            	charIndex++;
	            	i++;
	            	isScore=false;
	            	if(checkRank==true )
	            	{
                                   checkRank=false;
                             
		                   // Only the first entry is checked. For example, "your rank is 7" becomes the
		                   // rank "YOUR RANK IS 7".
		                   String temp=scoreNames[i-1].toString();
		                   System.out.println("temp="+temp);
		                   if (temp.startsWith("your rank is"))
		                   {
                                         rank=scoreNames[i-1].toString().toUpperCase();	
                                         System.out.println("rank="+rank);
                                   }	
	            	 }	
	                    }
	                    charIndex++;
	                 }  
	          
	    }catch (Exception ex)
	    {
	        ex.printStackTrace();
	    }finally 
	    {
	       try 
	       {
	          if(is != null)
	          {
	          	is.close();
	          }
	          // If the connection never opened, this throws.
	          conn.close();
	          System.gc();
	        }catch (Exception ex)
	        {
	        ex.printStackTrace();
	        }
        }
       return  scoreNames;
      }   	

  // A query value as UTF-8, with all but letters, digits and "-_.~" percent-encoded; null is empty.
  static final String encode(String value) throws java.io.IOException
  {
	StringBuffer encoded = new StringBuffer();
	byte[] bytes = value == null ? new byte[0] : value.getBytes("UTF-8");
	for(int i=0;i<bytes.length;i++)
	{
		// Masking turns the signed byte into 0 to 255, so the UTF-8 bytes C3 A9 come out as
		// "%C3%A9", and a space gives "%20".
		int b = bytes[i] & 0xFF;
		if((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.~".indexOf(b) >= 0)
		{
			encoded.append((char)b);
		}else
		{
			encoded.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
		}
	}
	return encoded.toString();
  }
       
}
