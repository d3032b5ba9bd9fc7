/*
 * Holds a square sprite centred on a point, turns it a little each frame and draws a text label
 * under it. The constructor and update both apply size, centre origin, position and rotation to a
 * private copy of the sprite. Changes to the public fields therefore show after the next update.
 * collidesWith treats the button as a circle of diameter size around position.
 */
package com.jalnetor.Chroma_Star.Menus;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * Simple Rotating Button
 *
 */
public class SimpleButton {
	public Vector2 position;
	public Sprite sprite;
	public float size;
	public String text;
	public float curAngle;
	public BitmapFont font;
	
	float frameTime = .1f;
	long startD;
	
	public SimpleButton(String text, short size, float startAngle, Vector2 startPosition, Sprite sprite, BitmapFont font){
		this.text = text;
		this.size = size;
		this.curAngle = startAngle;
		this.position = startPosition.cpy();
		this.sprite = new Sprite(sprite);
		
		this.sprite.setSize(this.size, this.size);
		this.sprite.setOrigin(this.sprite.getWidth() / 2, this.sprite.getHeight() / 2);
		// Subtracting half the size makes position the sprite's centre; size 64 at (100,100) puts
		// the lower-left corner at (68,68).
		this.sprite.setPosition(this.position.x - this.sprite.getWidth() / 2, this.position.y - this.sprite.getHeight() / 2);
		this.sprite.setRotation(curAngle);
		
		this.font = font;
	}
	
	public void update(float delta) {		
		// delta is added to the angle in degrees as it is, and a value above 360 folds back once,
		// e.g. 359.5 + 1 gives 0.5.
		this.curAngle = this.curAngle + delta;
		if (this.curAngle > 360f)
			this.curAngle = this.curAngle - 360f;
		
		this.sprite.setSize(this.size, this.size);
		this.sprite.setOrigin(this.sprite.getWidth() / 2, this.sprite.getHeight() / 2);
		this.sprite.setPosition(this.position.x - this.sprite.getWidth() / 2, this.position.y - this.sprite.getHeight() / 2);
		this.sprite.setRotation(curAngle);
	}
	
	/**
	 * determine if x y lies within the button's circle
	 */
	public boolean collidesWith(float pX, float pY){
		// The comparison is strict, so a point exactly on the rim misses; size 64 at (100,100)
		// hits (130,100) at distance 30 but not (132,100).
		return this.getDistance(pX, pY) < this.getRadius();
	}
	
	
	/**
	 * distance from x y to the button's center
	 */
	public double getDistance(float pX, float pY){
		return Math.sqrt(Math.pow(pX - this.position.x, 2) + Math.pow(pY - this.position.y, 2));
	}
	
	public double getRadius() {
		return this.size / 2;
	}

	
	
	public void draw (SpriteBatch batch, float delta){
		this.sprite.draw(batch);
		// label centred at the bottom edge of the sprite
		GlyphLayout gl = new GlyphLayout(this.font, this.text);
		this.font.draw(batch, gl, (this.sprite.getX() + this.sprite.getWidth() / 2) - gl.width / 2, this.sprite.getY());
	}
}
