/*
 * Shows a form with a name field of up to 32 characters and an e-mail field of up to 64, preset
 * from the MIDlet's playerName and playerEmail; a null value gives an empty field. Its only
 * command, OK, calls midlet.showMenu, and nothing is copied back from the fields at that point.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/** The player's name and e-mail, filled from the session; OK goes back to ONLINE. */
final class InputForm extends Form implements CommandListener {
  final GameMIDlet midlet;
  final TextField nameField;
  final TextField emailField;

  InputForm(GameMIDlet midlet) {
    super("PLAYER");
    this.midlet = midlet;
    nameField = new TextField("Name", midlet.playerName, 32, TextField.ANY);
    emailField = new TextField("E-mail", midlet.playerEmail, 64, TextField.EMAILADDR);
    append(nameField);
    append(emailField);
    addCommand(new Command("OK", Command.OK, 1));
    setCommandListener(this);
  }

  /**
   * MenuTest expects ONLINE (screen 1) to be showing again after OK.
   */
  public void commandAction(Command command, Displayable displayable) {
    midlet.showMenu();
  }
}
