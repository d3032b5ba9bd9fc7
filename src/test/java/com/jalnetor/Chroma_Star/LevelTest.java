/*
 * Tests reading levels from CSV. It checks the shipped file's worlds, levels and pairs, the
 * parsing of a header into button data, and that a short title line is turned away. It also checks
 * merging a player's file into worlds by name, that a missing file is ignored, and the counting of
 * header lines. The shipped file is read from assets relative to the working directory, and the
 * other files are written to a temporary folder.
 */
package com.jalnetor.Chroma_Star;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.Chroma_Star.Level.WorldInfo;
import com.jalnetor.Chroma_Star.Projectiles.ProjectileData;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LevelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A relative path, so the tests must run from the folder that holds assets.
     */
    static FileHandle shippedLevels() {
        return new FileHandle(new File("assets/Levels.csv"));
    }

    /**
     * A level file of one level: the given title line and level header line, then one Lo/Hi pair.
     */
    FileHandle oneLevel(String titleLine, String headerLine) throws IOException {
        // The lines are a title line, a column line, the level header, then one Lo line and one Hi
        // line of eleven fields each.
        File file = folder.newFile();
        Files.write(file.toPath(), Arrays.asList(titleLine, "a,b,c,d,e,f,g", headerLine,
                "Lo,100,1,0,100,50,0,0,0,0,0", "Hi,100,1,0,100,50,0,0,0,0,0"));
        return new FileHandle(file);
    }

    @Test
    public void readsTheShippedWorldsLevelsAndPairs() {
        // With 0 passed, the worlds are numbered from 0, as the loop below checks.
        ArrayList<WorldInfo> worlds = Level.readLevelsCSV(shippedLevels(), (short) 0);

        assertEquals(2, worlds.size());
        HashSet<ProjectileData.Type> types = new HashSet<ProjectileData.Type>();
        for (short w = 0; w < worlds.size(); w++) {
            assertEquals(w, worlds.get(w).worldNumber);
            assertTrue(worlds.get(w).worldData.size() >= 2);
            for (Level.LevelInfo level : worlds.get(w).worldData) {
                assertEquals(w, level.cButtonData.worldNumber);
                // Every level holds whole Lo/Hi pairs, so its count is even.
                assertEquals(0, level.levelData.size() % 2);
                for (ProjectileData pData : level.levelData) {
                    types.addAll(pData.typeSet);
                }
            }
        }
        // Taken together, the shipped levels use every projectile type.
        assertEquals(ProjectileData.Type.values().length, types.size());
        // Levels are numbered from 0 within a world, so the second level is 1.
        assertEquals(1, worlds.get(0).worldData.get(1).cButtonData.levelNumber);

        Level.LevelInfo first = worlds.get(0).worldData.get(0);
        assertEquals("Nebula", worlds.get(0).worldName);
        assertEquals("First Light", first.levelName);
        assertEquals("Background0001", first.backgroundFile);
        // Entries alternate Lo and Hi, so indices 0 and 1 are the two lines of the first pair, and
        // index 2 starts the second.
        assertEquals(6, first.levelData.size());
        assertEquals(3000, first.levelData.get(0).ejectTime);
        assertEquals(4000, first.levelData.get(1).ejectTime);
        assertEquals(120, first.levelData.get(2).angle);
    }

    @Test
    public void readsAHeaderLineIntoItsButtonData() throws IOException {
        // An eleven-column title line is accepted, unlike the two-column one in the test below.
        FileHandle file = oneLevel("a,b,c,d,e,f,g,h,i,j,k", "Blue World,Deep Blue,Background0001,0,240,80,40");

        CustomButtonData data = Level.readLevelsCSV(file, (short) 0).get(0).worldData.get(0).cButtonData;

        assertEquals("Deep Blue", data.levelName);
        // The header's fields 4, 5 and 6 become hue 240, saturation 80 and value 40.
        assertEquals(240f, data.colAngle, 0f);
        assertEquals(80, data.sat);
        assertEquals(40, data.value);
    }

    @Test
    public void aTitleLineWithTooFewColumnsGivesNoWorlds() throws IOException {
        // A two-column title makes the reader return no worlds at all.
        FileHandle file = oneLevel("ChromaStar Levels,Eject Time", "World,Level,Background0001,0,0,100,50");

        assertEquals(0, Level.readLevelsCSV(file, (short) 0).size());
    }

    @Test
    public void theLevelFileMergesIntoTheWorldsByName() throws IOException {
        ArrayList<WorldInfo> worlds = Level.readLevelsCSV(shippedLevels(), (short) 0);
        int nebulaLevels = worlds.get(0).worldData.size();
        File example = new File(folder.getRoot(), "Levels.csv");
        Level.makeExampleLevel(example);
        // a level for one of the game's worlds, before the example's own world
        List<String> lines = Files.readAllLines(example.toPath());
        // Index 2 puts the lines after the file's first two lines.
        lines.addAll(2, Arrays.asList("Nebula,Extra Light,Background0001,0,0,100,50",
                "Lo,100,1,0,100,50,0,0,0,0,0", "Hi,100,1,0,100,50,0,0,0,0,0"));
        Files.write(example.toPath(), lines);

        // worlds is changed in place.
        Level.mergeLevelFile(worlds, new FileHandle(example));

        // Nebula gains a level at the end of its list, and the example's new world is added third,
        // with number 2.
        assertEquals(3, worlds.size());
        Level.LevelInfo extra = worlds.get(0).worldData.get(nebulaLevels);
        assertEquals("Extra Light", extra.levelName);
        assertEquals(0, extra.cButtonData.worldNumber);
        assertEquals("Example World", worlds.get(2).worldName);
        assertEquals(2, worlds.get(2).worldData.get(0).cButtonData.worldNumber);
        assertEquals("Example Level", worlds.get(2).worldData.get(0).levelName);
    }

    @Test
    public void aMissingLevelFileAddsNothing() {
        ArrayList<WorldInfo> worlds = Level.readLevelsCSV(shippedLevels(), (short) 0);

        // A missing file adds nothing and throws nothing.
        Level.mergeLevelFile(worlds, new FileHandle(new File(folder.getRoot(), "none.csv")));

        assertEquals(2, worlds.size());
    }

    @Test
    public void countsAndListsTheHeaderLines() {
        // The shipped file has four level headers.
        assertEquals(4, Level.getNumberOfLevels(shippedLevels()));
        Array<String> names = Level.getTutorialImage(shippedLevels());
        // "World Name" comes first, then the world of each of the four levels.
        assertArrayEquals(new String[]{"World Name", "Nebula", "Nebula", "Deep Space", "Deep Space"},
                names.toArray(String.class));
    }
}
