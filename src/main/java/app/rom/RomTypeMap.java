/*
 * Maps each RomChecker.RomType constant to a fixed number from 1 to 10, indexed by the constant's
 * ordinal. A constant with no entry keeps the default 0. For example,
 * ROM_TYPE_INDEX[RomType.MIUI.ordinal()] holds 3, whatever position MIUI has in the enum, so code
 * switching on these numbers does not depend on the enum's declaration order.
 */
package app.rom;

public class RomTypeMap
{
  /**
   * Sized to the number of enum constants, so every ordinal is a valid index.
   */
  public static final int[] ROM_TYPE_INDEX = new int[RomChecker.RomType.values().length];

  // Constants missing at runtime are skipped.
  static
  {
    try {
      ROM_TYPE_INDEX[RomChecker.RomType.EMUI.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      ROM_TYPE_INDEX[RomChecker.RomType.Flyme.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      ROM_TYPE_INDEX[RomChecker.RomType.MIUI.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      ROM_TYPE_INDEX[RomChecker.RomType.Sony.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      ROM_TYPE_INDEX[RomChecker.RomType.ColorOS.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      ROM_TYPE_INDEX[RomChecker.RomType.EUI.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      ROM_TYPE_INDEX[RomChecker.RomType.FuntouchOS.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      ROM_TYPE_INDEX[RomChecker.RomType.LG.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      ROM_TYPE_INDEX[RomChecker.RomType.SamSung.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    try {
      ROM_TYPE_INDEX[RomChecker.RomType.SmartisanOS.ordinal()] = 10;
    } catch (NoSuchFieldError e) {}
  }
}
