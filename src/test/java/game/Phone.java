/*
 * Sets up the tests' shared environment once per JVM in its static block. It starts a score server
 * process on a free loopback port, which logs each request target to a temp file, and points the
 * JVM's HTTP proxy at it so the game's absolute URLs reach it. start launches GameMIDlet in
 * MicroEmulator's headless runner. key, command and settle send input through DisplayAccess and
 * wait on the display's serial queue; paint, log and ask let tests inspect the screen, the
 * requests received and the server's replies.
 */
package game;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts the game in the headless emulator, with the score server's stand-in as the JVM's HTTP proxy. */
final class Phone {
  /**
   * These match the Config profile: -1, -2 and -5 are up, down and select, and '#' is pound; -3
   * and -4 reach the picker as LEFT and RIGHT game actions.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, POUND = '#';
  static final File serverLog;
  static final int port;
  static GameMIDlet midlet;

  static {
    System.setProperty("java.awt.headless", "true");
    // Port 0 picks a free port; this socket is closed before the server binds the port.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
      serverLog = File.createTempFile("scores", ".log");
      // The java launcher runs the single source file directly; its output, one line per request
      // target, goes to serverLog.
      Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", "" + port)
        .redirectErrorStream(true).redirectOutput(serverLog).start();
      // The server process is killed when the test JVM exits.
      Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    // Tries up to 300 times, 100 ms apart, until the server accepts a connection.
    for (int i = 0; i < 300; i++) {
      try (Socket socket = new Socket("127.0.0.1", port)) {
        break;
      } catch (Exception e) {
        sleep();
      }
    }
    proxy(port);
  }

  /**
   * Plain http URLs go through this host and port; ScoresTest points them at a closed port to make
   * connections fail.
   */
  static void proxy(int port) {
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + port);
  }

  static GameMIDlet start() throws Exception {
    // Each start begins with an empty record store. MenuTest relies on this when it writes a
    // second session after a restart, because loadSession reads only record 1.
    Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "game.GameMIDlet" });
    midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
    // Waits until the startup events have been handled before tests read state.
    settle();
    return midlet;
  }

  static DisplayAccess access() {
    return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
  }

  static void key(int... codes) throws Exception {
    for (int code : codes) {
      access().keyPressed(code);
      settle();
    }
  }

  /** Waits until the events queued so far have been handled, and those that they queued. */
  static void settle() throws Exception {
    // Two rounds: callSerially runs after the events already queued, and the second round catches
    // events those handlers queued, such as a repaint after a screen change.
    for (int i = 0; i < 2; i++) {
      CountDownLatch done = new CountDownLatch(1);
      midlet.display.callSerially(done::countDown);
      // The test fails if the queue does not drain within 5 seconds.
      assertTrue(done.await(5, TimeUnit.SECONDS));
    }
  }

  static void waitFor(Displayable displayable) {
    waitUntil(() -> midlet.display.getCurrent() == displayable);
    assertSame(displayable, midlet.display.getCurrent());
  }

  static void waitUntil(BooleanSupplier condition) {
    // Gives up without failing after 10 seconds; callers such as waitFor assert afterwards.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      sleep();
    }
  }

  /** Chooses the first command of what is showing, as its soft key does. */
  static void command() throws Exception {
    Command command = ((CommandUI) access().getCurrentUI().getCommandsUI().elementAt(0)).getCommand();
    access().commandAction(command, midlet.display.getCurrent());
    settle();
  }

  /** What the painter draws on a 128x160 screen, as 0xRRGGBB a pixel. */
  static int[] paint(Consumer<Graphics> painter) {
    // A mutable image is used so that getGraphics is allowed.
    Image image = Image.createImage(128, 160);
    painter.accept(image.getGraphics());
    int[] rgb = new int[128 * 160];
    image.getRGB(rgb, 0, 128, 0, 0, 128, 160);
    for (int i = 0; i < rgb.length; i++) {
      // The alpha byte is dropped so pixels compare as 0xRRGGBB.
      rgb[i] &= 0xFFFFFF;
    }
    return rgb;
  }

  static void writeSession(String data) throws Exception {
    RecordStore store = RecordStore.openRecordStore("session", true);
    // On the empty store of a fresh start this becomes record 1, the one loadSession reads.
    store.addRecord(data.getBytes(), 0, data.length());
    store.closeRecordStore();
  }

  /** What the stand-in has received so far, a request target a line. */
  static String log() throws Exception {
    return new String(Files.readAllBytes(serverLog.toPath()));
  }

  /** Asks the stand-in through the proxy, as the game does. */
  static String ask(String page) throws Exception {
    // The host name is only routed through the proxy; the local server uses only the path and
    // query.
    try (InputStream in = new URL("http://www.gamescores.example/backend/" + page).openStream()) {
      // The "\\A" delimiter reads the whole body as one token; an empty body gives "".
      Scanner scanner = new Scanner(in).useDelimiter("\\A");
      return scanner.hasNext() ? scanner.next() : "";
    }
  }

  private static void sleep() {
    try {
      Thread.sleep(100);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }
}
