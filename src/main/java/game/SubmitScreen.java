/*
 * Submits the player's best saved score over HTTP on a thread that the constructor starts, while
 * paint shows a sending message over an optional screenshot. A submission succeeds when the
 * server's reply, once trimmed, is non-empty. That reply becomes the new token; the name and
 * e-mail used are stored in the MIDlet and saved through GameScreens.saveSession, and the global
 * board is shown. An empty reply, which is also what a failed connection leaves, sets failed, so
 * paint shows the failure text and pound returns through midlet.showMenu.
 */
package game;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Config;

/** Sends the best score on its own thread, then shows the score board, or the failure and BACK(#). */
final class SubmitScreen extends Canvas implements Runnable {
  private final GameMIDlet midlet;
  private final ScoreCanvas scoreBoard;
  private final InputForm input;
  private Image screenshot;
  boolean failed;

  /**
   * Creating the screen starts the submission at once; no further call is needed to send it.
   */
  SubmitScreen(GameMIDlet midlet, ScoreCanvas scoreBoard, InputForm input) {
    this.midlet = midlet;
    this.scoreBoard = scoreBoard;
    this.input = input;
    setFullScreenMode(true);
    new Thread(this).start();
  }

  SubmitScreen(GameMIDlet midlet, ScoreCanvas scoreBoard, InputForm input, Image screenshot) {
    this(midlet, scoreBoard, input);
    this.screenshot = screenshot;
  }

  public void run() {
    // Without a PLAYER form the session's details are sent; with none yet, empty ones.
    String name = "";
    String email = "";
    if (input != null) {
      name = input.nameField.getString();
      email = input.emailField.getString();
    } else if (midlet.playerName != null) {
      name = midlet.playerName;
      email = midlet.playerEmail;
    }
    // best starts at 0, so negative scores are sent as 0. With scores 0, 0, 0, 95, 0, the value
    // sent is 95, as ScoresTest expects.
    int best = 0;
    for (int i = 0; i < midlet.scores.length; i++) {
      best = Math.max(best, midlet.scores[i]);
    }
    // The country sent is whatever entry the picker currently holds, which may be its starting
    // entry if the player never chose one.
    CountryPicker picker = midlet.canvas.screens.picker;
    StringBuffer answer = new StringBuffer();
    HttpConnection conn = null;
    InputStream is = null;
    try {
      // Every value goes through ScoreCanvas.encode; ScoresTest expects a space as %20, '+' as %2B
      // and '@' as %40.
      String url = new StringBuffer().append("http://www.gamescores.example/backend/submitscore1.asp?game=")
        .append(Config.gameId).append("&name=").append(ScoreCanvas.encode(name)).append("&email=")
        .append(ScoreCanvas.encode(email)).append("&country=")
        .append(ScoreCanvas.encode(picker.countries[picker.countryIndex][picker.itemIndex]))
        .append("&score=").append(best).append("&token=").append(ScoreCanvas.encode(midlet.token)).toString();
      System.out.println(url);
      conn = (HttpConnection) Connector.open(url);
      is = conn.openInputStream();
      int ch;
      // The reply is read to end of stream one byte at a time, each byte taken as one char.
      while ((ch = is.read()) != -1) {
        answer.append((char) ch);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        if (is != null) {
          is.close();
        }
        conn.close();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // Trimming drops the trailing line end, so the token is saved and sent back as bare text.
    String token = answer.toString().trim();
    if (token.length() == 0) {
      failed = true;
      repaint();
      return;
    }
    // The player's details change only on success, so a refused or failed submission leaves the
    // saved session as it was.
    midlet.playerName = name;
    midlet.playerEmail = email;
    midlet.token = token;
    GameScreens.saveSession(midlet);
    // This runs on the submission thread, so the board fetch also blocks here and not in key
    // handling.
    GameScreens.showScores(midlet, scoreBoard);
  }

  protected void paint(Graphics graphics) {
    graphics.setColor(0);
    graphics.fillRect(0, 0, getWidth(), getHeight());
    if (screenshot != null) {
      graphics.drawImage(screenshot, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    int center = Config.screenWidth / 2;
    // failed is set on the submission thread; the repaint there makes paint show the failure text.
    if (failed) {
      TextRenderer.drawCentered(graphics, "COULDN'T SEND SCORE", center, Config.screenHeight / 2, Config.textColor);
      TextRenderer.drawRight(graphics, "BACK(#)", Config.screenWidth - 2, Config.screenHeight - 11, Config.textColor);
    } else {
      TextRenderer.drawCentered(graphics, "SENDING SCORE...", center, Config.screenHeight / 2, Config.textColor);
    }
  }

  /**
   * Pound is handled at any time, including while sending.
   */
  protected void keyPressed(int keyCode) {
    Config config = midlet.canvas.config;
    if (keyCode == config.poundKey || keyCode == config.poundKeyAlt) {
      midlet.showMenu();
    }
  }
}
