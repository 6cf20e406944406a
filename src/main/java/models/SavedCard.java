/*
 * A stored card's id, masked number, CVV and network name, all public fields that code holding the
 * card may change in place.
 */
package models;

public class SavedCard {
    public int id;
    public String cardNumber;
    public String cvv;
    public String cardType;

    public SavedCard(int id, String cardNumber, String cvv, String cardType) {
        this.id = id;
        this.cardNumber = cardNumber;
        this.cvv = cvv;
        this.cardType = cardType;
    }
}
