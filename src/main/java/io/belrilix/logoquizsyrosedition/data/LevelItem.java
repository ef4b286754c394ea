package io.belrilix.logoquizsyrosedition.data;

/**
 * Level record fixed at construction; unlockScore is taken from the coins argument.
 */
public class LevelItem {

    private int levelId;
    private String name;
    private int unlockScore;

    public LevelItem(int id, String na, int coins) {
        levelId = id;
        name = na;
        unlockScore = coins;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getName() {
        return name;
    }

    public int getUnlockScore() {
        return unlockScore;
    }

}
