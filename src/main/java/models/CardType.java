package models;

/**
 * A card network the kit knows, with the path of its image under Constants.IMAGE_BASE_URL.
 */
public class CardType {
    private final String name;
    private final String imagePath;

    public CardType(String name, String imagePath) {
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
