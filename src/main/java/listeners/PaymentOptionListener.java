package listeners;

/**
 * Told which payment option the user taps; the kit's caller implements it.
 */
public interface PaymentOptionListener {
    void selectPaymentOption(models.PaymentOptionItem option, int position);
}
