/*
 * An immutable pair of a bank's display name and the path of its image, both fixed at
 * construction.
 */
package models;

public class EmiBank {
    private final String name;
    private final String imagePath;

    public EmiBank(String name, String imagePath) {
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
