package com.jalnetor.Chroma_Star.Projectiles;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnetor.Chroma_Star.Star;
import com.jalnetor.Chroma_Star.Utils;

/**
 * The Asteroid projectile can be shot at the star and is pushed back
 * when hit with a matching color.
 *
 */
public class Asteroid extends Projectile{

	private int index;
	
	/**
	 * Construct the asteroid
	 * @param pData the data that will be used to construct the asteroid
	 * @param index the asteroids unique id
	 */
	public Asteroid(ProjectileData pData, int index) {
		super(pData, "effects/jet.p");
		
		setFrame(0);
		blocking = true;
		this.index = index;
	}

	/**
	 * Add asteroid to Box2d
	 * @param world
	 */
	@Override
	public void start(World world) {
		super.start(world);
		
		// The tag uses the same "ProjComet" prefix as Comet, so a prefix match cannot tell
		// asteroids from comets.
		pBody.setUserData(String.format("ProjComet%d", index));
	}
	
	
	/**
	 * Handle what happens if the simulation of stars determines the asteroid has been hit (particle effect and physics are not included in the simulation)
	 */
	@Override
	public HitData hit(Star oStar, float pSecondsElapsed, int beamHue, Vector2 collideVector, float power, boolean assumeMatch) {
		// A dead asteroid lets the beam through untouched: full power, no damage, same hue.
		if (!this.isAlive())
			return new HitData(power, 0, beamHue);
		
		//Determine if the effect was hit
		float damageTaken = 0;  //The damage taken on this hit (by hp)
		
		//Does this beam matter (it could be the star killing a second effect)
		float difAngle;
		if (assumeMatch) {
			difAngle = 0;
		}
		else {
			difAngle = Utils.getMinAngle180(data.angle - beamHue);
		}
		// Only beams within 45 degrees of the asteroid's hue count. HP is never reduced here, so a
		// hit only pushes it, at 1.5 times the damage.
		if (Math.abs(difAngle) < ANGLE_OF_EFFECT) {
			damageTaken = damageFactor(difAngle, power);
			
			//Adjust velocity
			push(1.5f * damageTaken, collideVector);
			
			//Start effect
			this.hitting = true;
		}
		else {
			this.hitting = false;
			this.emitter.allowCompletion();
		}
		// The outgoing hue is bent away from the asteroid's hue by 90 degrees per unit of damage.
		// For example, a beam hue of 100 with difAngle 10 and damage 0.5 becomes 55.
		return new HitData(power - damageTaken, damageTaken, (int)Utils.getMinAngle(beamHue + (difAngle > 0 ? -1 : 1) * 90 * damageTaken));
	}
}
