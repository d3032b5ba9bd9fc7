/*
 * Keeps arcade play going without end. When next() finds every Lo/Hi pair used, it appends the
 * first pass's pairs again and counts one more pass before handing over to Level.next().
 */
package com.jalnetor.Chroma_Star;

import com.jalnetor.Chroma_Star.Projectiles.ProjectileData;

import java.util.ArrayList;

/**
 * Arcade mode's level: it plays its Lo/Hi pairs again and again, and each finished pass raises
 * levelNum.
 */
public class InfiniteLevel extends Level {

	ArrayList<ProjectileData> pass;

	public InfiniteLevel(ChromaStarGame g, LevelInfo pData) {
		// A LevelInfo of its own, whose pairs grow with each pass, so the indices keep rising
		// and every projectile's body tag stays unique.
		super(g, new LevelInfo(pData.levelData, pData.levelName, pData.cButtonData, pData.backgroundFile));
		pass = pData.levelData;
		levelNum = 1;
	}

	@Override
	public boolean next() {
		// Each step uses up one pair, so once curProj * 2 reaches the list's size the pass is
		// spent and a copy is added.
		if (lInfo.levelData.size() <= curProj * 2) {
			lInfo.levelData.addAll(pass);
			levelNum++;
		}
		return super.next();
	}
}
