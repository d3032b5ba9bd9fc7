/*
 * Gives the game its only route to sign-in, scores, achievements and ads. The desktop launcher
 * passes its own implementation and the tests pass a mock.
 */
package com.jalnetor.Chroma_Star;

/**
 * What the game asks of the platform: Play Games sign-in, leaderboard and achievements, and
 * interstitial ads.
 */
public interface ActionResolver {
    boolean getSignedInGPGS();

    void loginGPGS();

    void submitScoreGPGS(int score);

    void getLeaderboardGPGS();

    void getAchievementsGPGS();

    /**
     * Puts the player's best leaderboard score into Globals.highScore.
     */
    void loadScoreOfLeaderBoard();

    void loadInterstital();

    void showInterstital();
}
