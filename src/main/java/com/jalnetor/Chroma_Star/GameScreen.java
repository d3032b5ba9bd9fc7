/*
 * Runs one play session: it builds a Box2D world, the star, the current level and the sounds, then
 * each frame steps the physics, advances the level and star, and draws the background, beam,
 * projectiles, star and score line. Touch input depends on where a finger lands. A press on the
 * star rotates it or flicks it, and a press elsewhere aims a beam at the finger. Box2D contacts
 * report beam hit points into the shared projHits list, which render hands to the star for
 * drawing. Pausing, finishing or failing a level sets pauseGame and passes input to a scene2d
 * stage holding a window, whose buttons resume play, advance or retry the level, or return to the
 * main menu. The static timePaused and timeResumed let getGameTime leave out time spent in the
 * pause window, and the tap and flick timing uses that game time.
 */
package com.jalnetor.Chroma_Star;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalnetor.Chroma_Star.Menus.MainMenuScreen;
import com.jalnetor.Chroma_Star.Projectiles.Projectile;
import com.jalnetor.Chroma_Star.Projectiles.ProjectileData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * The screen is also the InputProcessor that load installs and that the windows' resume, continue
 * and retry buttons install again. It is the listener for every contact in the world load creates.
 * While a window is open the stage takes input, so the touch and key handlers here receive
 * nothing.
 */
public class GameScreen implements Screen, InputProcessor, ContactListener {

    /**
     * INFINITE builds InfiniteLevel objects, shows the level number in the score line, and submits
     * scores to the GPGS leaderboard whenever a window opens. LEVELS builds plain Level objects,
     * moves on once the screen is clear, and awards up to three stars on completion.
     */
    public static enum Mode {INFINITE, LEVELS}

    static final float BEAM_SCALE = 0.5f;
    static final float BLAST_SCALE1 = 0.6f;
    static final float BLAST_SCALE2 = 0.7f;
    static final float BLAST_PEAK_TIME = 200.0f;
    static final float BLAST_END_TIME = 600.0f;
    static final long BLAST_SPIN1 = 5;
    static final long BLAST_SPIN2 = -8;
    static final float BLAST_ALPHA1 = 0.4f;
    static final float BLAST_ALPHA2 = 0.3f;
    /**
     * Limits in radians per second for the flick speed set in touchUp. A speed whose size is below
     * ROT_MIN_VEL becomes 0, and one beyond ROT_MAX_VEL is clamped to it.
     */
    static final short ROT_MAX_VEL = 7;
    static final short ROT_MIN_VEL = 1;
    /**
     * WORLD_TO_BOX and BOX_TO_WORLD are reciprocals, so one Box2D unit equals 100 world units.
     */
    static final float WORLD_TO_BOX = 0.01f;
    static final float BOX_TO_WORLD = 100f;
    /**
     * Compared with raw screen-pixel distances read from Gdx.input, before any unprojection.
     */
    static final long DOUBLE_CLICK_DISTANCE = 30;
    /**
     * The most milliseconds of game time allowed between the previous release and the next press
     * on the star for that press to count as a second tap.
     */
    static final float DOUBLE_CLICK_TIME = 500.0f;
    /**
     * Cap on the angle and time samples kept while dragging the star. touchUp adds one more before
     * computing the flick, so it can see up to six.
     */
    static final short MAX_TOUCH_MEMORY = 5;

    /**
     * startPauseWindow stores the game time at the moment of pausing in timePaused, and resume
     * stores the wall-clock time in timeResumed. Once play resumes, their difference is the total
     * time spent paused.
     */
    static long timePaused = 0;
    static long timeResumed = 0;
    /**
     * Beam hits of the current physics step. render clears the list before each step, beginContact
     * fills it during the step, postContact sorts it nearest first, and render then passes it to
     * drawBeam. It is static and replaced by each new GameScreen.
     */
    static ArrayList<ProjHit> projHits;
    public int numberOfLevels;
    public Star rStar;
    /**
     * Parallel histories for the finger rotating the star. touchTimes holds game-time milliseconds
     * and angles holds the matching getAngle results, which the degreesToRadians conversions that
     * read them treat as degrees.
     */
    ArrayList<Long> touchTimes = new ArrayList<Long>();
    ArrayList<Float> angles = new ArrayList<Float>();
    Mode startMode;
    short startLevel;
    short startWorld;
    /**
     * Rebuilt every frame in render from the mode, level number and score.
     */
    String scoreString = "";
    BitmapFont font;
    SpriteBatch batch;
    float stateTime;
    Box2DDebugRenderer debugRenderer;
    ShapeRenderer shapeRenderer;
    short curLevel;
    short curWorld;
    Level level;
    Projectile blockingProj;
    /**
     * Holds this screen so the anonymous ChangeListeners in the windows can hand input back to it,
     * since inside them "this" names the listener.
     */
    GameScreen gameScreen;
    double blockingDistance;
    Mode mode;
    int projID;
    Stage stage;
    Skin skin;
    BitmapFont font2;
    BitmapFont font3;
    /**
     * Double-tap state. clicks counts taps, and lastClick is the game time of the latest press or
     * release on the star. startClickPosition is where the current star press began, and
     * lastClickPosition is where the last short tap ended. The -999 start values lie off any
     * screen, so the first tap can never match them.
     */
    short clicks = 1;
    long lastClick = 0;
    Vector2 startClickPosition = new Vector2(-999, -999);
    Vector2 lastClickPosition = new Vector2(-999, -999);
    Music bonkSound;
    Music scoreMusic;
    boolean pauseGame;
    Vector2 vStarSpin;

    String usrA, usrB;
    Vector2 blockingProjInt;
    /**
     * starRotating and starFiring hold the pointer index of the finger rotating the star and of
     * the finger aiming the beam, or -1 when there is none. After sliding off the star, one finger
     * can hold both.
     */
    int starRotating;
    int starFiring;
    protected ChromaStarGame game;
    private OrthographicCamera camera;
    private Viewport viewport;

    /**
     * Only records the start request. The world, level, star, camera and stage are built later,
     * when show calls load with these values.
     */
    public GameScreen(ChromaStarGame g, Mode mode, short worldNum, short level) {
        this.game = g;
        this.startMode = mode;
        this.startLevel = level;
        this.startWorld = worldNum;
        projHits = new ArrayList<ProjHit>();

        // tell libgdx to catch the back button
        Gdx.input.setCatchBackKey(true);

        font = new BitmapFont();
        font.setColor(Color.YELLOW);
        this.gameScreen = this;
    }

    /**
     * Only queues assets on the shared asset manager, and they must finish loading before show.
     * show fetches the two fonts by the keys "Atari25.ttf" and "Atari40.ttf", which name 25 px and
     * 40 px renderings of the same font file. The sounds and images are fetched later in load,
     * makeSkin and startLevelChangeWindow.
     */
    public static void loadAssets(ChromaStarGame game) {
        // load fonts
        FreetypeFontLoader.FreeTypeFontLoaderParameter freeTypeParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        freeTypeParams.fontParameters.size = 25;
        freeTypeParams.fontFileName = "menu/Atari.ttf";
        game.manager.load("Atari25.ttf", BitmapFont.class, freeTypeParams);
        FreetypeFontLoader.FreeTypeFontLoaderParameter freeTypeParams2 = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        freeTypeParams2.fontFileName = "menu/Atari.ttf";
        freeTypeParams2.fontParameters.size = 40;
        game.manager.load("Atari40.ttf", BitmapFont.class, freeTypeParams2);

        // load menu assets
        game.manager.load("menu/ClearButton.png", Texture.class);
        game.manager.load("menu/ClearWindow.png", Texture.class);
        game.manager.load("menu/IconSmallSize.png", Texture.class);
        game.manager.load("menu/IconSmallSizeGrey.png", Texture.class);
        game.manager.load("sounds/bonk.wav", Music.class);
        game.manager.load("sounds/Undaunted.mp3", Music.class);

        Star.loadAssets(game);
        Level.loadAssets(game);
    }

    /**
     * One frame. While not paused it rebuilds the beam body, handles the star's death, steps
     * Box2D, checks whether the level is complete, and updates the level and star. It always draws
     * the scene, and draws the stage only while paused, because windows exist only then.
     */
    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // don't do physics if paused
        if (!pauseGame) {
            // ===============================
            // delete the old beam body
            // ===============================
            if (rStar.bBody != null) {
                // The previous frame's beam body is removed before a new one is made, so the world
                // holds at most one beam body at a time.
                Globals.world.destroyBody(rStar.bBody);
                rStar.bBody = null;
            }

            // ===============================
            // create a new beam body
            // ===============================
            if (starFiring >= 0) {
                // Built from beamP1 and beamP2, which getBeamCoords sets on each press or drag of
                // the firing finger. Because the body is new every frame, Box2D reports its
                // overlaps as new contacts on each step, so beginContact records the beam hits
                // afresh every frame.
                rStar.bBody = Utils.CreateEdgeBody(Globals.world, BodyType.StaticBody, "Beam", rStar.beamP1.x, rStar.beamP1.y, rStar.beamP2.x, rStar.beamP2.y);
            }

            // ===============================
            // check for restart or toDelete all projectiles
            // ===============================
            if (rStar.state == StarState.EXPLODED) {
                // An exploded star flags every remaining projectile for deletion. A DEAD star
                // instead opens the restart window, which sets pauseGame so later frames skip this
                // whole block.
                for (Projectile pObj : level.curProjectiles) {
                    pObj.toDelete = true;
                }
            } else if (rStar.state == StarState.DEAD) {
                // STAR IS DEAD
                // show end level/restart window
                startLevelRestartWindow();
            }

            // ===============================
            // step forward in Box2D time
            // ===============================
            // Box2D physics engine
            projHits.clear();
            // projHits was just cleared because beginContact fills it during this call. The step
            // is a fixed 1/60 s with 6 velocity and 2 position iterations, whatever delta is.
            Globals.world.step(0.016666668f, 6, 2);
            // Sorting needs every hit from the step, so it runs only after step returns.
            postContact();

            // ===============================
            // check for next level
            // ===============================
            // if you don't want to spawn more projectiles and the screen is clear
            // and the star is not growing or shrinking, go to next level
            if (mode == Mode.LEVELS && level.curProjectiles.size() == 0
                    && level.curProj * 2 >= level.lInfo.levelData.size()  // must be at least half way thru level
                    && !rStar.growing()
                    && !rStar.shrinking()
                    ) {
                // The halfway test passes for a level with 10 entries in levelData once curProj
                // reaches 5, since 5 * 2 >= 10. nextLevel only opens the completion window, which
                // pauses the game.
                nextLevel();
            }

            // Runs after the physics step, so the level and the star work with the positions that
            // step produced.
            level.update(delta, rStar);
            rStar.updateStar(delta);
        }

        // ===============================
        // DRAW!
        // ===============================
        batch.begin();
        // The batch draws in world coordinates, with the origin at the screen centre as load and
        // resize arrange.
        batch.setProjectionMatrix(camera.combined);

        // draw the background starfield
        level.drawBackground(batch, delta);

        viewport.apply();

        // draw beam and star
        if (starFiring >= 0) {
            // starFiring
            Vector3 v = new Vector3(Gdx.input.getX(starFiring), Gdx.input.getY(starFiring), 0);
            // Turns the firing finger's screen pixels into world coordinates through the viewport,
            // so the beam is drawn toward where the finger is.
            viewport.unproject(v);
            rStar.drawBeam(batch, delta, new Vector2(v.x, v.y), projHits);
        } else {
            // With no firing finger, the beam and particle sounds stop looping and fade at 3
            // volume units per second. A sound at volume 1 reaches 0 after about a third of a
            // second, and it drops to 0 at once when sound is off.
            if (rStar.beamSound.isLooping()) {
                rStar.beamSound.setLooping(false);
            }
            if (rStar.particleSound.isLooping()) {
                rStar.particleSound.setLooping(false);
            }
            if (rStar.beamSound.isPlaying()) {
                rStar.beamSound.setVolume(Globals.soundON ? Math.max(0, rStar.beamSound.getVolume() - 3 * delta) : 0);
            }
            if (rStar.particleSound.isPlaying()) {
                rStar.particleSound.setVolume(Globals.soundON ? Math.max(0, rStar.particleSound.getVolume() - 3 * delta) : 0);
            }
        }
        // draw projectiles and star
        level.drawProjectiles(batch);
        // The star is drawn after the projectiles, so it appears on top of them.
        rStar.drawStar(batch, delta);

        // ===============================
        // DRAW SCORE!
        // ===============================
        // check for new highscore
        if (game.actionResolver.getSignedInGPGS() && mode == Mode.INFINITE) {
            // When signed in to GPGS in INFINITE mode, the line compares the score with
            // Globals.highScore, which load resets to 0 before asking the leaderboard for the
            // stored score. Reaching or passing it shows NEW HIGHSCORE.
            if (rStar.score >= Globals.highScore) {
                scoreString = String.format("LEVEL %d NEW HIGHSCORE! %d", level.levelNum, (int) rStar.score);
            } else {
                scoreString = String.format("LEVEL %d HIGHSCORE %d  SCORE %d", level.levelNum, (int) Globals.highScore, (int) rStar.score);
            }
        } else {
            switch (mode) {
                case INFINITE:
                    scoreString = String.format("LEVEL %d SCORE %d", level.levelNum, (int) rStar.score);
                    break;
                case LEVELS:
                    scoreString = String.format("SCORE %d", (int) rStar.score);
                    break;
            }
        }

        // GlyphLayout measures the text so it can be placed from the top-left corner. The 720×1280
        // base area runs from x = -360 to 360 and y = -640 to 640, so the text is indented by half
        // its own width from the left edge and lowered by its height from the top.
        GlyphLayout gl = new GlyphLayout(font2, scoreString);
        font2.draw(batch, gl, -360 + gl.width / 2, 640 - gl.height);
        batch.end();

        // The stage only ever holds pause, completion or failure windows, so it is updated and
        // drawn only while paused.
        if (pauseGame) {
            stage.act(delta);
            stage.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        // The camera is put back at the origin, because world (0,0) is the screen centre
        // throughout this class. show built the stage on the game's own viewport, so this one
        // update refits both. The null check covers calls made before the stage exists.
        camera.position.set(0, 0, 0);
        camera.update();
        if (stage != null) {
            stage.getViewport().update(width, height, false); // true centers camera at 0,0
        }
        // The background takes the screen's aspect at a height of 1280 world units and is centred.
        // A 1080×2160 screen gives 1080 × 1280 / 2160 = 640 units wide, placed at x = -320, y =
        // -640. This reads level, so load must already have run.
        level.backgroundSprite.setSize(Gdx.graphics.getWidth() * 1280f / Gdx.graphics.getHeight(), 1280f);
        level.backgroundSprite.setPosition(-Gdx.graphics.getWidth() * 1280f / Gdx.graphics.getHeight() / 2, -640f);
    }

    public void load(Mode mode, short levelNum, short worldNum) {
        // Builds a fresh Box2D world on every load, with a downward gravity of 10 world units
        // converted by Utils.ToBox. This screen becomes its contact listener.
        Globals.world = new World(new Vector2(0, Utils.ToBox(-10)), true);
        Globals.world.setContactListener(this);

        // Pause bookkeeping starts over, so getGameTime equals the wall clock until the first
        // pause.
        timePaused = 0;
        timeResumed = 0;

        // create box2D edges of world
        Utils.CreateEdgeBody(Globals.world, BodyType.StaticBody, "Edge", -720f, -1280f, -720f, 1280f);
        Utils.CreateEdgeBody(Globals.world, BodyType.StaticBody, "Edge", -720f, -1280f, 720f, -1280f);
        Utils.CreateEdgeBody(Globals.world, BodyType.StaticBody, "Edge", 720f, -1280f, 720f, 1280f);
        Utils.CreateEdgeBody(Globals.world, BodyType.StaticBody, "Edge", -720f, 1280f, 720f, 1280f);

        // create the viewport and camera
        // The viewport defines the world coordinates and how to scale it to the screen
        camera = new OrthographicCamera();
        // setToOrtho places the view's bottom-left at the origin, so moving the camera to (0,0)
        // centres the world on the screen instead. ExtendViewport keeps at least 720×1280 units
        // visible and adds space along one axis to fill the screen.
        camera.setToOrtho(false, 720f, 1280f);
        camera.position.set(0, 0, 0);
        camera.update();
        viewport = new ExtendViewport(720f, 1280f, camera);

        batch = new SpriteBatch();

        // Touch and key events come here until a window hands them to the stage.
        Gdx.input.setInputProcessor(this);

        // tell libgdx to catch the back button
        Gdx.input.setCatchBackKey(true);

        rStar = new Star(game, (short) 10);
        // No finger holds the star or the beam at the start of a session.
        starRotating = -1;
        starFiring = -1;

        // for the fire visualization
        blockingProj = null;
        blockingDistance = 2560.0;

        if (Globals.projSprites == null || !Globals.projSprites.isEmpty()) {
            // load all projectile textures
            Globals.projSprites = new ArrayList<>();
            // The six sprite sets are added in a fixed order, so each keeps its index in
            // Globals.projSprites.
            Globals.projSprites.add(Utils.getSprites(game.manager.get("effects/Projectiles.pack", TextureAtlas.class), "FlashComet"));
            Globals.projSprites.add(Utils.getSprites(game.manager.get("effects/Projectiles.pack", TextureAtlas.class), "FlashAsteroid"));
            Globals.projSprites.add(Utils.getSprites(game.manager.get("effects/Projectiles.pack", TextureAtlas.class), "DarkMatter"));
            Globals.projSprites.add(Utils.getSprites(game.manager.get("effects/Projectiles.pack", TextureAtlas.class), "Fireball"));
            Globals.projSprites.add(Utils.getSprites(game.manager.get("effects/Projectiles.pack", TextureAtlas.class), "PlasmaBall"));
            Globals.projSprites.add(Utils.getSprites(game.manager.get("effects/Projectiles.pack", TextureAtlas.class), "FlashUFO"));
        }

        // The volumes follow Globals.soundON as it stands at load time. The score music loops for
        // the whole session and starts in show.
        bonkSound = game.manager.get("sounds/bonk.wav", Music.class);
        bonkSound.setVolume((Globals.soundON ? 0.6f : 0));
        scoreMusic = game.manager.get("sounds/Undaunted.mp3", Music.class);
        scoreMusic.setVolume((Globals.soundON ? 1 : 0));
        scoreMusic.setLooping(true);

        if (Globals.worldsInfo == null) {
            // Runs only while Globals.worldsInfo is still null, so once per process. The bundled
            // Levels.csv is read, merged with the file at game.level_file_path, and every world
            // and level is registered in the profile.
            Globals.worldsInfo = Level.readLevelsCSV(Gdx.files.internal("Levels.csv"), (short) 0);
            Level.mergeLevelFile(Globals.worldsInfo, new FileHandle(game.level_file_path));

            // register every world and level in the profile
            for (int wInd = 0; wInd < Globals.worldsInfo.size(); wInd++) {
                Globals.profile.addWorld(Globals.worldsInfo.get(wInd).worldName);
                for (int lInd = 0; lInd < Globals.worldsInfo.get(wInd).worldData.size(); lInd++) {
                    Globals.profile.addLevel(Globals.worldsInfo.get(wInd).worldName, Globals.worldsInfo.get(wInd).worldData.get(lInd).levelName);
                }
            }
            // The first level of the first world is always unlocked before the profile is written
            // out. Later levels are unlocked by startLevelChangeWindow.
            Globals.profile.unlockWorld(Globals.worldsInfo.get(0).worldName);
            Globals.profile.unlockLevel(Globals.worldsInfo.get(0).worldName, Globals.worldsInfo.get(0).worldData.get(0).levelName);

            // save everything
            Profile.persist(Globals.profile);
        }
        // Stored before the switch, because setLevel below chooses the level class from this
        // field.
        this.mode = mode;

        switch (mode) {
            case INFINITE:
                // INFINITE ignores the numbers passed in and builds from curWorld and curLevel as
                // they stand, which are 0 on a new screen.
                level = new InfiniteLevel(game, Globals.worldsInfo.get(curWorld).worldData.get(curLevel));
                break;
            case LEVELS:
                this.curWorld = worldNum;
                this.curLevel = levelNum;
                // setLevel disposes the level just built and builds it again. Along the way it
                // wraps an index past the world's end to the next world and reloads the
                // leaderboard score.
                level = new Level(game, Globals.worldsInfo.get(curWorld).worldData.get(curLevel));
                setLevel(levelNum);
                break;
        }
        // Cleared so the score line shows no stale high score until the leaderboard answers.
        Globals.highScore = 0;
        game.actionResolver.loadScoreOfLeaderBoard();
    }

    @Override
    public void show() {
        // Order matters here. The fonts feed makeSkin, load creates the viewport the Stage is
        // built on, and resize needs both the stage and the level.
        this.font2 = game.manager.get("Atari25.ttf", BitmapFont.class);
        this.font2.setColor(Color.YELLOW);
        this.font3 = game.manager.get("Atari40.ttf", BitmapFont.class);
        this.font3.setColor(Color.YELLOW);

        skin = makeSkin(game, font2, font3);

        if (Globals.AD_INTERSTITIAL_ENABLED) {
            game.actionResolver.loadInterstital();
        }
        load(startMode, startLevel, startWorld);

        stage = new Stage(viewport);
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        scoreMusic.play();
    }

    /**
     * The skin of the game's windows: the small font for buttons, the large one for labels and
     * titles.
     */
    static Skin makeSkin(ChromaStarGame game, BitmapFont font2, BitmapFont font3) {
        // "default" is registered for a font, a button style, a label style and a window style.
        // Skin keeps these apart by type, so widgets made with this skin pick them up without
        // naming a style.
        Skin skin = new Skin();
        skin.add("button", game.manager.get("menu/ClearButton.png", Texture.class));
        skin.add("window", game.manager.get("menu/ClearWindow.png", Texture.class));
        skin.add("default", font2); // small 25px font
        skin.add("largeFont", font3); // large 40px font

        TextButtonStyle textButtonStyle = new TextButtonStyle();
        // All four button states tint the same ClearButton image: pink when up, coral when
        // pressed, blue when checked, purple on hover.
        textButtonStyle.up = skin.newDrawable("button", Color.PINK);
        textButtonStyle.down = skin.newDrawable("button", Color.CORAL);
        textButtonStyle.checked = skin.newDrawable("button", Color.BLUE);
        textButtonStyle.over = skin.newDrawable("button", Color.PURPLE);
        textButtonStyle.font = skin.getFont("default");
        textButtonStyle.fontColor = Color.YELLOW;
        skin.add("default", textButtonStyle);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.fontColor = Color.YELLOW;
        labelStyle.font = skin.getFont("largeFont");
        skin.add("default", labelStyle);

        Window.WindowStyle windowStyle = new Window.WindowStyle();
        // Windows use the ClearWindow image tinted purple, with titles in the 40 px font.
        windowStyle.background = skin.newDrawable("window", Color.PURPLE);
        windowStyle.titleFont = skin.getFont("largeFont");
        windowStyle.titleFontColor = Color.YELLOW;
        skin.add("default", windowStyle);
        return skin;
    }

    @Override
    public void hide() {
        // libGDX calls hide when game.setScreen switches away, as the menu buttons do, so leaving
        // this screen disposes what it built.
        dispose();
    }

    @Override
    public void pause() {
        // Called when the app loses focus. The music stops here and restarts in resume.
        scoreMusic.stop();
        // open the pause window unless the game is already paused
        if (!pauseGame) {
            startPauseWindow();
        }
    }

    @Override
    public void resume() {
        // Stamping the wall-clock time makes getGameTime subtract the pause that startPauseWindow
        // began. This runs both from the platform and from the pause window's Resume Game button,
        // and it also queues this screen's assets again.
        timeResumed = TimeUtils.millis();
        Gdx.app.log("ChromaStar", String.format("timeResumed %d", timeResumed));
        scoreMusic.play();

        loadAssets(game);
    }

    @Override
    public void dispose() {
        // Frees the objects this screen created: the default font, level, star, physics world,
        // batch and stage. font2 and font3 come from the asset manager and are not disposed here.
        font.dispose();
        level.dispose();
        rStar.dispose();
        // The music belongs to the asset manager, which hands it to the next game screen.
        scoreMusic.stop();
        bonkSound.stop();
        Globals.world.dispose();
        batch.dispose();
        stage.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        // While a window is open the stage receives input, so these keys arrive here only during
        // play.
        if (keycode == Keys.BACK
                || keycode == Keys.ESCAPE
                || keycode == Keys.HOME) {
            // backbutton func here
            startPauseWindow();
        } else if (keycode == Keys.SPACE || keycode == Keys.UP) {
            // Space or Up starts the spinning beam. Returning true consumes every key.
            rStar.startSpinBeam();
        }
        return true;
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
        // The pointer's screen position is unprojected into world coordinates so it can be tested
        // against the star.
        Vector3 v0 = new Vector3(Gdx.input.getX(pointer), Gdx.input.getY(pointer), 0);
        viewport.unproject(v0);

        if (rStar.collidesWith(v0.x, v0.y)) {
            // star rotating
            touchTimes.clear();
            angles.clear();
            touchTimes.add(getGameTime());
            angles.add(rStar.getAngle(v0.x, v0.y));
            // Any manual spin is stopped so the finger holds the star, except while the spin beam
            // is spinning, which leaves the body alone.
            if (!rStar.spinning) {
                rStar.starBody.setAngularVelocity(0);
            }
            starRotating = pointer;

            // =====================================
            // rotating star
            // =====================================
            this.startClickPosition = new Vector2(Gdx.input.getX(pointer), Gdx.input.getY(pointer));
            // calculate distance between last and this click
            long timeDif = (getGameTime() - lastClick);
            // posDif is measured in screen pixels against where the last short tap ended.
            // lastClick was last set when that finger lifted, so timeDif runs from release to
            // press. A tap ending at (100, 200) followed 300 ms later by a press at (110, 205)
            // gives about 11 px and 300 ms, both under the 30 and 500 limits, so clicks becomes 2.
            long posDif = (long) (startClickPosition.dst(lastClickPosition));
            lastClick = getGameTime();
            // check for double click
            if (timeDif < DOUBLE_CLICK_TIME && posDif < DOUBLE_CLICK_DISTANCE) {
                clicks++;
            } else {
                clicks = 1;
            }
            // double spincycle
            if (clicks >= 2) {
                // clicks drops back to 1, so a further quick tap counts as a second tap and starts
                // the spin beam again.
                Gdx.app.log("ChromaStar", "DOUBLE CLICK");
                rStar.startSpinBeam();
                clicks = 1;
            }

        } else {
            // =====================================
            // firing star
            // =====================================
            starFiring = pointer;
            // blastStart is stamped in game time, like every other time in this class.
            rStar.blastStart = getGameTime();
            Vector3 vf = new Vector3(Gdx.input.getX(starFiring), Gdx.input.getY(starFiring), 0);
            viewport.unproject(vf);
            // The beam endpoints are set at once, so the next render can build the beam body even
            // if the finger never moves.
            rStar.getBeamCoords(new Vector2(vf.x, vf.y));
        }

        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        Vector3 v0 = new Vector3(Gdx.input.getX(pointer), Gdx.input.getY(pointer), 0);
        viewport.unproject(v0);

        // A rotating finger that slides off the star becomes the firing finger too, but only when
        // no other finger is firing. starRotating stays set, so that one finger keeps turning the
        // star while it aims the beam.
        if (!rStar.collidesWith(v0.x, v0.y) && starRotating == pointer && starFiring < 0) {
            // touch is no longer on star, so start firing
            starFiring = pointer;
            rStar.blastStart = getGameTime();
        }

        if (starRotating == pointer) {
            // star rotating
            Vector3 v = new Vector3(Gdx.input.getX(starRotating), Gdx.input.getY(starRotating), 0);
            viewport.unproject(v);

            // Each drag adds a sample and turns the body by the difference between the newest two
            // angles, converted to radians. A move from 40° to 55° turns the star by 15°, about
            // 0.26 rad.
            touchTimes.add(getGameTime());
            angles.add(rStar.getAngle(v.x, v.y));
            if (!rStar.spinning) {
                rStar.starBody.setTransform(rStar.starBody.getPosition(), rStar.starBody.getAngle() + MathUtils.degreesToRadians * (angles.get(angles.size() - 1) - angles.get(angles.size() - 2)));
            }
            // Dropping the oldest samples makes the flick speed in touchUp reflect only the last
            // few moves.
            if (angles.size() > MAX_TOUCH_MEMORY) {
                angles.remove(0);
            }
            if (touchTimes.size() > MAX_TOUCH_MEMORY) {
                touchTimes.remove(0);
            }
        }

        // The beam follows the firing finger on every drag, whether or not that finger also
        // rotates the star.
        if (starFiring == pointer && pointer >= 0) {
            // starFiring
            Vector3 vf = new Vector3(Gdx.input.getX(starFiring), Gdx.input.getY(starFiring), 0);
            viewport.unproject(vf);
            rStar.getBeamCoords(new Vector2(vf.x, vf.y));
        }

        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // calculate distance between last and this click
        Vector2 curClickPosition = new Vector2(Gdx.input.getX(pointer), Gdx.input.getY(pointer));
        // startClickPosition is where the last press on the star began. A release within 30 px of
        // it marks a short tap, whose end point the next press compares against. Any other release
        // stores the far-off sentinel, so it cannot start a double tap.
        long posDif = (long) (startClickPosition.dst(curClickPosition));
        lastClick = getGameTime();
        if (posDif < DOUBLE_CLICK_DISTANCE) {
            lastClickPosition = curClickPosition.cpy();
        } else {
            lastClickPosition = new Vector2(-999, -999);
        }

        if (starRotating == pointer) {
            // The release point is the final rotation sample, applied the same way as a drag.
            Vector3 vr = new Vector3(Gdx.input.getX(pointer), Gdx.input.getY(pointer), 0);
            viewport.unproject(vr);

            touchTimes.add(getGameTime());
            angles.add(rStar.getAngle(vr.x, vr.y));
            if (!rStar.spinning) {
                rStar.starBody.setTransform(rStar.starBody.getPosition(), rStar.starBody.getAngle() + MathUtils.degreesToRadians * (angles.get(angles.size() - 1) - angles.get(angles.size() - 2)));
            }
            // The flick speed is the angle change from the oldest to the newest sample, passed
            // through Utils.getMinAngle180 and converted to radians, divided by the seconds
            // between those samples.
            float dif = (touchTimes.get(touchTimes.size() - 1) - touchTimes.get(0)) / 1000f;
            float angVel;
            // A span of 0 ms, when every sample shares one millisecond, gives a speed of 0 instead
            // of a division by zero.
            if (dif != 0) {
                angVel = MathUtils.degreesToRadians * Utils.getMinAngle180(angles.get(angles.size() - 1) - angles.get(0)) / dif;
            } else {
                angVel = 0;
            }
            // For samples 100 ms apart: a 30° change gives 0.524 / 0.1 ≈ 5.2 rad/s and is kept, a
            // 60° change gives about 10.5 and is clamped to 7, and a 5° change gives about 0.87,
            // under 1, so the star stops.
            if (angVel > ROT_MAX_VEL) {
                angVel = ROT_MAX_VEL;
            } else if (angVel < -ROT_MAX_VEL) {
                angVel = -ROT_MAX_VEL;
            } else if (angVel < ROT_MIN_VEL && angVel > -ROT_MIN_VEL) {
                angVel = 0;
            }
            if (!rStar.spinning) {
                rStar.starBody.setAngularVelocity(angVel);
            }

            // Releasing the finger ends rotation, and the check below ends firing. A finger that
            // held both clears both.
            starRotating = -1;
        }

        if (starFiring == pointer) {
            starFiring = -1;
        }

        return true;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    /*
     * COLLISIONS
     * 
     * proj and proj (sound)
     * proj and beam (record hit point)
     * proj and star (star hit)
     * proj and edge (delete projectile)
     */
    @Override
    public void beginContact(Contact contact) {
        // Box2D calls this during world.step, so it runs inside render's physics block.
        Body bodyA = contact.getFixtureA().getBody();
        Body bodyB = contact.getFixtureB().getBody();

        // skip bodies without user data
        usrA = (String) bodyA.getUserData();
        // Bodies whose user data is not a tag are ignored. usrA and usrB are fields, overwritten
        // by every contact.
        usrB = (String) bodyB.getUserData();
        if (usrA == null || usrB == null) {
            return;
        }

        // When both tags contain "Proj" only a sound plays. preSolve lets these contacts resolve
        // as real collisions.
        if (usrB.contains("Proj") && usrA.contains("Proj")) {
            // ====================================
            // this is a projectile/projectile COLLISION!
            // ====================================
            bonkSound.play();
        }
        // Each of the remaining cases matches only when fixture B carries a projectile tag and
        // fixture A the exact Star, Edge or Beam tag. The projectile is found by comparing its
        // body's user data with usrB.
        if (usrB.contains("Proj") && usrA.equals("Star")) {
            // ====================================
            // projectile/Star star COLLISION!
            // ====================================
            for (Projectile pObj : level.curProjectiles) {
                // check for projectile still existing in collision
                if (pObj.pBody.getUserData().equals(usrB)) {
                    // The star handles the hit itself from the projectile it is given.
                    rStar.hit(pObj);
                }
            }

        }

        if (usrB.contains("Proj") && usrA.equals("Edge")) {
            // ====================================
            // projectile/Edge COLLISION
            // ====================================
            for (Projectile pObj : level.curProjectiles) {
                // check for projectile still existing in collision
                if (pObj.pBody.getUserData().equals(usrB)) {
                    // A projectile that reaches an edge is flagged for deletion. Asteroids also
                    // pay out: a startHP of 3 with a multiplier of 2 adds 3 × 100 × 2 = 600.
                    pObj.toDelete = true;
                    if (pObj.data.type == ProjectileData.Type.ASTEROID) {
                        // add score for letting asteroids pass
                        rStar.score += Math.abs(pObj.startHP) * 100 * Globals.scoreMultiplier;
                    }
                }
            }
        }
        if (usrB.contains("Proj") && usrA.equals("Beam")) {
            // ====================================
            // projectile/beam COLLISION
            // ====================================
            Vector2 p1 = new Vector2();
            // Scratch points that receive the segment's intercepts with the projectile's circle.
            Vector2 p2 = new Vector2();
            Vector2 p = new Vector2();

            for (Projectile pObj : level.curProjectiles) {
                // check for projectile still existing in collision
                if (pObj.pBody.getUserData().equals(usrB)) {
                    // ====================================
                    // collision found
                    // ====================================
                    // beam end point
                    Vector2 v = rStar.beamP2.cpy();

                    // ====================================
                    // purely mathematical intersection method
                    // ====================================
                    // Intersects the beam segment between the star centre and beamP2 with the
                    // projectile's circle of radius size / 2, in world units.
                    int interceptsFound = Utils.intersectSegmentCircle(v, Utils.ToWorld(rStar.starBody.getPosition()), Utils.ToWorld(pObj.pBody.getPosition()), pObj.size / 2, p1, p2);

                    // Squared distances to the star centre order the intercepts the same way true
                    // distances would, without a square root. The nearer intercept is copied into
                    // a new hit.
                    if (interceptsFound != 0) {
                        // find the nearest intercept 
                        if (p1.dst2(Utils.ToWorld(rStar.starBody.getPosition())) < p2.dst2(Utils.ToWorld(rStar.starBody.getPosition()))) {
                            p = p1.cpy();
                        } else {
                            p = p2.cpy();
                        }
                        projHits.add(new ProjHit(pObj, p));
                    }
                }
            }
        }
    }

    @Override
    public void endContact(Contact contact) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        // only projectile/projectile contacts are physically resolved,
        // all other colliding fixtures pass through each other; the tags are this contact's own
        String a = (String) contact.getFixtureA().getBody().getUserData();
        String b = (String) contact.getFixtureB().getBody().getUserData();
        // A contact disabled here has already raised beginContact, so beam, edge and star overlaps
        // are still detected while only projectiles push each other.
        if (!a.contains("Proj") || !b.contains("Proj")) {
            contact.setEnabled(false);
        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }

    /*
     * find out all projectiles that the beam hit sorted by distance
     */
    public void postContact() {
        // Hits are ordered nearest to the star first using rStar.getDistance on each hit point, so
        // hits 300 and 120 units away end up as [120, 300]. With no firing finger the list stays
        // in contact order.
        if (starFiring >= 0) {
            // determine which is closer AFTER solving collision check
            Collections.sort(projHits, new Comparator<ProjHit>() {
                public int compare(ProjHit hit1, ProjHit hit2) {
                    if (rStar.getDistance(hit1.v) < rStar.getDistance(hit2.v)) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    public void nextLevel() {
        boolean worldEnded = false;
        // worldEnded marks the last index of the current world, for example curLevel 7 in a world
        // of 8 levels. Only the window opens here; the level index changes when the player presses
        // its continue button.
        if (curLevel == Globals.worldsInfo.get(curWorld).worldData.size() - 1) {
            // on last level!
            worldEnded = true;
        }
        startLevelChangeWindow(worldEnded);
    }

    public void restartLevel() {
        // Opens the failure window and rebuilds the current level right away. The switch has only
        // a default branch, so every mode does the same.
        startLevelRestartWindow();
        switch (mode) {
            default:
                setLevel(curLevel);
                break;
        }
    }

    public void setLevel(short l) {
        // The old level is disposed before curLevel changes and a new level object replaces it.
        level.dispose();
        this.curLevel = l;
        // An index past the last level moves to level 0 of the next world, and past the last world
        // it returns to world 0. With 8 levels in world 1, setLevel(8) gives world 2, level 0.
        // Only one step is wrapped, so any index past the end becomes level 0.
        if (this.curLevel >= Globals.worldsInfo.get(curWorld).worldData.size()) {
            // past the last level
            this.curLevel = 0;
            this.curWorld++;
            if (this.curWorld >= Globals.worldsInfo.size()) {
                this.curWorld = 0;
            }
        }
        switch (mode) {
            case INFINITE:
                level = new InfiniteLevel(game, Globals.worldsInfo.get(curWorld).worldData.get(curLevel));
                break;
            case LEVELS:
                level = new Level(game, Globals.worldsInfo.get(curWorld).worldData.get(curLevel));
                break;
        }

        // Asks the leaderboard again for the stored score after each level change.
        game.actionResolver.loadScoreOfLeaderBoard();
    }

    public void startPauseWindow() {
        // timePaused becomes the current game time. Paused first at wall time 10000, it is 10000.
        // Resumed at 15000, getGameTime subtracts 5000. Paused again at 20000, it becomes 15000.
        timePaused = TimeUtils.millis() - (timeResumed - timePaused);
        Gdx.app.log("ChromaStar", String.format("timePaused %d", timePaused));
        pauseGame = true;
        // The stage takes input from here on, so touchUp never hears the releases of fingers held
        // now; the pointers are cleared by hand.
        rStar.stopAudio();
        // The stage takes the input now, so touchUp never hears this release.
        starFiring = starRotating = -1;

        // LOG IN TO GPGS
        switch (mode) {
            case INFINITE:
                // GPGS LEADERBOARD SUBMIT
                game.actionResolver.loginGPGS();
                if (game.actionResolver.getSignedInGPGS()) {
                    game.actionResolver.submitScoreGPGS((int) rStar.score);
                }
                break;
        }


        // Any earlier window or star images are removed before this window is added.
        if (stage.getActors().size != 0) {
            stage.clear();
        }
        Gdx.input.setInputProcessor(stage);
        final Window window = new Window("ChromaStar", skin);
        window.setHeight(640);
        window.setWidth(360);
        // The 360×640 window sits at (-180, -320), centred on the origin like the camera.
        window.setPosition(-window.getWidth() / 2, -window.getHeight() / 2);

        Label labelPause;
        switch (mode) {
            case INFINITE:
                labelPause = new Label(String.format("Score %d\n%s\nPAUSED", (int) rStar.score, "ARCADE MODE"), skin);
                break;
            case LEVELS:
                labelPause = new Label(String.format("%s\n%s\nPAUSED", Globals.worldsInfo.get(curWorld).worldName, Globals.worldsInfo.get(curWorld).worldData.get(curLevel).levelName), skin);
                break;
            default:
                labelPause = new Label("DEFAULT", skin);
                break;
        }
        labelPause.setAlignment(Align.center);
        window.add(labelPause).width(256).height(150);

        window.row().pad(10, 10, 10, 10);

        TextButton buttonResume = new TextButton("Resume Game", skin);
        buttonResume.addListener(
                new ChangeListener() {

                    // Resume Game calls resume, which accounts for the paused time and restarts
                    // the music, then lets physics run again.
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // resume music
                        resume();
                        // resume game physics
                        pauseGame = false;
                        // Input returns through the saved screen reference. Clearing the stage
                        // removes the window, and render stops drawing the stage once pauseGame is
                        // false.
                        Gdx.input.setInputProcessor(gameScreen);

                        stage.clear();
                    }

                });
        window.add(buttonResume).width(256).height(64);
        window.row().pad(10, 10, 10, 10);

        TextButton buttonLevels = new TextButton("Select Level", skin);
        buttonLevels.addListener(
                new ChangeListener() {

                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // The menu assets are loaded synchronously so the menu has them at once.
                        // setScreen then hides this screen, and hide disposes it.
                        MainMenuScreen.loadAssets(game);
                        game.manager.finishLoading();
                        game.setScreen(new MainMenuScreen(game));
                    }

                });
        window.add(buttonLevels).width(256).height(64);
        window.row().pad(10, 10, 10, 10);

        stage.addActor(window);
        // Drawing one frame now makes the window appear; pauseGame is already set, so physics is
        // skipped.
        render(Gdx.graphics.getDeltaTime());
    }

    public void startLevelChangeWindow(boolean worldEnded) {
        // Unlike the pause window, this one leaves timePaused alone and shows an interstitial ad
        // when ads are enabled.
        pauseGame = true;
        rStar.stopAudio();
        starFiring = starRotating = -1;

        // LOG IN TO GPGS
        switch (mode) {
            case INFINITE:
                // GPGS LEADERBOARD SUBMIT
                game.actionResolver.loginGPGS();
                if (game.actionResolver.getSignedInGPGS()) {
                    game.actionResolver.submitScoreGPGS((int) rStar.score);
                }
                break;
        }

        if (Globals.AD_INTERSTITIAL_ENABLED) {
            game.actionResolver.showInterstital();
        }

        if (stage.getActors().size != 0) {
            stage.clear();
        }
        Gdx.input.setInputProcessor(stage);
        Window window = new Window("ChromaStar", skin);
        window.setHeight(640);
        window.setWidth(360);
        window.setPosition(-window.getWidth() / 2, -window.getHeight() / 2);

        Label labelContinue;
        if (worldEnded) {
            // The score is shown against level.maxScore. The level name is left out when the whole
            // world is complete.
            labelContinue = new Label(String.format("Score %d/%d\n%s\nCOMPLETE", (int) rStar.score, (int) level.maxScore, Globals.worldsInfo.get(curWorld).worldName), skin);
        } else {
            labelContinue = new Label(String.format("Score %d/%d\n%s\n%s\nCOMPLETE", (int) rStar.score, (int) level.maxScore, Globals.worldsInfo.get(curWorld).worldName, Globals.worldsInfo.get(curWorld).worldData.get(curLevel).levelName), skin);
        }
        labelContinue.setAlignment(Align.center);
        window.add(labelContinue).width(256).height(180);

        window.row().pad(10, 10, 10, 10);

        TextButton buttonContinue;
        if (worldEnded) {
            buttonContinue = new TextButton("Next World", skin);
        } else {
            buttonContinue = new TextButton("Next Level", skin);
        }
        buttonContinue.addListener(
                new ChangeListener() {

                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        if (Globals.AD_INTERSTITIAL_ENABLED) {
                            game.actionResolver.loadInterstital();
                        }
                        // resume game physics
                        pauseGame = false;
                        // go to next level 

                        if (curLevel == Globals.worldsInfo.get(curWorld).worldData.size() - 1) {
                            // on last level
                            curLevel = 0;
                            curWorld++;
                            if (curWorld >= Globals.worldsInfo.size()) {
                                curWorld = 0;
                            }
                        } else {
                            curLevel += 1;
                        }
                        // curLevel was just advanced, wrapping to the next world after the last
                        // level. setLevel builds that level, then input returns and the star is
                        // reset.
                        setLevel(curLevel);

                        Gdx.input.setInputProcessor(gameScreen);
                        stage.clear();
                        rStar.resetStar();
                    }

                });
        window.add(buttonContinue).width(256).height(64);
        window.row().pad(10, 10, 10, 10);

        TextButton buttonMenu = new TextButton("World Select", skin);
        buttonMenu.addListener(
                new ChangeListener() {

                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        MainMenuScreen.loadAssets(game);
                        game.manager.finishLoading();
                        game.setScreen(new MainMenuScreen(game));
                    }

                });
        window.add(buttonMenu).width(256).height(64);
        window.row().pad(10, 10, 10, 10);

        stage.addActor(window);

        // ================================
        // draw stars here
        // ================================
        int starSize = 64;
        Image star;
        int s = -1;
        int numStars = 0;
        // A star is earned only when the score is strictly above its share of maxScore, set by
        // Level.star1ScoreP, star2ScoreP and star3ScoreP. Earned stars use the bright icon and the
        // rest the grey one.
        if (rStar.score > level.maxScore * Level.star1ScoreP) {
            star = new Image(game.manager.get("menu/IconSmallSize.png", Texture.class));
            numStars += 1;
        } else {
            star = new Image(game.manager.get("menu/IconSmallSizeGrey.png", Texture.class));
        }
        // s starts at -1 and rises after each use, so the three 64 px icons get left edges of
        // -128, -32 and 64. That places them 96 px apart (1.5 × size) with the middle one centred
        // on x = 0, at y = -250.
        star.setBounds(s++ * 1.5f * starSize - 0.5f * starSize, -250, starSize, starSize);
        stage.addActor(star);

        if (rStar.score > level.maxScore * Level.star2ScoreP) {
            star = new Image(game.manager.get("menu/IconSmallSize.png", Texture.class));
            numStars += 1;
        } else {
            star = new Image(game.manager.get("menu/IconSmallSizeGrey.png", Texture.class));
        }
        star.setBounds(s++ * 1.5f * starSize - 0.5f * starSize, -250, starSize, starSize);
        stage.addActor(star);

        if (rStar.score > level.maxScore * Level.star3ScoreP) {
            star = new Image(game.manager.get("menu/IconSmallSize.png", Texture.class));
            numStars += 1;
        } else {
            star = new Image(game.manager.get("menu/IconSmallSizeGrey.png", Texture.class));
        }
        star.setBounds(s++ * 1.5f * starSize - 0.5f * starSize, -250, starSize, starSize);
        stage.addActor(star);

        Label labelStars = new Label(String.format("%d/3 Stars", numStars), skin);
        labelStars.setAlignment(Align.center);
        window.add(labelStars).width(256).height(40);
        window.row().pad(10, 10, 10, 10);

        // Every projectile's fixture and body are destroyed, and the projectile is removed through
        // the iterator so the list can shrink during the loop. The level stays empty while the
        // window shows.
        for (Iterator<Projectile> itr = level.curProjectiles.iterator(); itr.hasNext(); ) {
            Projectile pObj = itr.next();
            pObj.pBody.destroyFixture(pObj.pBody.getFixtureList().get(0));
            Globals.world.destroyBody(pObj.pBody);
            itr.remove();
        }
        // record player progress
        Globals.profile.setLevelScore(Globals.worldsInfo.get(curWorld).worldName, level.levelName, numStars);
        Profile.persist(Globals.profile);
        // continue going through levels
        int nextLevel = curLevel + 1;
        // The next level is unlocked now, with the same wrap as setLevel, so it stays open even if
        // the player goes to the menu instead.
        int nextWorld = curWorld;
        if (nextLevel >= Globals.worldsInfo.get(curWorld).worldData.size()) {
            // on last level
            nextLevel = 0;
            nextWorld++;
            if (nextWorld >= Globals.worldsInfo.size()) {
                nextWorld = 0;
            }
        }
        Globals.profile.unlockWorld(Globals.worldsInfo.get(nextWorld).worldName);
        Globals.profile.unlockLevel(Globals.worldsInfo.get(nextWorld).worldName, Globals.worldsInfo.get(nextWorld).worldData.get(nextLevel).levelName);
        // save data
        Profile.persist(Globals.profile);

        render(Gdx.graphics.getDeltaTime());
    }

    public void startLevelRestartWindow() {
        // Shows the failure window. The pause steps are the same as the completion window's, but
        // no stars are awarded and no progress is saved.
        pauseGame = true;
        rStar.stopAudio();
        starFiring = starRotating = -1;

        // LOG IN TO GPGS
        switch (mode) {
            case INFINITE:
                // GPGS LEADERBOARD SUBMIT
                game.actionResolver.loginGPGS();
                if (game.actionResolver.getSignedInGPGS()) {
                    game.actionResolver.submitScoreGPGS((int) rStar.score);
                }
                break;
        }

        if (Globals.AD_INTERSTITIAL_ENABLED) {
            game.actionResolver.showInterstital();
        }

        if (stage.getActors().size != 0) {
            stage.clear();
        }
        Gdx.input.setInputProcessor(stage);
        Window window = new Window("ChromaStar", skin);
        window.setHeight(640);
        window.setWidth(360);
        window.setPosition(-window.getWidth() / 2, -window.getHeight() / 2);

        Label labelPause;
        switch (mode) {
            case INFINITE:
                // INFINITE shows only the score and mode. LEVELS adds the world and level names
                // with FAILED.
                labelPause = new Label(String.format("Score %d\n%s", (int) rStar.score, "ARCADE MODE"), skin);
                break;
            case LEVELS:
                labelPause = new Label(String.format("Score %d\n%s\n%s\nFAILED", (int) rStar.score, Globals.worldsInfo.get(curWorld).worldName, Globals.worldsInfo.get(curWorld).worldData.get(curLevel).levelName), skin);
                break;
            default:
                labelPause = new Label("DEFAULT", skin);
                break;
        }
        labelPause.setAlignment(Align.center);
        window.add(labelPause).width(256).height(150);

        window.row().pad(10, 10, 10, 10);

        TextButton buttonContinue = new TextButton("Retry", skin);
        buttonContinue.addListener(
                new ChangeListener() {

                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        if (Globals.AD_INTERSTITIAL_ENABLED) {
                            game.actionResolver.loadInterstital();
                        }
                        // resume game physics
                        pauseGame = false;
                        // restart level

                        setLevel(curLevel);

                        // Retry rebuilds the same level through setLevel. Input then returns to
                        // the game and the star is reset.
                        Gdx.input.setInputProcessor(gameScreen);
                        stage.clear();
                        rStar.resetStar();
                    }

                });
        window.add(buttonContinue).width(256).height(64);
        window.row().pad(10, 10, 10, 10);

        TextButton buttonLevels = new TextButton("Select Level", skin);
        buttonLevels.addListener(
                new ChangeListener() {

                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        MainMenuScreen.loadAssets(game);
                        game.manager.finishLoading();
                        game.setScreen(new MainMenuScreen(game));
                    }

                });
        window.add(buttonLevels).width(256).height(64);
        window.row().pad(10, 10, 10, 10);

        stage.addActor(window);

        // The remaining projectiles are destroyed as in the completion window, leaving the level
        // empty behind the window.
        for (Iterator<Projectile> itr = level.curProjectiles.iterator(); itr.hasNext(); ) {
            Projectile pObj = itr.next();
            pObj.pBody.destroyFixture(pObj.pBody.getFixtureList().get(0));
            Globals.world.destroyBody(pObj.pBody);
            itr.remove();
        }

        render(Gdx.graphics.getDeltaTime());
    }

    public void startWorldEndWindow() {
        // A completion window for a whole world, with only a Select Level button and no way to
        // continue; the other steps match the level windows.
        pauseGame = true;
        rStar.stopAudio();
        starFiring = starRotating = -1;

        // LOG IN TO GPGS
        switch (mode) {
            case INFINITE:
                // GPGS LEADERBOARD SUBMIT
                game.actionResolver.loginGPGS();
                if (game.actionResolver.getSignedInGPGS()) {
                    game.actionResolver.submitScoreGPGS((int) rStar.score);
                }
                break;
        }

        if (Globals.AD_INTERSTITIAL_ENABLED) {
            game.actionResolver.showInterstital();
        }

        if (stage.getActors().size != 0) {
            stage.clear();
        }
        Gdx.input.setInputProcessor(stage);
        Window window = new Window("ChromaStar", skin);
        window.setHeight(640);
        window.setWidth(360);
        window.setPosition(-window.getWidth() / 2, -window.getHeight() / 2);

        Label labelContinue = new Label(String.format("%s\nCOMPLETE", Globals.worldsInfo.get(curWorld).worldName), skin);
        labelContinue.setAlignment(Align.center);
        window.add(labelContinue).width(256).height(150);

        window.row().pad(10, 10, 10, 10);

        TextButton buttonLevels = new TextButton("Select Level", skin);
        buttonLevels.addListener(
                new ChangeListener() {

                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        MainMenuScreen.loadAssets(game);
                        game.manager.finishLoading();
                        game.setScreen(new MainMenuScreen(game));
                    }

                });
        window.add(buttonLevels).width(256).height(64);
        window.row().pad(10, 10, 10, 10);

        stage.addActor(window);

        for (Iterator<Projectile> itr = level.curProjectiles.iterator(); itr.hasNext(); ) {
            Projectile pObj = itr.next();
            pObj.pBody.destroyFixture(pObj.pBody.getFixtureList().get(0));
            Globals.world.destroyBody(pObj.pBody);
            itr.remove();
        }

        render(Gdx.graphics.getDeltaTime());
    }

    public static long getGameTime() {
        // Wall-clock milliseconds minus the total paused time. After pauses of 5000 ms and 2000 ms
        // the offset is 7000, so a wall time of 30000 reads 23000.
        return TimeUtils.millis() - (timeResumed - timePaused);
    }

    /**
     * Pairs a projectile with the world-space point where the beam first meets it. The inner class
     * keeps its own copy of the point.
     */
    class ProjHit {
        Projectile p;
        Vector2 v;

        public ProjHit(Projectile po, Vector2 vo) {
            p = po;
            v = vo.cpy();
        }
    }
}
