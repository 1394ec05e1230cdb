/*
 * Draws the main menu as three buttons over a background image and moves a highlight among them
 * with the profile's up, down and fire keys from Config. Fire passes HIGH SCORES as menu 7 and
 * ONLINE as menu 1 to MenuController, and quits the MIDlet on EXIT. showScreen builds GameScreens
 * on first use, sets the shared Layout's screen and the selection, and puts that canvas on the
 * display.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Config;

/** The main menu; the screens below it are shown by GameScreens. */
final class GameCanvas extends Canvas {
  static int repaintFlag;
  private static final String[] ENTRIES = { "HIGH SCORES", "ONLINE", "EXIT" };

  final GameMIDlet midlet;
  final Config config;
  final Images images = new Images();
  final Layout layout = new Layout();
  GameScreens screens;
  InputForm inputForm;
  MenuController menu;
  Image menuBackground;
  int state;
  /**
   * Index into ENTRIES of the highlighted button; keyPressed keeps it between 0 and 2.
   */
  int selected;

  GameCanvas(GameMIDlet midlet, Config config) {
    this.midlet = midlet;
    this.config = config;
    menu = new MenuController(this, 0);
  }

  /**
   * One GameScreens is reused while it exists; setScreen also clears titleOffset, so each screen's
   * rows start at layout.top.
   */
  final void showScreen(int screen, int selected) {
    if (screens == null) {
      screens = new GameScreens(this);
    }
    layout.setScreen(screen);
    screens.selected = selected;
    midlet.display.setCurrent(screens);
  }

  protected void paint(Graphics graphics) {
    graphics.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
    // Rows are spaced by the button height plus 5 pixels: a 15-pixel button puts rows at top,
    // top+20 and top+40, as MenuTest's samples at rows 36 and 56 assume.
    int height = images.btn1Image.getHeight() + 5;
    for (int i = 0; i < ENTRIES.length; i++) {
      int y = layout.top + i * height;
      graphics.drawImage(i == selected ? images.btn0Image : images.btn1Image,
        layout.x - layout.width / 2, y, Graphics.TOP | Graphics.LEFT);
      TextRenderer.drawCentered(graphics, ENTRIES[i], layout.x, y + 5, Config.textColor);
    }
  }

  protected void keyPressed(int keyCode) {
    // Up on the first entry and down on the last do nothing, so the highlight never wraps.
    if ((keyCode == config.upKey || keyCode == config.upKeyAlt) && selected > 0) {
      selected--;
    } else if ((keyCode == config.downKey || keyCode == config.downKeyAlt) && selected < ENTRIES.length - 1) {
      selected++;
    } else if (keyCode == config.fireKey || keyCode == config.fireKeyAlt) {
      if (selected == 0) {
        menu.setMenu(7);
      } else if (selected == 1) {
        menu.setMenu(1);
      } else {
        midlet.quit();
      }
    }
    repaint();
  }

  static final class Images {
    Image btn0Image;
    Image btn1Image;
    Image overlayImage;
  }

  /** Where a screen's entries go: their width, the top of the first, and x. */
  static final class Layout {
    int screen;
    int width;
    int top;
    int x;
    int titleOffset;

    /**
     * Changing screen resets titleOffset, which GameScreens adds to every row's y.
     */
    void setScreen(int screen) {
      this.screen = screen;
      titleOffset = 0;
    }

    void place(int width, int top, int x) {
      this.width = width;
      this.top = top;
      this.x = x;
    }
  }
}
