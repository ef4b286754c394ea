/*
 * Four coin packs, each holding a fixed string identifier in its public name field.
 */
package io.belrilix.logoquizsyrosedition;

public enum PurchaseItems {

    COINS50("coins50"),
    COINS150("coins150"),
    COINS300("coins300"),
    COINS500("coins500");

    public final String name;

    private PurchaseItems(String name) {
        this.name = name;
    }

}
