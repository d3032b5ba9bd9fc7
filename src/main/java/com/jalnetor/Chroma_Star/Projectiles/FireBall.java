package com.jalnetor.Chroma_Star.Projectiles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnetor.Chroma_Star.Globals;
import com.jalnetor.Chroma_Star.Star;
import com.jalnetor.Chroma_Star.Utils;

/**
 * The fire ball is pushed back by beams and damages the star unless it strikes
 * a part of the star close to its own color.
 *
 */
public class FireBall extends Projectile{
	private int index;
	//Hue difference at or above which the fire ball damages the star
	public static final int ANGLE_OF_EFFECT = 60;
	
	/**
	 * Construct the Fire Ball
	 * @param pData
	 * @param index
	 */
	public FireBall(ProjectileData pData, int index){
		super(pData, "effects/jet.p");
		
		// The 64 frames at .03 s each loop in about 1.9 s.
		setFrames(0, 63);
		frameTime = .03f;
		blocking = true;
		
		this.index = index;
	}
	
	/**
	 * Add fire ball to Box2d
	 */
	public void start(World world) {
		super.start(world);
		
		pBody.setUserData(String.format("ProjFireBall%d", index));
	}

	public void update(float delta) {
		//Update state like decrementing HP
		super.update(delta);
	}

	@Override
	/**
	 * A beam only pushes the fire ball back; the beam passes through unchanged
	 */
	public HitData hit(Star oStar, float pSecondsElapsed, int beamHue, Vector2 collideVector, float power, boolean assumeMatch) {
		if (assumeMatch)
			//Just a push is all that matters
			push(-power * 3, collideVector);
		else {
			//get diff
			float difAngle = Utils.getMinAngle180(beamHue - data.angle);
			//Push harder the closer the beam color is to the fire ball color
			push(-power * 2 * (180 - Math.abs(difAngle)) / 180, collideVector);
		}
		//Fire ball amount never changes
		return new HitData(power, 0, beamHue);
	}
	
	
	/**
	 * Strike a star and have the star get damaged by the strike. If matched correctly do no damage
	 * and be push back
	 */
	public float impact(Star oStar) {
		//Compute the difAngle of the hit effect, in world units
		//Must be relative to color
		float difAngle = Utils.getMinAngle180( oStar.getAngleHue(Utils.ToWorld(pBody.getPosition().x), Utils.ToWorld(pBody.getPosition().y)) - data.angle);
		// This logs on every impact.
		Gdx.app.log("ChromaStar", String.format("Star hit color %f, Projectile color %d dif %f", Utils.getMinAngle180(oStar.getAngleHue(Utils.ToWorld(pBody.getPosition().x), Utils.ToWorld(pBody.getPosition().y))), data.angle, difAngle ));
		float damageFactor;
		
		if (oStar.spinning){
			//If the star already popped just kill the effect without giving HP to the star
			damageFactor = -1;
		}
		else if (Math.abs(difAngle) >= ANGLE_OF_EFFECT){
			//Actually hit star
			damageFactor = (Math.abs(difAngle) - ANGLE_OF_EFFECT)/(180 - ANGLE_OF_EFFECT);
			
			//Start new Effect
			//Vector to Star (in capped magnitude)
			Vector2 p = Utils.ToWorld(pBody.getPosition()); p.sub(Utils.ToWorld(oStar.starBody.getPosition())); p.limit(oStar.curDiameter / 2 * .95f);
			
			//Translate into world coords in case world rotates (add it back)
			p.add(Utils.ToWorld(oStar.starBody.getPosition()));
			
			float bAngle = Utils.getMinAngle(oStar.getAngle(p.x, p.y));
			float [] bRGB = Utils.ASVToRgbRaw(oStar.getAngleHue(p.x, p.y)/360f, data.sat/100f, data.value/100f);
			
			ParticleEffect effect = oStar.getNewEffect();
			effect.getEmitters().get(0).getTint().setColors(bRGB);
			float angleFocus = 10;
			float angleOut = 40;
			// The emitter spreads 50 degrees to each side of bAngle - 90, a 100 degree fan.
			bAngle -= 90;
			effect.setPosition(p.x, p.y);
			effect.getEmitters().get(0).getAngle().setLow(bAngle - angleFocus - angleOut, bAngle + angleFocus + angleOut);
			effect.getEmitters().get(0).getAngle().setHigh(bAngle - angleFocus - angleOut, bAngle + angleFocus + angleOut);
			// HP still holds the value from before this impact. It is overwritten below.
			effect.scaleEffect(HP * damageFactor / 2);
			effect.start();
			oStar.effects.add(effect);
		}
		else{
			// A close hue match gives a negative factor, so the star gains rather than loses.
			damageFactor = -damageFactor(difAngle, 1);
			
			//Compute score to increase star
			oStar.score += Math.abs(HP * damageFactor) * 100 * Globals.scoreMultiplier;
		}
		
		
		//The star can not hit the fire ball again but velocity will still be affected
		HP = startHP * damageFactor;
		
		//Interact with box2d
		super.impact(oStar);
		
		return HP;
	}

}
