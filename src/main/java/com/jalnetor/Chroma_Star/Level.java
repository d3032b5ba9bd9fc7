package com.jalnetor.Chroma_Star;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.Chroma_Star.Projectiles.Asteroid;
import com.jalnetor.Chroma_Star.Projectiles.Comet;
import com.jalnetor.Chroma_Star.Projectiles.DarkMatter;
import com.jalnetor.Chroma_Star.Projectiles.FireBall;
import com.jalnetor.Chroma_Star.Projectiles.PlasmaGlobe;
import com.jalnetor.Chroma_Star.Projectiles.Projectile;
import com.jalnetor.Chroma_Star.Projectiles.ProjectileData;
import com.jalnetor.Chroma_Star.Projectiles.UFO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

public class Level {
	
	//The percentage of the level completed to get 1 to 3 stars
	public static float star1ScoreP = 0.5f;
	public static float star2ScoreP = 0.7f;
	public static float star3ScoreP = 0.85f;
	
	//Fraction of the background texture shown at once, and its scroll speed
	public static float scrollPercent = 0.625f;
	public static float scrollSpeed = .01f;
	float scrollTimer = 0;
	
	public float maxScore;
	
	LevelInfo lInfo;
	public short curProj;
	long lastSpawnTime;
	long nextSpawnDif; //The delay before the next spawn
	int levelNum;
	
	ChromaStarGame game;
	
	//Currently displayed projectiles
	ArrayList<Projectile> curProjectiles;
	
	String levelName;
	String backgroundName;
	TextureRegion backgroundTextureRegion;
	Sprite backgroundSprite;
	
	//Minimum number of columns in the column names line
	final static short numOfValues = 7;
	
	public Level(ChromaStarGame g, LevelInfo pData){
		lInfo = pData;
		curProjectiles = new ArrayList<Projectile>();
		levelName = lInfo.levelName;
		backgroundName = lInfo.backgroundFile;
		game = g;
		
		game.manager.load(String.format("effects/%s.png", backgroundName), Texture.class);
		// This blocks until the background is loaded, so the get below finds it.
		game.manager.finishLoading();
		
		backgroundTextureRegion = new TextureRegion(game.manager.get(String.format("effects/%s.png", backgroundName), Texture.class), 720, 1280);
		backgroundSprite = new Sprite(backgroundTextureRegion);
		// The height is fixed at 1280, and the width is scaled to the screen's aspect; a 1080x1920
		// screen gives 720 wide.
		backgroundSprite.setSize(Gdx.graphics.getWidth()*1280f/Gdx.graphics.getHeight(), 1280);
		// This centres the sprite on the origin, e.g. x -360 and y -640 for a 720x1280 sprite.
		backgroundSprite.setPosition(-Gdx.graphics.getWidth()*1280f/Gdx.graphics.getHeight()/2f, -640);
		// Repeat wrap is needed for the V values above 1 used in drawBackground.
		backgroundSprite.getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
	}
	
	/**
	 * @return The next Projectile in the sequence
	 */
	public Projectile nextProj(){
		// levelData holds Lo/Hi pairs, so projectile n uses entries 2n and 2n+1, and the list
		// needs an even size.
		Projectile p = getProjectile(lInfo.levelData.get(curProj*2), lInfo.levelData.get(curProj*2 + 1), curProj);
		maxScore += p.startHP * 100;
		p.start(Globals.world);
		lastSpawnTime = GameScreen.getGameTime();
		// The delay before the following spawn comes from the projectile just spawned.
		nextSpawnDif = p.data.ejectTime;
		curProj++;
		return p;
	}
	
	public void update(float delta, Star oStar){
		
		//Sets objects to be deleted when they hit star
		for(Projectile pObj : curProjectiles){
			// A projectile is absorbed when it lies fully inside the star (distance + own radius
			// <= star radius), or when its centre is within 5 units of the star's centre.
			if(pObj.absorbing && (pObj.getDistance(oStar.getCentreX(), oStar.getCentreY()) + pObj.getRadius() <= oStar.getRadius() 
					|| pObj.getDistance(oStar.getCentreX(), oStar.getCentreY()) < 5)){
				pObj.toDelete = true;
			}
		}
		
		//Remove the projectiles marked for deletion
		Iterator<Projectile> itr = curProjectiles.iterator(); 
		while(itr.hasNext()){
			 Projectile pObj = itr.next();
			 if(pObj.toDelete){
				// The fixture is destroyed before its body, and removal goes through the iterator
				// so the list can change during the loop.
				pObj.pBody.destroyFixture(pObj.pBody.getFixtureList().get(0));
				Globals.world.destroyBody(pObj.pBody);
				itr.remove();
			}
		}
		 
		//Let the particle effects of projectiles that are not hitting finish
		for(Projectile pObj : curProjectiles){
			if(!pObj.hitting){
				pObj.emitter.allowCompletion();
			}
			// Survivors start each frame's hits with hitting cleared.
			pObj.hitting = false;
		}
		
		//Spawn next projectile if time has come
		if(next()){
			curProjectiles.add(nextProj());
		}
		
		//Update the projectiles
		for(Projectile pObj : curProjectiles){
			pObj.update(delta);
		}
		
		// The scroll keeps scrollTimer in [0, 1); at 0.01 per unit of delta, a full loop takes 100
		// units.
		scrollTimer = scrollTimer - scrollSpeed * delta;
		if(scrollTimer < 0){
			scrollTimer += 1;
		}
	}
	
	public void drawBackground(SpriteBatch batch, float delta){
		// The V range runs from scrollTimer to scrollTimer + 0.625 and can pass 1, which the
		// Repeat wrap tiles.
		backgroundSprite.setV(scrollTimer);
		backgroundSprite.setV2(scrollTimer + scrollPercent);
		backgroundSprite.draw(batch);
	}
	
	
	public void drawProjectiles(SpriteBatch batch){
		//Draw to screen the determined projectile
		for(Projectile pObj : curProjectiles){
			pObj.draw(batch, Gdx.graphics.getDeltaTime());
		}
	}
	
	public boolean next(){
		// This only checks that entry curProj*2 exists, and the spawn waits until more than
		// nextSpawnDif has passed since the last spawn.
		return lInfo.levelData.size() > curProj*2 && GameScreen.getGameTime() - lastSpawnTime > nextSpawnDif;
	}
	
	public Projectile getCurProj(){
		// This throws if no projectile has been spawned yet.
		return curProjectiles.get(curProjectiles.size() - 1);
	}
	
	public void dispose(){
		//Remove all projectiles
		Iterator<Projectile> itr = curProjectiles.iterator(); 
		while(itr.hasNext()){
			 Projectile pObj = itr.next();
			 // Each fixture is destroyed before its body, as in update.
			 pObj.pBody.destroyFixture(pObj.pBody.getFixtureList().get(0));
			 Globals.world.destroyBody(pObj.pBody);
			 itr.remove();
		}
		
		curProjectiles.clear();
	}
	
	
	
	/**
	 * Returns a projectile built from the low and high ProjectileData
	 */
	public static Projectile getProjectile(ProjectileData pDataLo, ProjectileData pDataHi, short index){
		return getProjectile(new ProjectileData(pDataLo, pDataHi), index);
	}
	
	public static Projectile getProjectile(ProjectileData pData, short index){
		Projectile p;
		switch(pData.type){
		case COMET:
			p = new Comet(pData, index);
			break;
		case ASTEROID:
			p = new Asteroid(pData, index);
			break;
		case DARKMATTER:
			p = new DarkMatter(pData, index);
			break;
		case FIREBALL:
			p = new FireBall(pData, index);
			break;
		case PLASMAGLOBE:
			p = new PlasmaGlobe(pData, index);
			break;
		case UFO:
			p = new UFO(pData, index);
			break;
		// Any type not listed here becomes an Asteroid.
		default:
			p = new Asteroid(pData, index);
		}
		return p;
		
	}
	
	/**
	 * Queues the projectile atlas for loading
	 */
	public static void loadAssets(ChromaStarGame game){
		TextureAtlasLoader.TextureAtlasParameter param = new TextureAtlasLoader.TextureAtlasParameter();
		game.manager.load("effects/Projectiles.pack", TextureAtlas.class, param);
	}
	
	public static void makeExampleLevel(File file){
		FileWriter fw;
		try {
			//FileWriter stream that can write to txt file
			fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			
			bw.write("ChromaStar Levels,Eject Time,HP,Hue(0-359),Sat(0-100),Value(0-100),Type(0;1;2;3;4),Position X,Position Y,Velocity X, Velocity Y, Comments\r\n");
			bw.write("World Name,Level Name,Background Name,Icon Type,Icon Hue(0-359),Icon Sat(0-100),Icon Value(0-100)\r\n");
			// split drops trailing empty strings, so this line gives 7 values and is read as a
			// header.
			bw.write("Example World,Example Level,Background0001,0,0,100,60,,,,,\r\n");
			// Each projectile takes one Lo line and one Hi line, in that order.
			bw.write("Lo,10000,1,0,100,50,0,10,120,-20,-30,RED\r\n");
			bw.write("Hi,10000,5,0,100,50,0,90,120,20,-30,RED\r\n");
			
			bw.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the worlds and their levels from a csv file
	 * @param levelsFile File of all level data
	 * @param startWorldIndex Number given to the first new world
	 * @return The worlds read from the file
	 */
	public static ArrayList<WorldInfo> readLevelsCSV(FileHandle levelsFile, short startWorldIndex){
		BufferedReader bufReader = null;
		short worldIndex = startWorldIndex;
		short levelNum = 0;
		String wName = "";
		String lName = "";
		String bName = "";
		
		ArrayList<WorldInfo> worldsInfo = new ArrayList<WorldInfo>();
		try {
			String line;
			
			ArrayList<ProjectileData> lData = new ArrayList<ProjectileData>(); //The level we are adding to
			CustomButtonData cusBData = new CustomButtonData();
			
			//Create a buffered reader
			InputStream input = levelsFile.read();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(input));
			bufReader = reader;
			
			//Skip column titles
			line = reader.readLine();
			
			//If it is mislabelled, return no worlds
			if(line == null || line.split(",").length < 11){
				return worldsInfo;
			}
			
			//Skip column names
			line = reader.readLine();
			
			//If it is mislabelled, return no worlds
			if(line == null || line.split(",").length < numOfValues){
				return worldsInfo;
			}
			
			//Before each projectileData line
			while((line = reader.readLine()) != null) {
				String[] values = line.split(",");
				
				//LEVEL: CHECK FOR A NEW LEVEL
				if(values.length < 11){
					// A header stores the level read so far. A header followed by no projectile
					// lines is dropped when the next header arrives.
					if(lData.size() != 0){
						//Store the finished level in its world
						boolean worldFound = false;
						
						//If worldInfo has an entry for this world, add to it
						int w;
						// Worlds are matched by name, so levels of one world need not be next to
						// each other.
						for(w = 0; w < worldsInfo.size(); w++){
							if(worldsInfo.get(w).worldName.equals(wName)){
								//We found a matching world
								worldFound = true;
								break;
							}
						}
						
						if(!worldFound){
							//There is no world data for this so we create a new one
							worldsInfo.add(new WorldInfo(new ArrayList<LevelInfo>(), wName, worldIndex));
							// This sets the world number on the finished level's button data,
							// before it is stored.
							cusBData.worldNumber = worldIndex;
							worldIndex++;
						}else{
							cusBData.worldNumber = worldsInfo.get(w).worldNumber;
						}
						worldsInfo.get(w).worldData.add(new LevelInfo(lData, lName, cusBData, bName));
						
						//Count the levels of a new world from 0
						if(!values[0].equals(wName)) levelNum = 0;
					}else{
						cusBData.worldNumber = worldIndex;
					}
					
					//Get the information for the new level
					wName = values[0];
					lName = values[1];
					bName = values[2];
					
					//Reset any temporary info
					cusBData = new CustomButtonData(line);
					cusBData.levelNumber = levelNum;
					
					lData.clear();
					levelNum++;
					continue;
				}
				
				ProjectileData pData = new ProjectileData(line);
				lData.add(pData);
			}
			
			//If level data is not empty, add it to worldInfo
			if(lData.size() != 0){
				boolean worldFound = false;
				
				//If worldInfo has an entry for this world, add to it
				int w;
				for(w = 0; w < worldsInfo.size(); w++){
					if(worldsInfo.get(w).worldName.equals(wName)){
						//We found a matching world
						worldFound = true;
						break;
					}
				}
				
				if(!worldFound){
					//There is no world data for this so we create a new one
					worldsInfo.add(new WorldInfo(new ArrayList<LevelInfo>(), wName, worldIndex));
					cusBData.worldNumber = worldIndex;
						
				}else{
					cusBData.worldNumber = worldsInfo.get(w).worldNumber;
				}
				worldsInfo.get(w).worldData.add(new LevelInfo(lData, lName, cusBData, bName));
			}
			input.close();
		} catch (FileNotFoundException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				if(bufReader != null)bufReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
		return worldsInfo;
	}
	
	/**
	 * Adds the worlds of the player's level file to worldsInfo: the levels of a world that is
	 * already there by name join it, other worlds are added after the last.
	 */
	public static void mergeLevelFile(ArrayList<WorldInfo> worldsInfo, FileHandle levelFile){
		// add extra levels
		if (levelFile.exists()) {
			ArrayList<WorldInfo> extraLevelsInfo = readLevelsCSV(levelFile, (short) worldsInfo.size());
			// concat extra level data to existing world data
			for (int exW = 0; exW < extraLevelsInfo.size(); exW++) {
				boolean foundMatchingWorld = false;
				for (int w = 0; w < worldsInfo.size(); w++) {
					if (worldsInfo.get(w).worldName.equals(extraLevelsInfo.get(exW).worldName)) {
						foundMatchingWorld = true;
						for (int l = 0; l < extraLevelsInfo.get(exW).worldData.size(); l++) {
							// the level's button opens the world it joins
							extraLevelsInfo.get(exW).worldData.get(l).cButtonData.worldNumber = (short) w;
							worldsInfo.get(w).worldData.add(extraLevelsInfo.get(exW).worldData.get(l));
						}
					}
				}
				if (!foundMatchingWorld) {
					for (LevelInfo l : extraLevelsInfo.get(exW).worldData) {
						l.cButtonData.worldNumber = (short) worldsInfo.size();
					}
					worldsInfo.add(extraLevelsInfo.get(exW));
				}
			}
		}
	}
	
	public static int getNumberOfLevels(FileHandle levelsFile){
		BufferedReader bufReader = null;
		int numOfLevels = 0;
		
		try {
			String line;
			
			//Create a buffered reader
			InputStream input = levelsFile.read();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(input));
			bufReader = reader;
			
			//Skip column titles and column names
			reader.readLine();
			reader.readLine();
			
			//Before each projectileData line
			while((line = reader.readLine()) != null) {
				String[] values = line.split(",");
				
				//Count every line shorter than a projectile line
				if(values.length < 11){
					numOfLevels++;
				}
			}
			
			input.close();
		} catch (FileNotFoundException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				if(bufReader != null)bufReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
		return numOfLevels;
	}
	
	
	public static Array<String> getTutorialImage(FileHandle levelsFile){
		BufferedReader bufReader = null;
		Array<String> levelNames = new Array<String>();
		try {
			String line;
			
			//Create a buffered reader
			InputStream input = levelsFile.read();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(input));
			bufReader = reader;
			
			//Before each projectileData line
			while((line = reader.readLine()) != null) {
				String[] values = line.split(",");
				
				//Collect the first column of every line shorter than a projectile line
				if(values.length < 11){
					levelNames.add(values[0]);
				}
			}
			
			input.close();
		} catch (FileNotFoundException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				if(bufReader != null)bufReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
		return levelNames;
	}
	
	static class LevelSettings{
		boolean locked;
		int highscore;
		
		public LevelSettings(boolean l, int hscore){
			locked = l;
			highscore = hscore;
		}
		
	}
	
	public static class LevelInfo{
		public ArrayList<ProjectileData> levelData;
		
		public String levelName;
		public String backgroundFile;
		public String spriteName;
		public short[] spriteASV = new short[3];
		public CustomButtonData cButtonData;
		
		public LevelInfo(ArrayList<ProjectileData> lData, String lName, CustomButtonData cBData, String bFile){
			// The list is copied because the reader clears and reuses one list for every level;
			// without the copy all levels would share the last one's data.
			this.levelData = (ArrayList<ProjectileData>) lData.clone();
			this.levelName = lName;
			this.cButtonData = cBData;
			this.backgroundFile = bFile;
		}
	}
	
	public static class WorldInfo{
		public ArrayList<LevelInfo> worldData;
		public String worldName;
		public short worldNumber;
		
		public WorldInfo(ArrayList<LevelInfo> wData, String wName, short wNumber){
			this.worldData = (ArrayList<LevelInfo>) wData.clone();
			this.worldName = wName;
			this.worldNumber = wNumber;
		}
	}
}
