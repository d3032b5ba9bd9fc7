/*
 * Tests two rules that need no headless backend: a segment that just misses a circle, and the hue
 * damage factor.
 */
package com.jalnetor.Chroma_Star;

import com.badlogic.gdx.math.Vector2;
import com.jalnetor.Chroma_Star.Projectiles.Projectile;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The beam's geometry and colour rules, which need no natives.
 */
public class BeamTest {
    @Test
    public void aBeamPassingJustOutsideAProjectileMissesIt() {
        // the line from (-60, -60) to (10, 55) passes 20.06 from the centre of a circle of radius 20
        assertEquals(0, Utils.intersectSegmentCircle(new Vector2(-60, -60), new Vector2(10, 55), new Vector2(0, 0), 20, new Vector2(), new Vector2()));
    }

    @Test
    public void aHueMoreThan45DegreesBelowDoesNoDamage() {
        // -60 is beyond the 45-degree band, so the factor is exactly 0.
        assertEquals(0f, Projectile.damageFactor(-60, 1), 0f);
    }
}
