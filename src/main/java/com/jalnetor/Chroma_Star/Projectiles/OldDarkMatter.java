package com.jalnetor.Chroma_Star.Projectiles;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnetor.Chroma_Star.Globals;
import com.jalnetor.Chroma_Star.Star;
import com.jalnetor.Chroma_Star.Utils;

/**
 * Earlier dark matter projectile that takes on the color of the beams hitting it
 * and damages the star when its color differs from the part of the star it strikes.
 *
 */
public class OldDarkMatter extends Projectile{

	private int index;
	
	public OldDarkMatter(ProjectileData pData, int index){
		super(pData, "effects/jet.p");
		
		setFrame(0);
		blocking = false;//Dark Matter can never be blocked
		
		this.index = index;
		
		// An angle of -1 starts this projectile fully black.
		if(pData.angle == -1){
			RGB[0] = 0; RGB[1] = 0; RGB[2] = 0;
		}
		
		//Set projectile color
		for (Sprite s : Globals.projSprites.get(ProjectileData.Type.DARKMATTER.ordinal())){
			s.setColor(RGB[0], RGB[1], RGB[2], 1);
		}
	}
	
	/**
	 * Add dark matter to Box2d
	 */
	public void start(World world) {
		super.start(world);
		
		pBody.setUserData(String.format("ProjOldDark%d", index));
	}

	/**
	 * Keep updating the shot dark matter by updating its state add continuing
	 * to apply environmental forces.
	 */
	public void update(float delta) {
		//let super apply environment constraints
		super.update(delta);
	}

	@Override
	public HitData hit(Star oStar, float pSecondsElapsed, int beamHue, Vector2 collideVector, float power, boolean assumeMatch) {
		if (!this.isAlive())
			return new HitData(power, 0, beamHue);
		
		//Add beam color to dark matter color
		float[] bRGB = Utils.ASVToRgbRaw(beamHue/360f, data.sat/100f, pSecondsElapsed / startHP);
		for (int c = 0; c < 3; c++){//increase all rgb values
			RGB[c] += bRGB[c];
		}
		//Scale back to unit length if the color grew past it
		float ratio = (float) (1 / Math.sqrt(RGB[0] * RGB[0] + RGB[1] * RGB[1] + RGB[2] * RGB[2]));
		if (ratio < 1){
			for (int c = 0; c < 3; c++){
				RGB[c] *= ratio;
			}
		}
		//Push against collision vector
		push(-power*2 / startHP, collideVector);
		
		//The beam passes through unchanged
		return new HitData(power, 0, beamHue);
	}


	@Override
	public float impact(Star oStar) {
		
		float [] difRGB = {0,0,0};
		
		//Compute difference between the color of the effect and the star
		float [] starRGB = Utils.ASVToRgbRaw(oStar.getAngleHue(pBody.getPosition().x, 1280 - pBody.getPosition().y)/360f, data.sat/100f, data.value/100f);
		//Normalize the star color to unit magnitude
		float ratio = 1f / (float) Math.sqrt(starRGB[0] * starRGB[0] + starRGB[1] * starRGB[1] + starRGB[2] * starRGB[2]);
		for (int c = 0; c < 3; c++){
			starRGB[c] *= ratio;
		}
		//Absolute difference per channel
		for (int c = 0; c < 3; c++){
			difRGB[c] = Math.abs(starRGB[c] - RGB[c]);
		}
		// For example, a colour distance of 1 gives 1.0, and .6 gives .5.
		float damageFactor = ((float)Math.sqrt(difRGB[0]*difRGB[0] + difRGB[1]*difRGB[1] + difRGB[2]*difRGB[2]) - .2f)/.8f;//A difference magnitude under .2 does no damage
		
		// Only a real mismatch spawns a hit effect on the star.
		if (damageFactor > 0) {
			//Start new Effect
			//Vector to Star (in capped magnitude)
			Vector2 p = pBody.getPosition(); p.sub(oStar.starBody.getPosition()); p.limit(oStar.curDiameter / 2 * .95f);
			
			//Translate into world coords in case world rotates (add it back)
			p.add(oStar.starBody.getPosition());
			
			float bAngle = Utils.getMinAngle(oStar.getAngle(p.x, 1280 - p.y));
			Utils.getMinAngle(bAngle - oStar.starBody.getAngle() * MathUtils.radiansToDegrees + 180);
			float [] bRGB = Utils.ASVToRgbRaw(oStar.getAngleHue(p.x, 1280 - p.y)/360f, data.sat/100f, data.value/100f);
			
			ParticleEffect effect = oStar.getNewEffect();
			effect.getEmitters().get(0).getTint().setColors(bRGB);
			float angleFocus = 10;
			float angleOut = 40;
			bAngle -= 90;
			effect.setPosition(p.x, p.y);
			effect.getEmitters().get(0).getAngle().setLow(bAngle - angleFocus - angleOut, bAngle + angleFocus + angleOut);
			effect.getEmitters().get(0).getAngle().setHigh(bAngle - angleFocus - angleOut, bAngle + angleFocus + angleOut);
			// The effect is scaled by HP, not by the damage factor.
			effect.scaleEffect(HP / 2);
			effect.start();
			oStar.effects.add(effect);
		}
		else{
			//Close color matches give a larger negative result
			damageFactor *= 8;
		}
		
		// HP is left unchanged here. Only the returned amount reflects the hit, e.g. -2 * startHP
		// for an exact match.
		return startHP * damageFactor;
	}
}
