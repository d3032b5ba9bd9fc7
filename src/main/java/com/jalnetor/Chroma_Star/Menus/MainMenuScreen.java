/*
 * Runs the main menu, which switches between a grid of world buttons (plus arcade, high-score and
 * achievement buttons) and a grid of one world's level buttons, over a scrolling background. show
 * loads assets synchronously, builds the shared world list and profile entries once per process,
 * and lays out the world grid. populateWorlds and populateLevels rebuild imgButtons and set state,
 * which render and touchDown read to choose what to update, draw and hit-test. Picking a level or
 * arcade mode loads GameScreen's assets and switches to it.
 */
package com.jalnetor.Chroma_Star.Menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalnetor.Chroma_Star.ChromaStarGame;
import com.jalnetor.Chroma_Star.CustomButton;
import com.jalnetor.Chroma_Star.GameScreen;
import com.jalnetor.Chroma_Star.Globals;
import com.jalnetor.Chroma_Star.Level;
import com.jalnetor.Chroma_Star.Profile;
import com.jalnetor.Chroma_Star.Utils;

import java.util.ArrayList;

public class MainMenuScreen implements Screen, InputProcessor {

	SpriteBatch batch;
	private OrthographicCamera camera;
	private Viewport viewport;
	
	public String worldName;
	public short level;

	public enum State {
		WORLDS, LEVELS
	}

	Array<CustomButton> imgButtons;
	SimpleButton achievementsButton, highScoresButton,
			arcadeModeButton;

	ToggleButton muteSoundButton;

	Sprite backgroundSprite;
	Texture backgroundTexture;
	/**
	 * Size of every menu button and the unit of grid spacing: columns are 1.5 widths apart and
	 * rows 2 widths apart.
	 */
	static int starWidth = 100;

	/**
	 * Buttons per grid row; with integer colMax / 2 the four columns sit at x = -225, -75, 75 and
	 * 225.
	 */
	static int colMax = 4;

	protected ChromaStarGame game;

	BitmapFont font;
	BitmapFont font2;
	Array<Boolean> starButtonSpinning;
	/**
	 * Vertical texture offset of the background; render lowers it each frame and adds 1 when it
	 * drops below zero.
	 */
	float scrollTimer;
	public State state = State.WORLDS;
	public State prevState = State.WORLDS;

	// Constructor to keep a reference to the main Game class
	public MainMenuScreen(ChromaStarGame g) {

		game = g;
		imgButtons = new Array<CustomButton>();
		batch = new SpriteBatch();

		Gdx.input.setCatchBackKey(true);

	}

	/**
	 * Registers FreeType loaders with an internal-file resolver, so any BitmapFont key ending in
	 * .ttf is generated from fontFileName at the given size; "Atari25.ttf" is only the key for a
	 * 25-point build of menu/Atari.ttf. Everything is queued, so callers follow with
	 * finishLoading() or update().
	 */
	public static void loadAssets(ChromaStarGame game) {
		FileHandleResolver resolver = new InternalFileHandleResolver();
		game.manager.setLoader(FreeTypeFontGenerator.class,
				new FreeTypeFontGeneratorLoader(resolver));
		game.manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(
				resolver));

		FreetypeFontLoader.FreeTypeFontLoaderParameter freeTypeParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		freeTypeParams.fontParameters.size = 25;
		freeTypeParams.fontFileName = "menu/Atari.ttf";
		game.manager.load("Atari25.ttf", BitmapFont.class, freeTypeParams);


		game.manager.load("effects/Background0001.png", Texture.class);

		TextureAtlasLoader.TextureAtlasParameter paramA = new TextureAtlasLoader.TextureAtlasParameter();

		game.manager.load("effects/Star.pack", TextureAtlas.class, paramA);

		game.manager.load("effects/Projectiles.pack", TextureAtlas.class, paramA);
		game.manager.load("menu/Buttons.pack", TextureAtlas.class, paramA);

		game.manager.load("menu/IconSmallSize.png", Texture.class);
		game.manager.load("menu/IconSmallSizeGrey.png", Texture.class);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();

		batch.setProjectionMatrix(camera.combined);

		// Example: with scrollTimer 0.02 and scrollSpeed * delta 0.05 the value goes to -0.03 and
		// wraps to 0.97; the wrap adds 1 only once, so it holds while one frame's step stays below
		// 1.
		scrollTimer -= (Level.scrollSpeed * delta);
		if (scrollTimer < 0)
			scrollTimer += 1.0f;

		// The three fixed buttons animate only in WORLDS; in LEVELS the grid buttons get 0 as the
		// second update argument instead of 50 * delta.
		switch (state) {
		case WORLDS:

			for (CustomButton b : imgButtons) {
				b.update(delta * 10.0f, 50.0f * delta);
			}

			arcadeModeButton.update(delta * 10.0f);
			highScoresButton.update(delta * 10.0f);
			achievementsButton.update(delta * 10.0f);

			break;
		case LEVELS:

			for (CustomButton b : imgButtons) {
				b.update(delta * 10.0f, 0.0f);
			}
			break;
		}

		batch.begin();

		// V and V2 select a window scrollPercent tall from the texture; values past 1 tile because
		// show sets Repeat wrapping.
		backgroundSprite.setV(scrollTimer);
		backgroundSprite.setV2(scrollTimer + Level.scrollPercent);
		backgroundSprite.draw(batch);

		muteSoundButton.draw(batch, delta);

		// Draw order sets layering: background first, then the mute button, then the menu buttons
		// on top.
		switch (state) {
		case WORLDS:
			arcadeModeButton.draw(batch, delta);
			highScoresButton.draw(batch, delta);
			achievementsButton.draw(batch, delta);
		}
		for (CustomButton b : imgButtons) {
			b.draw(batch, delta);
		}

		batch.end();

		if (prevState != state) {
			prevState = state;
		}
	}

	@Override
	public void resize(int width, int height) {
		// Shift the camera vertically depending on the screen's aspect ratio
		camera.position.set(0, (int) (1280.0f - height * 720.0f / width) / 2.0f, 0);
		// For the position set above, a 1080x2340 screen gives 2340 * 720 / 1080 = 1560, so y =
		// (1280 - 1560) / 2 = -140; a 720x1280 screen gives 0. The value is cast to int before the
		// halving.
		camera.update();

		viewport.update(width, height);
		viewport.apply();

	}

	@Override
	public void dispose() {
		// font belongs to the asset manager; the batch and font2 are this screen's own.
		batch.dispose();
		font2.dispose();
	}

	@Override
	public void show() {
		loadAssets(game);
		// Blocks until every queued asset, not only this screen's, is loaded, because the code
		// below reads them with get().
		game.manager.finishLoading();

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 720.0f, 1280.0f);
		camera.update();

		viewport = new FillViewport(720.0f, 1280.0f, camera);
		viewport.apply();

		// A 720x1280 region of the background texture, placed at (-360, -640) so it fills a view
		// centred on x = 0, where resize puts the camera.
		TextureRegion tR = new TextureRegion(game.manager.get(
				"effects/Background0001.png", Texture.class), 720, 1280);
		backgroundSprite = new Sprite(tR);
		backgroundSprite.setSize(720.0f, 1280.0f);
		backgroundSprite.setPosition(-360.0f, -640.0f);

		backgroundSprite.getTexture().setWrap(Texture.TextureWrap.Repeat,
				Texture.TextureWrap.Repeat);

		font = game.manager.get("Atari25.ttf", BitmapFont.class);

		font.setColor(1.0f, 1.0f, 0.0f, 1.0f);
		font2 = new BitmapFont();

		font2.setColor(1.0f, 1.0f, 0.0f, 1.0f);

		worldName = "";
		level = 0;

		// Fills six animation sprite lists from the projectile atlas, one per named region, in a
		// fixed order.
		if (Globals.projSprites == null || !Globals.projSprites.isEmpty()) {
			Globals.projSprites = new ArrayList<>();
			
			Globals.projSprites.add(Utils.getSprites(game.manager.get(
					"effects/Projectiles.pack", TextureAtlas.class),
					"FlashComet"));

			Globals.projSprites.add(Utils.getSprites(game.manager.get(
					"effects/Projectiles.pack", TextureAtlas.class),
					"FlashAsteroid"));
			
			Globals.projSprites.add(Utils.getSprites(game.manager.get(
					"effects/Projectiles.pack", TextureAtlas.class),
					"DarkMatter"));

			Globals.projSprites.add(Utils.getSprites(game.manager.get(
					"effects/Projectiles.pack", TextureAtlas.class),
					"Fireball"));

			Globals.projSprites.add(Utils.getSprites(game.manager.get(
					"effects/Projectiles.pack", TextureAtlas.class),
					"PlasmaBall"));

			Globals.projSprites.add(Utils.getSprites(game.manager.get(
					"effects/Projectiles.pack", TextureAtlas.class),
					"FlashUFO"));
		}


		// Runs once per process: the bundled Levels.csv is read, merged with the file at
		// game.level_file_path, and each world and level is registered in the profile before it is
		// persisted.
		if (Globals.worldsInfo == null) {

			Globals.worldsInfo = Level.readLevelsCSV(
					Gdx.files.internal("Levels.csv"), (short) 0);
			Level.mergeLevelFile(Globals.worldsInfo, new FileHandle(game.level_file_path));
			

			for (int wInd = 0; wInd < Globals.worldsInfo.size(); wInd++) {
				Globals.profile.addWorld(Globals.worldsInfo.get(wInd).worldName);
	
				for (int lInd = 0; lInd < Globals.worldsInfo.get(wInd).worldData
						.size(); lInd++) {
					Globals.profile.addLevel(
							Globals.worldsInfo.get(wInd).worldName,
							Globals.worldsInfo.get(wInd).worldData.get(lInd).levelName);

					// Any world whose name contains "Example" is unlocked along with all its
					// levels.
					if (Globals.worldsInfo.get(wInd).worldName
							.contains("Example")) {
						Globals.profile
								.unlockWorld(Globals.worldsInfo.get(wInd).worldName);
						Globals.profile.unlockLevel(
								Globals.worldsInfo.get(wInd).worldName,
								Globals.worldsInfo.get(wInd).worldData.get(lInd).levelName);

					}
				}
			}

			// The first world and its first level are always unlocked, so worldsInfo must hold at
			// least one world with at least one level.
			Globals.profile
					.unlockWorld(Globals.worldsInfo.get(0).worldName);
			Globals.profile.unlockLevel(Globals.worldsInfo.get(0).worldName,
					Globals.worldsInfo.get(0).worldData.get(0).levelName);
			Profile.persist(Globals.profile);
		}

		populateWorlds();

		Sprite sOn = game.manager
				.get("menu/Buttons.pack", TextureAtlas.class).createSprite(
						"speaker");
		Sprite sOff = game.manager
				.get("menu/Buttons.pack", TextureAtlas.class).createSprite(
						"mute");

		// Sound state lives in Globals.soundON; the button mirrors it, and touchDown flips both
		// together.
		muteSoundButton = new ToggleButton("UnMute", "Mute", (short) 50,new Vector2(285, 565), sOff, sOn, font);
		muteSoundButton.state = Globals.soundON;

		// Starting below zero means the first render wraps it to 1 - scrollPercent minus one
		// frame's step.
		scrollTimer = - Level.scrollPercent;

		// Only queued; these load on a later finishLoading() or update() of the shared manager,
		// such as the ones in touchDown.
		LoadingScreen.loadAssets(game);
		Gdx.input.setInputProcessor(this);

	}

	/**
	 * Lays out one button per world in a colMax-wide grid, filling each row left to right before
	 * moving down, then puts the three fixed buttons in the next free slots. Each world button
	 * uses its first level's cButtonData, whose text, size, position and angles are overwritten
	 * here, with -1 as the score. The high-score and achievement sprites use IconFullSize.png,
	 * which must already be loaded in the manager.
	 */
	public void populateWorlds() {

		imgButtons.clear();

		int y = 0;
		int x = 0;
		for (int wInd = 0; wInd < Globals.worldsInfo.size(); wInd++) {

			if (x == colMax) {
				x = 0;
				y++;
			}
			Globals.worldsInfo.get(wInd).worldData.get(0).cButtonData.text = Globals.worldsInfo
					.get(wInd).worldName;
			Globals.worldsInfo.get(wInd).worldData.get(0).cButtonData.size = starWidth;
			// Example: slot x = 1 on row y = 1 gives x = (1 - 2 + 0.5) * 150 = -75 and y = -200 -
			// 200 + 640 = 240; row 0 sits at y = 440.
			Globals.worldsInfo.get(wInd).worldData.get(0).cButtonData.position.x = (x - colMax / 2 + 0.5f)
					* starWidth * 1.5f;
			Globals.worldsInfo.get(wInd).worldData.get(0).cButtonData.position.y = -(y)
					* starWidth * 2.0f - starWidth * 2.0f + 640.0f;
			
			// Both angles grow by 60 per grid slot, with slot index colMax * y + x; slot 3 gives
			// 180 before getMinAngle.
			Globals.worldsInfo.get(wInd).worldData.get(0).cButtonData.rotAngle = Utils
					.getMinAngle((colMax * y + x) * 60);

			Globals.worldsInfo.get(wInd).worldData.get(0).cButtonData.colAngle = Utils
					.getMinAngle((colMax * y + x) * 60);			

			imgButtons.add(new CustomButton(game,
					Globals.worldsInfo.get(wInd).worldData.get(0).cButtonData,
					Globals.profile
							.worldLocked(Globals.worldsInfo.get(wInd).worldName),
					-1, font));

			x++;

		}

		if (x == colMax) {
			x = 0;
			y++;
		}
		// With five worlds the arcade button takes slot 5, row 1 column 1, at (-75, 240) with
		// angle 300.
		arcadeModeButton = new SimpleButton(
				"Arcade Mode",
				(short) starWidth,
				(colMax * y + x) * 60,
				new Vector2((x - colMax / 2 + 0.5f) * starWidth
						* 1.5f, -(y) * starWidth
						* 2.0f - starWidth * 2.0f + 640.0f),

				((TextureAtlas) game.manager.get("effects/Star.pack"))
						.createSprite("Star0001"), font);
		
		x++;

		if (x == colMax) {
			x = 0;
			y++;
		}
		highScoresButton = new SimpleButton("High Scores", (short) starWidth,
				(colMax * y + x) * 60,
				new Vector2((x - colMax / 2 + 0.5f) * starWidth
						* 1.5f, -(y) * starWidth * 2.0f
						- starWidth * 2.0f + 640.0f),
				new Sprite(
						(Texture) game.manager.get("IconFullSize.png")), font);

		x++;

		if (x == colMax) {
			x = 0;
			y++;
		}
		achievementsButton = new SimpleButton("Achievements", (short) starWidth,(colMax * y + x) * 60,
				new Vector2((x - colMax / 2 + 0.5f) * starWidth * 1.5f, -(y) * starWidth * 2.0f
						- starWidth * 2.0f + 640.0f), new Sprite((Texture) game.manager.get("IconFullSize.png")), font);

		x++;

		if (x == colMax) {
			x = 0;
			y++;
		}


		state = State.WORLDS;
	}

	/**
	 * Replaces the grid with the levels of world wNum, using the same layout as populateWorlds. It
	 * stores each level's index as levelNumber and passes its lock state and stored score from the
	 * profile. Level 0's cButtonData is the one the world button also uses, so its text and
	 * position change here until the next populateWorlds.
	 */
	public void populateLevels(int wNum) {

		imgButtons.clear();
		int y = 0;
		int x = 0;
		for (int lInd = 0; lInd < Globals.worldsInfo.get(wNum).worldData.size(); lInd++) {

			if (x == colMax) {
				x = 0;
				y++;
			}
			Globals.worldsInfo.get(wNum).worldData.get(lInd).cButtonData.text = Globals.worldsInfo
					.get(wNum).worldData.get(lInd).cButtonData.levelName;
			Globals.worldsInfo.get(wNum).worldData.get(lInd).cButtonData.size = starWidth;
			Globals.worldsInfo.get(wNum).worldData.get(lInd).cButtonData.position.x = (x - colMax / 2 + 0.5f)
					* starWidth * 1.5f;
			Globals.worldsInfo.get(wNum).worldData.get(lInd).cButtonData.position.y = -(y)
					* starWidth * 2.0f - starWidth * 2.0f + 640.0f;
			Globals.worldsInfo.get(wNum).worldData.get(lInd).cButtonData.rotAngle = Utils
					.getMinAngle((colMax * y + x) * 60);
			Globals.worldsInfo.get(wNum).worldData.get(lInd).cButtonData.levelNumber = lInd;

			imgButtons.add(new CustomButton(game,
					Globals.worldsInfo.get(wNum).worldData.get(lInd).cButtonData,
					Globals.profile.levelLocked(
							Globals.worldsInfo.get(wNum).worldName,
							Globals.worldsInfo.get(wNum).worldData.get(lInd).levelName),
					Globals.profile.getLevelScore(
							Globals.worldsInfo.get(wNum).worldName,
							Globals.worldsInfo.get(wNum).worldData.get(lInd).levelName), font));

			x++;

		}

		state = State.LEVELS;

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
		loadAssets(game);
	}

	@Override
	public boolean keyDown(int keycode) {

		// Back or Escape returns from a level grid to the world grid; in WORLDS it does nothing,
		// and every key is reported as handled.
		if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {

			if (state != State.WORLDS) populateWorlds();


		}
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return true;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {

		// Reads the pointer position from Gdx.input instead of the screenX and screenY arguments,
		// then converts it to world coordinates through the viewport.
		Vector3 v = new Vector3(Gdx.input.getX(pointer), Gdx.input.getY(pointer), 0);

		viewport.unproject(v);

		switch (state) {
		case WORLDS:

			// A hit on an unlocked world swaps imgButtons for that world's levels; the break stops
			// the loop over the array populateLevels has just cleared and refilled.
			for (CustomButton cb : imgButtons) {
				if (cb.collidesWith(v.x, v.y)) {
					if (!cb.locked) {
						populateLevels(cb.data.worldNumber);
						break;
					}
				}
			}

			// Arcade mode starts an INFINITE game with the world and level numbers held in the
			// first button's data.
			if (arcadeModeButton.collidesWith(v.x, v.y)) {
				GameScreen.loadAssets(game);
				game.manager.finishLoading();
				game.setScreen(new GameScreen(game, GameScreen.Mode.INFINITE,  imgButtons.get(0).data.worldNumber,(short) imgButtons.get(0).data.levelNumber));			
			}

			if (highScoresButton.collidesWith(v.x, v.y)) {

				// When not signed in, the tap only starts a sign-in, and a second tap is needed to
				// open the leaderboard.
				if (game.actionResolver.getSignedInGPGS()) {
					game.actionResolver.getLeaderboardGPGS();

				} else {
					game.actionResolver.loginGPGS();
				}

			}

			if (achievementsButton.collidesWith(v.x, v.y)) {

				if (game.actionResolver.getSignedInGPGS()) {
					game.actionResolver.getAchievementsGPGS();

				}

				else {
					game.actionResolver.loginGPGS(); 
				}
			}
			
			break;

		case LEVELS:
			for (CustomButton cb : imgButtons) {
				if (cb.collidesWith(v.x, v.y)) {
					// Locked levels ignore taps; an unlocked one blocks while GameScreen's assets
					// load, then switches.
					if (!cb.locked) {
						GameScreen.loadAssets(game);
						game.manager.finishLoading();
						game.setScreen(new GameScreen(game, GameScreen.Mode.LEVELS, cb.data.worldNumber, (short) cb.data.levelNumber));
					}
				}
			}

			break;
		}

		// Checked after the state switch, so the mute button responds in both states.
		if (muteSoundButton.collidesWith(v.x, v.y)) {
			muteSoundButton.toggle();
			Globals.soundON = !Globals.soundON;
		}

		return true;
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
