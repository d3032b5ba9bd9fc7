package com.jalnetor.Chroma_Star.Projectiles;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnetor.Chroma_Star.Globals;
import com.jalnetor.Chroma_Star.Star;
import com.jalnetor.Chroma_Star.Utils;

/**
 * The comet projectile can be shot at the star and will melt if hit with the correct color
 */
public class Comet extends Projectile{

	private static final int MELTING_FRAMES = 9; //The number of frames the comet has while melting
	
	private int index;
	
	/**
	 * Construct a comet
	 * @param pData the data that will be used to construct the comet
	 * @param index the comets unique id
	 */
	public Comet(ProjectileData pData, int index) {
		super(pData, "effects/jet.p");
		
		setFrame(0);
		blocking = true;
		
		this.index = index;
	}

	/**
	 * Add comet to Box2d
	 * @param world
	 */
	@Override
	public void start(World world) {
		super.start(world);

		pBody.setUserData(String.format("ProjComet%d", index));
	}
	
	
	/**
	 * Handle what happens if the simulation of stars determines the comet has been hit (particle effect and physics are not included in the simulation)
	 */
	@Override
	public HitData hit(Star oStar, float pSecondsElapsed, int beamHue, Vector2 collideVector, float power, boolean assumeMatch) {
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
		if (Math.abs(difAngle) < ANGLE_OF_EFFECT) {
			damageTaken = damageFactor(difAngle, power);
			
			//Decrement HP
			HP -= pSecondsElapsed * damageTaken;
			
			//Adjust velocity
			push(damageTaken, collideVector);
			
			//Start effect
			this.hitting = true;
		}
		else {
			this.hitting = false;
			this.emitter.allowCompletion();
		}
		
		if (!this.isAlive()) {//If comet can not go on any longer
			//Pop comet and stop == change state
			this.setFrames(10, MELTING_FRAMES + 21);
			// HP is pinned at -startHP. The comet stays dead, and impact scores on |HP| = startHP.
			HP = -startHP;
			hitting = false;
			blocking = false;
		}
		else { //Comet is still alive and is melting (adjust frame)
			// The frame tracks the share of HP lost. For example, startHP 10 and HP 4 give
			// floor(0.6 * 9) = 5.
			this.setFrame(MathUtils.floor((startHP - HP) / startHP * MELTING_FRAMES));
		}
		// The beam leaves with its power reduced by the damage and its hue bent 90 degrees per
		// unit of damage, as in Asteroid.
		return new HitData(power - damageTaken, damageTaken, (int)Utils.getMinAngle(beamHue + (difAngle > 0 ? -1 : 1) * 90 * damageTaken));
	}
	
	
	/**
	 * Strike a star and have the star get damaged by the strike depending on comet "life" or release score
	 */
	@Override
	public float impact(Star oStar) {
		super.impact(oStar);
		//Give back HP if the comet still has body
		if (this.HP > 0){
			// A positive return gives the star its starting HP back. A spent comet returns
			// -startHP and adds score instead.
			return startHP;//The star will receive its starting HP back
		}
		else { //The comet is spent 
			//Compute score to increase star
			oStar.score += Math.abs(HP) * 100 * Globals.scoreMultiplier;
			return -startHP;//The star will not receive its starting HP back
		}
	}
}
