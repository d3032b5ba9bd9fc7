/*
 * Keeps a player's lock state for each world and each level, plus a per-level score, and saves or
 * loads it as JSON at a file path. Worlds map a name to a locked flag. Levels are nested under the
 * world name, then the level name. The query and update methods look entries up directly, so a
 * world or level must first be registered with addWorld or addLevel. retrieveProfile builds a
 * profile from the file, or an empty one if there is no file, and persist writes it back.
 */
package com.jalnetor.Chroma_Star;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Profile implements Json.Serializable {
    /**
     * Stats for one level; addLevel creates it locked with value -1, and setLevelScore overwrites
     * value.
     */
    public static class LevelStat
    {
        public boolean locked;
        public int value;
        public LevelStat() {}
        public LevelStat(boolean _levelLocked, int _starsWon)
        {
            locked = _levelLocked;
            value = _starsWon;
        }
    }

    /**
     * Outer key is the world name, inner key the level name.
     */
    private Map<String, Map<String, LevelStat>> levelStats = new HashMap<>();
    /**
     * True means locked: addWorld stores true and unlockWorld stores false.
     */
    private Map<String, Boolean> worldStats = new HashMap<>();

    public String filepath;
    public Profile()
    {
    }

    public Profile(String filep)
    {
        filepath = filep;
    }

    public void addWorld(String worldName)
    {
        // An existing entry is kept, so adding a world again does not re-lock one that was
        // unlocked.
        if (worldStats.get(worldName) != null) return;
        worldStats.put(worldName, true);
    }

    public void unlockWorld(String worldName)
    {
        worldStats.put(worldName, false);
    }

    public boolean worldLocked(String worldName)
    {
        return worldStats.get(worldName);
    }

    /**
     * Creates the world's inner map on first use; a level that already exists keeps its lock flag
     * and score.
     */
    public void addLevel(String worldName, String levelName)
    {
        if (levelStats.get(worldName) == null)
        {
            levelStats.put(worldName, new HashMap<>());
        }
        if (levelStats.get(worldName).get(levelName) == null)
            levelStats.get(worldName).put(levelName, new LevelStat(true, -1));
    }

    public void unlockLevel(String worldName, String levelName)
    {
        // The world and level must have been added first, because both lookups are chained without
        // checks.
        levelStats.get(worldName).get(levelName).locked = false;
    }

    public boolean levelLocked(String worldName, String levelName)
    {
        return levelStats.get(worldName).get(levelName).locked;
    }

    public void setLevelScore(String worldName, String levelName, int stars)
    {
        levelStats.get(worldName).get(levelName).value = stars;
    }

    public int getLevelScore(String worldName, String levelName)
    {
        return levelStats.get(worldName).get(levelName).value;
    }

    @Override
    public void write(Json json ) {
        json.writeValue("levelStats", levelStats);
        json.writeValue("worldStats", worldStats);
    }
    @Override
    public void read(Json json, JsonValue jsonData ) {
        // Replaces both maps with the ones stored under the keys that write used.
        levelStats = json.readValue("levelStats", HashMap.class, HashMap.class, jsonData);
        worldStats = json.readValue("worldStats", HashMap.class, Boolean.class, jsonData);
    }

    /**
     * Only the first line of the file is read. If parsing throws, the stack trace is printed and
     * the empty profile created above is returned.
     */
    public static Profile retrieveProfile(String fPath)
    {
        Profile profile = new Profile(fPath);
        File profileDataFile = new File(profile.filepath);
        if (profileDataFile.exists()) {
            String fileContents = "";
            try {
                FileReader fr = new FileReader(profileDataFile);
                BufferedReader br = new BufferedReader(fr);
                fileContents = br.readLine();
                br.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                Json json = new Json();
                profile = json.fromJson(Profile.class, fileContents);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // write stores only the two maps, so a parsed profile has no filepath and it is set again
        // here.
        profile.filepath = fPath;
        return profile;
    }
    /**
     * Overwrites the file at profile.filepath with the JSON from write; I/O errors are printed,
     * not thrown.
     */
    public static void persist(Profile profile)
    {
        Json json = new Json();
        File filePath = new File(profile.filepath);
        String profileAsText = json.toJson(profile);
        try {
            FileWriter fw = new FileWriter(filePath);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(profileAsText);
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
