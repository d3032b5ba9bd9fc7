/*
 * Models the star at the centre of the field. HP sets the state and a target diameter. updateStar
 * eases curDiameter toward that target each frame and rebuilds the Box2D fixture once the diameter
 * drifts by a unit or more. The kinematic body's angle turns the wheel that drawStar draws. Firing
 * runs getBeamCoords to set the beam's ends, then drawBeam to meet each hit along the beam, draw
 * the segments and blast, and drive the sounds. loadAssets must have run and finished loading, and
 * Globals.world must exist, before the constructor, which fetches assets and creates the body.
 */
package com.jalnetor.Chroma_Star;

import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.jalnetor.Chroma_Star.Projectiles.Projectile;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The colour-wheel star at the centre of the field. Its HP sets its size and state, it turns with
 * its Box2D body, and it fires the beam in the hue that the wheel shows toward the touch.
 */
public class Star {
    /**
     * Asset key of the wheel's pixmap, which StarLoader draws instead of reading a file.
     */
    static final String WHEEL_FILE = "effects/ColorWheel.star";
    /**
     * Pixel size of the generated wheel. The sprite is scaled to curDiameter when drawn, so this
     * sets only the detail.
     */
    static final int WHEEL_DIAMETER = 512;
    static final String HIT_EFFECT_FILE = "effects/hit.p";
    static final String BEAM_SOUND_FILE = "sounds/beam.wav";
    static final String PARTICLE_SOUND_FILE = "sounds/particle.wav";
    /**
     * HP above which the star is in each state after DEAD, in StarState's order: HP 0 or less
     * is DEAD, above 0 DYING, ..., above 27 EXPLODED.
     */
    static final float[] STATE_MIN_HP = {0, 2, 4, 7, 16, 22, 27};
    /**
     * Share of the way to the HP's diameter that curDiameter covers per second.
     */
    static final float GROW_RATE = 3f;
    /**
     * Lower limit for the fixture's diameter, so a star shrunk to nothing still gets a polygon of
     * some size.
     */
    static final float MIN_DIAMETER = 4f;
    /**
     * The spin, in radians per second, and how long it lasts in game milliseconds.
     */
    static final float SPIN_VELOCITY = 4 * MathUtils.PI;
    static final long SPIN_TIME = 1500;
    /**
     * Long enough to reach past every edge of the field from the centre.
     */
    static final float BEAM_LENGTH = 3000f;

    /**
     * Tagged "Star" so that contact code can tell it apart. Its angle is the wheel's turn.
     */
    public Body starBody;
    public Body bBody;
    /**
     * Written by getBeamCoords and read by drawBeam; drawBlast centres on beamP1.
     */
    public Vector2 beamP1 = new Vector2();
    public Vector2 beamP2 = new Vector2();
    /**
     * drawBlast fades the rim blast against this game time, so the caller sets it when a beam
     * starts.
     */
    public long blastStart;
    public Music beamSound;
    public Music particleSound;
    public float score;
    /**
     * The size drawn now. fixtureDiameter records the size the current fixture was built at.
     */
    public float curDiameter;
    public StarState state;
    public boolean spinning;
    public ArrayList<ParticleEffect> effects = new ArrayList<ParticleEffect>();

    /**
     * Can fall below 0. getTargetDiameter clamps it at 0 for sizing.
     */
    float HP;
    short startHP;
    long spinStart;
    float fixtureDiameter;
    Texture wheelTexture;
    Sprite wheelSprite;
    Sprite beamSprite;
    Sprite blastSprite;
    ParticleEffect hitEffect;

    public Star(ChromaStarGame game, short hp) {
        startHP = hp;

        // The wheel arrives as a Pixmap, so the Texture is made here and belongs to this Star,
        // which frees it in dispose().
        wheelTexture = new Texture(game.manager.get(WHEEL_FILE, Pixmap.class));
        // Linear filtering smooths the wheel as it is scaled and rotated.
        wheelTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        wheelSprite = new Sprite(wheelTexture);
        TextureAtlas atlas = game.manager.get("effects/Star.pack", TextureAtlas.class);
        beamSprite = atlas.createSprite("Beam");
        blastSprite = atlas.createSprite("Blast");
        hitEffect = game.manager.get(HIT_EFFECT_FILE, ParticleEffect.class);
        beamSound = game.manager.get(BEAM_SOUND_FILE, Music.class);
        particleSound = game.manager.get(PARTICLE_SOUND_FILE, Music.class);

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(0, 0);
        starBody = Globals.world.createBody(bodyDef);
        starBody.setUserData("Star");

        // Sets HP, diameter and state and builds the first fixture, so the star can be used at
        // once.
        resetStar();
    }

    /**
     * Queues the star's assets, and registers StarLoader for its wheel.
     */
    public static void loadAssets(ChromaStarGame game) {
        // Registered before the .star key is queued, so that the manager hands the key to
        // StarLoader and not to its default Pixmap loader.
        game.manager.setLoader(Pixmap.class, ".star", new StarLoader(new InternalFileHandleResolver()));
        StarLoader.StarParameter param = new StarLoader.StarParameter();
        // No file holds the wheel, so its size reaches StarLoader through the parameter.
        param.diameter = WHEEL_DIAMETER;
        game.manager.load(WHEEL_FILE, Pixmap.class, param);
        game.manager.load("effects/Star.pack", TextureAtlas.class);
        game.manager.load(HIT_EFFECT_FILE, ParticleEffect.class);
        game.manager.load(BEAM_SOUND_FILE, Music.class);
        game.manager.load(PARTICLE_SOUND_FILE, Music.class);
    }

    /**
     * A colour wheel: each pixel of the disc has the hue of its angle round the centre, 0 to the
     * right and counter-clockwise, as drawn upright.
     */
    public static Pixmap drawStarPixmap(int diameter) {
        Pixmap pixmap = new Pixmap(diameter, diameter, Pixmap.Format.RGBA8888);
        float r = diameter / 2f;
        for (int x = 0; x < diameter; x++) {
            for (int y = 0; y < diameter; y++) {
                // pixmap rows run downward
                float dx = x + 0.5f - r;
                float dy = r - y - 0.5f;
                if (dx * dx + dy * dy <= r * r) {
                    // Saturation 1 and value 0.5 match drawBeamPart and drawBlast, so the beam has
                    // the colour the wheel shows at that angle. For example, a pixel straight
                    // above the centre has dx near 0 and dy > 0, which gives 90 degrees and hue
                    // 90/360 = 0.25.
                    float[] rgb = Utils.ASVToRgbRaw(Utils.getMinAngle(MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees) / 360f, 1f, 0.5f);
                    pixmap.drawPixel(x, y, Color.rgba8888(rgb[0], rgb[1], rgb[2], 1f));
                }
            }
        }
        return pixmap;
    }

    public float getCentreX() {
        // Converts the body's Box2D position back to drawing units, the reverse of the ToBox used
        // in makeFixture.
        return Utils.ToWorld(starBody.getPosition().x);
    }

    public float getCentreY() {
        return Utils.ToWorld(starBody.getPosition().y);
    }

    public float getRadius() {
        return curDiameter / 2;
    }

    public boolean collidesWith(float x, float y) {
        return getDistance(new Vector2(x, y)) < getRadius();
    }

    public double getDistance(Vector2 v) {
        return v.dst(getCentreX(), getCentreY());
    }

    /**
     * The angle in degrees, 0 to 360, of a point round the centre.
     */
    public float getAngle(float x, float y) {
        // atan2 gives -180 to 180 and getMinAngle folds the result into 0 to 360, so a point below
        // the centre gives 270 rather than -90.
        return Utils.getMinAngle(MathUtils.atan2(y - getCentreY(), x - getCentreX()) * MathUtils.radiansToDegrees);
    }

    /**
     * The hue, 0 to 360, that the turned wheel shows toward a point.
     */
    public float getAngleHue(float x, float y) {
        // Subtracting the body's turn maps a screen angle back onto the wheel. For example, with
        // the body turned PI/2 (90 degrees), a point straight above at 90 shows hue 0, and a point
        // to the right at 0 shows 270.
        return Utils.getMinAngle(getAngle(x, y) - starBody.getAngle() * MathUtils.radiansToDegrees);
    }

    /**
     * The beam runs from the rim toward the touch and on past the field's edges.
     */
    public void getBeamCoords(Vector2 touch) {
        // cpy leaves the caller's touch unchanged, and nor makes a unit direction. A touch exactly
        // at the centre has zero length, so both ends fall on the centre.
        Vector2 dir = touch.cpy().sub(getCentreX(), getCentreY()).nor();
        // beamP1 is set in place so drawBlast can later centre the blast on this rim point.
        beamP1.set(dir).scl(getRadius()).add(getCentreX(), getCentreY());
        beamP2.set(dir).scl(BEAM_LENGTH).add(getCentreX(), getCentreY());
    }

    /**
     * Meets the beam's hits nearest first: each one takes what is left of the beam and hands on
     * its power and hue. The beam ends at a blocking projectile that leaves it no power.
     */
    public void drawBeam(SpriteBatch batch, float delta, Vector2 touch, ArrayList<GameScreen.ProjHit> projHits) {
        // startHue stays fixed for the blast, while hue changes as each hit passes its own colour
        // on.
        float startHue = getAngleHue(touch.x, touch.y);
        float hue = startHue;
        float power = 1;
        boolean hitting = false;
        Vector2 start = beamP1;
        Vector2 end = beamP2;
        // Taken in list order, so the caller must sort projHits nearest first.
        for (GameScreen.ProjHit projHit : projHits) {
            drawBeamPart(batch, start, projHit.v, hue, power);
            // Each hit gets the current hue cut to whole degrees and the power left, and the
            // HitData it returns sets the next segment.
            Projectile.HitData hitData = projHit.p.hit(this, delta, (int) hue, projHit.v, power, false);
            // Set if any hit did damage this frame, even when later ones did not.
            hitting |= hitData.damageFactor != 0;
            start = projHit.v;
            power = hitData.remainingPower;
            hue = hitData.colorAngle;
            // A blocking projectile ends the beam only once the power is gone. A non-blocking one
            // at zero power still lets the next segment draw, at the 0.2 alpha floor.
            if (projHit.p.blocking && power <= 0) {
                // A null end skips the last segment beyond the block.
                end = null;
                break;
            }
        }
        if (end != null) {
            drawBeamPart(batch, start, end, hue, power);
        }

        // the blast at the rim grows to its peak, then fades
        long t = GameScreen.getGameTime() - blastStart;
        if (t < GameScreen.BLAST_END_TIME) {
            // fade rises from 0 at t = 0 to 1 at BLAST_PEAK_TIME, then falls back to 0 at
            // BLAST_END_TIME.
            float fade = t < GameScreen.BLAST_PEAK_TIME ? t / GameScreen.BLAST_PEAK_TIME
                    : (GameScreen.BLAST_END_TIME - t) / (GameScreen.BLAST_END_TIME - GameScreen.BLAST_PEAK_TIME);
            // Two layers share the fade but spin at their own rates, with rotation = spin * t /
            // 10.
            drawBlast(batch, startHue, GameScreen.BLAST_SCALE1, GameScreen.BLAST_SPIN1 * t / 10f, GameScreen.BLAST_ALPHA1 * fade);
            drawBlast(batch, startHue, GameScreen.BLAST_SCALE2, GameScreen.BLAST_SPIN2 * t / 10f, GameScreen.BLAST_ALPHA2 * fade);
        }

        // With sound off the loops keep playing at volume 0 rather than stopping.
        float volume = Globals.soundON ? 1 : 0;
        loop(beamSound, volume);
        if (hitting) {
            loop(particleSound, volume);
        } else {
            // Turning looping off lets the particle sound end its current play-through instead of
            // being cut.
            particleSound.setLooping(false);
        }
    }

    void drawBeamPart(SpriteBatch batch, Vector2 from, Vector2 to, float hue, float power) {
        float[] rgb = Utils.ASVToRgbRaw(hue / 360f, 1f, 0.5f);
        // The width comes from the region height scaled by BEAM_SCALE, and the length is the
        // segment's own, so the sprite stretches along the beam.
        float width = beamSprite.getRegionHeight() * GameScreen.BEAM_SCALE;
        beamSprite.setSize(from.dst(to), width);
        // The origin at the middle of the left edge makes rotation pivot on from, and lowering by
        // half the width puts the beam's axis through from.
        beamSprite.setOrigin(0, width / 2);
        beamSprite.setPosition(from.x, from.y - width / 2);
        // angle() gives degrees from the x axis, which is what setRotation takes.
        beamSprite.setRotation(to.cpy().sub(from).angle());
        // Alpha follows the power left but stays between 0.2 and 1, so a spent beam is still
        // faintly seen and a power of 1.5 draws as 1.
        beamSprite.setColor(rgb[0], rgb[1], rgb[2], MathUtils.clamp(power, 0.2f, 1f));
        beamSprite.draw(batch);
    }

    void drawBlast(SpriteBatch batch, float hue, float scale, float rotation, float alpha) {
        float[] rgb = Utils.ASVToRgbRaw(hue / 360f, 1f, 0.5f);
        // Scales with curDiameter, so a larger star has a larger blast.
        float size = curDiameter * scale;
        blastSprite.setSize(size, size);
        blastSprite.setOrigin(size / 2, size / 2);
        // Centred on the rim point, so getBeamCoords must run before this.
        blastSprite.setPosition(beamP1.x - size / 2, beamP1.y - size / 2);
        blastSprite.setRotation(rotation);
        blastSprite.setColor(rgb[0], rgb[1], rgb[2], alpha);
        blastSprite.draw(batch);
    }

    void loop(Music music, float volume) {
        music.setLooping(true);
        music.setVolume(volume);
        // Started only when idle, so calling this every frame never restarts the sound.
        if (!music.isPlaying()) {
            music.play();
        }
    }

    public void stopAudio() {
        beamSound.stop();
        particleSound.stop();
    }

    /**
     * Takes each projectile's impact once: a positive result damages the star, a negative one
     * feeds it.
     */
    public void hit(Projectile p) {
        // The sign of impact decides damage or food. In PlayTest an unmelted comet of HP 2 hit
        // twice takes a star of 10 to 8, because only the first impact counts.
        if (!p.absorbing) {
            HP -= p.impact(this);
        }
    }

    public void updateStar(float delta) {
        if (state == StarState.EXPLODED) {
            // GameScreen has cleared the field; the star starts again
            HP = startHP;
        }
        // State starts at DEAD and moves to the next state for each threshold that HP is above, so
        // the last threshold passed wins. For example, HP 10 is above 0, 2, 4 and 7 but not 16,
        // which gives NORMAL. HP 0 passes none and stays DEAD. This relies on StarState's order
        // matching the array.
        state = StarState.DEAD;
        for (int s = 0; s < STATE_MIN_HP.length; s++) {
            if (HP > STATE_MIN_HP[s]) {
                state = StarState.values()[s + 1];
            }
        }

        float target = getTargetDiameter();
        // Closes GROW_RATE * delta of the gap per call, capped at the whole gap so a long frame
        // never overshoots. For example, a gap of 10 with delta 0.1 closes by 3.
        curDiameter += (target - curDiameter) * Math.min(1f, GROW_RATE * delta);
        // Snaps onto the target once within 1 unit, so the easing ends instead of creeping on
        // forever.
        if (Math.abs(target - curDiameter) < 1f) {
            curDiameter = target;
        }
        // The fixture is rebuilt only after a change of 1 unit or more, not on every small easing
        // step.
        if (Math.abs(curDiameter - fixtureDiameter) >= 1f) {
            makeFixture();
        }

        // Checked against game time, so a pause does not use up the spin.
        if (spinning && GameScreen.getGameTime() - spinStart > SPIN_TIME) {
            spinning = false;
            starBody.setAngularVelocity(0);
        }
    }

    float getTargetDiameter() {
        // Negative HP is clamped to 0 before sizing, so a dead star's diameter is still a number.
        return Projectile.HPToSize(Math.max(0, HP));
    }

    public boolean growing() {
        return curDiameter < getTargetDiameter();
    }

    public boolean shrinking() {
        return curDiameter > getTargetDiameter();
    }

    /**
     * A regular octagon at the star's radius: a polygon, so that Box2D makes the star fixture A
     * of its contacts with the round projectiles.
     */
    void makeFixture() {
        // Only one fixture is kept: the old one is destroyed before the new one is made.
        if (starBody.getFixtureList().size > 0) {
            starBody.destroyFixture(starBody.getFixtureList().get(0));
        }
        fixtureDiameter = curDiameter;
        // ToBox converts to Box2D units, and MIN_DIAMETER keeps the octagon from collapsing to a
        // point.
        float r = Utils.ToBox(Math.max(curDiameter, MIN_DIAMETER) / 2);
        Vector2[] vertices = new Vector2[8];
        for (int v = 0; v < vertices.length; v++) {
            // Eight vertices 45 degrees apart, starting on the positive x axis.
            vertices[v] = new Vector2(r * MathUtils.cos(v * MathUtils.PI / 4), r * MathUtils.sin(v * MathUtils.PI / 4));
        }
        PolygonShape shape = new PolygonShape();
        shape.set(vertices);
        starBody.createFixture(shape, 1f);
        // Box2D copies the shape into the fixture, so it can be disposed at once.
        shape.dispose();
    }

    public void startSpinBeam() {
        // Ignored while a spin runs, so its timer is not restarted. PlayTest shows that HP 3 is
        // too low and HP 5 is enough.
        if (!spinning && state.ordinal() >= StarState.SPINNABLE.ordinal()) {
            spinning = true;
            spinStart = GameScreen.getGameTime();
            starBody.setAngularVelocity(SPIN_VELOCITY);
        }
    }

    public void drawStar(SpriteBatch batch, float delta) {
        wheelSprite.setSize(curDiameter, curDiameter);
        wheelSprite.setOrigin(curDiameter / 2, curDiameter / 2);
        wheelSprite.setPosition(getCentreX() - curDiameter / 2, getCentreY() - curDiameter / 2);
        // Box2D angles are radians, and the sprite takes degrees.
        wheelSprite.setRotation(starBody.getAngle() * MathUtils.radiansToDegrees);
        wheelSprite.draw(batch);

        // The iterator lets finished effects be removed during the loop without a
        // ConcurrentModificationException.
        for (Iterator<ParticleEffect> itr = effects.iterator(); itr.hasNext(); ) {
            ParticleEffect effect = itr.next();
            effect.draw(batch, delta);
            if (effect.isComplete()) {
                itr.remove();
            }
        }
    }

    /**
     * A copy of the hit effect, which the caller tints, aims, starts and adds to effects.
     */
    public ParticleEffect getNewEffect() {
        // The copy gives each hit its own emitters, so several effects can play at once without
        // sharing state.
        return new ParticleEffect(hitEffect);
    }

    public void resetStar() {
        HP = startHP;
        curDiameter = getTargetDiameter();
        state = StarState.NORMAL;
        spinning = false;
        // Turning the angle back to 0 puts each hue back at its home angle.
        starBody.setTransform(starBody.getPosition(), 0);
        starBody.setAngularVelocity(0);
        score = 0;
        // Rebuilt so the fixture matches the restored diameter.
        makeFixture();
    }

    public void dispose() {
        // Only the texture made in the constructor is freed here. The other assets belong to
        // game.manager.
        wheelTexture.dispose();
        effects.clear();
    }
}
