/*
 * Draws one world or level star button. update() adds turn and hue to the shared CustomButtonData,
 * then reapplies size, centre, rotation and tint to the sprite. draw() renders the sprite, the
 * label and up to three stars, and collidesWith() tests a touch against the button's circle. The
 * constructor calls update(0, 0), so the sprite is placed and tinted before the first draw. The
 * textures come from game.manager, so they must be loaded before a button is built.
 */
package com.jalnetor.Chroma_Star;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Rotating star button of a world or a level, tinted from its data and grey when locked. A level
 * button shows the stars earned under its label.
 */
public class CustomButton {
	public CustomButtonData data;
	public boolean locked;
	public int score; //Stars earned, or -1 for none to show
	public Sprite sprite;
	public BitmapFont font;
	Texture starOn;
	Texture starOff;

	public CustomButton(ChromaStarGame game, CustomButtonData data, boolean locked, int score, BitmapFont font) {
		this.data = data;
		this.locked = locked;
		this.score = score;
		this.font = font;
		this.sprite = game.manager.get("effects/Star.pack", TextureAtlas.class).createSprite("Star0001");
		this.starOn = game.manager.get("menu/IconSmallSize.png", Texture.class);
		this.starOff = game.manager.get("menu/IconSmallSizeGrey.png", Texture.class);
		update(0, 0);
	}

	/**
	 * Turns the button by rotDelta degrees and moves its hue by colDelta degrees.
	 */
	public void update(float rotDelta, float colDelta) {
		// getMinAngle folds both sums back into 0 to 360 as the small per-frame deltas pile up.
		data.rotAngle = Utils.getMinAngle(data.rotAngle + rotDelta);
		data.colAngle = Utils.getMinAngle(data.colAngle + colDelta);

		this.sprite.setSize(data.size, data.size);
		// The origin at the centre makes rotation turn the star in place, and the position is
		// moved back by half the size so that data.position is the centre.
		this.sprite.setOrigin(this.sprite.getWidth() / 2, this.sprite.getHeight() / 2);
		this.sprite.setPosition(data.position.x - this.sprite.getWidth() / 2, data.position.y - this.sprite.getHeight() / 2);
		this.sprite.setRotation(data.rotAngle);
		if (locked) {
			this.sprite.setColor(0.5f, 0.5f, 0.5f, 1f);
		} else {
			// Hue, saturation and value are scaled to 0 to 1. For example hue 240, sat 80 and
			// value 40 become 0.667, 0.8 and 0.4.
			float[] rgb = Utils.ASVToRgbRaw(data.colAngle / 360f, data.sat / 100f, data.value / 100f);
			this.sprite.setColor(rgb[0], rgb[1], rgb[2], 1f);
		}
	}

	/**
	 * determine if x y lies within the button's circle
	 */
	public boolean collidesWith(float pX, float pY) {
		return Utils.getPDistance(pX, pY, data.position.x, data.position.y) < data.size / 2;
	}

	public void draw(SpriteBatch batch, float delta) {
		this.sprite.draw(batch);
		// label centred at the bottom edge of the sprite
		GlyphLayout gl = new GlyphLayout(this.font, data.text);
		this.font.draw(batch, gl, data.position.x - gl.width / 2, this.sprite.getY());

		// three small stars under the label, the earned ones lit
		float starSize = data.size / 4;
		// A negative score skips the loop, so no stars are drawn. With score 2, stars 0 and 1 are
		// lit and star 2 is grey. The (s - 1) * 1.5 term puts their centres at -1.5, 0 and +1.5
		// star sizes from the button's centre, and the extra half size makes each x a left edge.
		for (int s = 0; s < 3 && score >= 0; s++) {
			batch.draw(s < score ? starOn : starOff, data.position.x + (s - 1) * 1.5f * starSize - starSize / 2, this.sprite.getY() - gl.height - starSize * 1.5f, starSize, starSize);
		}
	}
}
