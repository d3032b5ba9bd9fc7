/*
 * Shared test setup. The first call starts a headless libGDX with a mocked GL so textures can be
 * made. It builds a game whose manager has finished loading the star and level assets, and fills
 * Globals.projSprites. Every call then makes a new Box2D world and clears the pause counters that
 * GameScreen's game time uses. On other architectures the assumption skips the test that called
 * it.
 */
package com.jalnetor.Chroma_Star;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import org.junit.Assume;

import java.util.ArrayList;

import static org.mockito.Mockito.mock;

/**
 * A headless libGDX with a mocked GL, and a game whose manager holds what a level loads. The
 * desktop natives (Box2D, Pixmap) exist for x86_64 only; elsewhere the test is skipped.
 */
class Headless {
    static ChromaStarGame game;

    static ChromaStarGame game() {
        String arch = System.getProperty("os.arch");
        Assume.assumeTrue("no desktop natives for " + arch, arch.equals("amd64") || arch.equals("x86_64"));
        if (game == null) {
            new HeadlessApplication(new ApplicationAdapter() {
            });
            Gdx.gl = Gdx.gl20 = mock(GL20.class);
            game = new ChromaStarGame(mock(ActionResolver.class), "Levels.csv");
            game.manager = new AssetManager();
            Star.loadAssets(game);
            Level.loadAssets(game);
            game.manager.finishLoading();
            Globals.projSprites = new ArrayList<>();
            // Added in ProjectileData.Type order, because Globals.projSprites keeps one list per
            // type in that order.
            for (String name : new String[]{"FlashComet", "FlashAsteroid", "DarkMatter", "Fireball", "PlasmaBall", "FlashUFO"}) {
                Globals.projSprites.add(Utils.getSprites(game.manager.get("effects/Projectiles.pack", TextureAtlas.class), name));
            }
        }
        // A new world on each call keeps bodies from one test out of the next.
        Globals.world = new World(new Vector2(0, 0), true);
        GameScreen.timePaused = 0;
        GameScreen.timeResumed = 0;
        return game;
    }
}
