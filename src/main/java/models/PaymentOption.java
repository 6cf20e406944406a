/*
 * A payment option's name and the path of its image, both fixed at construction and read by the
 * grid.
 */
package models;

public class PaymentOption {
    private final String name;
    private final String imagePath;

    public PaymentOption(String name, String imagePath) {
        this.name = name;
        this.imagePath = imagePath;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }
}
