/*
 * A blocking projectile with a jet particle effect whose physics body is tagged by its index, and
 * whose hit result carries the beam's power and hue unchanged.
 */
package com.jalnetor.Chroma_Star.Projectiles;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnetor.Chroma_Star.Star;

public class UFO extends Projectile {
	private int index;

	public UFO(ProjectileData pData, int index) {
		super(pData, "effects/jet.p");
		blocking = true;
		setFrame(0);
		this.index = index;
	}

	@Override
	public void start(World world) {
		super.start(world);
		// With index 3 the body's user data becomes "ProjUFO3", giving each UFO body its own tag.
		pBody.setUserData(String.format("ProjUFO%d", index));
	}

	@Override
	public HitData hit(Star oStar, float pSecondsElapsed, int beamHue, Vector2 collisionVector, float power, boolean assumeMatch) {
		return new HitData(power, 0, beamHue);
	}
}
