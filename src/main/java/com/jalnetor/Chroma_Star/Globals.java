/*
 * Static state shared by screens, levels and projectiles. world, projSprites, worldsInfo and
 * profile stay null until other code assigns them, so that code has to run before anything reads
 * them.
 */
package com.jalnetor.Chroma_Star;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

/**
 * State shared by the screens, the levels and the projectiles.
 */
public class Globals {
    public static World world;
    /**
     * One frame list per ProjectileData.Type, in the enum's order.
     */
    public static ArrayList<Array<Sprite>> projSprites;
    public static ArrayList<Level.WorldInfo> worldsInfo;
    public static Profile profile;
    public static boolean soundON = true;
    public static float highScore;
    public static float scoreMultiplier = 1;
    public static final boolean AD_INTERSTITIAL_ENABLED = true;
}
