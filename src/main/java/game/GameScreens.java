/*
 * Draws and drives the screens below the main menu on one canvas, choosing by the shared
 * GameCanvas.Layout's screen number: 7 lists the MIDlet's saved names and scores, 1 is the ONLINE
 * list, and 4 hands painting to CountryPicker. The static helpers keep the session as one
 * delimited string in record 1 of the "session" record store, and fetch the global board into
 * ScoreCanvas. GLOBAL SCORES runs that fetch on a new thread so the key handler returns at once.
 * Pound asks MenuController for menu 1 from the picker; on the other screens it asks for menu 0
 * and shows the main canvas.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.Config;

/** The screens below the main menu: HIGH SCORES (7), ONLINE (1) and the country picker (4). */
final class GameScreens extends Canvas implements Runnable {
  /**
   * The last session string read or written; it is null after loadSession finds no record or hits
   * an exception.
   */
  static String sessionData;
  private static final String STORE = "session";
  private static final String[] ONLINE = { "PLAYER", "COUNTRY", "SUBMIT SCORE", "GLOBAL SCORES" };

  final GameCanvas canvas;
  final ScoreCanvas scoreBoard;
  final CountryPicker picker;
  private final Image selectedImage;
  int selected;

  GameScreens(GameCanvas canvas) {
    this.canvas = canvas;
    scoreBoard = new ScoreCanvas(canvas.midlet, canvas.config);
    scoreBoard.setFullScreenMode(true);
    picker = new CountryPicker(canvas);
    selectedImage = Config.loadImage("/t/bNT");
    setFullScreenMode(true);
  }

  /** Reads the saved session, or leaves sessionData null when there is none. */
  static void loadSession() {
    // It is cleared first, so an empty store or a failure leaves null rather than an older
    // session.
    sessionData = null;
    try {
      RecordStore store = RecordStore.openRecordStore(STORE, true);
      if (store.getNumRecords() > 0) {
        // RMS record ids start at 1, so the first record ever added is the one read here.
        sessionData = new String(store.getRecord(1));
      }
      store.closeRecordStore();
    } catch (Exception e) {
      System.out.println(e);
    }
  }

  /** Saves the five names and scores and the player's details in the form that startApp reads. */
  static void saveSession(GameMIDlet midlet) {
    // Pair i uses characters 2i and 2i+1 as its two separators: pair 0 is written "Ann@120/" and
    // pair 3 "Dan)70!". With '&', '$' and '+' after the player fields, these let startApp split
    // the record, as MenuTest's sample sessions show.
    String marks = "@/*~^()!#%";
    StringBuffer data = new StringBuffer();
    for (int i = 0; i < 5; i++) {
      data.append(midlet.names[i]).append(marks.charAt(i * 2)).append(midlet.scores[i]).append(marks.charAt(i * 2 + 1));
    }
    sessionData = data.append(midlet.playerName).append('&').append(midlet.playerEmail).append('$')
      .append(midlet.token).append('+').toString();
    try {
      RecordStore store = RecordStore.openRecordStore(STORE, true);
      byte[] bytes = sessionData.getBytes();
      // Only one record is kept: it is overwritten once it exists and added on the first save.
      if (store.getNumRecords() > 0) {
        store.setRecord(1, bytes, 0, bytes.length);
      } else {
        store.addRecord(bytes, 0, bytes.length);
      }
      store.closeRecordStore();
    } catch (Exception e) {
      System.out.println(e);
    }
  }

  /** Fetches the score board and shows it; without a connection its paint shows the failure text. */
  static void showScores(GameMIDlet midlet, ScoreCanvas scoreBoard) {
    // fetchScores' result is kept only if scoreBoard.finish is set afterwards; otherwise names is
    // null, which ScoresTest expects when no connection can be made.
    scoreBoard.names = scoreBoard.fetchScores();
    if (!scoreBoard.finish) {
      scoreBoard.names = null;
    }
    midlet.display.setCurrent(scoreBoard);
  }

  /**
   * Run on its own thread from GLOBAL SCORES, so the blocking fetch does not hold up key handling.
   */
  public void run() {
    showScores(canvas.midlet, scoreBoard);
  }

  protected void paint(Graphics graphics) {
    graphics.drawImage(canvas.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
    GameCanvas.Layout layout = canvas.layout;
    if (layout.screen == 4) {
      picker.paint(graphics);
      return;
    }
    int center = Config.screenWidth / 2;
    TextRenderer.drawCentered(graphics, layout.screen == 7 ? "HIGH SCORES" : "ONLINE", center, layout.top - 12,
      Config.textColor);
    // HIGH SCORES has one row per saved name and ONLINE one per entry, with rows 12 pixels apart.
    int rows = layout.screen == 7 ? canvas.midlet.names.length : ONLINE.length;
    for (int i = 0; i < rows; i++) {
      int y = layout.top + layout.titleOffset + i * 12;
      if (layout.screen == 7) {
        TextRenderer.drawLeft(graphics, canvas.midlet.names[i], layout.x, y, Config.textColor);
        // Scores end as far from the right edge as names start from the left, so layout.x works as
        // a margin here.
        TextRenderer.drawRight(graphics, String.valueOf(canvas.midlet.scores[i]), Config.screenWidth - layout.x, y,
          Config.textColor);
      } else if (i == selected) {
        // The selected entry is passed y-1, and the image overload draws the image at that y and
        // the text one pixel lower, so the letters stay level with the other rows.
        TextRenderer.drawCentered(graphics, ONLINE[i], center, y - 1, selectedImage);
      } else {
        TextRenderer.drawCentered(graphics, ONLINE[i], center, y, Config.textColor);
      }
    }
  }

  protected void keyPressed(int keyCode) {
    Config config = canvas.config;
    GameMIDlet midlet = canvas.midlet;
    boolean up = keyCode == config.upKey || keyCode == config.upKeyAlt;
    boolean down = keyCode == config.downKey || keyCode == config.downKeyAlt;
    boolean fire = keyCode == config.fireKey || keyCode == config.fireKeyAlt;
    // Pound is checked before the screen number, so it works on every screen.
    if (keyCode == config.poundKey || keyCode == config.poundKeyAlt) {
      if (canvas.layout.screen == 4) {
        canvas.menu.setMenu(1);
      } else {
        canvas.menu.setMenu(0);
        midlet.display.setCurrent(canvas);
      }
    } else if (canvas.layout.screen == 4) {
      int action = getGameAction(keyCode);
      // Left and right change country only within 0 to 25. Each change resets itemIndex, so it
      // cannot point past the end of a shorter list.
      if (action == LEFT && picker.countryIndex > 0 || action == RIGHT && picker.countryIndex < 25) {
        picker.countryIndex += action == LEFT ? -1 : 1;
        picker.itemIndex = 0;
      } else if (up && picker.itemIndex > 0) {
        picker.itemIndex--;
      } else if (down && picker.itemIndex < picker.countries[picker.countryIndex].length - 1) {
        picker.itemIndex++;
      } else if (fire) {
        canvas.menu.setMenu(1);
      }
    } else if (canvas.layout.screen == 1) {
      if (up && selected > 0) {
        selected--;
      } else if (down && selected < ONLINE.length - 1) {
        selected++;
      } else if (fire && selected == 0) {
        // The PLAYER form is built once and kept on the canvas, so later visits show the edited
        // fields. midlet.input points at it, and ScoresTest sets the fields through that
        // reference.
        if (canvas.inputForm == null) {
          canvas.inputForm = new InputForm(midlet);
        }
        midlet.input = canvas.inputForm;
        midlet.display.setCurrent(canvas.inputForm);
      } else if (fire && selected == 1) {
        canvas.menu.setMenu(4);
      } else if (fire && selected == 2) {
        // SUBMIT SCORE submits without a screenshot.
        midlet.submitScore(null);
      } else if (fire) {
        // Only GLOBAL SCORES, entry 3, is left.
        new Thread(this).start();
      }
    }
    repaint();
  }
}
