/*
 * Three fixed public arrays of integer attribute resource ids, with no logic attached.
 */
package app.res;

public abstract class AttrIds {
    public static final int[] styleableFirst = {16843173, 16843551, 16844359, 2130903081, 2130903196};
    public static final int[] styleableSecond = {2130903171, 2130903172, 2130903173, 2130903174, 2130903175, 2130903176, 2130903177};
    public static final int[] styleableThird = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903169, 2130903178, 2130903179,
            2130903180, 2130903319};
}
