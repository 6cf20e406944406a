/*
 * A payment option row's immutable values: a drawable resource id rather than an image path, plus
 * a name and a note such as the networks or banks it covers.
 */
package models;

public class PaymentOptionItem {
    private final int imageResource;
    private final String name;
    private final String note;

    public PaymentOptionItem(int imageResource, String name, String note) {
        this.imageResource = imageResource;
        this.name = name;
        this.note = note;
    }

    /** A drawable resource id. */
    public int getImageResource() {
        return imageResource;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }
}
