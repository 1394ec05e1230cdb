/*
 * Drives the game in the headless emulator through Phone, pressing keys and painting screens into
 * a 128x160 buffer. It checks main-menu movement, the HIGH SCORES and ONLINE screens, restoring
 * the session record, the PLAYER form, the country picker's bounds and EXIT. Each test starts a
 * new MIDlet; tests that need a session write the record and then call startApp again so it is
 * read.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
  static final int WHITE = 0xFFFFFF;
  GameMIDlet midlet;

  @Before
  public void start() throws Exception {
    midlet = Phone.start();
  }

  @Test
  public void startsOnTheMainMenuAndMovesWithinIt() throws Exception {
    assertSame(midlet.canvas, midlet.display.getCurrent());
    key(UP);
    // Up on the first entry leaves it at 0.
    assertEquals(0, midlet.canvas.selected);
    key(DOWN, DOWN, DOWN, UP);
    // Three downs from 0 stop at 2, and one up then gives 1.
    assertEquals(1, midlet.canvas.selected);
    // the selected button, ONLINE, is btn0; the others btn1
    int[] screen = paint(midlet.canvas::paint);
    // Row 56 lies in the second button, 20 pixels below the first button's row 36; x 37 is inside
    // both buttons.
    assertEquals(0x96281E, screen[(35 + 20 + 1) * 128 + 37]);
    assertEquals(0x464650, screen[(35 + 1) * 128 + 37]);
  }

  @Test
  public void highScoresShowTheSessionAndGoBack() throws Exception {
    key(SELECT);
    assertSame(midlet.canvas.screens, midlet.display.getCurrent());
    assertEquals(7, midlet.canvas.layout.screen);
    // "A", the first default name, at x 12 in the first row
    assertEquals(WHITE, paint(midlet.canvas.screens::paint)[37 * 128 + 13]);
    key(POUND);
    assertSame(midlet.canvas, midlet.display.getCurrent());
  }

  @Test
  public void sessionIsRestoredAndADamagedOneKeepsTheDefaultsAfterTheDamage() throws Exception {
    // Each pair uses its own separators, as GameScreens.saveSession writes them.
    writeSession("Ann@120/Bob*95~Cid^80(Dan)70!Eve#60%Zoe&zoe@x.org$t1+");
    midlet.startApp();
    assertArrayEquals(new String[] { "Ann", "Bob", "Cid", "Dan", "Eve" }, midlet.names);
    assertArrayEquals(new int[] { 120, 95, 80, 70, 60 }, midlet.scores);
    assertEquals("zoe@x.org", midlet.playerEmail);
    assertEquals("Zoe t1", midlet.playerName + " " + midlet.token);

    midlet = Phone.start();
    // The third score "x" is not a number. The names and scores before it are kept, the rest keep
    // the defaults "D", "E" and 0, and the player details stay null.
    writeSession("Ann@120/Bob*95~Cid^x(Dan)70!Eve#60%Zoe&zoe@x.org$t1+");
    midlet.startApp();
    assertArrayEquals(new String[] { "Ann", "Bob", "Cid", "D", "E" }, midlet.names);
    assertArrayEquals(new int[] { 120, 95, 0, 0, 0 }, midlet.scores);
    assertNull(midlet.playerName);
    assertNull(midlet.token);
  }

  @Test
  public void onlineMovesWithinItsEntriesAndGoesBack() throws Exception {
    key(DOWN, SELECT);
    assertEquals(1, midlet.canvas.layout.screen);
    // Four downs from 0 stop at the last of the four entries, index 3.
    key(DOWN, DOWN, DOWN, DOWN);
    assertEquals(3, midlet.canvas.screens.selected);
    key(POUND);
    assertSame(midlet.canvas, midlet.display.getCurrent());
    // Going back to the main menu is expected to drop GameScreens, so the next visit builds a new
    // one.
    assertNull(midlet.canvas.screens);
  }

  @Test
  public void playerFormIsFilledFromTheSessionAndOkGoesBackToOnline() throws Exception {
    writeSession("A@0/B*0~C^0(D)0!E#0%Zoe&zoe@x.org$t1+");
    midlet.startApp();
    // Down to ONLINE, select it, then select its first entry, PLAYER.
    key(DOWN, SELECT, SELECT);
    InputForm form = midlet.canvas.inputForm;
    assertSame(form, midlet.display.getCurrent());
    assertSame(form, midlet.input);
    assertEquals("Zoe", form.nameField.getString());
    assertEquals("zoe@x.org", form.emailField.getString());
    command();
    assertSame(midlet.canvas.screens, midlet.display.getCurrent());
    assertEquals(1, midlet.canvas.layout.screen);
  }

  @Test
  public void countryPickerStaysWithinItsBoundsAndKeepsTheChoice() throws Exception {
    key(DOWN, SELECT, DOWN, SELECT);
    assertEquals(4, midlet.canvas.layout.screen);
    CountryPicker picker = midlet.canvas.screens.picker;
    // Left and up on the first country and item leave both at 0.
    key(LEFT, UP);
    assertEquals(0, picker.countryIndex);
    assertEquals(0, picker.itemIndex);
    // Down stops at the list's last item, so this checks the item reached after eight presses.
    key(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
    assertEquals("other", picker.countries[0][picker.itemIndex]);
    for (int i = 0; i < 30; i++) {
      // Thirty rights stop at country 25, and each move resets the item to 0.
      key(RIGHT);
    }
    assertEquals(25, picker.countryIndex);
    assertEquals(0, picker.itemIndex);
    // The picker must paint its last country without throwing.
    paint(picker::paint);
    // Fire returns to ONLINE, and the picker keeps the chosen item.
    key(DOWN, SELECT);
    assertEquals(1, midlet.canvas.layout.screen);
    assertEquals("Zimbabwe", picker.countries[picker.countryIndex][picker.itemIndex]);
  }

  @Test
  public void exitQuitsTheMidlet() throws Exception {
    key(DOWN, DOWN);
    // The last select skips settle, because quitting ends the MIDlet whose display settle would
    // wait on.
    access().keyPressed(SELECT);
    waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }
}
