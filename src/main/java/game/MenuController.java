/*
 * Switches the game canvas between menu screens by id. setMenu marks the canvas as being in state
 * 1 and frees the overlay image, then positions canvas.layout and shows the screen for each id. Id
 * 0 also drops the screens and input form and reloads the button images. The constructor enters
 * menu 0, and drawArrow is a static helper that draws a small triangle.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Config;

final class MenuController {
  int pendingAction;
  int menuState;
  Image buttonImage;
  int buttonState;
  /**
   * btn0's pixels as ARGB ints, stored row by row with the width as scan length; a 40x20 button
   * gives 800 entries.
   */
  int[] buttonPixels;
  int alpha;
  
  final GameCanvas canvas;

  MenuController(GameCanvas canvas, int menuId) {
    this.canvas = canvas;
    setMenu(0);
  }

  final void setMenu(int menu) {
	  
    // menuState still holds the previous id here, since it is overwritten only below.
    if (canvas.state != 1) 
    {
      canvas.images.btn1Image = null;

      if (this.menuState == 0) 
      {
        System.out.println("create menu_bnt");
        System.gc();
      }
    }
    canvas.state = 1;

    this.menuState = menu;

    canvas.images.overlayImage = null;

    // Ids without a case, such as 3 or 6, get only the common steps before and after the switch.
    switch (this.menuState)
    {
		case 0:
			if (canvas.screens != null) {
				canvas.screens = null;
			}
			
			if (canvas.inputForm != null) {
				canvas.inputForm = null;
			}
	
		  canvas.layout.setScreen(this.menuState);
		  canvas.layout.place(56, 35, Config.screenWidth / 2);
		  
		  canvas.images.btn1Image = null;
	      canvas.images.btn1Image = Config.loadImage("/btn1");
	      
	      canvas.images.btn0Image = null;
	      canvas.images.btn0Image = Config.loadImage("/btn0");
	      
	      buttonImage = null;
	      buttonImage = Config.loadImage("/btn2");
	      
	      Image btn = canvas.images.btn0Image;
	  	  int w = btn.getWidth(); 
	  	  int h = btn.getHeight(); 
	  	  buttonPixels = new int[ w * h ];
	  	  btn.getRGB(buttonPixels, 0, w, 0, 0, w, h);
	  	  alpha = 255;
	  	  buttonState = 1;
	  	  System.gc();
	  	  break;
	  	
		case 1:
			
	  	  canvas.showScreen(this.menuState, 0);
	      canvas.layout.place(90, 50, 12);
	      
	      break;
	   
		case 2:
			canvas.showScreen(this.menuState, 0);
			canvas.layout.place(90, 50, 12);
	      
	      break;
	      
		case 4:
			canvas.showScreen(this.menuState, 0);
			canvas.layout.place(56, 22, 15);
			// Only cases 4 and 7 set titleOffset; the others leave whatever value it last had.
			canvas.layout.titleOffset = 15;
	      GameCanvas.repaintFlag = 1;
	      break;
		case 5:
			canvas.layout.place(56, 25, 13);
			canvas.showScreen(this.menuState, 0);
			GameCanvas.repaintFlag = 1;
			break;
		case 7:
	    canvas.showScreen(this.menuState, 0);
	    canvas.layout.place(56, 22, 12);
	    canvas.layout.titleOffset = 15;
		  break;
		case 211:
			canvas.layout.place(114, 25, 13);
	      canvas.showScreen(this.menuState, 0);
	      break;
		case 212:
	      canvas.layout.place(114, 25, 13);
	      canvas.showScreen(this.menuState, 0);
	      break;
		case 21:
	      canvas.layout.place(56, 25, 13);
	      canvas.showScreen(this.menuState, 0);
	      GameCanvas.repaintFlag = 1;

	      break;
		case 10:
	      canvas.layout.place(46, 25, 12);
	      canvas.showScreen(this.menuState, 0);
	      GameCanvas.repaintFlag = 1;
	      break;
		case 30:
	      GameCanvas.repaintFlag = 1;
	      break;
		case 99:
	      canvas.layout.setScreen(this.menuState);
	      canvas.layout.place(56, 25, 8);
	      break;
    }

    // Every switch clears any action left pending from the previous menu.
    this.pendingAction = 0;

    // The background is loaded once and kept across menus. btn1 is reloaded with it because the
    // state check above may have dropped it.
    if (canvas.menuBackground == null) {
      canvas.menuBackground = Config.loadImage("/mbg"); 
      canvas.images.btn1Image = null;
      canvas.images.btn1Image = Config.loadImage("/btn1");

    }

    System.gc();
  }

  // draws a small white triangle: 0 points up, 1 points down
  static void drawArrow(Graphics graphics, int direction, int x, int y)
  {
    graphics.setColor(0xFFFFFF);

    switch (direction) {
    case 0:
      // With direction 0, the widest row (x-4 to x+4) is at y and the rows narrow to one point at
      // y+4. Direction 1 mirrors this, with the point at y and the widest row at y+4, and other
      // values draw nothing.
      for (int i = 8; i >= 0; i--) {
        graphics.drawLine(x - i / 2, y + (8 - i) / 2, x + i / 2, 
          y + (8 - i) / 2);
      }
      break;
    case 1:
      for (int i = 0; i < 9; i++)
        graphics.drawLine(x - i / 2, y + i / 2, x + i / 2, 
          y + i / 2);
    }
  }
}
