/*
 * Names the modes whose ordinals index AbacusFormat's preset deck tables and FORMAT_STRINGS.
 * GENERIC is last, so code that skips it can use its ordinal as the count of other modes.
 */
package com.lantalio.abacusmodule.model;

/**
 * The abacus modes and their formats.
 */
public interface AbacusInterface {

    enum Modes { CHINESE, JAPANESE, KOREAN, RUSSIAN, DANISH, ROMAN, MEDIEVAL, GENERIC }

    /**
     * Upper deck beads / lower deck beads, one per mode.
     */
    String[] FORMAT_STRINGS = {"2/5", "1/4", "1/5", "0/10", "0/10", "1/4", "1/4", ""};

    /**
     * A mode name in title case: "CHINESE" gives "Chinese".
     */
    static String titleName(final String name) {
        return name.charAt(0) + name.substring(1).toLowerCase();
    }

}  // AbacusInterface
