/*
 * Builds an AbacusFormat of 7 columns, a NumberField reset to 7 digits and an Abacus tied to both,
 * then configures it once through AbacusCon. The tests type characters into processKey and check
 * the AbacusFormat value and the NumberField digit and display strings. setUp builds fresh objects
 * before each test, so key sequences never carry over between tests. The last test sets values on
 * the AbacusFormat directly and exercises only the NumberField formatting options.
 */
package com.lantalio.abacusmodule.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.lantalio.abacusmodule.model.view.AbacusGeometry;
import com.lantalio.abacusmodule.model.view.AbacusView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An Abacus set up by AbacusCon and driven by processKey; then the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class AbacusKeysTest {

    private AbacusFormat m;
    private NumberField f;
    private Abacus a;

    @Before
    public void setUp() {
        m = new AbacusFormat(7);
        f = new NumberField();
        f.resetField(7);
        a = new Abacus(m, f, new AbacusGeometry(m), new Canvas(), new Paint(),
                new AbacusView(RuntimeEnvironment.getApplication()));
        // AbacusCon must run before any processKey call. Its arguments are taken purely by
        // position, so changing their order shifts every later setting.
        a.AbacusCon(0xff8b5a2b, 0xfff5deb3, 0xff5c3317, 0xffffffff, 0xff8b0000, 0xffa0522d, 0xff000000,
                0xff808080, 0xffb8860b, 0xff4682b4, 10, 7, false, 0, false, false, 0, false, false,
                2, 5, 5, 1, 1, 1, 0, 0, 0, 0, 2, 0, 0, false, 0, false, 3, false, 10, 12,
                0, 0, 0, 0, 10, 0, false, false, false, false, 0, 0);
    }

    private void keys(final String s) {
        for (char c : s.toCharArray()) {
            // Every key here is sent with false as the second argument.
            a.processKey(c, false);
        }
    }

    @Test
    public void keysDoWhatTheySay() {
        // Traced: after iii and then d the field reads 2, zero-padded to the seven columns as
        // 0000002.
        keys("iiid");
        assertEquals("0000002", f.getDigitString());
        keys("c");
        assertEquals(0, m.getValue());
        keys("u");
        assertEquals(2, m.getValue());
        // u brings the cleared value back to 2, and two e presses then return it to 0.
        keys("ee");
        assertEquals(0, m.getValue());
        // From 0, iiii gives 4, and - turns it into 9999995, which is 9999999 minus 4.
        keys("iiii-");
        assertEquals("9999995", f.getDigitString());
        // The first f lands on JAPANESE, where beads(0, 0) is 4, and the value is reset to 0.
        keys("f");
        assertEquals(AbacusInterface.Modes.JAPANESE.ordinal(), m.mode);
        assertEquals(4, m.beads(0, 0));
        assertEquals(0, m.getValue());
        keys("|");
        assertTrue(m.getVertical());
        keys("d");
        assertEquals(0, m.getValue());
        // From 0, s then d gives -1. The digit string keeps a sign in front of seven padded
        // digits, while the display text drops the padding.
        keys("sd");
        assertEquals("-0000001", f.getDigitString());
        assertEquals("-1", f.getDisplayText());
        keys("s");
        assertEquals(0, m.getValue());
    }

    @Test
    public void incrementCarriesInTheRailBases() {
        // Ten increments carry into the next column: bead[1][0] holds 1 and both entries of column
        // 0 are back to 0.
        keys("iiiiiiiiii");
        assertEquals(1, m.bead[1][0]);
        assertEquals(0, m.bead[0][0] + m.bead[0][1]);
        // After c and y, setting 11 and incrementing once gives 12, with bead[1][0] at 1 and
        // digits 0000012. A further y leaves the value at 12.
        keys("cy");
        m.setValue(11);
        keys("i");
        assertEquals(1, m.bead[1][0]);
        assertEquals("0000012", f.getDigitString());
        keys("y");
        assertEquals(12, m.getValue());
        keys("w");
        // 3599 plus one is 3600, and the carry passes through several columns at once to land in
        // bead[4][0].
        m.setValue(3599);
        keys("i");
        assertEquals(1, m.bead[4][0]);
        assertEquals(3600, m.getValue());
    }

    @Test
    public void displayTextOptions() {
        // Decimal position 2 splits 1234567 as 12345.67. Grouping adds a comma every three integer
        // digits, and decimal comma swaps the two separators. In base 16, 12345 becomes 3039 and
        // .67 becomes AB: .67 × 16 = 10.72 gives A, then .72 × 16 = 11.52 gives B.
        m.setDecimalPosition(2);
        m.initializeAbacus();
        m.setValue(1234567);
        f.setValue(m);
        assertEquals("1234567", f.getDigitString());
        assertEquals("12345.67", f.getDisplayText());
        f.setGroup(true);
        assertEquals("12,345.67", f.getDisplayText());
        f.setDecimalComma(true);
        assertEquals("12.345,67", f.getDisplayText());
        f.setGroup(false);
        f.setDecimalComma(false);
        f.setDisplayBase(16);
        assertEquals("3039.AB", f.getDisplayText());
        f.setDisplayBase(10);

        // With setPiece(0, 4) and bead[0][0] set to 2 by hand, the display appends "2/4". 1994 in
        // Roman numerals is MCMXCIV, while the digit string stays 0001994.
        m.setDecimalPosition(0);
        m.setPiece(0, 4);
        m.initializeAbacus();
        m.setValue(1994);
        m.bead[0][0] = 2;
        f.setValue(m);
        f.setRomanNumerals(true);
        assertEquals("MCMXCIV 2/4", f.getDisplayText());
        assertEquals("0001994", f.getDigitString());
        // The ancient form writes 1994 additively with no subtractive pairs: m, d, cccc, l, xxxx,
        // iiii (1000 + 500 + 400 + 50 + 40 + 4). Latin makes it lower case.
        f.setAncientRoman(true);
        f.setLatin(true);
        assertEquals("mdcccclxxxxiiii 2/4", f.getDisplayText());
        // With only the ancient option set, 5000 shows as digits. It shows as five m once
        // setModernRoman(true) is set on the model.
        m.setValue(5000);
        f.setValue(m);
        assertEquals("5000 2/4", f.getDisplayText());
        m.setModernRoman(true);
        assertEquals("mmmmm 2/4", f.getDisplayText());
    }
}
