/*
 * Tests TransformSlider against a single ItemTransform that both read and edit return, so every
 * edit lands on the field the test checks next. Modifier keys come from two static Screen flags
 * that hold sets and that are cleared after every test. Typed text starts with a click using
 * button 2 and goes in through charTyped. It is then committed by Enter or focus loss, or dropped
 * by Escape or a right click.
 */
package com.belderen.enhancedequipmentdisplay.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belderen.enhancedequipmentdisplay.client.config.ItemTransform;
import com.belderen.enhancedequipmentdisplay.client.gui.widget.TransformSlider;
import com.belderen.enhancedequipmentdisplay.client.gui.widget.TransformSlider.Field;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.Screen;
import org.lwjgl.glfw.GLFW;

/** The slider rules the config screen's transform editing rests on: nudges and typed values fold to the field's grid and range. */
class TransformSliderTest {
    /**
     * JUnit makes a new test instance per test, so each test starts from a fresh ItemTransform
     * with its default values.
     */
    private final ItemTransform model = new ItemTransform();

    private TransformSlider slider(Field field) {
        // Both accessors return the same model object, so a read always sees the last edit.
        return new TransformSlider(0, 0, 100, 10, field, new TransformSlider.TransformAccess() {
            @Override public ItemTransform read() { return model; }
            @Override public ItemTransform edit() { return model; }
        });
    }

    /** What `hold shift|ctrl|none` does. */
    private static void hold(boolean shift, boolean ctrl) {
        Screen.standInShift = shift;
        Screen.standInControl = ctrl;
    }

    @AfterEach
    void release() {
        hold(false, false);
    }

    private static void type(TransformSlider slider, String text) {
        // A button-2 click at the slider's centre starts typing; each character is then fed
        // through charTyped.
        slider.mouseClicked(50, 5, 2);
        for (char c : text.toCharArray()) slider.charTyped(c, 0);
    }

    @Test
    void nudgesStepByModifierSnapAndStayInRange() {
        TransformSlider pos = slider(Field.POS_X);
        // A plain nudge steps by 1; with Shift it steps by 10 and a position is not snapped: 1 +
        // 10 = 11.
        pos.nudge(1);
        assertEquals(1f, model.posX);
        hold(true, false);
        pos.nudge(1);
        assertEquals(11f, model.posX, "Shift steps ten and does not snap a position");

        // Rotation with Shift: 37 + 10 = 47, which snaps to the nearest 15-degree detent, 45.
        model.rotX = 37;
        TransformSlider rot = slider(Field.ROT_X);
        hold(true, false);
        rot.nudge(1);
        assertEquals(45f, model.rotX, "37 + 10 snaps to the 15-degree detent");

        // posY 60 + 10 = 70 ends at 64, and scale 10 nudged down one step stays 10, so each field
        // keeps to its own range.
        model.posY = 60;
        hold(true, false);
        slider(Field.POS_Y).nudge(1);
        assertEquals(64f, model.posY);
        model.scale = 10;
        hold(false, false);
        slider(Field.SCALE).nudge(-1);
        assertEquals(10f, model.scale);
    }

    @Test
    void typedValuesCommitOnEnterOrFocusLossAndFoldToTheGrid() {
        TransformSlider rot = slider(Field.ROT_Z);
        // x is refused and backspace removes the 3; charTyped returns false for a refused
        // character.
        type(rot, "-3x");
        rot.keyPressed(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        assertFalse(rot.charTyped('a', 0), "only digits, minus and dot");

        // 500 committed by Enter is clamped to the rotation bound, 180.
        type(rot, "500");
        rot.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
        assertEquals(180f, model.rotZ, "clamped to the range");
        // Text that does not parse as a number changes nothing when Enter is pressed.
        for (String bad : new String[]{"1-2", "-", "."}) {
            type(rot, bad);
            rot.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
            assertEquals(180f, model.rotZ, bad + " leaves the value");
        }
        // Escape leaves typing without committing the 5.
        type(rot, "5");
        rot.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertEquals(180f, model.rotZ, "Escape drops the typing");

        TransformSlider pos = slider(Field.POS_X);
        // 2.6 committed by focus loss rounds to 3; with Ctrl held it rounds to the nearest
        // quarter, 2.5 (0.1 away, against 0.15 to 2.75).
        type(pos, "2.6");
        pos.setFocused(false);
        assertEquals(3f, model.posX, "a click elsewhere commits, rounded to a whole number");
        hold(false, true);
        type(pos, "2.6");
        pos.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
        assertEquals(2.5f, model.posX, "with Ctrl, to a quarter");
    }

    @Test
    void rightClickResetsToTheFieldsDefaultAndCancelsTyping() {
        // A right click (button 1) while 40 is typed resets posZ from 12 to the field default 0
        // and drops the text, so the later focus loss commits nothing.
        model.posZ = 12;
        TransformSlider pos = slider(Field.POS_Z);
        type(pos, "40");
        assertTrue(pos.mouseClicked(50, 5, 1));
        pos.setFocused(false);
        assertEquals(0f, model.posZ, "the typed 40 is not committed");
    }
}
