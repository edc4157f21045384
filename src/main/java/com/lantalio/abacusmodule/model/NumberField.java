/*
 * Keeps the model's value and builds two strings from it: a zero-padded decimal digit string, and
 * display text that splits off the fraction at the model's decimal position.
 * setValue(AbacusFormat) must run before getDisplayText(), which reads the layout, place values
 * and piece beads of that format every time it is called.
 */
package com.lantalio.abacusmodule.model;

/**
 * The abacus value and how it reads: the digit string for the app and the display text.
 */
public class NumberField {

    private static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] ROMAN = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    long value;
    int rails, displayBase = 10;
    boolean group, decimalComma, romanNumerals, latin, ancientRoman;

    /**
     * The model last written, whose layout the display text follows.
     */
    AbacusFormat format;

    public void resetField(final int nRails) {
        rails = nRails;
        value = 0;
    }

    /**
     * Writes the model's value into the field.
     */
    public void setValue(final AbacusFormat m) {
        format = m;
        // rails sets how far getDigitString() pads.
        rails = m.rails;
        value = m.getValue();
    }

    public void setGroup(final boolean g) { group = g; }
    public void setDecimalComma(final boolean c) { decimalComma = c; }
    public void setDisplayBase(final int b) { displayBase = b; }
    public void setRomanNumerals(final boolean r) { romanNumerals = r; }
    public void setLatin(final boolean l) { latin = l; }
    public void setAncientRoman(final boolean a) { ancientRoman = a; }

    /**
     * The value in units of rail 0 as decimal digits, padded to the rails, "-" first when
     * negative.
     */
    public String getDigitString() {
        // -42 with 4 rails gives "-0042".
        StringBuilder s = new StringBuilder(Long.toString(Math.abs(value)));
        while (s.length() < rails) {
            s.insert(0, '0');
        }
        return (value < 0) ? "-" + s : s.toString();
    }

    /**
     * The value as shown: decimal point, grouping, display base or Roman numerals, and pieces.
     */
    public String getDisplayText() {
        int dp = format.decimalPosition;
        // unit is the place value of the decimal rail, so 1234 with decimalPosition 2 in base 10
        // splits into whole 12 and frac 34.
        long a = Math.abs(value), unit = format.getPlace(dp), whole = a / unit, frac = a % unit;
        String s = Long.toString(whole, displayBase).toUpperCase();
        // Roman numerals replace only a whole part of at least 1 and under 4000, or of any size
        // with modernRoman; otherwise grouping may apply.
        if (romanNumerals && whole > 0 && (whole < 4000 || format.modernRoman)) {
            s = roman(whole);
        } else if (group && format.groupSize > 0) {
            // Marks go in every groupSize digits from the right, and decimalComma swaps the group
            // and decimal marks: 1234567 gives 1,234,567 or 1.234.567.
            for (int i = s.length() - format.groupSize; i > 0; i -= format.groupSize) {
                s = s.substring(0, i) + (decimalComma ? '.' : ',') + s.substring(i);
            }
        }
        StringBuilder b = new StringBuilder((value < 0) ? "-" : "").append(s);
        if (dp > 0) {
            b.append(decimalComma ? ',' : '.');
            // Each digit comes from the remainder times displayBase, divided by unit: frac 34 of
            // unit 100 in base 10 gives 3, then 4. Exactly dp digits are written.
            for (int i = 0; i < dp; i++) {
                frac *= displayBase;
                b.append(Character.toUpperCase(Character.forDigit((int) (frac / unit), displayBase)));
                frac %= unit;
            }
        }
        // Each piece or percent column adds its counted beads over its pieces, such as " 3/4".
        for (int c = 0; c < format.kind.length; c++) {
            if (format.kind[c] < AbacusFormat.SIGN) {
                b.append(' ').append(format.bead[c][0]).append('/')
                        .append((format.kind[c] == AbacusFormat.PIECE) ? format.piece[0] : format.piecePercent[0]);
            }
        }
        return b.toString();
    }

    /**
     * Roman numerals for n, additive when ancientRoman, lower case when latin.
     */
    private String roman(long n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < ROMAN.length; i++) {
            // Skipping the two-letter pairs leaves additive forms: 4 gives IIII and 9 gives VIIII.
            if (ancientRoman && ROMAN[i].length() > 1) {
                continue;
            }
            for (; n >= ROMAN_VALUES[i]; n -= ROMAN_VALUES[i]) {
                b.append(ROMAN[i]);
            }
        }
        return latin ? b.toString().toLowerCase() : b.toString();
    }

}  // NumberField class
