/*
 * Draws an abacus as an Android view and passes user commands through to the current AbacusCanvas.
 * Each onDraw runs init, which lazily builds a seven-column format and number field, rebuilds the
 * geometry when the view width changes, and wraps the given Canvas in a fresh AbacusCanvas. It
 * then strokes the frame in a colour set by focus and draws the beads. All state sits in static
 * fields, so every AbacusView instance and the static command methods share one abacus. Until the
 * first draw the static commands do nothing.
 */
package com.lantalio.abacusmodule.model.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lantalio.abacusmodule.model.Abacus;
import com.lantalio.abacusmodule.model.AbacusCanvas;
import com.lantalio.abacusmodule.model.AbacusFormat;
import com.lantalio.abacusmodule.model.NumberField;

@SuppressWarnings("unused")
public class AbacusView extends View {

	/**
	 * Static and volatile, so these values outlive any single view and are shared by all
	 * instances.
	 */
	private static  volatile Paint paint;
	private static volatile AbacusCanvas aCanvas;
	private static volatile AbacusFormat model;
	private static volatile NumberField field;
	private static volatile AbacusGeometry geo;
	private static volatile AbacusDraw aDraw;

	public AbacusView(Context context) {
		super(context);
		setFocusableInTouchMode(true);
	}

	public AbacusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusableInTouchMode(true);
	}

	public AbacusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusableInTouchMode(true);
	}

	/**
	 * Model and field are built once; the geometry is rebuilt whenever the view width differs from
	 * its stored width, for example when the width goes from 480 to 800 pixels.
	 */
	public void init(Canvas canvas) {
			if(model==null){
				model = new AbacusFormat(7);
				// Clearing geo forces the geometry to be rebuilt from the new model below.
				geo=null;
			}
			if(field==null){
				field = new NumberField();
				field.resetField(7);
			}
			// Only width is compared, so a change in height alone keeps the old geometry.
			if(geo==null || geo.getCoreSize().x!=getWidth()){
				geo = new AbacusGeometry(model);
				geo.resize(getWidth(), getHeight());
				aDraw = null;
			}
			if(paint==null) paint=new Paint();
			// A new AbacusCanvas is made on every call because each draw supplies its own Canvas.
			aCanvas = new AbacusCanvas(model, field, geo, canvas, paint,this);
			AbacusCanvas.resizeAbacus();
		aDraw=AbacusCanvas.getDraw();
	}
	
	public static AbacusCanvas getAbacusCanvas(){
		return aCanvas;
	}

	public void callbackAbacus(AbacusCanvas absCV, int cmdId) {
	}

	public void callbackAbacus(AbacusCanvas absCV, String str) {
	}

	/**
	 * The delay argument is ignored; the bead is moved at once.
	 */
	public void callbackAbacusDemo(int visual_delay_ms, int dp, int x, int y) {
		aCanvas.directMove(dp, x, y);
	}

	public boolean getDemo() {
		return(false);
	}

	public Abacus getAbacus(int accum_id) {
		return(null);
	}

	public  static void callbackAbacus(int dp, int ardu_mode, int hardware_toggled, int absCV_toggled){
	}

	public boolean mainAbacus(AbacusCanvas absCV) {
		return true;
	}

	public static void focusReact(boolean gotonfocus){
		// Returns quietly when no draw has created a canvas yet; the methods below use the same
		// guard.
		if(aCanvas==null) return;
		AbacusCanvas.focusReact(gotonfocus);
	}

	public static void clearAbacus(){
		if(aCanvas==null) return;
		aCanvas.clearAbacus();
	}

	public static void complementAbacus(){
		if(aCanvas==null) return;
		aCanvas.complementAbacus();
	}

	public static void undoAbacus(){
		if(aCanvas==null) return;
		aCanvas.undoAbacus();
	}

	public static void redoAbacus(){
		if(aCanvas==null) return;
		aCanvas.redoAbacus();
	}

	public static void decrementAbacus(){
		if(aCanvas==null) return;
		aCanvas.decrementAbacus();
	}

	public static void incrementAbacus(){
		if(aCanvas==null) return;
		aCanvas.incrementAbacus();
	}

	public static void changeFormatAbacus(){
		if(aCanvas==null) return;
		aCanvas.changeFormatAbacus();
	}

	public interface TextChangeListener {
		void onTextChange(String newText);
	}

	private TextChangeListener textChangeListener;

	/**
	 * Reports the field's digit string; it is called from the bead-move listener set in onDraw.
	 */
	private void notifyTextChangeListener() {
		if (textChangeListener != null) {
			textChangeListener.onTextChange(field.getDigitString());
		}
	}

	public void setTextChangeListener(TextChangeListener listener) {
		this.textChangeListener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		this.init(canvas);
		paint.setStyle(Paint.Style.STROKE);
		// Blue means the view has focus, which the constructors allow in touch mode.
		paint.setColor(hasFocus()?Color.BLUE:Color.GRAY);
		aDraw.drawFrame(false);
		aDraw.drawFrame(true);
		aDraw.drawAllBeads();
		if(aCanvas!=null)
			aCanvas.setBeadMoveListener(new AbacusCanvas.BeadMoveListener() {
				@Override
				public void onBeadMove(AbacusCanvas abacusCanvas) {
					// This code will be executed whenever a bead is moved
					notifyTextChangeListener();
					invalidate();
				}
			});

	}

/**
 * These hooks do nothing, and the getters below return false.
 */
public void showMessage(String str){}
public void quit(){}
public void toggleSound(){}
public void aboutHelp(){}
public void featuresHelp(){}
public void descriptionHelp(){}
public void referencesHelp(){}
public void killDemoDialog(){}

	public boolean getRightToLeftAdd(){return false;}
public void setRightToLeftAdd(boolean set){}

	public boolean getRightToLeftMult(){return false;}
	public void setRightToLeftMult(boolean set){}

	public boolean getToggleSound(){return false;}
	public void playMoveAudio(){}
	public void playBumpAudio(){}
	public void playDripAudio(){}

	public boolean getTeach(){return false;}
	public boolean getScript(){return false;}

}
