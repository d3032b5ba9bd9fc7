/*
 * Base model for a physics-driven, colour-tagged projectile. It turns ProjectileData into a
 * colour, an HP-derived size and a Box2D circle body, animates a per-type sprite strip shared
 * through Globals, and owns a particle emitter for feedback. start must run after construction to
 * create pBody, and every method that reads pBody or its fixture depends on it. hit drains HP,
 * push and dodge kick the body and fire the emitter, and impact turns the body into a sensor aimed
 * at a star and spawns an effect there.
 */
package com.jalnetor.Chroma_Star.Projectiles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;
import com.jalnetor.Chroma_Star.Globals;
import com.jalnetor.Chroma_Star.Star;
import com.jalnetor.Chroma_Star.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Projectile {

    /**
     * Diameter in world units of a projectile with 1 HP. Size grows with the cube root of HP.
     */
    public static final float SizeHPfactor = 125.0f;
    /**
     * Hue difference in degrees at which damageFactor falls to zero and at which PlasmaGlobe
     * switches from draining HP to adding it.
     */
    public static final int ANGLE_OF_EFFECT = 45;
    /**
     * Clamp bounds for the HP-based scale of the effect made in impact.
     */
    static final float MIN_PARTICLE_SCALE = 1.0f;
    static final float MAX_PARTICLE_SCALE = 3.f;
    /**
     * The particle image, loaded once and shared by the emitters of all projectiles.
     */
    static Texture particleTexture;
    /**
     * Null until start runs.
     */
    public Body pBody;
    public ProjectileData data;
    public float animationTime;
    public float startHP;
    /**
     * Can go negative. isAlive counts any value >= 0 as alive.
     */
    public float HP;
    public float size;
    public boolean toDelete;
    public boolean absorbing;
    /**
     * Computed once from data and written back onto the shared sprite every frame.
     */
    public float[] RGB;
    public ParticleEmitter emitter;
    public boolean blocking;
    public boolean hitting;
    long startD;
    /**
     * Seconds per animation frame.
     */
    float frameTime = 0.10f;
    /**
     * The animation loops over frames startF up to, but not including, endF.
     */
    private int startF;
    private int endF;
    private int currentF;

    public Projectile(ProjectileData pData, String particleFile) {
        data = pData;
        animationTime = 0;
        startF = 0;
        endF = 1;
        currentF = 0;
        startHP = data.hp;
        HP = startHP;
        size = HPToSize(HP);
        toDelete = false;
        absorbing = false;
        RGB = Utils.ASVToRgbRaw(data.angle / 360.0f, data.sat / 100.0f, data.value / 100.0f);

        // These sprites are shared by every projectile of the same type, so the colour and size
        // set here last only until another one overwrites them. update and getCurrentSprite apply
        // them again each frame.
        for (Sprite pSprite: Globals.projSprites.get(data.type.ordinal())) {
            pSprite.setColor (RGB[0], RGB[1], RGB[2], 1f);
            pSprite.setSize (size, size);
            pSprite.setOrigin(pSprite.getWidth() / 2, pSprite.getHeight() / 2);
        }

        BufferedReader reader = null;
        // Each projectile parses its own emitter from the particle file. The reader is closed on
        // both paths, and an IOException is rethrown as GdxRuntimeException naming the file.
        InputStream pInputStream = Gdx.files.internal(particleFile).read();

        try {
            reader = new BufferedReader(new InputStreamReader(pInputStream), 512);
            emitter = new ParticleEmitter(reader);
        } catch (IOException ex) {
            throw new GdxRuntimeException("Error loading effect: " + particleFile, ex);
        } finally {
            StreamUtils.closeQuietly(reader);
        }

        // Loaded by the first projectile built and reused by all later ones.
        if (particleTexture == null) particleTexture = new Texture(Gdx.files.internal("effects/Particle0002.png"));
        emitter.setSprite(new Sprite(particleTexture));
    }

    public void start(World pPhysicsWorld){
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // startP is a percentage of a 720×1280 area centred on the origin: (50, 50) maps to (0, 0)
        // and (0, 100) to (−360, 640) before conversion to Box2D units.
        bodyDef.position.set(Utils.ToBox((data.startP.x / 100f - 0.5f) * 720), Utils.ToBox((data.startP.y / 100f - 0.5f) * 1280));
        pBody = pPhysicsWorld.createBody(bodyDef);

        CircleShape circle = new CircleShape();
        circle.setRadius(Utils.ToBox(size / 2.0f));

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circle;
        fixtureDef.density = (float) Math.pow(Utils.ToWorld(0.8f), 2);
        fixtureDef.friction = 0.4f;
        fixtureDef.restitution = 0.6f; // Make it bounce a little bit

        pBody.createFixture(fixtureDef);
        circle.dispose();

        // random(-10,10) returns an integer, so the spin is one of 21 steps from −1 to 1 rad/s.
        pBody.setAngularVelocity(MathUtils.random(-10,10) * 0.1f);
        pBody.setAngularDamping(0f);
        pBody.setLinearVelocity(Utils.ToBox(data.startV).x, Utils.ToBox(data.startV).y);
    }

    public void update(float deltaTime){
       // The animation advances by Gdx.graphics.getDeltaTime, while the emitter uses the deltaTime
       // argument.
       getCurrentSprite(Gdx.graphics.getDeltaTime());
        Sprite pSprite = Globals.projSprites.get(data.type.ordinal()).get(currentF);
        pSprite.setColor(RGB[0], RGB[1], RGB[2], 1f);
        pSprite.setSize(size, size);
        emitter.update(deltaTime);
    }

    public void setFrames(int f1, int f2){
        startF = f1;
        endF = f2;
        // animationTime is derived from the current frameTime, so set frameTime first when f1 is
        // not 0.
        animationTime = frameTime * startF;
    }

    public void setFrame(int f1){
        // A range of one frame, so the animation holds still.
        startF = f1;
        endF = (f1 + 1);
        animationTime = frameTime * startF;
    }

    public boolean collidesWith(float pX, float pY){
        // The point is in world units and is compared against the radius of fixture 0.
        return getDistance(pX, pY) < getRadius();
    }

    public double getDistance(float pX, float pY){
        return Math.sqrt(Math.pow(pX - Utils.ToWorld(pBody.getPosition().x), 2) + Math.pow(pY - Utils.ToWorld(pBody.getPosition().y), 2));
    }

    public double getRadius(){
        // Reads fixture 0 only, which is the one start created or PlasmaGlobe last rebuilt.
        return Utils.ToWorld(pBody.getFixtureList().get(0).getShape().getRadius());
    }

    public Sprite getCurrentSprite(float deltaFrameTime){
        animationTime += deltaFrameTime;

        // update projectile animation
        if(animationTime >= frameTime * endF) {
            // Wrapping jumps straight back to startF and drops the overshoot. With frameTime 0.15
            // and frames 0–9 it wraps at 1.35 s.
            animationTime = frameTime * startF;
        }

        // At 0.40 s: floor(0.40 / 0.15) = frame 2.
        currentF = (MathUtils.floor(animationTime / frameTime));

        // All transforms are written onto the shared sprite just before it is returned, so it has
        // to be drawn before another projectile of the same type calls this.
        Globals.projSprites.get(data.type.ordinal()).get(currentF).setColor(RGB[0], RGB[1], RGB[2], 1f);
        Globals.projSprites.get(data.type.ordinal()).get(currentF).setSize (size, size);
        Globals.projSprites.get(data.type.ordinal()).get(currentF).setOrigin(Globals.projSprites.get(data.type.ordinal()).get(currentF).getWidth() / 2, Globals.projSprites.get(data.type.ordinal()).get(currentF).getHeight() / 2);
        Globals.projSprites.get(data.type.ordinal()).get(currentF).setPosition(Utils.ToWorld(pBody.getPosition().x) - Globals.projSprites.get(data.type.ordinal()).get(currentF).getWidth() / 2, Utils.ToWorld(pBody.getPosition().y) - Globals.projSprites.get(data.type.ordinal()).get(currentF).getHeight() / 2);
        Globals.projSprites.get(data.type.ordinal()).get(currentF).setRotation(pBody.getAngle() * MathUtils.radiansToDegrees);

        return Globals.projSprites.get(data.type.ordinal()).get(currentF);
    }

    public boolean isAlive() {
        // HP of exactly 0 still counts as alive, while toDelete or absorbing end life whatever the
        // HP.
        return HP >= 0 && !toDelete && ! absorbing;
    }

    public HitData hit(Star oStar, float pSecondsElapsed, int beamHue, Vector2 collisionVector, float power, boolean matchedHit)
    {
        // Once dead, HP is pinned to −startHP. Either way the beam keeps its full power, and the
        // returned colour angle is 0.
        if(isAlive()) {
            // Each hit drains HP by the seconds it lasts.
            HP -= pSecondsElapsed;
            emitter.setPosition(Utils.ToWorld(pBody.getPosition().x), Utils.ToWorld(pBody.getPosition().y));
        }
        else
            HP = -startHP;

        hitting = true;
        return new HitData(power, 0f, 0); //don't inherit globe color
    }

    /**
     * Sets the velocity once to half the Box2D offset toward the star's centre. The fixture is
     * then made a zero-density sensor, so it stops colliding.
     */
    public float impact(Star oStar)
    {
        // Absorb disabled projectiles...

        pBody.setLinearVelocity((oStar.starBody.getPosition().x - pBody.getPosition().x) / 2f, (oStar.starBody.getPosition().y - pBody.getPosition().y) / 2f);

        pBody.getFixtureList().get(0).setDensity(0f);
        pBody.getFixtureList().get(0).setSensor(true); //so we don't get any further collisions

        // From here isAlive is false, so later hits take the dead path.
        absorbing = true;

        if (HP > 0f) {
            // The effect point is the body position clamped to within 95% of the star's radius
            // from its centre. Its colour takes the star's hue at that point with this
            // projectile's saturation and value.
            Vector2 p = Utils.ToWorld(pBody.getPosition());
            p.sub(Utils.ToWorld(oStar.starBody.getPosition()));
            p.limit(oStar.curDiameter / 2 * 0.95f);
            p.add(Utils.ToWorld(oStar.starBody.getPosition()));

            float bAngle = Utils.getMinAngle(oStar.getAngle(p.x, p.y));
            float bHue = oStar.getAngleHue(p.x, p.y);
            float[] bRGB = Utils.ASVToRgbRaw(bHue / 360.0f, data.sat / 100.0f, data.value / 100.0f);

            ParticleEffect effect = oStar.getNewEffect();
            effect.getEmitters().get(0).getTint().setColors(bRGB);

            float angle_focus = 10f;
            float angle_out = 40f;
            // Particles spread 50° either side of the star angle minus 90°.
            bAngle -= 90;

            effect.setPosition(p.x, p.y);
            effect.getEmitters().get(0).getAngle().setLow(bAngle - angle_focus - angle_out, bAngle + angle_focus + angle_out);
            effect.getEmitters().get(0).getAngle().setHigh(bAngle - angle_focus - angle_out, bAngle + angle_focus + angle_out);

            // numScale is HP clamped to [1, 3]. HP 2 gives life 2000/400, velocity 45/22.5, scale
            // 2^0.33 ≈ 1.26 and duration 2000.
            float numScale = Math.min(MAX_PARTICLE_SCALE, Math.max(HP, MIN_PARTICLE_SCALE));
            effect.getEmitters().get(0).getLife().setHigh(1000 * numScale);
            effect.getEmitters().get(0).getLife().setLow(200 * numScale);
            effect.getEmitters().get(0).getVelocity().setHigh(2 * ANGLE_OF_EFFECT / numScale);
            effect.getEmitters().get(0).getVelocity().setLow(ANGLE_OF_EFFECT / numScale);

            effect.scaleEffect((float) Math.pow(numScale, 0.33f));

            effect.getEmitters().get(0).getDuration().setLow(1000 * numScale);

            effect.start();

            oStar.effects.add(effect);
        }

        // Returns HP unchanged. Nothing in this method reduces it.
        return HP;
    }

    /**
     * Duration, life and scale grow linearly with dF: dF 0.5 gives a 5 ms duration, life 250–1000
     * and scale 12. Particles leave in a 10° cone toward the contact point.
     */
    public void push(float dF, Vector2 collisionVector){
        float[] RGBi = Utils.ASVToRgbRaw(data.angle / 360.0f, data.sat / 100.0f, data.value / 100.0f);

        emitter.getTint().setColors(new float[]{RGBi[0], RGBi[1], RGBi[2]});
        emitter.getDuration().setLow(10 * dF, 10 * dF);
        emitter.getLife().setHigh(2000 * dF, 2000 * dF);
        emitter.getLife().setLow(500 * dF, 500 * dF);
        emitter.getScale().setLow(24 * dF);
        emitter.getScale().setHigh(24 * dF);

        float angle = getAngle(Utils.ToWorld(pBody.getPosition()), collisionVector);
        float phi = 5f;

        emitter.getAngle().setHigh(angle - phi, angle + phi);
        emitter.getAngle().setLow(angle - phi, angle + phi);

        // The emitter sits 80% of the way from the body centre to the contact point.
        long x = (long) (((collisionVector.x  - Utils.ToWorld(pBody.getPosition().x)) * 0.8) + Utils.ToWorld(pBody.getPosition().x));
        long y = (long) (((collisionVector.y - Utils.ToWorld(pBody.getPosition().y)) * 0.8) + Utils.ToWorld(pBody.getPosition().y));

        emitter.setPosition(x, y);

        Vector2 force = collisionVector.cpy();
        force.sub(Utils.ToWorld(pBody.getPosition()));
        // The offset is capped at length 1 in world units before being scaled by −500000·dF. The
        // body is pushed away from the contact, and the force shrinks when the contact is nearer
        // than one unit.
        force.limit(1f);
        force.scl(- 100000f * 5f * dF);

        this.pBody.applyForceToCenter(Utils.ToBox(force), true);

        emitter.start();
    }

    public void dodge(float dF, Vector2 collisionVector){
        float[] RGBi = Utils.ASVToRgbRaw(data.angle / 360.0f, data.sat / 100.0f, data.value / 100.0f);

        emitter.getTint().setColors(new float[]{RGBi[0], RGBi[1], RGBi[2]});
        // The emitter is set up as in push, but the force below ignores dF.
        emitter.getDuration().setLow(10 * dF, 10 * dF);
        emitter.getLife().setHigh(2000 * dF, 2000 * dF);
        emitter.getLife().setLow(500 * dF, 500 * dF);
        emitter.getScale().setLow(24 * dF);
        emitter.getScale().setHigh(24 * dF);

        float angle = getAngle(pBody.getPosition(), collisionVector);
        float phi = 5f;

        emitter.getAngle().setHigh(angle - phi, angle + phi);
        emitter.getAngle().setLow(angle - phi, angle + phi);

        // Unlike push, this reads raw body positions, so collisionVector here must be in Box2D
        // units. The emitter's point is turned into world units, where it is drawn.
        long x = (long) Utils.ToWorld((collisionVector.x  - pBody.getPosition().x) * 0.8f + pBody.getPosition().x);
        long y = (long) Utils.ToWorld((collisionVector.y - pBody.getPosition().y) * 0.8f + pBody.getPosition().y);

        emitter.setPosition(x, y);

        // The kick is −5000 times the Box2D offset, so it grows with the distance.
        this.pBody.applyForceToCenter(new Vector2((collisionVector.x - pBody.getPosition().x) * -5000, (collisionVector.y - pBody.getPosition().y) * -5000), true);

        emitter.start();
    }

    public float getAngle(Vector2 origin, Vector2 target){
        // Direction from origin to target in degrees, normalised by Utils.getMinAngle.
        return Utils.getMinAngle((float) Math.toDegrees( Math.atan2(target.y - origin.y, target.x - origin.x) ));
    }

    /**
     * Inverse of HPToSize: size 125 gives 1 HP, and size 250 gives 8.
     */
    public static float SizeToHP(float size) {return (float) Math.pow(size / SizeHPfactor, 3f); } //cube size

    /**
     * HP 1 gives size 125, and HP 8 gives 250. hp must be >= 0, because Math.pow of a negative
     * base with a non-integer exponent returns NaN.
     */
    public static float HPToSize(float hp) {return (float) Math.pow(hp, 1f / 3f) * SizeHPfactor;} //diameter

    public void draw(SpriteBatch batch, float deltaT) {
        // Advances the animation by deltaT. The emitter is drawn after the sprite, so its
        // particles appear on top.
        Sprite pSprite = getCurrentSprite(deltaT);
        pSprite.draw(batch);
        emitter.draw(batch);
    }

    public static float damageFactor(float colorDif, float power) {
        float output;

        // Linear falloff from full power at zero difference to 0 at 45°. colorDif 15 with power 2
        // gives (30/45)·2 ≈ 1.33, and anything past 45° gives 0.
        if (Math.abs(colorDif) <= ANGLE_OF_EFFECT)
            output = ((ANGLE_OF_EFFECT - Math.abs(colorDif)) / ANGLE_OF_EFFECT) * power;
        else
            output = 0f;

        return output;
    }

    /**
     * What a hit hands back to the beam: remaining power, damage factor and the beam's new colour
     * angle. As an inner class it is created from within a Projectile instance.
     */
    public class HitData {
        public float remainingPower;
        public float damageFactor;
        public int colorAngle;

        public HitData(float rP, float dF, int cA) {
            remainingPower = rP;
            damageFactor = dF;
            colorAngle = cA;
        }
    }
}
