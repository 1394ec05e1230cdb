package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The phone's profile: screen size and key codes, the game's name for the score server, and
 * image loading.
 */
public final class Config {
  public static int screenWidth;
  public static int screenHeight;
  public static String gameId;
  public static int textColor = 0xFFFFFF;

  public int upKey;
  public int upKeyAlt;
  public int downKey;
  public int downKeyAlt;
  public int fireKey;
  public int fireKeyAlt;
  public int poundKey;
  public int poundKeyAlt;

  /**
   * A profile such as "N40_128_160" ends with the screen width and height. The keys are the
   * arrows and select, with '2', '8' and '5' as alternates, '#' and the right soft key.
   */
  public final void setProfile(String profile) {
    int last = profile.lastIndexOf('_');
    screenWidth = Integer.parseInt(profile.substring(profile.lastIndexOf('_', last - 1) + 1, last));
    screenHeight = Integer.parseInt(profile.substring(last + 1));
    upKey = -1;
    upKeyAlt = '2';
    downKey = -2;
    downKeyAlt = '8';
    fireKey = -5;
    fireKeyAlt = '5';
    poundKey = '#';
    poundKeyAlt = -7;
  }

  public static void setGameName(String name) {
    gameId = name;
  }

  public static Image loadImage(String path) {
    try {
      return Image.createImage(path);
    } catch (Exception e) {
      System.out.println(e + " " + path);
      return null;
    }
  }
}
