/*
 * Drives one abacus drawn on a canvas. AbacusCon builds or reuses the format model, number field
 * and geometry from a long list of settings, filling the model, field, geo and vDraw state shared
 * with AbacusCanvas. processKey maps single characters to operations inherited from AbacusCanvas
 * or to help, sound and quit actions on the owning AbacusView. The demo flag splits that key map:
 * some keys act only in demo mode and others only outside it. The remaining mouse and key hooks
 * are empty.
 */
package com.lantalio.abacusmodule.model;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.lantalio.abacusmodule.model.util.OrientDraw;
import com.lantalio.abacusmodule.model.view.AbacusGeometry;
import com.lantalio.abacusmodule.model.view.AbacusView;

/**
 * Abacus class draws abacus format and processes inputs.
 */
public class Abacus extends AbacusCanvas {

    /**
     * Abacus constructor.  Initializes variables.
     */
    public Abacus(final AbacusFormat dFormat, final NumberField dField, final AbacusGeometry dGeo,
           final Canvas dCanvas, final Paint dPaint, final AbacusView dView) {

        // Passes every collaborator straight to AbacusCanvas; the settings themselves are applied
        // later by AbacusCon.
        super(dFormat, dField, dGeo, dCanvas, dPaint, dView);

    }  // Abacus()


    /**
     * Initialize the abacus parameters.
     */
    public void AbacusCon(final int cImage, final int cBackground, final int cForeground, final int cSymbol,
                   final int cBead1, final int cBead2, final int cBorder, final int cRail1,
                   final int cRail2, final int cRail3, final int nSleep, final int nRails,
                   final boolean vertical, final int nColorScheme, final boolean slot, final boolean diamond,
                   final int nRailIndex, final boolean xorientationX, final boolean xorientationY, final int xNumberX,
                   final int xNumberY, final int xFactorX, final int xFactorY,
                   final int xSpaceX, final int xSpaceY, final int xPieceX, final int xPieceY,
                   final int xPercentX, final int xPercentY, final int xShiftPercent,
                   final int xSubdeck, final int xSubbead, final boolean xSign,
                   final int nDecimalPosition, final boolean xGroup, final int nGroupSize,
                   final boolean bDecimal, final int nBase, final int xSubbase,
                   final int xAnomaly, final int xShiftAnomaly,
                   final int xAnomalySq, final int xShiftAnomalySq,
                   final int xDisplayBase, final int nPressOffsetY,
                   final boolean xRomanNumerals, final boolean xLatin, final boolean xAncientRoman,
                   final boolean xModernRoman, final int format, final int subdecks) {

        // Reset on every call, not only on first setup.
        firstPaint = true;

        // With no format yet, a default one sized by nRails is made with a fresh NumberField, and
        // geo is cleared so the geometry is rebuilt below from the new model; on later calls the
        // existing model and field are updated in place.
        if (model == null) {       // Format not yet defined.
            model = new AbacusFormat(nRails);   // default format
            field = new NumberField();
            geo = null;
        }

        model.setMode(format);
        model.setSubmode(subdecks);
        model.setBase(nBase);
        model.setSubbase(xSubbase);
        model.setRails(nRails);
        model.setVertical(vertical);
        model.setColorScheme(nColorScheme);
        model.setSlot(slot);
        model.setDiamond(diamond);
        model.setRailIndex(nRailIndex);
        // In the paired setters index 1 takes the X value and index 0 the Y value, for
        // orientation, number, factor, spaces, piece and piece percent alike.
        model.setOrientation(1, xorientationX);
        model.setOrientation(0, xorientationY);
        model.setNumber(1, xNumberX);
        model.setNumber(0, xNumberY);
        model.setFactor(1, xFactorX);
        model.setFactor(0, xFactorY);
        model.setSpaces(1, xSpaceX);
        model.setSpaces(0, xSpaceY);
        model.setPiece(1, xPieceX);
        model.setPiece(0, xPieceY);
        model.setPiecePercent(1, xPercentX);
        model.setPiecePercent(0, xPercentY);
        model.setShiftPercent(xShiftPercent);
        model.setSubdeck(xSubdeck);
        model.setSubbead(xSubbead);
        model.setSign(xSign);
        model.setDecimalPosition(nDecimalPosition);
        model.setGroupSize(nGroupSize);
        model.setAnomaly(xAnomaly);
        model.setShiftAnomaly(xShiftAnomaly);
        model.setAnomalySq(xAnomalySq);
        model.setShiftAnomalySq(xShiftAnomalySq);
        model.setModernRoman(xModernRoman);

        // Display options go to the NumberField rather than the format model.
        field.setGroup(xGroup);
        field.setDecimalComma(bDecimal);
        field.setDisplayBase(xDisplayBase);
        field.setRomanNumerals(xRomanNumerals);
        field.setLatin(xLatin);
        field.setAncientRoman(xAncientRoman);

        // Runs after every format setter above, so initialization sees the rails, base, decks and
        // anomaly values just set.
        model.initializeAbacus();

        // geo is null only on first use or after a new model was made; the geometry is built after
        // initializeAbacus so it reads the initialized model, and aDraw is cleared along with it.
        if (geo == null) {   // abacus not yet drawn.
            geo = new AbacusGeometry(model);
            aDraw = null;
        }

        // Remade on every call because the vertical setting may have changed.
        vDraw = new OrientDraw(model.getVertical());

        geo.setFrameColor(cImage);
        geo.setBackground(cBackground);
        geo.setForeground(cForeground);
        // The border takes the foreground color; cBorder is used as rail color 0 below.
        geo.setBorderColor(cForeground);

        geo.setRailColor(0, cBorder);
        geo.setRailColor(1, cRail1);
        geo.setRailColor(2, cRail2);
        geo.setRailColor(3, cRail3);

        geo.setSymbolColor(cSymbol);

        // Bead color 0 reuses the symbol color.
        geo.setBeadColor(0, cSymbol);
        geo.setBeadColor(1, cBead1);
        geo.setBeadColor(2, cBead2);

        geo.setDelay(nSleep);

        // Slices grow with the delay up to a cap: delay 0 gives 1, 20 gives 5, 45 gives 10, and
        // any delay of 50 or more gives 10.
        geo.setNumberSlices((nSleep < 50) ? nSleep/5+1 : 10);

        geo.setPressOffsetY(nPressOffsetY);

    } // AbacusCon()


    /**
     * Key release hook; does nothing.
     */
    public void keyReleased() {
    }  // keyReleased()


    /**
     * Key typed hook; does nothing.
     */
    public void keyTyped() {
    }


    /**
     * Mouse release hook; does nothing.
     */
    public void mouseReleased() {
    }  // mouseReleased()


    /**
     * Mouse click hook; does nothing.
     */
    public void mouseClicked() {
    }


    /**
     * Process keyboard input in abacus.
     */
    public void processKey(final char name, final boolean shift) {

        // Upper and lower case letters map to the same action; any character without a case below
        // is ignored.
        switch (name) {

            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '8':
                // In demo mode '1' to '5' pick chapters 0 to 4, e.g. '3' gives chapter 2, while
                // '6' and '8' do nothing; outside demo '1', '3' and '5' do nothing.
                if (demo && name >= '1' && name <= '5') {
                    showChapterAbacus(name - '1');
                    break;
                }
                // 8, 4, 6 and 2 move the input position
                if (!demo && (name == '2' || name == '4' || name == '6' || name == '8')) {
                    moveAbacusInput(lastX, lastY, name, shift);
                }
                break;

            case 'B':
            case 'b':
                toggleSubdecksAbacus();
                break;

            case 'C':
            case 'c':
                clearAbacus();
                break;
            case 'D':
            case 'd':
                decrementAbacus();
                break;
            case 'E':
            case 'e':
                redoAbacus();
                break;
            case 'F':
            case 'f':
                changeFormatAbacus();
                break;
            case 'G':
            case 'g':
                toggleGroupingAbacus();
                break;
            case 'H':
            case 'h':
                toggleEighthsAbacus();
                break;
            case 'I':
            case 'i':
                incrementAbacus();
                break;
            case 'J':
            case 'j':
                // J, N, R and space act only in demo mode and are ignored otherwise.
                if (demo) {
                    showJumpAbacus();
                }
                break;
            case 'L':
            case 'l':
                toggleTwelfthsAbacus();
                break;
            case 'M':
            case 'm':
                changeMuseumAbacus();
                break;
            case 'N':
            case 'n':
                if (demo) {
                    showNextAbacus();
                }
                break;
            case 'O':
            case 'o':
                // O switches demo on or off, which changes how the digit, J, N, R, space, Q and X
                // keys behave.
                toggleDemoAbacus();
                break;
            case 'P':
            case 'p':
                toggleQuarterPercentsAbacus();
                break;
            case 'Q':
            case 'q':
            case 'X':
            case 'x':
                // Q and X first leave demo mode; only outside demo do they quit the view, so from
                // a demo a second press is needed to quit.
                if (demo) {
                    toggleDemoAbacus();
                } else {
                    abacusView.quit();
                }
                break;

            case 'R':
            case 'r':
                if (demo) {
                    showRepeatAbacus();
                }
                break;

            case 'S':
            case 's':
                toggleNegativeSignAbacus();
                break;
            case 'T':
            case 't':
                toggleQuartersAbacus();
                break;
            case 'U':
            case 'u':
                undoAbacus();
                break;
            case 'V':
            case 'v':
                toggleRomanNumeralsAbacus();
                break;
            case 'W':
            case 'w':
                toggleWatchAbacus();
                break;
            case 'Y':
            case 'y':
                toggleAnomalyAbacus();
                break;

            case ' ':
                if (demo) {
                    showMoreAbacus();
                }
                break;

            case '.':
            case '>':
                speedUpAbacus();
                break;
            case ',':
            case '<':
                slowDownAbacus();
                break;

            case '+':
                toggleRightToLeftAbacusAdd();
                break;
            case '^':
                abacusView.referencesHelp();
                break;
            case '*':
                toggleRightToLeftAbacusMult();
                break;

            case '(':
                toggleAncientRomanAbacus();
                break;
            case ')':
                toggleModernRomanAbacus();
                break;
            case '$':
                toggleTeachAbacus();
                break;
            case '`':
            case '~':
                toggleLatinAbacus();
                break;

            case '-':
            case '_':
                complementAbacus();
                break;

            case '|':
                toggleVerticalAbacus();
                break;

            case '@':
                abacusView.toggleSound();
                break;

            case '?':
                abacusView.descriptionHelp();
                break;
            case '!':
                abacusView.featuresHelp();
                break;
            case 'A':
            case 'a':
                abacusView.aboutHelp();
                break;

            default:
                break;
        }
    }  // processKey()

}  // Abacus class
