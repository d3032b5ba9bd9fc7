/*
 * Checks that Profile keeps world locks, level locks and level scores through its JSON file. The
 * first test persists a profile and asserts only on a second one read from the same path, and the
 * second test reads a hand-written file.
 */
package com.jalnetor.Chroma_Star;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfileTest {
    /**
     * Each test gets its own empty directory, so both can use profile.json without seeing each
     * other's file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void starsAndUnlocksSurviveTheFile() {
        // No file exists here yet, and the test relies on retrieveProfile still returning a
        // profile it can fill.
        String path = new File(folder.getRoot(), "profile.json").getPath();
        Profile profile = Profile.retrieveProfile(path);
        profile.addWorld("Nebula");
        profile.addWorld("Deep Space");
        profile.addLevel("Nebula", "First Light");
        profile.addLevel("Nebula", "Rock Field");
        profile.unlockWorld("Nebula");
        profile.unlockLevel("Nebula", "First Light");
        profile.setLevelScore("Nebula", "First Light", 2);
        Profile.persist(profile);

        Profile read = Profile.retrieveProfile(path);

        assertFalse(read.worldLocked("Nebula"));
        assertTrue(read.worldLocked("Deep Space"));
        assertFalse(read.levelLocked("Nebula", "First Light"));
        assertEquals(2, read.getLevelScore("Nebula", "First Light"));
        assertTrue(read.levelLocked("Nebula", "Rock Field"));
        // Rock Field was added but never unlocked or scored, and -1 is the score expected for such
        // a level.
        assertEquals(-1, read.getLevelScore("Nebula", "Rock Field"));
        assertEquals(path, read.filepath);
    }

    @Test
    public void aWorldFlagWithoutItsClassNameIsRead() throws IOException {
        File file = folder.newFile("profile.json");
        // The keys are unquoted and the world's flag is a bare false, so this checks that
        // retrieveProfile accepts that form.
        Files.write(file.toPath(), "{levelStats:{},worldStats:{Nebula:false}}".getBytes());

        assertFalse(Profile.retrieveProfile(file.getPath()).worldLocked("Nebula"));
    }
}
