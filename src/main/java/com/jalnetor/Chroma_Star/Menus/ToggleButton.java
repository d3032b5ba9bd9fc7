/*
 * Circular two-state button that keeps a separate sprite and label for off and on. Both sprites
 * are sized and centred on the same point, and draw shows only the pair that matches state. toggle
 * flips state, which starts false (off). update reapplies size, centre origin and position to both
 * sprites, so changes to position or size appear in either state. collidesWith tests a circle of
 * diameter size around position, whatever the state.
 */
package com.jalnetor.Chroma_Star.Menus;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * Two-state button with a sprite and label for each state
 *
 */
public class ToggleButton {
	public boolean state = false;//false = off
	public Vector2 position;
	public Sprite spriteOFF;
	public Sprite spriteON;
	public float size;
	public String textOFF;
	public String textON;
	public BitmapFont font;
	
	long startD;
	
	public ToggleButton(String textOFF, String textON, short size, Vector2 startPosition, Sprite spriteOFF, Sprite spriteON, BitmapFont font){
		this.textOFF = textOFF;
		this.textON = textON;
		this.size = size;
		this.position = startPosition.cpy();
		
		// Each state gets its own copy of the given sprite, so resizing and positioning here leave
		// the caller's sprites unchanged.
		this.spriteOFF = new Sprite(spriteOFF);
		this.spriteOFF.setSize(this.size, this.size);
		this.spriteOFF.setOrigin(this.spriteOFF.getWidth() / 2, this.spriteOFF.getHeight() / 2);
		this.spriteOFF.setPosition(this.position.x - this.spriteOFF.getWidth() / 2, this.position.y - this.spriteOFF.getHeight() / 2);
		
		this.spriteON = new Sprite(spriteON);
		this.spriteON.setSize(this.size, this.size);
		this.spriteON.setOrigin(this.spriteON.getWidth() / 2, this.spriteON.getHeight() / 2);
		this.spriteON.setPosition(this.position.x - this.spriteON.getWidth() / 2, this.position.y - this.spriteON.getHeight() / 2);
		
		this.font = font;
	}
	
	/**
	 * Unlike the rotating button, this applies no rotation. Both sprites are refreshed even though
	 * only one is drawn, so switching state never shows a stale size or position.
	 */
	public void update(float delta) {		
		
		this.spriteON.setSize(this.size, this.size);
		this.spriteON.setOrigin(this.spriteON.getWidth() / 2, this.spriteON.getHeight() / 2);
		this.spriteON.setPosition(this.position.x - this.spriteON.getWidth() / 2, this.position.y - this.spriteON.getHeight() / 2);
		this.spriteOFF.setSize(this.size, this.size);
		this.spriteOFF.setOrigin(this.spriteOFF.getWidth() / 2, this.spriteOFF.getHeight() / 2);
		this.spriteOFF.setPosition(this.position.x - this.spriteOFF.getWidth() / 2, this.position.y - this.spriteOFF.getHeight() / 2);
	}
	
	/**
	 * determine if x y lies within the button's circle
	 */
	public boolean collidesWith(float pX, float pY){
		return this.getDistance(pX, pY) < this.getRadius();
	}
	
	
	/**
	 * distance from x y to the button's center
	 */
	public double getDistance(float pX, float pY){
		return Math.sqrt(Math.pow(pX - this.position.x, 2) + Math.pow(pY - this.position.y, 2));
	}
	
	public double getRadius() {
		// Half of size, e.g. size 64 gives radius 32, matching the circle inscribed in the drawn
		// square.
		return this.size / 2;
	}

	
	
	public void draw (SpriteBatch batch, float delta){
		if (this.state) {
			
			// just use sprite
			this.spriteON.draw(batch);
			
			// draw text
			GlyphLayout gl = new GlyphLayout(this.font, this.textON);
			// The x value centres the label's measured width on the sprite, and the y of the
			// sprite's lower edge is passed as the text's drawing y.
			this.font.draw(batch, gl, (this.spriteON.getX() + this.spriteON.getWidth() / 2) - gl.width / 2, this.spriteON.getY());
			
		}
		else{
			
			// just use sprite
			this.spriteOFF.draw(batch);
			
			// draw text
			GlyphLayout gl = new GlyphLayout(this.font, this.textOFF);
			this.font.draw(batch, gl, (this.spriteOFF.getX() + this.spriteOFF.getWidth() / 2) - gl.width / 2, this.spriteOFF.getY());
		}
	}
	
	/**
	 * This only changes which sprite and label draw picks. Geometry is untouched, so no update is
	 * needed after toggling.
	 */
	public void toggle(){
		this.state = !this.state;
	}
}
