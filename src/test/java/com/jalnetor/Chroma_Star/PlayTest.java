/*
 * Tests play with real Box2D bodies from Headless. It covers the wheel's hue toward a point as the
 * star turns, and how comets, fire balls and dark matter meet the star and the beam. It also
 * covers contact filtering in GameScreen.preSolve, the HP-to-state table with the restart after
 * EXPLODED, the limits of the spin, and arcade mode's passes. Each test gets a new world and a
 * star of HP 10, which is NORMAL.
 */
package com.jalnetor.Chroma_Star;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.jalnetor.Chroma_Star.Projectiles.Projectile;
import com.jalnetor.Chroma_Star.Projectiles.ProjectileData;
import org.junit.Before;
import org.junit.Test;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

public class PlayTest {
    ChromaStarGame game;
    Star star;

    @Before
    public void setUp() {
        game = Headless.game();
        star = new Star(game, (short) 10);
    }

    /**
     * A projectile of the given type, hue and HP, its centre at x, y percent of the field: 50, 50
     * is the star's centre.
     */
    Projectile projectile(ProjectileData.Type type, int hue, float hp, float x, float y) {
        ProjectileData data = new ProjectileData();
        data.type = type;
        data.angle = (short) hue;
        data.hp = hp;
        data.sat = 100;
        data.value = 50;
        data.startP.set(x, y);
        // start is given Globals.world, the new world Headless made for this test.
        Projectile projectile = Level.getProjectile(data, (short) 0);
        projectile.start(Globals.world);
        return projectile;
    }

    @Test
    public void theHueTowardAPointTurnsWithTheStar() {
        // Straight above is 90 degrees, and the unturned wheel shows hue 90 there.
        assertEquals(90f, star.getAngleHue(0, 100), 0.01f);

        // Turning the body a quarter turn moves every hue round by 90.
        star.starBody.setTransform(0, 0, MathUtils.PI / 2);

        assertEquals(0f, star.getAngleHue(0, 100), 0.01f);
        assertEquals(270f, star.getAngleHue(100, 0), 0.01f);
    }

    @Test
    public void anUnmeltedCometStrikesTheStarOnce() {
        Projectile comet = projectile(ProjectileData.Type.COMET, 0, 2, 50, 65);

        // The second hit adds nothing, so HP falls from 10 to 8 only once.
        star.hit(comet);
        star.hit(comet);
        // The new target is below the current diameter, and the list holds the one hit effect the
        // strike added.
        star.updateStar(0.1f);

        assertEquals(8f, star.HP, 0.001f);
        assertTrue(star.shrinking());
        assertEquals(1, star.effects.size());
    }

    @Test
    public void aCometMeltedInItsOwnColourStopsTheBeamAndFeedsTheStar() {
        Projectile comet = projectile(ProjectileData.Type.COMET, 90, 2, 50, 65);

        // The hue toward (0, 300), straight above, is 90, the comet's own. With a 5-second delta
        // at full power the comet ends dead and takes all the beam's power.
        Projectile.HitData hitData = comet.hit(star, 5f, (int) star.getAngleHue(0, 300), new Vector2(0, 300), 1f, false);
        star.hit(comet);

        assertEquals(0f, hitData.remainingPower, 0.001f);
        assertFalse(comet.isAlive());
        // The melted comet then feeds the star 2 HP, from 10 to 12, and scores 200.
        assertEquals(12f, star.HP, 0.001f);
        assertEquals(200f, star.score, 0.001f);
    }

    @Test
    public void aFireBallFeedsTheStarWhereItsColourIsAndBurnsItElsewhere() {
        // to the star's right the wheel shows hue 0
        star.hit(projectile(ProjectileData.Type.FIREBALL, 0, 2, 75, 50));
        assertTrue(star.HP > 10);

        float fed = star.HP;
        // The opposite hue, 180, burns the star instead of feeding it.
        Projectile fireBall = projectile(ProjectileData.Type.FIREBALL, 180, 2, 75, 50);
        star.hit(fireBall);
        assertTrue(star.HP < fed);

        // the beam passes a live fire ball in its own hue
        assertEquals(90, fireBall.hit(star, 1f, 90, new Vector2(180, 0), 1f, false).colorAngle);
    }

    @Test
    public void darkMatterWhitensNoFurtherThanTheBeamsThatHitIt() {
        Projectile dark = projectile(ProjectileData.Type.DARKMATTER, -1, 2, 50, 65);
        dark.data.sat = 50;

        // Fifty one-second hits at full power still leave it alive.
        for (int h = 0; h < 50; h++) {
            dark.hit(star, 1f, 0, new Vector2(0, 300), 1f, false);
        }

        assertTrue(dark.isAlive());
    }

    @Test
    public void aContactIsSolvedByItsOwnBodiesOnly() {
        GameScreen screen = new GameScreen(game, GameScreen.Mode.LEVELS, (short) 0, (short) 0);
        // the contact begun last was between two projectiles
        screen.usrA = "ProjComet1";
        screen.usrB = "ProjComet2";
        // Deep stubs let the chained fixture, body and user-data calls be set in one line each.
        Contact contact = mock(Contact.class, RETURNS_DEEP_STUBS);
        // The contact's own bodies are the star and a third comet, not the pair stored in usrA and
        // usrB.
        when(contact.getFixtureA().getBody().getUserData()).thenReturn("Star");
        when(contact.getFixtureB().getBody().getUserData()).thenReturn("ProjComet3");

        screen.preSolve(contact, null);

        // preSolve judges by the contact's own bodies, and here it disables the contact.
        verify(contact).setEnabled(false);
    }

    @Test
    public void theStatesFollowHpInOrderAndAnExplodedStarStartsAgain() {
        // Below 0 is DEAD, and sizing clamps HP to 0, so the diameter stays a number.
        star.HP = -3;
        star.updateStar(1f);
        assertEquals(StarState.DEAD, star.state);
        assertFalse(Float.isNaN(star.curDiameter));

        // One HP for each state in StarState order: 0 is DEAD, 1 is DYING, and so on up to 30,
        // which is above 27 and gives EXPLODED.
        float[] hp = {0, 1, 3, 5, 10, 20, 25, 30};
        for (int s = 0; s < hp.length; s++) {
            star.HP = hp[s];
            star.updateStar(0);
            assertEquals(StarState.values()[s], star.state);
        }

        // The update after EXPLODED restores HP 10, which is NORMAL.
        star.updateStar(0);
        assertEquals(StarState.NORMAL, star.state);
        assertEquals(10f, star.HP, 0f);
    }

    @Test
    public void theSpinRunsForAShortTimeFromSpinnableUp() {
        // HP 3 is below SPINNABLE, so no spin starts.
        star.HP = 3;
        star.updateStar(0);
        star.startSpinBeam();
        assertFalse(star.spinning);

        // HP 5 is above 4 and reaches SPINNABLE.
        star.HP = 5;
        star.updateStar(0);
        star.startSpinBeam();
        assertTrue(star.spinning);
        assertTrue(star.starBody.getAngularVelocity() != 0);

        // game time moves on past the spin
        GameScreen.timeResumed = -Star.SPIN_TIME - 1;
        star.updateStar(0);
        assertFalse(star.spinning);
        assertEquals(0f, star.starBody.getAngularVelocity(), 0f);
    }

    @Test
    public void arcadeReplaysThePairsAndCountsThePasses() {
        // The shipped level file's first level, read through the headless backend's internal
        // files.
        Level.LevelInfo first = Level.readLevelsCSV(Gdx.files.internal("Levels.csv"), (short) 0).get(0).worldData.get(0);
        int pairs = first.levelData.size() / 2;
        InfiniteLevel level = new InfiniteLevel(game, first);

        // Clearing lastSpawnTime lets each update spawn at once, one projectile per call.
        for (int p = 0; p < pairs; p++) {
            level.lastSpawnTime = 0;
            level.update(0, star);
        }
        assertEquals(1, level.levelNum);
        level.lastSpawnTime = 0;
        // One more spawn runs past the pass, so next() appends the pairs again and levelNum
        // becomes 2.
        level.update(0, star);

        assertEquals(2, level.levelNum);
        assertEquals(pairs + 1, level.curProjectiles.size());
        HashSet<Object> tags = new HashSet<Object>();
        HashSet<Object> particleTextures = new HashSet<Object>();
        for (Projectile p : level.curProjectiles) {
            tags.add(p.pBody.getUserData());
            particleTextures.add(p.emitter.getSprite().getTexture());
        }
        // Every body tag differs, because the pair indices keep rising across passes.
        assertEquals(pairs + 1, tags.size());
        // Every projectile's emitter uses the same particle texture.
        assertEquals(1, particleTextures.size());
        // The list passed in keeps its size, so InfiniteLevel grows a list of its own.
        assertEquals(pairs * 2, first.levelData.size());
    }
}
