/*
 * A projectile whose response to a beam depends on how close the beam's hue is to its own. Near
 * hues drain its HP, push it and fire a particle jet. Distant hues raise its HP. On each live hit
 * it rebuilds its circle fixture to the size the new HP implies. It then returns a HitData whose
 * power and hue are changed by the computed damage factor. Once isAlive turns false it credits the
 * star's score and flags itself for deletion, and from then on beams pass through it unchanged.
 */
package com.jalnetor.Chroma_Star.Projectiles;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnetor.Chroma_Star.Globals;
import com.jalnetor.Chroma_Star.Star;
import com.jalnetor.Chroma_Star.Utils;

public class PlasmaGlobe extends Projectile {

    private static final int MELTING_FRAMES = 10;
    private int index;

    public PlasmaGlobe(ProjectileData pData, int index) {
        super(pData, "effects/jet.p");
        setFrames(0, 9);
        frameTime = 0.15f;
        blocking = true;
        this.index = index;
    }

    @Override
    public void start(World world) {
        super.start(world);
        // pBody only exists after super.start, so the user data tag has to be set after that call.
        pBody.setUserData(String.format("ProjPlasmaGlobe%d", index));
    }

    @Override
    public HitData hit(Star oStar, float pSecondsElapsed, int beamHue, Vector2 collisionVector, float power, boolean matchedHit) {

        HitData output;
        float newPower, newDamageFactor, colorDif;
        int newBeamHue;

        // A dead globe passes the beam on at its full incoming power and with its hue untouched.
        if (!isAlive())
            output = new HitData(power, 0f, beamHue); //don't inherit globe color

        else {

            // A matched hit counts as zero hue difference, the strongest effect. Otherwise the
            // sign of colorDif is kept, because it later decides which way the beam hue is turned.
            colorDif = matchedHit ? 0f :  Utils.getMinAngle180(data.angle - beamHue);
            float absColor = Math.abs(colorDif);

            blocking = true;

            // Example with power 1 and a 15° difference: factor = (30/45)·1·2 ≈ 1.33, so a 0.1 s
            // hit removes about 0.13 HP.
            if (absColor < ANGLE_OF_EFFECT) {              // explodes
                newDamageFactor = ((ANGLE_OF_EFFECT - absColor) / ANGLE_OF_EFFECT) * power * 2;
                HP -= newDamageFactor * pSecondsElapsed;
                this.push(newDamageFactor, collisionVector);
                hitting = true;
            } else if(absColor >= ANGLE_OF_EFFECT) {                 // darkens beam
                // The factor is negative here, so the subtraction raises HP. A 90° difference at
                // power 1 gives −1, adding 0.1 HP over 0.1 s.
                newDamageFactor = - ((absColor - ANGLE_OF_EFFECT) / ANGLE_OF_EFFECT) * power;
                HP -= newDamageFactor * pSecondsElapsed;
                hitting = true;
            } else {
                hitting = false;
                newDamageFactor = 0.0f;     //didn't touch. no effect
                emitter.allowCompletion();
            }

            // kill projectile?
            if (!isAlive()) {
                // Score grows by 100 per unit of starting HP, times the global multiplier.
                oStar.score += Math.abs(startHP) * 100 * Globals.scoreMultiplier;
                toDelete = true;
                HP = 0f;
                hitting = false;
                blocking = false;
                output = new HitData(power, 0f, beamHue);
            } else {
                // HP is non-negative on this path, so HPToSize's cube root is defined. The old
                // fixture is destroyed before the new one is added, because getRadius reads
                // fixture 0.
                size = HPToSize(HP);
                CircleShape circle = new CircleShape();
                circle.setRadius(Utils.ToBox(size / 2f));

                FixtureDef fixtureDef = new FixtureDef();
                fixtureDef.shape = circle;
                fixtureDef.density = (float) Math.pow(Utils.ToWorld(0.8f), 2);
                fixtureDef.friction = 0.4f;
                fixtureDef.restitution = 0.6f; // Make it bounce a little bit

                if (pBody.getFixtureList().size > 0)
                    pBody.destroyFixture(pBody.getFixtureList().get(0));

                pBody.createFixture(fixtureDef);
                circle.dispose();

                // A positive difference turns the beam hue down by 90·factor degrees, and a zero
                // or negative one turns it up. For example, factor 1.33 with colorDif 15 shifts
                // the hue by −120°, and factor −1 with colorDif 90 shifts it by +90°.
                int sign = colorDif > 0 ? -1 : 1;
                float deltaAngle = 90 * newDamageFactor;
                newBeamHue = (int) Utils.getMinAngle(beamHue + sign * deltaAngle); //up to 90*damage...
                // min stops power from rising when the factor is negative. A positive factor above
                // power drives it below zero, e.g. 1 − 1.33 = −0.33.
                newPower = Math.min(power, power-newDamageFactor);

                output = new HitData(newPower, newDamageFactor, newBeamHue);
            }

        }

        return output;
    }

    /**
     * Unlike the base push, emission is turned 180°, and the force is the raw Box2D offset times
     * −5000·dF with no cap on its length, so it grows with the distance between the body and the
     * contact point.
     */
    @Override
    public void push(float dF, Vector2 collisionVector) {
        float[] RGBi = Utils.ASVToRgbRaw(data.angle / 360.0f, data.sat / 100.0f, data.value / 100.0f);

        emitter.getTint().setColors(new float[]{RGBi[0], RGBi[1], RGBi[2]});
        emitter.getDuration().setLow(10 * dF, 10 * dF);
        emitter.getLife().setHigh(2000 * dF, 2000 * dF);
        emitter.getLife().setLow(500 * dF, 500 * dF);
        emitter.getScale().setLow(24 * dF);
        emitter.getScale().setHigh(24 * dF);

        float angle = getAngle(Utils.ToWorld(pBody.getPosition()), collisionVector);
        float phi = 5;

        emitter.getAngle().setHigh(angle - phi + 180, angle + phi + 180);
        emitter.getAngle().setLow(angle - phi + 180, angle + phi + 180);

        // The emitter sits 80% of the way from the body centre to the contact point, in world
        // units, truncated to whole units.
        long x = (long) (((collisionVector.x  - Utils.ToWorld(pBody.getPosition().x)) * 0.8) + Utils.ToWorld(pBody.getPosition().x));
        long y = (long) (((collisionVector.y - Utils.ToWorld(pBody.getPosition().y)) * 0.8) + Utils.ToWorld(pBody.getPosition().y));

        emitter.setPosition(x, y);

        this.pBody.applyForceToCenter(new Vector2((Utils.ToBox(collisionVector.x) - pBody.getPosition().x) * dF * -5000, (Utils.ToBox(collisionVector.y) - pBody.getPosition().y) * dF * -5000), true);

        emitter.start();

    }
}
