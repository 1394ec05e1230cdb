/*
 * Exercises the online flow end to end against the local score server. It covers fetching global
 * scores, submitting with the PLAYER form and again from the restored session, a refused empty
 * name, the screenshot behind SubmitScreen's text, and a board fetched with no connection. Each
 * test sets its own game name with Config.setGameName, because the server keeps entries for its
 * whole run and boards are kept apart by game. ask seeds entries with direct submit requests.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.net.ServerSocket;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import unnamed.Config;

public class ScoresTest {
  GameMIDlet midlet;

  @Before
  public void start() throws Exception {
    midlet = Phone.start();
  }

  /** Main menu, ONLINE, then the entry given. */
  void online(int entry) throws Exception {
    // UP first makes the main menu's highlight start at HIGH SCORES; DOWN and SELECT then open
    // ONLINE.
    key(UP, DOWN, SELECT);
    for (int i = 0; i < entry; i++) {
      key(DOWN);
    }
    key(SELECT);
  }

  @Test
  public void globalScoresAreFetchedAndShownWithoutARankLine() throws Exception {
    Config.setGameName("fetch");
    // Seeded entries get no country check and a fresh token from the server.
    ask("submitscore1.asp?game=fetch&name=Ann&email=ann@x.org&country=Chile&score=120&token=null");
    ask("submitscore1.asp?game=fetch&name=Bob&email=bob@x.org&country=Chile&score=95&token=null");
    online(3);
    ScoreCanvas board = midlet.canvas.screens.scoreBoard;
    waitFor(board);
    // "Ann-120", shorter than the rank line, is the first entry and the parse goes on past it
    assertEquals("Ann Bob ", board.names[0] + " " + board.names[1] + " " + board.names[2]);
    assertEquals("120 95", board.scores[1] + " " + board.scores[2]);
    // no saved player yet: name and e-mail are sent empty, not as "null"
    assertTrue(log().contains("globalhighscore1.asp?game=fetch&name=&email=\n"));
    // Painting the filled board must not throw.
    board.paint(Image.createImage(128, 160).getGraphics());
    key(POUND);
    assertSame(midlet.canvas, midlet.display.getCurrent());
  }

  @Test
  public void aSubmissionKeepsTheTokenShowsTheRankAndIsSentAgainAfterARestart() throws Exception {
    Config.setGameName("submit");
    ask("submitscore1.asp?game=submit&name=Ann&email=ann@x.org&country=Chile&score=120&token=null");
    // Only scores[3] is non-zero, so 95 is the best score sent.
    midlet.scores[3] = 95;
    online(0);
    midlet.input.nameField.setString("Bob Lee");
    midlet.input.emailField.setString("bob+1@x.org");
    command();
    // RIGHT in the picker chooses its second country, which the log shows as the country sent.
    key(DOWN, SELECT, RIGHT, SELECT, DOWN, DOWN, SELECT);
    ScoreCanvas board = midlet.canvas.screens.scoreBoard;
    waitFor(board);
    // The server adds a rank line only when the request's name and e-mail match an entry; Bob
    // Lee's 95 ranks second behind Ann's 120.
    assertEquals("your rank is 2 Ann Bob Lee", board.names[0] + " " + board.names[1] + " " + board.names[2]);
    // The first submission sends an empty token, because none was saved yet.
    assertTrue(log().contains("game=submit&name=Bob%20Lee&email=bob%2B1%40x.org&country=Bahrain&score=95&token=\n"));
    String token = midlet.token;
    // The session now holds the default names, the 95 in pair 3, the form's details and the
    // server's token.
    assertEquals("A@0/B*0~C^0(D)95!E#0%Bob Lee&bob+1@x.org$" + token + "+", GameScreens.sessionData);

    // a restart: the record store is read again, and there is no PLAYER form
    midlet.playerName = midlet.playerEmail = midlet.token = null;
    midlet.input = null;
    midlet.startApp();
    // the e-mail's '+' does not cut the token short
    assertEquals("Bob Lee " + token, midlet.playerName + " " + midlet.token);
    key(POUND);
    online(2);
    waitFor(midlet.canvas.screens.scoreBoard);
    // After the restart, the restored name, e-mail and token are sent.
    assertTrue(log().contains("game=submit&name=Bob%20Lee&email=bob%2B1%40x.org&country=Algeria&score=95&token=" + token));
  }

  @Test
  public void anEmptyNameIsRefusedAndHashGoesBackToOnline() throws Exception {
    Config.setGameName("empty");
    online(2);
    SubmitScreen screen = midlet.submitScreen;
    // The server replies with nothing when the name or e-mail is empty, so SubmitScreen sets
    // failed.
    waitUntil(() -> screen.failed);
    assertSame(screen, midlet.display.getCurrent());
    // Nothing was stored, so this game's board is empty and has no rank line.
    assertEquals("", ask("globalhighscore1.asp?game=empty&name=&email="));
    key(POUND);
    // Pound on the failure screen goes through showMenu back to GameScreens.
    assertSame(midlet.canvas.screens, midlet.display.getCurrent());
  }

  @Test
  public void aScreenshotIsDrawnBehindTheStatusText() throws Exception {
    online(0);
    Image screenshot = Image.createImage(128, 160);
    Graphics graphics = screenshot.getGraphics();
    graphics.setColor(0xFF0000);
    graphics.fillRect(0, 0, 128, 160);
    midlet.submitScore(screenshot);
    waitFor(midlet.submitScreen);
    int[] screen = paint(midlet.submitScreen::paint);
    // The screenshot is drawn over the black fill, so the corner pixel is red.
    assertEquals(0xFF0000, screen[0]);
    boolean text = false;
    for (int x = 0; x < 128; x++) {
      // Row 80 is half of a 160-pixel screen, where the status text is drawn in white.
      text |= screen[80 * 128 + x] == 0xFFFFFF;
    }
    assertTrue(text);
  }

  @Test
  public void withoutAConnectionTheBoardShowsTheFailureText() throws Exception {
    try (ServerSocket closed = new ServerSocket(0)) {
      // The socket is closed right away, so connections to that port are refused.
      proxy(closed.getLocalPort());
    }
    try {
      online(3);
      ScoreCanvas board = midlet.canvas.screens.scoreBoard;
      waitFor(board);
      assertNull(board.names);
      board.paint(Image.createImage(128, 160).getGraphics());
    } finally {
      // The proxy is restored to the running server for later tests.
      proxy(port);
    }
  }
}
