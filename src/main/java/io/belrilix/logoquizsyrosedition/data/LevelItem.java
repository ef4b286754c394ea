/*
 * Holds one level's id, name and unlock score, set once by the constructor and read through
 * getters; with no setters, a value never changes after construction.
 */
package io.belrilix.logoquizsyrosedition.data;

/**
 * Level record fixed at construction.
 */
public class LevelItem {

    private int levelId;
    private String name;
    private int unlockScore;

    public LevelItem(int id, String name, int unlockScore) {
        levelId = id;
        this.name = name;
        this.unlockScore = unlockScore;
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
