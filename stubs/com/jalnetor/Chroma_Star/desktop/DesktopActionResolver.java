package com.jalnetor.Chroma_Star.desktop;

import com.badlogic.gdx.Gdx;
import com.jalnetor.Chroma_Star.ActionResolver;
import com.jalnetor.Chroma_Star.Globals;

/**
 * Stand-in for the phone's Play Games sign-in, leaderboard and achievements and its interstitial
 * ads, which are not rebuilt here. Sign-in succeeds at once, the leaderboard keeps only the best
 * score it was given, and every other call logs what the phone would show.
 */
public class DesktopActionResolver implements ActionResolver {
    boolean signedIn;
    int bestScore;

    @Override
    public boolean getSignedInGPGS() {
        return signedIn;
    }

    @Override
    public void loginGPGS() {
        signedIn = true;
    }

    @Override
    public void submitScoreGPGS(int score) {
        bestScore = Math.max(bestScore, score);
    }

    @Override
    public void getLeaderboardGPGS() {
        Gdx.app.log("ActionResolver", "would show the leaderboard, best score " + bestScore);
    }

    @Override
    public void getAchievementsGPGS() {
        Gdx.app.log("ActionResolver", "would show the achievements");
    }

    @Override
    public void loadScoreOfLeaderBoard() {
        Globals.highScore = bestScore;
    }

    @Override
    public void loadInterstital() {
        Gdx.app.log("ActionResolver", "would load an interstitial ad");
    }

    @Override
    public void showInterstital() {
        Gdx.app.log("ActionResolver", "would show an interstitial ad");
    }
}
