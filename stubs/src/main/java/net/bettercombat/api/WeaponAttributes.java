/* Stand-in for Better Combat (not the real class): a weapon's attributes, as its data file gives them. */
package net.bettercombat.api;

public class WeaponAttributes {
    private String category;
    private boolean two_handed;

    public String category() { return category; }

    public boolean isTwoHanded() { return two_handed; }
}
