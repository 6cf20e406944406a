package listeners;

/**
 * Told of the saved card selection, its CVV and removal; the kit's caller implements it.
 */
public interface SavedCardListener {
    void updateDefaultCardSelectionFlag(boolean isDefault);

    void selectCard(models.SavedCard card, int position);

    void updateCVV(models.SavedCard card, int position);

    void deleteCard(models.SavedCard card, int position);
}
