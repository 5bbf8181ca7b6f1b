/*
 * Decides whether a held stack takes both hands, so callers can hide the off-hand attachment.
 * occupiesBothHands checks the item tag through ItemClassifier first and consults Better Combat
 * only when that mod is loaded. The reflective search runs once, on first need, in resolve, which
 * binds either a single static boolean predicate or a getAttributes method paired with a boolean
 * accessor on its result. The bound Method fields are shared state: a failed invocation clears all
 * three, and because resolved stays set, later calls answer from the tag alone.
 */
package com.belderen.enhancedequipmentdisplay.client.compat;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;
import com.belderen.enhancedequipmentdisplay.client.HandItems;
import com.belderen.enhancedequipmentdisplay.core.ItemClassifier;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * Answers one question: does this stack demand both hands?
 *
 * <p>Better Combat's accessor is located by reflection; when it cannot be resolved, the answer falls back to the
 * {@code #two_handed} item tag and never fails.
 *
 * <p>Several registry candidates are tried because the accessor's location may differ between releases.
 */
public final class TwoHandedCompat {

    private static final String[] REGISTRY_CANDIDATES = {
            "net.bettercombat.logic.WeaponRegistry",
            "net.bettercombat.WeaponRegistry",
            "net.bettercombat.logic.PlayerAttackHelper"
    };

    /**
     * Set before the search starts, so a search that binds nothing is never repeated.
     */
    private static boolean resolved;
    private static Method directTwoHanded;
    private static Method getAttributes;
    private static Method attributesTwoHanded;

    private TwoHandedCompat() {
    }

    /**
     * Whether the entity's off-hand attachment should be hidden: Epic Fight says so, or either held item occupies
     * both hands.
     */
    public static boolean hidesOffHand(LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        // Short-circuits in order: Epic Fight is asked first, and the off hand is examined only
        // when neither earlier check hides it.
        return EpicFightCompat.hidesOffHand(entity)
                || occupiesBothHands(HandItems.mainHand(entity))
                || occupiesBothHands(HandItems.offHand(entity));
    }

    public static boolean isBetterCombatLoaded() {
        return ModList.get() != null && ModList.get().isLoaded("bettercombat");
    }

    /**
     * Whether this item needs both hands, per the {@code #two_handed} tag or, when installed, Better Combat.
     */
    public static boolean occupiesBothHands(ItemStack mainHand) {
        if (mainHand == null || mainHand.isEmpty()) {
            return false;
        }
        // A tagged item answers true without touching reflection, even when Better Combat is
        // absent.
        if (ItemClassifier.isTwoHanded(mainHand)) {
            return true;
        }
        if (!isBetterCombatLoaded()) {
            return false;
        }
        resolve();
        try {
            if (directTwoHanded != null) {
                Object result = directTwoHanded.invoke(null, mainHand);
                // A non-Boolean result falls through to the attributes path; resolve binds only
                // one path, so that path is then unbound and the answer is false.
                if (result instanceof Boolean bool) {
                    return bool;
                }
            }
            if (getAttributes == null || attributesTwoHanded == null) {
                return false;
            }
            Object attributes = getAttributes.invoke(null, mainHand);
            if (attributes == null) {
                return false;
            }
            Object result = attributesTwoHanded.invoke(attributes);
            // A null result or any non-Boolean counts as not two-handed.
            return result instanceof Boolean bool && bool;
        } catch (ReflectiveOperationException | RuntimeException e) {
            WeaponsEquipment.LOGGER.warn("Better Combat two-handed lookup failed; using the tag fallback", e);
            // With every binding cleared, each later call stops after the tag check, and resolve
            // will not search again.
            directTwoHanded = null;
            getAttributes = null;
            attributesTwoHanded = null;
            return false;
        }
    }

    private static synchronized void resolve() {
        if (resolved) {
            return;
        }
        resolved = true;

        for (String className : REGISTRY_CANDIDATES) {
            Class<?> clazz;
            try {
                // Passing false loads the class without running its static initialiser.
                clazz = Class.forName(className, false, TwoHandedCompat.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                continue;
            }
            for (Method method : clazz.getMethods()) {
                // Only a static method taking one parameter that accepts an ItemStack can be
                // invoked with a null receiver and the stack alone, as occupiesBothHands does.
                if (!Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 1) {
                    continue;
                }
                if (!method.getParameterTypes()[0].isAssignableFrom(ItemStack.class)) {
                    continue;
                }
                // The first qualifying method wins, in the order getMethods reports them, which
                // Java does not fix.
                if (method.getReturnType() == boolean.class
                        && method.getName().toLowerCase().contains("twohanded")) {
                    directTwoHanded = method;
                    WeaponsEquipment.LOGGER.info("Better Combat integration active: {}#{}", className,
                            method.getName());
                    return;
                }
                // getAttributes binds only when its return type exposes a two-handed accessor;
                // otherwise the scan moves on.
                if (method.getName().equals("getAttributes")) {
                    Method accessor = findTwoHandedAccessor(method.getReturnType());
                    if (accessor != null) {
                        getAttributes = method;
                        attributesTwoHanded = accessor;
                        WeaponsEquipment.LOGGER.info("Better Combat integration active: {}#getAttributes -> {}",
                                className, accessor.getName());
                        return;
                    }
                }
            }
        }
        WeaponsEquipment.LOGGER.info("Better Combat is loaded but no known two-handed accessor was found; "
                + "falling back to the #enhancedequipmentdisplay:two_handed item tag");
    }

    private static Method findTwoHandedAccessor(Class<?> attributesClass) {
        Method fallback = null;
        for (Method method : attributesClass.getMethods()) {
            if (method.getParameterCount() != 0) {
                continue;
            }
            // An exact isTwoHanded returning primitive boolean wins at once; otherwise the first
            // zero-argument boolean or Boolean method whose lowercased name contains "twohanded",
            // such as isTwoHandedWeapon, is kept and returned after the loop, or null if none.
            if (method.getReturnType() == boolean.class && method.getName().equals("isTwoHanded")) {
                return method;
            }
            if ((method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)
                    && fallback == null && method.getName().toLowerCase().contains("twohanded")) {
                fallback = method;
            }
        }
        return fallback;
    }
}
