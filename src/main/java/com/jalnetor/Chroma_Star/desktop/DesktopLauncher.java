/*
 * Starts the game on the desktop. It picks the data folder and creates it, sizes a portrait window
 * to fit the display, and runs ChromaStarGame with a desktop ActionResolver and the level file
 * path in that folder. The game is subclassed here only to cap the frame rate.
 */
package com.jalnetor.Chroma_Star.desktop;

import com.badlogic.gdx.Graphics.DisplayMode;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.utils.TimeUtils;
import com.jalnetor.Chroma_Star.ChromaStarGame;

import java.io.File;

/**
 * Starts the game in a portrait window. The optional argument is the folder that keeps the
 * player's level file and profile, by default .chromastar in the home folder.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        File folder = new File(args.length > 0 ? args[0] : System.getProperty("user.home") + "/.chromastar");
        // mkdirs also makes any missing parent folders. The game writes its level and profile
        // files into this folder.
        folder.mkdirs();

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("ChromaStar");
        // 720x1280, scaled down to fit the screen's height
        DisplayMode mode = Lwjgl3ApplicationConfiguration.getDisplayMode();
        // For example, a display 1080 pixels high gives 1080 * 0.9 / 1280 = 0.759, a window of 546
        // by 972. Displays tall enough stay at scale 1.
        float scale = Math.min(1f, mode.height * 0.9f / 1280f);
        config.setWindowedMode((int) (720 * scale), (int) (1280 * scale));
        new Lwjgl3Application(new ChromaStarGame(new DesktopActionResolver(), new File(folder, "Levels.csv").getPath()) {
            long lastFrame;

            /**
             * The game steps its physics once a frame, so frames are held to a phone's 60 a
             * second where no vertical sync does it.
             */
            @Override
            public void render() {
                super.render();
                // Sleeps for whatever is left of 1000 / 60 = 16 ms, in integer division, since the
                // end of the last frame.
                long wait = lastFrame + 1000 / 60 - TimeUtils.millis();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e) {
                        // Sets the interrupt flag again instead of losing it.
                        Thread.currentThread().interrupt();
                    }
                }
                lastFrame = TimeUtils.millis();
            }
        }, config);
    }
}
