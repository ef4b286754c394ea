/*
 * Holds one logo's data: ids, name, two picture strings, keyboard keys, hint texts, a link and a
 * rating. Every field is set only by a constructor and read through a getter, so an instance never
 * changes after it is built.
 */
package io.belrilix.logoquizsyrosedition.data;

public class LogoItem {

    private int logoId;
    private int levelId;
    private String name;
    private String pictureQ;
    private String pictureA;
    private String keyboardKeys;
    private String hintsReveal;
    private String hintsClues;
    private String link;
    private int rating;

    public LogoItem(int id, int levelId, String name, String pictureQ, String pictureA,
                    String keyboardKeys, String hintsReveal, String hintsClues, String link, int rating) {

        this.logoId = id;
        this.levelId = levelId;
        this.name = name;
        this.pictureQ = pictureQ;
        this.pictureA = pictureA;
        this.keyboardKeys = keyboardKeys;
        this.hintsReveal = hintsReveal;
        this.hintsClues = hintsClues;
        this.link = link;
        this.rating = rating;
    }

    /**
     * Shorter form that leaves keyboardKeys, hintsReveal, hintsClues and link unset, so their
     * getters return null; callers using this form must not rely on those four values.
     */
    public LogoItem(int id, int levelId, String name, String pictureQ, String pictureA, int rating) {
        this.logoId = id;
        this.levelId = levelId;
        this.name = name;
        this.pictureQ = pictureQ;
        this.pictureA = pictureA;
        this.rating = rating;
    }

    public int getLogoId() {
        return logoId;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getName() {
        return name;
    }

    public String getPictureQ() {
        return pictureQ;
    }

    public String getPictureA() {
        return pictureA;
    }

    public String getKeyboardKeys() {
        return keyboardKeys;
    }

    public String getHintsReveal() {
        return hintsReveal;
    }

    public String getHintsClues() { return hintsClues; }

    public String getLink() {
        return link;
    }

    public int getRating() {
        return rating;
    }
}
