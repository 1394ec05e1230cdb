/*
 * Draws a two-level country chooser: countryIndex picks one of 26 letter groups, and itemIndex
 * picks an entry in that letter's list. paint draws a title, an 11-slot alphabet strip and the
 * current letter's list. It draws the selected letter and entry with selectedImage where the
 * others use the text color. The class never changes either index itself; both are package-visible
 * fields that are only read here.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Config;

final class CountryPicker {
  /**
   * Selects both the row of countries and the slot of letters. paint needs 0 to 25, because both
   * arrays have 26 rows; a larger value throws there.
   */
  int countryIndex;
  /**
   * Entry in the current row. A value at or past the row's length throws nothing in paint; it just
   * leaves no entry highlighted.
   */
  int itemIndex;
  String[][] countries;
  private String[] letters;
  private Image selectedImage;

  final GameCanvas canvas;

  CountryPicker(GameCanvas canvas) {
    this.canvas = canvas;
    this.countryIndex = 0;
    this.itemIndex = 0;

    this.letters = new String[]
      { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", 
      "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };
    // Row i holds the names starting with letters[i]. Each row ends with "other", so the W and X
    // rows hold only that entry.
    this.countries = new String[][] { 
      { "Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other" }, 
      { "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other" }, 
      { "Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", 
      "other" }, 
      { "Denmark", "other" }, 
      { "Ecuador", "Egypt", "Estonia", "Ethiopia", "other" }, 
      { "Finland", "France", "other" }, 
      { "Germany", "Ghana", "Greece", "other" }, 
      { "Hungary", "other" }, 
      { "India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other" }, 
      { "Jamaica", "Japan", "Jordan", "other" }, 
      { "Kazakhstan", "Kenya", "Kuwait", "other" }, 
      { "Latvia", "Lebanon", "Libya", "Lithuania", "other" }, 
      { "Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other" }, 
      { "Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other" }, 
      { "Oman", "other" }, 
      { "Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other" }, 
      { "Qatar", "other" }, 
      { "Romania", "Russia", "other" }, 
      { "Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", 
      "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other" }, 
      { "Tanzania", "Thailand", "Turkey", "other" }, 
      { "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", 
      "Uruguay", "other" }, 
      { "Venezuela", "Vietnam", "other" }, 
      { "other" }, 
      { "other" }, 
      { "Yemen", "other" }, 
      { "Zambia", "Zimbabwe", "other" } };
    this.selectedImage = Config.loadImage("/t/bNT");
  }

  final void paint(Graphics graphics) {
    TextRenderer.drawCentered(graphics, "SELECT YOUR COUNTRY", Config.screenWidth / 2, 55, Config.textColor);

    // an 11-letter strip of the alphabet that scrolls once the selection passes its end
    for (int i = 0; i < 11; i++) {
      // Below 11, the strip is fixed at a to k and the chosen letter sits in its own slot, raised
      // 2 pixels. From 11 up, the strip shifts so the chosen letter stays in slot 10: countryIndex
      // 15 shows f to p, and 25 ends on z.
      if (this.countryIndex < 11) {
        if (i == this.countryIndex)
          TextRenderer.drawCentered(graphics, this.letters[i], 
            Config.screenWidth / 2 - 38 + i * 7, 
            63, 
            this.selectedImage);
        else
          TextRenderer.drawCentered(graphics, this.letters[i], 
            Config.screenWidth / 2 - 38 + i * 7, 
            65, 
            Config.textColor);
      }
      else if (i == 10)
        TextRenderer.drawCentered(graphics, this.letters[i + this.countryIndex - 10], 
          Config.screenWidth / 2 - 38 + i * 7, 
          65, 
          this.selectedImage);
      else {
        TextRenderer.drawCentered(graphics, this.letters[i + this.countryIndex - 10], 
          Config.screenWidth / 2 - 38 + i * 7, 
          65, 
          Config.textColor);
      }
    }
    // Entries are 7 pixels apart from y 77 (22+40+5+10), with the selected one 2 pixels higher.
    // Item 3 lands at 98, or 96 when selected, and the 12-entry S row reaches 154.
    for (int i = 0; i < this.countries[this.countryIndex].length; i++)
      if (i == this.itemIndex) {
        TextRenderer.drawCentered(graphics, this.countries[this.countryIndex][i], 
          Config.screenWidth / 2, 
          22 + i * 7 + 40 + 5 + 10 - 2, 
          this.selectedImage);
      }
      else
        TextRenderer.drawCentered(graphics, this.countries[this.countryIndex][i], 
          Config.screenWidth / 2, 
          22 + i * 7 + 40 + 5 + 10, 
          Config.textColor);
  }
}
