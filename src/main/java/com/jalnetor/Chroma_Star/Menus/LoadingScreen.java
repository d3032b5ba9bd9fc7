/*
 * Shows a spinning icon and a progress line while the shared asset manager loads game assets, then
 * returns to the screen it was given once loading ends and the player touches. show loads its own
 * font and icon synchronously, then queues GameScreen's assets. render and touchDown both call
 * manager.update(), which advances that queue one step and reports whether it is done. The back
 * key leaves instead for a new MainMenuScreen.
 */
package com.jalnetor.Chroma_Star.Menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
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
import com.jalnetor.Chroma_Star.ChromaStarGame;
import com.jalnetor.Chroma_Star.GameScreen;

public class LoadingScreen implements Screen, InputProcessor {


    SpriteBatch batch;
    private OrthographicCamera camera;
    private Viewport viewport;

    protected ChromaStarGame game;

    BitmapFont font;
    Sprite loadingIconSprite;

    long time1;
    public AssetManager manager;
    /**
     * Screen shown on a touch after the queue is empty; the same instance is passed back, not
     * recreated.
     */
    protected Screen returningScreen;

    public LoadingScreen(ChromaStarGame g,Screen rScreen) {

        game = g;
        returningScreen = rScreen;
    }

    /**
     * Queues a 44-point font built from menu/Atari.ttf under the key "Atari44.ttf", plus the icon
     * texture. The key only picks the loader by its .ttf suffix, so a FreetypeFontLoader must
     * already be registered for .ttf, as MainMenuScreen.loadAssets does.
     */
    public static void loadAssets(ChromaStarGame game) {

        FreetypeFontLoader.FreeTypeFontLoaderParameter freeTypeParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        freeTypeParams.fontParameters.size = 44;
        freeTypeParams.fontFileName = "menu/Atari.ttf";
        game.manager.load("Atari44.ttf", BitmapFont.class, freeTypeParams);
        game.manager.load("IconFullSize.png", Texture.class);//Loading Screen Icon
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setProjectionMatrix(camera.combined);
        GlyphLayout gl;
        batch.begin();
        loadingIconSprite.draw(batch);
        String s;
        // update() loads the next piece of the queue and returns true only once nothing is left,
        // so one call both drives loading and picks the branch. Text x is -width/2 because the
        // camera is centred on the origin, which centres each line.
        if (game.manager.update()) {
            loadingIconSprite.rotate(-1.0f);
            gl = new GlyphLayout(font, "Loading Complete");
            font.draw(batch,
                    gl, -gl.width / 2, 270.0f);
            GlyphLayout gl1 = new GlyphLayout(font, "Touch to Continue");
            font.draw(batch, "Touch to Continue", -gl1.width / 2, 180.0f);
        } else {
            loadingIconSprite.rotate(0.5f);

            // getProgress() is a fraction from 0 to 1; for 0.437 the line reads "Loading... 43",
            // since the cast truncates.
            s = String.format("Loading... %d", (int) (game.manager.getProgress() * 100));
            gl = new GlyphLayout(font, s);
            font.draw(batch,
                    gl, -gl.width / 2, 270.0f);
        }
        batch.end();
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width,height);
        camera.position.set(0,0,0);

    }


    @Override
    public void show() {

        loadAssets(game);
        // Blocks until this screen's font and icon exist, because the lines below fetch them with
        // get().
        game.manager.finishLoading();

        camera = new OrthographicCamera();
        camera.setToOrtho(false, 720.0f, 1280.0f);
        camera.position.set(0, 0, 0);
        camera.update();

        viewport = new FillViewport(720.0f, 1280.0f, camera);
        viewport.apply();

        batch = new SpriteBatch();

        font = game.manager.get("Atari44.ttf", BitmapFont.class);
        font.setColor(0.0f, 0.0f, 1.0f, 1.0f);

        loadingIconSprite = new Sprite(game.manager.get("IconFullSize.png", Texture.class));
        // Placing the sprite at minus half its size centres it on the origin, the middle of the
        // 720x1280 view.
        loadingIconSprite.setPosition(-loadingIconSprite.getWidth() / 2, -loadingIconSprite.getHeight() / 2);
        loadingIconSprite.rotate(90.0f);

        Gdx.input.setInputProcessor(this);
        Gdx.input.setCatchBackKey(true);


        // Queued after this screen's own assets are ready and not waited on; render's update()
        // calls load them a piece per frame.
        GameScreen.loadAssets(game);

    }

    @Override
    public void hide() {
        // The batch is disposed on every hide; show creates a new one, so the screen can be shown
        // again.
        dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

        loadAssets(game);

    }

    @Override
    public void dispose() {

        batch.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {

        if (keycode == Input.Keys.BACK) {

            // Back leaves whatever the queue state; finishLoading blocks until everything queued
            // is loaded, including anything still pending from GameScreen.
            MainMenuScreen.loadAssets(game);
            game.manager.finishLoading();
            game.setScreen(new MainMenuScreen(game));
        }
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
        // A touch only leaves once update() reports an empty queue; earlier touches just advance
        // loading one step.
        if (game.manager.update())
        {
            game.setScreen(returningScreen);
        }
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
