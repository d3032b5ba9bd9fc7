/*
 * Starts the game in create(). It builds the asset manager and reads the profile that sits in the
 * level file's folder. It writes an example level file when the path has none, queues the menu and
 * title assets, then shows a loading screen that is handed the title screen. Everything here runs
 * once, before any screen exists.
 */
package com.jalnetor.Chroma_Star;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.jalnetor.Chroma_Star.Menus.LoadingScreen;
import com.jalnetor.Chroma_Star.Menus.MainMenuScreen;

import java.io.File;

/**
 * Loads the profile, writes the example level file where there is none, and opens the loading
 * screen, which leads to the title and the main menu.
 */
public class ChromaStarGame extends Game {
    /**
     * Milliseconds each title image is shown.
     */
    static final long TITLE_TIME = 4000;
    /**
     * The profile is kept beside the player's level file.
     */
    static final String PROFILE_FILE = "profile.json";

    public AssetManager manager;
    public ActionResolver actionResolver;
    public String level_file_path;

    public ChromaStarGame(ActionResolver actionResolver, String level_file_path) {
        this.actionResolver = actionResolver;
        this.level_file_path = level_file_path;
    }

    @Override
    public void create() {
        // Must come first: the profile step aside, every loadAssets call below queues into
        // game.manager.
        manager = new AssetManager();
        File levelFile = new File(level_file_path);
        // The path is made absolute before taking its parent, because getParentFile returns null
        // for a bare name such as "Levels.csv".
        Globals.profile = Profile.retrieveProfile(new File(levelFile.getAbsoluteFile().getParentFile(), PROFILE_FILE).getPath());
        if (!levelFile.exists()) {
            Level.makeExampleLevel(levelFile);
        }
        // Registers the .ttf loaders before any font is queued, and queues the menu's assets.
        MainMenuScreen.loadAssets(this);
        TitleScreen.loadAssets(this);
        setScreen(new LoadingScreen(this, new TitleScreen(this, TITLE_TIME)));
    }
}
