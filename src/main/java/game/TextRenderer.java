package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Config;

/**
 * Draws text in a 3x5 pixel font, 4 px a character, its top at y. Lower case is drawn as upper
 * case; a character that the font lacks is left blank.
 */
final class TextRenderer {
  private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789'.()#-:";
  // One glyph an int: five rows of three bits from the top, the high bit of each row on the left.
  private static final int[] GLYPHS = {
      0x2BED, 0x6BAE, 0x3923, 0x6B6E, 0x79A7, 0x79A4, 0x396B, 0x5BED, 0x7497,
      0x126A, 0x5BAD, 0x4927, 0x5FED, 0x6B6D, 0x2B6A, 0x6BA4, 0x2B73, 0x6BAD,
      0x388E, 0x7492, 0x5B6F, 0x5B6A, 0x5BFD, 0x5AAD, 0x5A92, 0x72A7, 0x7B6F,
      0x2C97, 0x62A7, 0x628E, 0x5BC9, 0x798E, 0x39EF, 0x7292, 0x7BEF, 0x7BCE,
      0x2400, 0x0002, 0x1491, 0x4494, 0x5F7D, 0x01C0, 0x0410 };

  static void drawLeft(Graphics graphics, String text, int x, int y, int color) {
    text = text.toUpperCase();
    graphics.setColor(color);
    for (int i = 0; i < text.length(); i++) {
      int index = CHARS.indexOf(text.charAt(i));
      if (index < 0) {
        continue;
      }
      for (int bit = 0; bit < 15; bit++) {
        if ((GLYPHS[index] & (1 << (14 - bit))) != 0) {
          graphics.fillRect(x + i * 4 + bit % 3, y + bit / 3, 1, 1);
        }
      }
    }
  }

  static void drawRight(Graphics graphics, String text, int x, int y, int color) {
    drawLeft(graphics, text, x - text.length() * 4 + 1, y, color);
  }

  static void drawCentered(Graphics graphics, String text, int x, int y, int color) {
    drawLeft(graphics, text, x - (text.length() * 4 - 1) / 2, y, color);
  }

  /** The selected entry: the image centred on x with its top at y, and the text over it. */
  static void drawCentered(Graphics graphics, String text, int x, int y, Image image) {
    graphics.drawImage(image, x, y, Graphics.HCENTER | Graphics.TOP);
    drawCentered(graphics, text, x, y + 1, Config.textColor);
  }
}
