package com.jalnetor.Chroma_Star.Projectiles;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnetor.Chroma_Star.Globals;
import com.jalnetor.Chroma_Star.Star;
import com.jalnetor.Chroma_Star.Utils;

/**
 * The dark matter projectile takes on the color of the beams that hit it
 * and pops once it has become white enough.
 */
public class DarkMatter extends Projectile{

	private static final int MELTING_FRAMES = 6; //The number of frames the dark matter has while melting
	static final float WHITE_THRESHOLD = .94f; //Whiteness above which the dark matter pops
	
	private float [] RGBmax = {0,0,0};
	float whiteness;
	boolean whiteEnough;
	private int index;
	
	public DarkMatter(ProjectileData pData, int index){
		super(pData, "effects/jet.p");
		
		frameTime = .1f;
		blocking = true;
		
		this.index = index;
		
		// An angle of -1 marks dark matter that starts fully black, with whiteness 0 and frame 0.
		if(pData.angle == -1){//Dark
			RGB[0] = 0; RGB[1] = 0; RGB[2] = 0;
		}
		
		whiteness = (RGB[0] + RGB[1] + RGB[2]) / 3f;
		whiteEnough = (whiteness > WHITE_THRESHOLD);
		//Set rgb baseline max to start
		for (int c = 0; c < 3; c++){
			RGBmax[c] = RGB[c];
		}
		
		// The frame scales with whiteness up to the pop threshold and is capped at MELTING_FRAMES.
		// For example, whiteness 0.47 gives floor(6 * 0.5) = 3.
		setFrame(Math.min(MathUtils.floor(MELTING_FRAMES * (whiteness / WHITE_THRESHOLD)), MELTING_FRAMES));
		
		//Set projectile color
		for (Sprite s : Globals.projSprites.get(ProjectileData.Type.DARKMATTER.ordinal())){
			s.setColor(RGB[0], RGB[1], RGB[2], 1);
		}
	}
	
	
	/**
	 * Add the dark matter to the world
	 */
	public void start(World world) {
		super.start(world);
		
		pBody.setUserData(String.format("ProjDark%d", index)); //projectile numbering
	}

	
	/**
	 * Update the position and state of the dark matter
	 */
	public void update(float delta) {
		super.update(delta);
	}

	
	/**
	 * Handle what happens in the simulation if dark matter is shot with given color
	 */
	public HitData hit(Star oStar, float pSecondsElapsed, int beamHue, Vector2 collideVector, float power, boolean assumeMatch) {
		// Once popped, a beam only pushes the dark matter and passes through at full power.
		if (!this.isAlive()){
			//Push harder
			this.push(-power, collideVector);
			//Do nothing if popped
			return new HitData(power, 0, beamHue);
		}
		
		
		float damageFactor = 0; //The damage taken based on color (by %)
		float [] RGBi = {0,0,0}; //intensity deltas for graph
		
		//Check to see if this is original dark and just has to match other effects or if the star is hitting the effect and we also need to determine damage 
		if (assumeMatch) { //Color does not matter
			//Determine if we can go on
			damageFactor = power;
			//Set change to be the same for all RGB
			for (int c = 0; c < 3; c++){
				RGBi[c] = .8f;
			}
		}
		else{//Color does matter
			//Get color (HSV map works better for comparing gradients)
			RGBi = Utils.ASVToRgbRaw(beamHue/360f, data.sat/100f, .5f);
			//Compute damage factor from how much the beam exceeds the current RGB values
			damageFactor = Math.min(1, 
				      Math.max(0, RGBi[0] - RGB[0]) + 
					  Math.max(0, RGBi[1] - RGB[1]) + 
					  Math.max(0, RGBi[2] - RGB[2])
				    );
					
			//Channels already past the threshold add no damage
			for (int c=0; c<3; c++){
				damageFactor += RGB[c] <= WHITE_THRESHOLD ? RGBi[c] * power : 0;
			}
			// Continuing the example with power 1 and all channels under the threshold: (1 + 1.5)
			// / 1.5 ≈ 1.67.
			damageFactor /= 1.5f;
		}
		//Add beam color to the dark matter color
		for (int c = 0; c < 3; c++){
			RGBmax[c] = Math.min(1, Math.max(RGBmax[c], RGBi[c]));
			// Each channel grows by elapsed / startHP * beam channel * power and is capped at the
			// strongest beam channel seen.
			// For example, 0.1 s, startHP 2, channel .8 and power 1 add .04.
			RGB[c] = Math.min(1, Math.min(RGBmax[c], RGB[c] + pSecondsElapsed / startHP * RGBi[c] * power));//Change color
		}
		whiteness = (RGB[0] + RGB[1] + RGB[2]) / 3f; //average of the channels
		whiteEnough = (whiteness > WHITE_THRESHOLD); //This means the evil is destroyed
		
		
		if (this.whiteEnough){
			// The pop animation runs frames 7 to 15. HP becomes -startHP for scoring.
			this.setFrames(MELTING_FRAMES + 1, 2 * MELTING_FRAMES + 3);
			this.HP = -startHP;
		}
		else {
			// HP follows the remaining darkness. For example, whiteness .5 leaves half of startHP.
			this.HP = (1 - whiteness) * startHP;
			this.setFrame(Math.min(MathUtils.floor(MELTING_FRAMES * (whiteness / WHITE_THRESHOLD)), MELTING_FRAMES));
		}
		
		// Only power is reduced; the beam keeps its hue.
		return new HitData(power - damageFactor, damageFactor, beamHue);
	}


	@Override
	public float impact(Star oStar) {
		float damageFactor;
		
		if (this.whiteEnough){
			damageFactor = -1;
			
			//Compute score to increase star
			oStar.score += Math.abs(HP) * 100 * Globals.scoreMultiplier;
		}
		else {
			// Not yet popped, it returns its darkness share. For example, whiteness .25 returns
			// .75 * startHP.
			damageFactor = (1 - whiteness);
		}
		
		//The star can not hit the dark matter again but velocity will still be affected
		this.HP = startHP * damageFactor;
		
		//Interact with box2d
		super.impact(oStar);
		
		return this.HP;
	}

	
	/**
	 * Liveness depends only on whiteness. HP is not consulted.
	 */
	public boolean isAlive() {
		// Override to kill effect if white enough
		return !this.whiteEnough;
	}
}
