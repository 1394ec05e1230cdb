/*
 * Entry point of the application: the constructor sets up the shared Config, takes the Display and
 * builds a full-screen GameCanvas. startApp restores a saved session before showing that canvas.
 * The session text is cut into five name/score pairs plus the player's name, e-mail and token,
 * which later screens read from these fields. showMenu and submitScore swap the shown Displayable,
 * and quit ends the MIDlet.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Config;

public class GameMIDlet extends MIDlet {

    public GameCanvas canvas;
    /**
     * Placeholder names A to E and scores of 0 remain wherever the session text is missing or
     * fails to parse.
     */
    String names[] = { "A", "B", "C", "D", "E" };
    int scores[] = new int[5];

    String playerName;
    String playerEmail;
    String token;

    public Display display;  
    
    SubmitScreen submitScreen;   
 /**
  * This class only passes input on to each SubmitScreen and never assigns it.
  */
 InputForm input;
    
    public GameMIDlet() {
       Config config = new Config();
        Config.setGameName("LegionsOfRome");
        config.setProfile("N40_128_160");
        
        display=Display.getDisplay(this);
        canvas = new GameCanvas(this,config);
        this.canvas .setFullScreenMode(true);
	}


    @Override
    public void startApp() {
        
        // loadSession fills GameScreens.sessionData; null or empty text keeps the defaults.
        GameScreens.loadSession();
        if (GameScreens.sessionData == null || GameScreens.sessionData.equals(""))       {
            
        
        }else {
          
        
            try {
                // five name/score pairs, then player name, e-mail and token, each cut out by its delimiter
                names[0] = GameScreens.sessionData.substring(0,GameScreens.sessionData.indexOf('@'));
                // Each cut runs from the first occurrence of one delimiter to the first occurrence
                // of the next. Text such as "Ann@120/Bob*90~..." gives names[0] "Ann" and
                // scores[0] 120, and a name holding any delimiter character shifts every later
                // cut.
                scores[0] = Integer.parseInt( GameScreens.sessionData.substring(GameScreens.sessionData.indexOf('@')+1,GameScreens.sessionData.indexOf('/')));
                names[1] = GameScreens.sessionData.substring(GameScreens.sessionData.indexOf('/')+1,GameScreens.sessionData.indexOf('*'));
                scores[1] = Integer.parseInt( GameScreens.sessionData.substring(GameScreens.sessionData.indexOf('*')+1,GameScreens.sessionData.indexOf('~')));
                names[2] = GameScreens.sessionData.substring(GameScreens.sessionData.indexOf('~')+1,GameScreens.sessionData.indexOf('^'));
                scores[2] = Integer.parseInt( GameScreens.sessionData.substring(GameScreens.sessionData.indexOf('^')+1,GameScreens.sessionData.indexOf('(')));        
                names[3] = GameScreens.sessionData.substring(GameScreens.sessionData.indexOf('(')+1,GameScreens.sessionData.indexOf(')'));
                scores[3] = Integer.parseInt(  GameScreens.sessionData.substring(GameScreens.sessionData.indexOf(')')+1,GameScreens.sessionData.indexOf('!')));  
                names[4] = GameScreens.sessionData.substring(GameScreens.sessionData.indexOf('!')+1,GameScreens.sessionData.indexOf('#'));
                scores[4] = Integer.parseInt(  GameScreens.sessionData.substring(GameScreens.sessionData.indexOf('#')+1,GameScreens.sessionData.indexOf('%')));
                 
                playerName = GameScreens.sessionData.substring(GameScreens.sessionData.indexOf('%') + 1, GameScreens.sessionData.indexOf('&'));
                playerEmail = GameScreens.sessionData.substring(GameScreens.sessionData.indexOf('&')+1, GameScreens.sessionData.indexOf('$'));

                // The token ends at the last '+', so it may itself contain '+'.
                token = GameScreens.sessionData.substring(GameScreens.sessionData.indexOf('$') + 1, GameScreens.sessionData.lastIndexOf('+'));
           
            } catch (Exception e) {
                // A missing delimiter (indexOf gives -1) or a non-numeric score throws here.
                // Fields set before the throw keep their new values, and the rest keep what they
                // held.
                System.out.println(e);
                System.out.println("xxxxxxxxxxxx");
                
            }
           
        }
        
	//if the current display is null
		// The canvas is set only when nothing is showing, so a restart after a pause keeps the
		// current screen.
		if (display.getCurrent() == null)
		{
		display.setCurrent(canvas);
                }
    }
    
    public void pauseApp() {
        
    }
    
    public void destroyApp(boolean unconditional) {
    
    }
    
    public final void quit() {
		try {
			// destroyApp(false) runs before notifyDestroyed; an exception from either is only
			// printed.
			destroyApp(false);
			notifyDestroyed();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    
    
    public final void showMenu()
     {
        display.setCurrent(canvas.screens);
    }
    
  /**
   * Builds a fresh SubmitScreen over the canvas's scoreboard and the input form, adding the
   * screenshot only when one is given, and makes it the current Displayable. The earlier screen
   * reference is dropped first.
   */
  public final void submitScore(Image screenshot) {
   System.out.println("gosumbit...");
   
	submitScreen = null;
        
	if(screenshot==null)
        {
   submitScreen = new SubmitScreen(this, canvas.screens.scoreBoard,input);
   
         display.setCurrent(submitScreen);
         
         
     System.out.println("submit...");
        }
    else
        {
		submitScreen = new SubmitScreen(this, canvas.screens.scoreBoard,input,screenshot);
     
               display.setCurrent(submitScreen);    
        }
    }
    
}
