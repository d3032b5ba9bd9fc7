/*
 * Screen that draws a centered scene2d window on a white background, holding a label and two
 * buttons. The constructor blocks until every queued asset has loaded, so show can fetch the two
 * Atari fonts from the manager and build the skin. show then builds the window, and render
 * advances and draws the stage each frame.
 */
package com.jalnetor.Chroma_Star;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class TestScreen implements Screen {
    Skin skin;
    Stage stage;
    Table table;
    Window window;

    /**
     * Owner of the shared AssetManager, whose fonts the skin is built from.
     */
    protected ChromaStarGame game;
    Screen nextScreen;

    public TestScreen(ChromaStarGame g, Screen next)
    {
        game = g;
        nextScreen = next;
        // Finishes every queued load so that the manager.get calls in show find the fonts.
        game.manager.finishLoading();
        stage = new Stage();
    }

    @Override
    public void render(float delta)
    {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }
    @Override
    public void resize(int width, int height) {

    }
    @Override
    public void dispose() {
    }

    @Override
    public void show() {
        // Both font keys must already be loaded in the manager, or get fails.
        skin = GameScreen.makeSkin(game, game.manager.get("Atari25.ttf", BitmapFont.class), game.manager.get("Atari40.ttf", BitmapFont.class));
        startLevelRestartWindow();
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
    }

    public void startLevelRestartWindow()
    {
        // Clears earlier actors so that a repeated call does not stack windows.
        if (stage.getActors().size != 0) stage.clear();
        // Routes input to the stage so the buttons receive clicks.
        Gdx.input.setInputProcessor(stage);
        Window window = new Window("ChromaStar", skin);
        window.setHeight(640);
        window.setWidth(360);
        // Centers the window; for example, a 720-wide stage gives x = (720 - 360) / 2 = 180.
        window.setPosition((stage.getWidth() - window.getWidth()) / 2, (stage.getHeight() - window.getHeight()) / 2);

        Label labelPause = new Label("TEST screen", skin);
        window.add(labelPause).width(200).height(40);
        // row() starts a new table row, and pad sets 20 on every side of that row's cells.
        window.row().pad(20,20,20,20);
        TextButton buttonContinue = new TextButton("Retry", skin);
        buttonContinue.addListener(new ChangeListener()
        {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
            }
        }
        );
        TextButton buttonLevels = new TextButton("Select Level", skin);
        buttonLevels.addListener(new ChangeListener()
        {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
            }
        }
        );
        window.add(buttonContinue).width(256).height(64);
        window.row().pad(20,20,20,20);
        window.add(buttonLevels).width(256).height(64);
        stage.addActor(window);
    }
}
