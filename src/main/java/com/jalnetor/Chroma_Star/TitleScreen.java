/*
 * Splash sequence that shows each image in TITLE_FILEPATHS in turn, then switches to the main
 * menu. Each image fades in over the first quarter of timeDelta and fades out over the last
 * quarter. The second image also shows "ChromaStar" text with the same fade. time1 marks when the
 * current image started. render compares the game clock against it, and a touch skips ahead by
 * moving time1 back. show must run before render because it creates the camera, font and first
 * sprite, and it also queues the main menu's assets.
 */
package com.jalnetor.Chroma_Star;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalnetor.Chroma_Star.Menus.MainMenuScreen;

public class TitleScreen implements Screen, InputProcessor {
    private OrthographicCamera camera;
    private Viewport viewport;

    /**
     * Array order is display order; index 0 is shown first.
     */
    private static final String[] TITLE_FILEPATHS = new String[] {
            "LibGDX.png",
            "IconFullSize.png"
    };
    /**
     * Queues both splash textures and a size-60 font generated from menu/Atari.ttf under the key
     * "Atari60.ttf"; these must be loaded before show fetches them.
     */
    public static void loadAssets(ChromaStarGame game) {
        game.manager.load(TITLE_FILEPATHS[0], Texture.class);
        game.manager.load(TITLE_FILEPATHS[1], Texture.class);
        FreetypeFontLoader.FreeTypeFontLoaderParameter size60Params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        size60Params.fontParameters.size = 60;
        size60Params.fontFileName = "menu/Atari.ttf";
        game.manager.load("Atari60.ttf", BitmapFont.class, size60Params);
    }

    /**
     * Index into TITLE_FILEPATHS of the image on screen; once it passes the last entry, the screen
     * moves on.
     */
    int titleIndex;
    /**
     * timeDelta is how long each image lasts; time1 is when the current image started.
     */
    long timeDelta, time1;
    protected ChromaStarGame game;
    BitmapFont font;
    MainMenuScreen nextScreen;
    Sprite title;

    SpriteBatch batch;

    public TitleScreen(ChromaStarGame g, long timeD)
    {
        game = g;
        timeDelta = timeD;
        batch = new SpriteBatch();
        titleIndex = 0;
        // Built up front and shown after the last image.
        nextScreen = new MainMenuScreen(game);
    }

    public void setImage(String filepath)
    {
        title = new Sprite(game.manager.get(filepath, Texture.class));
        // Centers the sprite on the origin, which the camera puts at the middle of the view.
        title.setPosition(-title.getWidth()/2, -title.getHeight()/2);
        title.setAlpha(0);
    }

    @Override
    public void render(float delta)
    {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.setProjectionMatrix(camera.combined);

        long timenow = GameScreen.getGameTime();

        // Worked fade with timeDelta 4000: alpha rises from 0 to 1 over elapsed 0 to 1000. Between
        // 1000 and 3000 no branch sets it, so it keeps its last value near 1. From 3000 to 4000 it
        // falls back to 0. timeDelta/4 uses long division.
        if(timenow - time1 < timeDelta/4)
        {
            title.setAlpha((float)(timenow - time1)/(float)(timeDelta/4));
            font.setColor(0,0,1,(float)(timenow - time1)/(float)(timeDelta/4));
        }
        else if(timenow - time1 > 3*timeDelta/4 && timenow - time1 < timeDelta)
        {
            title.setAlpha((float)(timeDelta - (timenow - time1))/(float)(timeDelta/4));
            font.setColor(0,0,1,(float)(timeDelta - (timenow - time1))/(float)(timeDelta/4));
        }
        else if(timenow - time1 >= timeDelta)
        {
            // Index 1 loads the second image and restarts the clock; any higher index goes to the
            // main menu.
            titleIndex++;
            switch (titleIndex) {
                case 0:
                    setImage(TITLE_FILEPATHS[titleIndex]);
                    title.setAlpha(0);
                    font.setColor(0,0,1,0);
                    time1 = GameScreen.getGameTime();
                    break;
                case 1:
                    setImage(TITLE_FILEPATHS[titleIndex]);
                    title.setAlpha(0);
                    font.setColor(0,0,1,0);
                    time1 = GameScreen.getGameTime();
                    break;
                default:
                    // Returns before batch.begin, so nothing is drawn for this frame.
                    game.setScreen(nextScreen);
                    return;
            }
        }

        batch.begin();
        title.draw(batch);

        // Only the second image gets the title text. It is centered horizontally by offsetting it
        // by half its layout width, and placed at y = 480.
        switch (titleIndex) {
            case 0:
                break;
            case 1:
                GlyphLayout gl = new GlyphLayout(font, "ChromaStar");
                font.draw(batch, gl, -gl.width/2, 480);
                break;
            default:
                return;
        }
        batch.end();
    }
    @Override
    public void resize(int width, int height) {
        // The camera is re-centered on the origin after the viewport update so that the sprite
        // stays in the middle.
        viewport.update(width, height);
        camera.position.set(0, 0, 0);
    }
    @Override
    public void show() {
        // Ensures the textures and font queued by loadAssets can be fetched below.
        game.manager.finishLoading();
        camera = new OrthographicCamera();
        // Virtual 720x1280 portrait view; FillViewport scales it to fill the window, cropping
        // whatever overflows.
        camera.setToOrtho(false, 720, 1280);
        camera.position.set(0, 0, 0);
        camera.update();
        viewport = new FillViewport(720, 1280, camera);
        viewport.apply();

        font = game.manager.get("Atari60.ttf", BitmapFont.class);
        // Alpha 0 keeps the text invisible at first; render then sets its color to blue with a
        // fading alpha.
        font.setColor(1,1,0,0);

        time1 = System.currentTimeMillis();
        setImage(TITLE_FILEPATHS[0]);
        Gdx.input.setInputProcessor(this);
        // Queues the main menu's assets once this screen's own assets are loaded.
        MainMenuScreen.loadAssets(game);
    }
    @Override
    public void hide() {
        dispose();
    }
    @Override
    public void pause() {
    }
    @Override
    public void resume() {
        // Queues the splash assets again.
        loadAssets(game);
    }
    @Override
    public void dispose()
    {
        font.dispose();
        batch.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Moving time1 back by timeDelta makes the elapsed time reach timeDelta on the next
        // render, which advances to the next image at once. Returns false, so the touch is not
        // consumed.
        time1 = GameScreen.getGameTime() - timeDelta;
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }
}
